package com.selronex.videoedit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.videoedit.ApiService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import retrofit2.Retrofit;
import unnamed.AppContextHolder;
import unnamed.EventBus2;
import unnamed.RetrofitController;
import unnamed.ServiceFactory;

/**
 * Starts the stand-in API server and sets the app up as its start does, with every host pointed
 * at the server. Retrofit answers on the main thread on a device; on the JVM it answers on
 * OkHttp's threads, so the answers are handed to the main looper here as on Android.
 */
final class ApiStandIn {
    private static final List<Pair<String, String>> HOSTS = Arrays.asList(
            new Pair<>("vmaker", "https://media-api.example/"),
            new Pair<>("aliyun", "https://static-files.example/"),
            new Pair<>("fireware", "https://firmware-api.example/"),
            new Pair<>("product", "https://device-api.example/"));
    static ApiServer server;
    private static Retrofit jvmRetrofit;
    private static Object jvmService;

    private ApiStandIn() {
    }

    static void start() throws Exception {
        server = new ApiServer(new File("../stubs/apiserver"), 0).start();
    }

    static void stop() throws Exception {
        RetrofitController controller = controller();
        if (jvmRetrofit != null) {
            controller.retrofit = jvmRetrofit;
            controller.service = jvmService;
            jvmRetrofit = null;
        }
        server.stop();
        System.clearProperty(ServiceFactory.HOST_PROPERTY);
    }

    static void initApp(String url) throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        System.setProperty(ServiceFactory.HOST_PROPERTY, url);
        EventBus2.getInstance().setApi(ServiceFactory.Companion.create(HOSTS).createService(ApiService.class));
        RetrofitController controller = controller();
        if (jvmRetrofit == null) {
            jvmRetrofit = controller.retrofit;
            jvmService = controller.service;
        }
        Handler main = new Handler(Looper.getMainLooper());
        controller.retrofit = controller.retrofit.newBuilder().callbackExecutor(main::post).build();
        controller.service = controller.retrofit.create(ApiService.class);
    }

    static void closeDatabase() {
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper, 20 ms at a time, until the condition holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static RetrofitController controller() throws Exception {
        Field field = EventBus2.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (RetrofitController) field.get(EventBus2.getInstance());
    }
}

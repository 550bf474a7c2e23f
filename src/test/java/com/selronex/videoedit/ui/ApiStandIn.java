package com.selronex.videoedit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.videoedit.ApiService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import unnamed.AppContextHolder;
import unnamed.ApiClient;
import unnamed.ServiceFactory;

/**
 * Starts the stand-in API server and sets the app up as its start does, with every host pointed
 * at the server.
 */
final class ApiStandIn {
    /**
     * The host names and base URLs passed to ServiceFactory.create in initApp, which sets
     * HOST_PROPERTY just before that call.
     */
    private static final List<Pair<String, String>> HOSTS = Arrays.asList(
            new Pair<>("vmaker", "https://media-api.example/"),
            new Pair<>("aliyun", "https://static-files.example/"),
            new Pair<>("fireware", "https://firmware-api.example/"),
            new Pair<>("product", "https://device-api.example/"));
    /**
     * Set by start and read by stop and by the tests through server.url(); it is static so one
     * server serves a whole test class.
     */
    static ApiServer server;

    private ApiStandIn() {
    }

    static void start() throws Exception {
        // Port 0 lets the server take any free port; the stub directory is resolved against the
        // working directory.
        server = new ApiServer(new File("../stubs/apiserver"), 0).start();
    }

    static void stop() throws Exception {
        server.stop();
        // Clearing the property keeps later test classes from inheriting this server's URL.
        System.clearProperty(ServiceFactory.HOST_PROPERTY);
    }

    /**
     * The property has to be set before ServiceFactory creates the service, so that the service
     * picks it up; each call replaces ApiClient's api, which lets a test point the app at another
     * URL.
     */
    static void initApp(String url) throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        System.setProperty(ServiceFactory.HOST_PROPERTY, url);
        ApiClient.getInstance().setApi(ServiceFactory.Companion.create(HOSTS).createService(ApiService.class));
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
        // Each round advances the looper clock by 20 ms and then sleeps 20 ms of real time, which
        // lets background threads such as network calls progress; the condition is checked only
        // after an idle, so the looper always runs at least once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // The message names what was awaited, so the failing wait can be told apart.
        throw new AssertionError("timed out waiting for " + what);
    }
}

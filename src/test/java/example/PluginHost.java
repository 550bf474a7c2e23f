package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;
import pocketdevice.PocketDevice;

/**
 * The Flutter host's part, as the app's Dart side would do it: attaches plug-ins, calls their
 * methods on a channel, and keeps (and prints) the replies and the calls the plug-ins send back.
 * Runs on the main thread and lets its looper work while it waits.
 */
public final class PluginHost implements BinaryMessenger, TextureRegistry {
    public static final String NOT_IMPLEMENTED = "notImplemented";
    private static final long TIMEOUT_MS = 15_000;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<MethodCall> events = new CopyOnWriteArrayList<>();
    private final List<Long> releasedTextures = new CopyOnWriteArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private long nextTextureId;

    public PluginHost(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context, this, this);
    }

    /** Points the m_pocket plug-in's device settings at the stand-in on this machine. */
    public static void useDevice(PocketDevice device) throws IOException {
        System.setProperty("m_pocket.device.host", "127.0.0.1");
        System.setProperty("m_pocket.cmd.port", String.valueOf(device.cmdPort()));
        System.setProperty("m_pocket.data.port", String.valueOf(device.dataPort()));
        try (DatagramSocket free = new DatagramSocket(0)) {
            System.setProperty("m_pocket.rtp.port", String.valueOf(free.getLocalPort()));
        }
    }

    public void attach(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(binding);
    }

    public void detach(FlutterPlugin plugin) {
        plugin.onDetachedFromEngine(binding);
    }

    /** Calls method on channel and waits for the reply: its value, NOT_IMPLEMENTED or "error:CODE". */
    public Object call(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        start(channel, method, arguments, value -> {
            reply[0] = value;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (!done[0]) throw new AssertionError("no reply to " + method);
        System.out.println("reply  " + method + " -> " + reply[0]);
        return reply[0];
    }

    /** Calls method on channel without waiting, for the methods that send no reply, and lets the main looper run. */
    public void post(String channel, String method, Object arguments) {
        start(channel, method, arguments, value -> System.out.println("reply  " + method + " -> " + value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(String channel, String method, Object arguments, Consumer<Object> reply) {
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.accept(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.accept("error:" + errorCode);
            }

            @Override
            public void notImplemented() {
                reply.accept(NOT_IMPLEMENTED);
            }
        });
    }

    /** The first call named method that the plug-ins sent whose argument passes test; null if none came. */
    public MethodCall awaitEvent(String method, Predicate<Object> test) {
        MethodCall[] found = new MethodCall[1];
        waitFor(() -> {
            for (MethodCall event : events) {
                if (event.method.equals(method) && test.test(event.arguments)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public List<MethodCall> events() {
        return events;
    }

    /** The ids of the textures that the plug-ins gave back, in order. */
    public List<Long> releasedTextures() {
        return releasedTextures;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        System.out.println("event  " + call.method + " <- " + call.arguments);
        events.add(call);
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        long id = nextTextureId++;
        SurfaceTexture texture = new SurfaceTexture((int) id);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
                releasedTextures.add(id);
            }
        };
    }
}

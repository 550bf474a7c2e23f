package example;

import com.jalrilio.m_pocket_plugin.MPocketPlugin;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import pocketdevice.PocketDevice;

/**
 * The example host: attaches the plug-ins, calls them as the app's Dart side would and prints the
 * replies and the calls they send back, against the device stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private static final String POCKET = "m_pocket_method";

    @Test
    public void run() throws Exception {
        File storage = Files.createTempDirectory("device").toFile();
        try (PocketDevice device = new PocketDevice("127.0.0.1", 0, 0, 0, storage, PocketDevice.clip())) {
            PluginHost.useDevice(device);
            PluginHost host = new PluginHost(RuntimeEnvironment.getApplication());
            host.attach(new MPocketPlugin());

            host.call(POCKET, "method/channel/cmd/open", null);
            host.call(POCKET, "method/channel/cmd/write", "{\"msg_id\":257,\"token\":0}");
            host.awaitEvent("method/channel/cmd/notify", reply -> true);

            host.call(POCKET, "method/rtspPlayer/open", "rtsp://127.0.0.1:" + device.rtspPort() + "/live");
            host.awaitEvent("method/rtspPlayer/statusChanged", state -> state.equals(8));
            host.call(POCKET, "method/rtspPlayer/textureID", null);
            host.call(POCKET, "method/rtspPlayer/close", null);
            host.call(POCKET, "method/channel/cmd/close", null);
        }
    }
}

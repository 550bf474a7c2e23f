package example;

import com.jalrilio.lib_panorama.LibPanoramaPlugin;
import com.jalrilio.m_pocket_plugin.MPocketPlugin;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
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
    /**
     * PluginHost looks up the handler by channel name, so calls on a name no plug-in registered
     * would find no handler.
     */
    private static final String POCKET = "m_pocket_method";

    /** A scene of random shapes, width x 400. */
    public static BufferedImage scene(int width, long seed) {
        // The height is fixed at 400, the same height each photo slice takes below.
        BufferedImage image = new BufferedImage(width, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A fixed seed makes the scene, and so the photos, the same on every run.
        Random random = new Random(seed);
        // For width 1200 this draws 2400 shapes. Each is 5 to 44 pixels across, because
        // nextInt(40) gives 0 to 39, and may run past the image edge.
        for (int i = 0; i < width * 2; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            int size = 5 + random.nextInt(40);
            if (random.nextBoolean()) g.fillRect(random.nextInt(width), random.nextInt(400), size, size);
            else g.fillOval(random.nextInt(width), random.nextInt(400), size, size);
        }
        g.dispose();
        return image;
    }

    @Test
    public void run() throws Exception {
        File storage = Files.createTempDirectory("device").toFile();
        try (PocketDevice device = new PocketDevice("127.0.0.1", 0, 0, 0, storage, PocketDevice.clip())) {
            // The system properties are set before any plug-in is attached or called.
            PluginHost.useDevice(device);
            PluginHost host = new PluginHost(RuntimeEnvironment.getApplication());
            host.attach(new MPocketPlugin());
            host.attach(new LibPanoramaPlugin());

            host.call(POCKET, "method/channel/cmd/open", null);
            host.call(POCKET, "method/channel/cmd/write", "{\"msg_id\":257,\"token\":0}");
            // Any notify passes. If none arrives within PluginHost's wait, awaitEvent returns null
            // and the run goes on.
            host.awaitEvent("method/channel/cmd/notify", reply -> true);

            host.call(POCKET, "method/rtspPlayer/open", "rtsp://127.0.0.1:" + device.rtspPort() + "/live");
            // The argument must equal the boxed Integer 8. A Long or String holding 8 would not
            // match.
            host.awaitEvent("method/rtspPlayer/statusChanged", state -> state.equals(8));
            host.call(POCKET, "method/rtspPlayer/textureID", null);
            host.call(POCKET, "method/rtspPlayer/close", null);
            Map<String, Object> frame = new HashMap<>();
            frame.put("idr", PocketDevice.clip().getPath());
            frame.put("jpg", new File(storage, "frame.jpg").getPath());
            host.call(POCKET, "method/utils/convert", frame);
            host.call(POCKET, "method/channel/cmd/close", null);

            BufferedImage scene = scene(1200, 7);
            List<String> photos = new ArrayList<>();
            // x takes 0, 350 and 700, and each slice is 500 wide. Neighbours overlap by 150
            // pixels, and the last slice ends exactly at 1200, the scene's width. A wider slice or
            // larger x would make getSubimage throw.
            for (int x = 0; x <= 700; x += 350) {
                File photo = new File(storage, "photo" + x + ".jpg");
                ImageIO.write(scene.getSubimage(x, 0, 500, 400), "jpg", photo);
                photos.add(photo.getPath());
            }
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("savePath", new File(storage, "panorama.png").getPath());
            arguments.put("thumbPath", new File(storage, "thumb.png").getPath());
            arguments.put("paths", photos);
            // The panorama and its thumbnail are written into the same storage folder as the
            // photos.
            host.call("lib_panorama", "panoramaImages", arguments);
        }
    }
}

package com.jalrilio.lib_panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.PluginHost;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibPanoramaPluginTest {
    private File dir;
    private PluginHost host;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("panorama").toFile();
        host = new PluginHost(RuntimeEnvironment.getApplication());
        host.attach(new LibPanoramaPlugin());
    }

    /** A scene of random shapes, width x 400. */
    static BufferedImage scene(int width, long seed) {
        BufferedImage image = new BufferedImage(width, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random(seed);
        for (int i = 0; i < width * 2; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            int size = 5 + random.nextInt(40);
            if (random.nextBoolean()) g.fillRect(random.nextInt(width), random.nextInt(400), size, size);
            else g.fillOval(random.nextInt(width), random.nextInt(400), size, size);
        }
        g.dispose();
        return image;
    }

    /** Writes the photos (each 500 wide) taken at the given offsets of the scenes. */
    private List<String> photos(BufferedImage[] scenes, int... offsets) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < offsets.length; i++) {
            File file = new File(dir, "photo" + i + ".jpg");
            ImageIO.write(scenes[i].getSubimage(offsets[i], 0, 500, 400), "jpg", file);
            paths.add(file.getPath());
        }
        return paths;
    }

    private Object stitch(List<String> paths, String thumbPath) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("savePath", new File(dir, "pano.png").getPath());
        arguments.put("thumbPath", thumbPath);
        arguments.put("paths", paths);
        return host.call("lib_panorama", "panoramaImages", arguments);
    }

    @Test
    public void stitchesOverlappingPhotosIntoCroppedPanoramaAndThumbnail() throws Exception {
        BufferedImage scene = scene(1200, 7);
        File thumb = new File(dir, "thumb.png");
        Object reply = stitch(photos(new BufferedImage[]{scene, scene, scene}, 0, 350, 700), thumb.getPath());
        List<?> size = (List<?>) reply;
        int width = (Integer) size.get(0);
        int height = (Integer) size.get(1);
        assertTrue("width " + width, Math.abs(width - 1200 * 0.8) < 120);
        assertTrue("height " + height, Math.abs(height - 400 * 0.8) < 60);
        BufferedImage saved = ImageIO.read(new File(dir, "pano.png"));
        assertEquals(width, saved.getWidth());
        BufferedImage thumbnail = ImageIO.read(thumb);
        assertEquals(160, thumbnail.getWidth());
        assertEquals(160, thumbnail.getHeight());
    }

    @Test
    public void twoPhotosAreRefusedAndUnrelatedOnesFail() throws Exception {
        BufferedImage scene = scene(1200, 7);
        assertEquals(false, stitch(photos(new BufferedImage[]{scene, scene}, 0, 350), null));
        BufferedImage[] unrelated = {scene(500, 1), scene(500, 2), scene(500, 3)};
        assertEquals(List.of(0, 0), stitch(photos(unrelated, 0, 0, 0), null));
    }
}

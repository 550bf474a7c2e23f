/*
 * Drives the lib_panorama plugin through a PluginHost. Photos cut from synthetic scenes are
 * written as JPEGs to a temp directory, passed to the panoramaImages method, and the reply and the
 * written files are checked. A stitch that succeeds replies with a [width, height] list and writes
 * pano.png, plus a thumbnail when thumbPath is given. Two photos are answered with false, and
 * three photos with no shared content are answered with [0, 0].
 */
package com.jalrilio.lib_panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.PluginHost;
import example.PluginHostExample;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** Writes the photos (each 500 wide) taken at the given offsets of the scenes. */
    private List<String> photos(BufferedImage[] scenes, int... offsets) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < offsets.length; i++) {
            File file = new File(dir, "photo" + i + ".jpg");
            // Each crop is 500 x 400 taken from x = offset, so every scene must be at least offset
            // + 500 wide and 400 tall.
            ImageIO.write(scenes[i].getSubimage(offsets[i], 0, 500, 400), "jpg", file);
            paths.add(file.getPath());
        }
        return paths;
    }

    private Object stitch(List<String> paths, String thumbPath) {
        Map<String, Object> arguments = new HashMap<>();
        // Every call saves to the same pano.png, so a test that reads it sees the latest stitch.
        arguments.put("savePath", new File(dir, "pano.png").getPath());
        arguments.put("thumbPath", thumbPath);
        arguments.put("paths", paths);
        // The reply is returned as the plugin gave it, without unwrapping.
        return host.call("lib_panorama", "panoramaImages", arguments);
    }

    @Test
    public void stitchesOverlappingPhotosIntoCroppedPanoramaAndThumbnail() throws Exception {
        BufferedImage scene = PluginHostExample.scene(1200, 7);
        File thumb = new File(dir, "thumb.png");
        // Offsets 0, 350 and 700 give crops covering 0–500, 350–850 and 700–1200, so each
        // neighbouring pair shares 150 px and together they span the whole 1200 px scene.
        Object reply = stitch(photos(new BufferedImage[]{scene, scene, scene}, 0, 350, 700), thumb.getPath());
        List<?> size = (List<?>) reply;
        int width = (Integer) size.get(0);
        int height = (Integer) size.get(1);
        // The panorama is expected near 80 % of the full scene, about 960 x 320, within 120 px of
        // width and 60 px of height.
        assertTrue("width " + width, Math.abs(width - 1200 * 0.8) < 120);
        assertTrue("height " + height, Math.abs(height - 400 * 0.8) < 60);
        BufferedImage saved = ImageIO.read(new File(dir, "pano.png"));
        assertEquals(width, saved.getWidth());
        BufferedImage thumbnail = ImageIO.read(thumb);
        // The thumbnail is a 160 x 160 square whatever the panorama's proportions.
        assertEquals(160, thumbnail.getWidth());
        assertEquals(160, thumbnail.getHeight());
    }

    @Test
    public void twoPhotosAreRefusedAndUnrelatedOnesFail() throws Exception {
        BufferedImage scene = PluginHostExample.scene(1200, 7);
        // Two overlapping photos get false rather than a size list, and a null thumbPath is
        // accepted.
        assertEquals(false, stitch(photos(new BufferedImage[]{scene, scene}, 0, 350), null));
        BufferedImage[] unrelated = {PluginHostExample.scene(500, 1), PluginHostExample.scene(500, 2), PluginHostExample.scene(500, 3)};
        // Three whole 500-wide scenes built with different second arguments share no content; the
        // call still replies with a list, of zeros.
        assertEquals(List.of(0, 0), stitch(photos(unrelated, 0, 0, 0), null));
    }
}

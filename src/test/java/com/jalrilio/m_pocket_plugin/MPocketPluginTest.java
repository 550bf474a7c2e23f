/*
 * Exercises MPocketPlugin over the m_pocket_method channel against a local PocketDevice that
 * serves files from a temp directory. Each test opens the links it needs (command, data, RTSP
 * player) by method calls. It reads results from return values, or from events the plugin sends
 * back, which host.events records and host.awaitEvent waits for. The device is handed to
 * PluginHost.useDevice before the host is built, and tearDown closes the plugin's links first and
 * the device last. Calls that launch screens or share a file are checked through the activities
 * Robolectric records as started.
 */
package com.jalrilio.m_pocket_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import example.PluginHost;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import pocketdevice.PocketDevice;

@RunWith(RobolectricTestRunner.class)
public class MPocketPluginTest {
    private static final String CHANNEL = "m_pocket_method";
    private File dir;
    private PocketDevice device;
    private PluginHost host;
    private MPocketPlugin plugin;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("pocket").toFile();
        device = new PocketDevice("127.0.0.1", 0, 0, 0, dir, PocketDevice.clip());
        PluginHost.useDevice(device);
        host = new PluginHost(RuntimeEnvironment.getApplication());
        plugin = new MPocketPlugin();
        host.attach(plugin);
    }

    @After
    public void tearDown() {
        // tearDown closes all three links, even ones a test never opened, so these closes must
        // cope with nothing being open.
        host.call(CHANNEL, "method/rtspPlayer/close", null);
        host.call(CHANNEL, "method/channel/data/close", null);
        host.call(CHANNEL, "method/channel/cmd/close", null);
        device.close();
    }

    private Object call(String method, Object arguments) {
        return host.call(CHANNEL, method, arguments);
    }

    @Test
    public void commandLinkOpensAndAnswersAsNotify() {
        assertEquals(true, call("method/channel/cmd/open", null));
        assertEquals(List.of(1, 2), events("method/channel/cmd/stateChanged"));
        // Two JSON objects go out in one string, and the first one's param holds braces inside a
        // string value; the test still expects exactly two separate replies.
        assertEquals(true, call("method/channel/cmd/write", "{\"msg_id\":3,\"param\":\"a{b}\"}{\"msg_id\":4}"));
        // Waiting for the second reply first makes sure both notifies are recorded before events()
        // reads the list.
        assertNotNull(host.awaitEvent("method/channel/cmd/notify", m -> m.toString().contains("\"msg_id\":4")));
        // Each message the device sends back reaches the caller whole, as one notify, in order.
        assertEquals(List.of("{\"rval\":0,\"msg_id\":3}", "{\"rval\":0,\"msg_id\":4}"),
                events("method/channel/cmd/notify"));
        // The state read back equals the last stateChanged value.
        assertEquals(2, call("method/channel/cmd/currentState", null));
    }

    @Test
    public void fileUploadAndDownloadOverTheDataLink() throws Exception {
        byte[] bytes = new byte[20000];
        // Seed 1 makes the 20000 bytes the same on every run.
        new Random(1).nextBytes(bytes);
        File local = new File(dir, "local.bin");
        Files.write(local.toPath(), bytes);
        assertEquals(true, call("method/channel/cmd/open", null));
        // Both links are open before any transfer; uploadWithoutTheDataLinkFails shows that
        // uploadFile returns false when they are not.
        assertEquals(true, call("method/channel/data/open", null));

        // The command naming up.bin and its 20000-byte size is written before the bytes go over
        // the data link.
        call("method/channel/cmd/write", "{\"msg_id\":1286,\"param\":\"up.bin\",\"size\":20000}");
        assertEquals(true, call("method/channel/data/uploadFile", local.getPath()));
        assertNotNull(host.awaitEvent("method/channel/cmd/notify", m -> m.toString().contains("1286")));
        assertArrayEquals(bytes, Files.readAllBytes(device.file("up.bin").toPath()));
        // The upload reports its size as an Integer while the download below reports a Long;
        // equals compares types, so each predicate uses the matching one.
        assertNotNull(host.awaitEvent("method/channel/data/fileSize", n -> n.equals(20000)));

        File download = new File(dir, "down.bin");
        // The download target already exists, empty, before the transfer starts.
        Files.write(download.toPath(), new byte[0]);
        // downloadFile is called before the msg_id 1285 request is written, so the data link is
        // waiting when the device starts sending.
        assertEquals(true, call("method/channel/data/downloadFile", download.getPath()));
        call("method/channel/cmd/write", "{\"msg_id\":1285,\"param\":\"up.bin\"}");
        assertNotNull(host.awaitEvent("method/channel/data/fileSize", n -> n.equals(20000L)));
        // closeFile finishes the local file before its bytes are compared.
        assertEquals(true, call("method/channel/data/closeFile", null));
        assertArrayEquals(bytes, Files.readAllBytes(download.toPath()));

        // Asking for a file the device lacks is answered with rval -1, and msg_id 5, sent in the
        // same write, is still answered after it.
        call("method/channel/cmd/write", "{\"msg_id\":1285,\"param\":\"none.bin\"}{\"msg_id\":5}");
        assertNotNull(host.awaitEvent("method/channel/cmd/notify", m -> m.toString().contains("\"rval\":-1,\"msg_id\":1285")));
        assertNotNull(host.awaitEvent("method/channel/cmd/notify", m -> m.toString().contains("\"msg_id\":5")));
    }

    @Test
    public void uploadWithoutTheDataLinkFails() throws Exception {
        File local = new File(dir, "local.bin");
        Files.write(local.toPath(), new byte[100]);
        // No link was opened in this test.
        assertEquals(false, call("method/channel/data/uploadFile", local.getPath()));
    }

    @Test
    public void liveViewPlaysWithRatio() {
        // The URL points at the simulator's own RTSP port, so the stream comes from the device
        // made in setUp.
        assertEquals(true, call("method/rtspPlayer/open", "rtsp://127.0.0.1:" + device.rtspPort() + "/live"));
        assertNotNull(host.awaitEvent("method/rtspPlayer/statusChanged", s -> s.equals(8)));
        // ratioChanged carries a Double, cast here, and it must be positive.
        assertNotNull(host.awaitEvent("method/rtspPlayer/ratioChanged", r -> (Double) r > 0));
        assertEquals(true, call("method/rtspPlayer/status", null));
    }

    @Test
    public void utilsStartTheScreens() {
        Map<String, Object> magic = new HashMap<>();
        magic.put("savePath", "/sdcard/out.mp4");
        magic.put("videoLists", new ArrayList<>(List.of("/sdcard/a.mp4")));
        magic.put("templatePath", "/sdcard/template");
        // post is used where no reply is checked; the map's entries must arrive at the started
        // activity as extras.
        host.post(CHANNEL, "method/utils/maigcPreview", magic);
        // getNextStartedActivity hands out started intents in order, so the next one read below is
        // the editor's.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalrilio.magic.MagicPreviewActivity", preview.getComponent().getClassName());
        assertEquals(List.of("/sdcard/a.mp4"), preview.getStringArrayListExtra("videoLists"));
        assertEquals("/sdcard/template", preview.getStringExtra("templatePath"));
        host.post(CHANNEL, "method/utils/videoEdit", null);
        assertEquals("com.selronex.videoedit.genie.activity.GalleryEditorSelectActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareHandsTheFileToAnAppThroughAContentUri() throws Exception {
        File clip = new File(dir, "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Play");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(player, filter);

        assertEquals(true, call("method/utils/share", clip.getPath()));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the VIEW intent in EXTRA_INTENT, and that inner intent's data is the
        // shared Uri.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("content", shared.getScheme());
        // The read grant is checked on the chooser intent itself.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the ContentResolver shows that the content Uri resolves to the file's
        // bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(shared)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void detachingReleasesTheLiveViewTexture() {
        host.detach(plugin);
        // Detaching releases exactly one texture, with id 0.
        assertEquals(List.of(0L), host.releasedTextures());
        // attached again for tearDown's closes
        host.attach(plugin);
    }

    @Test
    public void openFailsWithoutDeviceAndRetriesNextTime() {
        // The device is stopped before any open, and tearDown closes it a second time.
        device.close();
        assertEquals(false, call("method/channel/cmd/open", null));
        // A second open after the failure is attempted again and also reports false.
        assertEquals(false, call("method/channel/cmd/open", null));
    }

    private List<Object> events(String method) {
        // Collects the arguments of recorded events with the given method name, in the order they
        // were recorded.
        List<Object> arguments = new ArrayList<>();
        for (MethodCall event : host.events()) {
            if (event.method.equals(method)) arguments.add(event.arguments);
        }
        return arguments;
    }
}

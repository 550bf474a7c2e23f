package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selronex.videoedit.VideoEditApp;
import com.selronex.videoedit.mvp.m.NetMusicTitles;
import com.selronex.videoedit.mvp.m.NetTemplate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Relative to the test's working directory. The server serves this folder, and the download
     * test compares against its files.
     */
    private static final File DATA = new File("../stubs/apiserver");
    private static ApiServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(DATA, 0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clears the host property so later test classes do not inherit this server's address.
        System.clearProperty(ServiceFactory.HOST_PROPERTY);
    }

    @Before
    public void initApi() {
        // Re-pointing before every test undoes any initApi a test made, such as the one aimed at a
        // closed port.
        initApi(server.url());
    }

    /** The app's API set-up, with the host setting pointing at url. */
    private static void initApi(String url) {
        // Set before the app's initApi runs, so the set-up it does uses url as the host.
        System.setProperty(ServiceFactory.HOST_PROPERTY, url);
        ((VideoEditApp) RuntimeEnvironment.getApplication()).initApi();
    }

    @Test
    public void templatesOfEachTypeAreThatTypesOwn() throws Exception {
        // assertEquals on lists also checks order, so the server must return type 18's two
        // templates in this order.
        assertEquals(Arrays.asList("Morning walk", "Evening lights"), titles(templates(18)));
        assertEquals(Arrays.asList("Photo album"), titles(templates(7)));
    }

    @Test
    public void downloadedTemplateLandsItsBytesOnDisk() throws Exception {
        String url = templates(7).get(0).getResourceUrl();
        Answer<ResponseBody> answer = request("downloadByUrl", UrlUtils.substringAfterNth(url, '/', 3));
        File file = new File(folder.getRoot(), "album.zip");
        // The whole body is read into memory, and the copy on disk is then compared byte for byte
        // with the server's own file.
        Files.write(file.toPath(), answer.result.bytes());
        assertArrayEquals(Files.readAllBytes(new File(DATA, "files/templates/album.zip").toPath()),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileTheServerDoesNotHoldReachesTheErrorCallback() throws Exception {
        Answer<ResponseBody> missing = request("downloadByUrl", "templates/missing.zip");
        assertNull(missing.result);
        // The error text leads with "fail:404" for a file the server lacks. The assertion message
        // prints the actual error when it does not.
        assertTrue(missing.error, missing.error != null && missing.error.startsWith("fail:404"));
    }

    @Test
    public void failedRequestsReachTheErrorCallback() throws Exception {
        Answer<NetMusicTitles> wrongArgument = request("findAllMusicType", 1);
        // Passing an int for this function yields an error naming NoSuchMethodException. The bad
        // call comes back through onError instead of being thrown at the caller.
        assertTrue(wrongArgument.error, wrongArgument.error.startsWith("NoSuchMethodException"));

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves that port with
        // most likely nothing listening, so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        initApi("http://127.0.0.1:" + closedPort + "/");
        Answer<NetMusicTitles> unreachable = request("findAllMusicType", lan());
        assertNull(unreachable.result);
        assertTrue(unreachable.error, unreachable.error.startsWith("fail:"));
    }

    private static List<NetTemplate.DataBean.RowsBean> templates(int type) throws Exception {
        Answer<NetTemplate> answer = request("findNetTemplateByType", lan(), type);
        // Reads the rows from a successful answer. If the request failed, result is null and this
        // line throws.
        return answer.result.getData().getRows();
    }

    private static List<String> titles(List<NetTemplate.DataBean.RowsBean> rows) {
        List<String> titles = new ArrayList<>();
        for (NetTemplate.DataBean.RowsBean row : rows) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    private static String lan() {
        return UrlUtils.getBaseParam(RuntimeEnvironment.getApplication());
    }

    /**
     * T is inferred from the caller's variable and is not checked, so a mismatch shows up only as
     * a ClassCastException when the result is used.
     */
    private static <T> Answer<T> request(String function, Object... params) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        ApiClient.getInstance().request(function, answer, params);
        // Answers come on the main thread, which is this one: run its queue until one arrives.
        for (int i = 0; i < 1000 && answer.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer.done.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(function + " got no answer", 0, answer.done.getCount());
        // Both callbacks record their thread, so an answer delivered from a background thread
        // fails here even if its value is right.
        assertTrue(function + " answered off the main thread", answer.onMainThread);
        return answer;
    }

    /**
     * The latch starts at 1, so the first callback to run, success or error, releases the waiting
     * request().
     */
    private static final class Answer<T> implements DownloadCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        String error;
        boolean onMainThread;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            answered();
        }

        @Override
        public void onError(String message) {
            error = message;
            answered();
        }

        private void answered() {
            // Recorded at callback time by comparing the current looper with the main one, which
            // shows which thread delivered the answer.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }
    }
}

/*
 * Runs a local HTTP server on a free loopback port and calls FileDownloader.download against it.
 * Every path gets the same body and has its X-Count header recorded, but only /pack.lib gets
 * status 200 and any other path gets 404. This lets the tests check both the written file and the
 * removal after a failed status.
 */
package br.com.quavofen.wiztabhomeaccess.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.quavofen.wiztabhomeaccess.Host;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String receivedHeader;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back after start to build
        // url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedHeader = exchange.getRequestHeaders().getFirst("X-Count");
            byte[] body = "lesson bytes".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/pack.lib") ? 200 : 404, body.length);
            // The body is sent with the 404 too, so a file kept after that response would hold
            // these bytes.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndSendsHeadersAsStrings() throws Throwable {
        File file = new File(folder.getRoot(), "pack.lib");

        ReadableMap answer = (ReadableMap) new Host().call("FileDownloader", "download", url + "/pack.lib",
                file.getPath(), JavaOnlyMap.of("X-Count", 5.0));

        assertEquals(200, answer.getInt("status"));
        assertEquals("lesson bytes", new String(Files.readAllBytes(file.toPath())));
        assertEquals("5.0", receivedHeader);
    }

    @Test
    public void nonOkDownloadDeletesTheFile() throws Throwable {
        // newFile creates the file beforehand, so its absence afterwards shows the 404 path
        // deletes it.
        File file = folder.newFile("missing.lib");

        ReadableMap answer = (ReadableMap) new Host().call("FileDownloader", "download", url + "/missing.lib",
                file.getPath(), new JavaOnlyMap());

        assertEquals(404, answer.getInt("status"));
        assertFalse(file.exists());
    }
}

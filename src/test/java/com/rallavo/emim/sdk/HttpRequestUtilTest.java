/*
 * Tests for HttpRequestUtil's form posts, multipart uploads and file downloads, run against a JDK
 * HttpServer on a loopback port. The server echoes each request body with an "echo:" prefix, so
 * the tests can check exactly what was sent. Every request runs through runTask, which runs it
 * inside MyAsyncTaskGen the way the app does. runTask then waits for the result and checks that it
 * was delivered on the main looper. The server starts once for the class and shares its base URL
 * with every test.
 */
package com.rallavo.emim.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.rallavo.emim.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    private static HttpServer server;
    private static String base;

    /** A loopback server that echoes the request body; /missing answers 404. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole request body before replying and sets Content-Length to the reply
        // length. /missing gets 404 but still carries the echoed body.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            byte[] reply = ("echo:" + body.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the response so the client sees a complete reply.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Runs the request the way the app does: in MyAsyncTaskGen, the result handled on the main thread. */
    private static <P> HttpResult[] runTask(P param, Request<P> request) throws Exception {
        // Single-element arrays let the anonymous handler write results that the test thread reads
        // back.
        final HttpResult[] outcome = new HttpResult[1];
        final boolean[] onMainThread = new boolean[1];
        new MyAsyncTaskGen<P, HttpResult>(RuntimeEnvironment.getApplication(), false, new MyAsyncTaskHandlerGen<P, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(P... params) {
                // Any exception from the request becomes a null result instead of escaping the
                // background task.
                try {
                    return request.send(params[0]);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void handleResult(HttpResult result) {
                // Records whether handleResult ran on the main looper; the check at the end of
                // runTask asserts it.
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                outcome[0] = result;
            }
        }).execute(param);
        // Waits until the handler has stored a result before any assertion runs.
        TestSupport.waitFor(() -> outcome[0] != null);
        assertTrue(onMainThread[0]);
        return outcome;
    }

    /**
     * Lets each test pass a lambda that may throw checked exceptions.
     */
    private interface Request<P> {
        HttpResult send(P param) throws Exception;
    }

    @Test
    public void doPostSendsTheFormAndReturnsTheBody() throws Exception {
        List<NameValuePair> params = Collections.singletonList(new BasicNameValuePair("name", "译员 1"));
        HttpResult result = runTask(params, p -> HttpRequestUtil.doPost(base + "/form", p))[0];
        assertTrue(result.isOK());
        // The form is URL-encoded as UTF-8 with the space written as '+', so the echo shows the
        // encoded field.
        assertEquals("echo:name=%E8%AF%91%E5%91%98+1", result.getResult());
    }

    @Test
    public void postFileSendsMultipartParts() throws Exception {
        Map<String, ContentBody> parts = Collections.singletonMap("note", new StringBody("hello", StandardCharsets.UTF_8));
        HttpResult result = runTask(parts, p -> HttpRequestUtil.postFile(base + "/upload", p))[0];
        assertTrue(result.isOK());
        // Checks the multipart body loosely, for the part name and its content; the message shows
        // the full body on failure.
        assertTrue(result.getResult(), result.getResult().contains("name=\"note\"") && result.getResult().contains("hello"));
    }

    @Test
    public void aNon200ReplyIsNotOk() throws Exception {
        // doPost with no parameters; for a non-200 reply, the result holds the HTTP status line
        // instead of the body.
        HttpResult result = runTask(null, p -> HttpRequestUtil.doPost(base + "/missing", null))[0];
        assertFalse(result.isOK());
        assertEquals("HTTP/1.1 404 Not Found", result.getResult());
    }

    @Test
    public void downFileSavesTheBodyAndReturnsAnOkResult() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down.bin");
        // downFile sends the file name as the form field fileName. The echoed form body is then
        // what gets written to dest.
        HttpResult result = runTask("a.png", p -> HttpRequestUtil.downFile(base + "/file", p, dest.getPath()))[0];
        assertTrue(result.isOK());
        assertEquals("echo:fileName=a.png", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
    }

    /** Each refused download throws and gives its connection back, so the requests after it still go out. */
    @Test
    public void refusedDownloadsThrowAndFreeTheirConnection() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.bin");
        final int[] refused = new int[1];
        // Three refused downloads and a final post run inside one task. They pass only if each
        // refusal throws and the post that follows still succeeds.
        HttpResult result = runTask(null, p -> {
            for (int i = 0; i < 3; i++) {
                try {
                    HttpRequestUtil.downFile(base + "/missing", "none.png", dest.getPath());
                } catch (Exception expected) {
                    refused[0]++;
                }
            }
            return HttpRequestUtil.doPost(base + "/form", null);
        })[0];
        assertEquals(3, refused[0]);
        assertTrue(result.isOK());
        // A refused download leaves no file behind at the destination path.
        assertFalse(dest.exists());
    }
}

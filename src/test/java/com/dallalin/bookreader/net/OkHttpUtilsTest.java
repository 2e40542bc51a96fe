/*
 * Runs OkHttpUtils against a local HttpServer that each test starts on a fresh port and stops
 * afterwards. The tests cover mapping replies into typed objects, encoding query parameters, the
 * error codes carried by ApiException, pooled connections after failed replies, and multipart
 * upload progress. Each handler records what the server received in a field (lastQuery,
 * uploadedBytes), and the test reads that field after the call returns. The Request subclass adds
 * a default v=2 parameter through initDefaultParams, and the query assertions show it is placed
 * after the caller's own parameters.
 */
package com.dallalin.bookreader.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ConnectionPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    /**
     * This is the target of the JSON replies; its field names match the keys that the /book
     * handler and the data object of /upload send.
     */
    public static class Book {
        String title;
        int chapters;
    }

    private static class Request<T> extends ApiRequest<T> {
        Request(String url, Class<T> type) {
            super(url, type);
        }

        @Override
        protected void initDefaultParams(Map<String, Object> params) {
            // This parameter is expected at the end of every query, after anything added with
            // addParam.
            params.put("v", 2);
        }
    }

    private HttpServer server;
    private String base;
    private String lastQuery;
    private int uploadedBytes;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built, so runs
        // never depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book", ex -> {
            // The raw query keeps its percent-encoding, so the assertion sees exactly the bytes
            // the client sent.
            lastQuery = ex.getRequestURI().getRawQuery();
            reply(ex, 200, "{\"title\":\"红岩\",\"chapters\":3}");
        });
        server.createContext("/missing", ex -> reply(ex, 404, "no"));
        // A 200 reply with no body at all, which the client turns into error code -5.
        server.createContext("/empty", ex -> reply(ex, 200, ""));
        server.createContext("/upload", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole multipart body so that its full size, boundaries and part headers
            // included, can be counted.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // This is larger than the 5000-byte file because the multipart framing is counted too.
            uploadedBytes = body.size();
            // Unlike /book, this reply wraps the object in an ok/code/msg/data envelope, and the
            // test expects executeJson to return the data part as a Book.
            reply(ex, 200, "{\"ok\":true,\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"已上传\"}}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // In HttpServer a length of -1 means no body, while 0 would mean a chunked body, so the
        // empty reply must use -1.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * Returns the code of the ApiException the request must throw; fail throws an AssertionError,
     * which is not caught here, so the return 0 only satisfies the compiler.
     */
    private static int codeOf(ApiRequest<?> request) {
        try {
            OkHttpUtils.execute(request);
            fail("no ApiException");
            return 0;
        } catch (ApiException e) {
            return e.getCode();
        }
    }

    @Test
    public void executeParsesTheReplyAndTurnsFailuresIntoCodes() throws Exception {
        Request<Book> request = new Request<>(base + "/book", Book.class);
        // The space, the ampersand and the UTF-8 bytes of each Chinese character must arrive
        // percent-encoded, with %20 and %26, rather than splitting the value.
        request.addParam("q", "红 岩&1");
        Book book = OkHttpUtils.execute(request);
        assertEquals("红岩", book.title);
        assertEquals(3, book.chapters);
        assertEquals("q=%E7%BA%A2%20%E5%B2%A9%261&v=2", lastQuery);
        // A fresh request must send only v=2, so parameters from the previous request must not
        // carry over.
        OkHttpUtils.execute(new Request<>(base + "/book", Book.class));
        assertEquals("v=2", lastQuery);

        // a failed reply gives its connection back to the pool
        assertEquals(404, codeOf(new Request<>(base + "/missing", Book.class)));
        try {
            OkHttpUtils.fetchString(base + "/missing");
            fail("no ApiException");
        } catch (ApiException e) {
            assertEquals(404, e.getCode());
        }
        ConnectionPool pool = OkHttpUtils.getClient().connectionPool();
        // Every pooled connection being idle shows that the bodies of the two 404 replies were
        // closed.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        assertEquals(-5, codeOf(new Request<>(base + "/empty", Book.class)));
        // Binds and then closes a socket to get a port with no listener; connecting there fails
        // and must map to -2.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-2, codeOf(new Request<>("http://127.0.0.1:" + closedPort + "/book", Book.class)));
    }

    @Test
    public void uploadReportsProgressOnTheMainThread() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // 5000 zero bytes, which is the size the progress totals are checked against.
            out.write(new byte[5000]);
        }
        List<long[]> progress = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Request<Book> request = new Request<>(base + "/upload", Book.class);
        // Records every progress call together with the thread it ran on.
        request.progressListener = (name, written, total) -> {
            progress.add(new long[]{written, total});
            threads.add(Thread.currentThread());
        };
        request.addParam("bookId", "1");
        request.addFile("cover", file);

        Book[] result = new Book[1];
        // The upload runs on a worker thread so the main looper stays free to receive the posted
        // progress calls; join waits at most 10 seconds.
        Thread worker = new Thread(() -> {
            try {
                result[0] = OkHttpUtils.executeJson(request);
            } catch (ApiException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        worker.join(10000);
        // Robolectric's main looper only runs posted callbacks when it is idled, so the progress
        // list is filled at this point.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("已上传", result[0].title);
        assertTrue(uploadedBytes > 5000);
        // There must be at least two reports, the last one must have written the whole 5000 bytes,
        // and the first must already know the 5000 total.
        assertTrue(progress.size() >= 2);
        assertEquals(5000, progress.get(progress.size() - 1)[0]);
        assertEquals(5000, progress.get(0)[1]);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}

/*
 * Exercises HsGets against an in-process HttpServer that echoes each request body back in the form
 * its path names: unchanged, XORed with 102, Base64 of the XOR, a wrapped JSON object, or the raw
 * query. call clears the shared replies list, makes one request and waits on the main looper for
 * the first callback, so calls must be made one at a time. The assertions show which decoding each
 * HsGets method applies, and that a failed request or an undecodable reply reaches the callback as
 * a JSON object with status 1.
 */
package com.lansanix.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansanix.common.get.FileEntity;
import com.lansanix.common.get.HsGets;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HsGetsTest {
    private HttpServer server;
    private String base;
    /**
     * Filled by the replies::add callbacks that each request is given, and cleared at the start of
     * every call.
     */
    private final List<Object> replies = new CopyOnWriteArrayList<>();

    /**
     * XORs each byte with 102 in place and returns the same array; applying it twice gives the
     * input back, so the test expects post to undo what /xor did.
     */
    private static byte[] xor(byte[] b) {
        for (int i = 0; i < b.length; i++) b[i] = (byte) (b[i] ^ 102);
        return b;
    }

    /** A local server: each path answers with what the request sent, in the form that path names. */
    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and base is then built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // Volley ends a form body with "&"
            byte[] body = new String(ex.getRequestBody().readAllBytes()).replaceAll("&$", "").getBytes();
            String path = ex.getRequestURI().getPath();
            byte[] out = body;
            if (path.equals("/xor")) out = xor(body);
            // For /json the body is wrapped as a sent field, then XORed and Base64-encoded;
            // postReJson is expected to reverse both steps, so body k=v comes back as sent = k=v.
            if (path.equals("/json")) out = Base64.getEncoder().encode(xor(("{\"sent\":\"" + new String(body) + "\"}").getBytes()));
            // Encoded like /json but with no JSON wrapper, so postReJson decodes to text that is
            // not JSON.
            if (path.equals("/b64")) out = Base64.getEncoder().encode(xor(body));
            // Returns the raw query string as plain JSON, showing how get builds the URL from its
            // pairs.
            if (path.equals("/get")) out = ("{\"query\":\"" + ex.getRequestURI().getRawQuery() + "\"}").getBytes();
            // /fail answers with 500; an empty body is sent with length -1, which HttpServer takes
            // to mean no response body.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Only the first reply is returned, so a second callback from the same request would go
     * unnoticed.
     */
    private Object call(Runnable request) throws Exception {
        replies.clear();
        request.run();
        Wait.until(() -> !replies.isEmpty());
        return replies.get(0);
    }

    @Test
    public void eachCallDecodesItsReplyForm() throws Exception {
        HsGets h = HsGets.get(RuntimeEnvironment.getApplication());
        // The pair with an empty value is left out of the form, so the echo is a=1 and not
        // a=1&empty=.
        Object post = call(() -> h.post(base + "/xor", replies::add, "a", "1", "empty", ""));
        assertEquals("a=1", new String((byte[]) post, StandardCharsets.UTF_8));

        Object json = call(() -> h.postReJson(base + "/json", replies::add, "k", "v"));
        assertEquals("k=v", ((JSONObject) json).getString("sent"));

        // /raw is not a special path, so the server echoes x=y as sent, and postGetByte must hand
        // the bytes back undecoded.
        Object raw = call(() -> h.postGetByte(base + "/raw", replies::add, "x", "y"));
        assertEquals("x=y", new String((byte[]) raw, StandardCharsets.UTF_8));

        // The integer 5 is sent as text, and the pairs are joined with & in the order they were
        // given.
        Object get = call(() -> h.get(base + "/get", replies::add, "id", 5, "p", "x"));
        assertEquals("id=5&p=x", ((JSONObject) get).getString("query"));

        FileEntity entity = new FileEntity();
        entity.mName = "file";
        entity.mFileName = "a.txt";
        entity.setInput(new ByteArrayInputStream("file body".getBytes()));
        // The pair with a null value is left out of the multipart body, while the user field and
        // the file part each appear with their own part headers.
        String upload = (String) call(() -> h.postFile(base + "/echo", replies::add, entity, "user", "u1", "skip", null));
        assertTrue(upload, upload.contains("name=\"user\"\r\n\r\nu1\r\n"));
        assertTrue(upload, upload.contains("name=\"file\"; filename=\"a.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nfile body\r\n"));
        assertTrue(upload, !upload.contains("skip"));
    }

    @Test
    public void errorsAndBadRepliesComeBackAsStatusOne() throws Exception {
        HsGets h = HsGets.get(RuntimeEnvironment.getApplication());
        // A 500 reply reaches the callback as status 1 rather than as an exception.
        Object failed = call(() -> h.post(base + "/fail", replies::add));
        assertEquals(1, ((JSONObject) failed).getInt("status"));

        Object notJson = call(() -> h.postReJson(base + "/b64", replies::add, "a", "b"));
        assertEquals(1, ((JSONObject) notJson).getInt("status"));
        assertTrue(((JSONObject) notJson).has("msg"));

        // The echoed form body is not valid Base64, so decoding fails and the reply is status 1.
        Object notBase64 = call(() -> h.postReJson(base + "/echo", replies::add, "page", "<html>"));
        assertEquals(1, ((JSONObject) notBase64).getInt("status"));
    }
}

/*
 * Tests HttpConnUtil.doPost against an HttpServer on a free loopback port, with the bxbw.server
 * system property pointed at that server. The tests expect requests addressed to other hosts to
 * arrive there with their path kept. The handler records each request as method, path and UTF-8
 * body, then replies with a fixed one-element JSON array. Setup starts the server before setting
 * the property, because the URL needs the port it got, and teardown stops the server and puts the
 * earlier value back.
 */
package com.ralbebex.bxbwapp.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbebex.bxbwapp.AppTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** doPost against a local server standing at the address bxbw.server names. */
public class HttpConnUtilTest extends AppTestBase {
    private final List<String> mRequests = new ArrayList<String>();
    private HttpServer mHttp;
    private String mOldServer;

    @Before
    public void startLocalServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the property is set.
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            byte[] reply = "[{\"returnCode\":\"0001\"}]".getBytes(StandardCharsets.UTF_8);
            // Paths starting with /fail get status 500 with the same body, so a result of ERROR
            // shows that doPost checks the status rather than returning the body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/fail") ? 500 : 200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        mHttp.start();
        mOldServer = System.getProperty("bxbw.server");
        System.setProperty("bxbw.server", "http://127.0.0.1:" + mHttp.getAddress().getPort());
    }

    @After
    public void restore() {
        mHttp.stop(0);
        System.setProperty("bxbw.server", mOldServer);
    }

    @Test
    public void bothServerAddressesReachTheSetServerWithPathAndUtf8Form() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("nickName", "小明 & 同学=1");
        assertEquals("[{\"returnCode\":\"0001\"}]", HttpConnUtil.doPost("http://203.0.113.10/bxbw/updateUser.html", params));
        assertEquals("[{\"returnCode\":\"0001\"}]", HttpConnUtil.doPost("http://203.0.113.1/bxbw/answer.html", params));
        assertEquals(2, mRequests.size());
        // Form encoding: each UTF-8 byte of the Chinese text becomes %XX, a space becomes +, and &
        // and = are escaped so the value stays one field.
        String raw = "nickName=%E5%B0%8F%E6%98%8E+%26+%E5%90%8C%E5%AD%A6%3D1";
        assertEquals("POST /bxbw/updateUser.html " + raw, mRequests.get(0));
        assertEquals("POST /bxbw/answer.html " + raw, mRequests.get(1));
    }

    @Test
    public void nonOkReplyAndRefusedConnectionGiveError() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", 1);
        assertEquals("ERROR", HttpConnUtil.doPost("http://203.0.113.10/fail.html", params));
        assertTrue(mRequests.get(0).startsWith("POST /fail.html userId=1"));
        // With the server stopped, the next connection is refused, which is the second failure
        // case.
        mHttp.stop(0);
        assertEquals("ERROR", HttpConnUtil.doPost("http://203.0.113.10/bxbw/login.html", params));
    }
}

package hr.obdedor.mobileonebaku.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hr.obdedor.mobileonebaku.dto.RequestDto;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceHelperTest {

    private HttpServer server;
    private String base;
    private String lastRequest;
    private byte[] lastBody;

    /** Echoes "METHOD content-type body" for /echo; any other path is a 404. */
    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastBody = ResourceHelper.readAll(exchange.getRequestBody());
                lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] reply = (exchange.getRequestMethod() + " " + new String(lastBody, "UTF-8")).getBytes("UTF-8");
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 404, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostJson() throws Exception {
        assertEquals("GET ", ResourceHelper.executeHttpGet(base + "echo"));
        assertEquals("GET ", ResourceHelper.loadManySerialized(base + "echo"));

        RequestDto request = new RequestDto();
        request.Kid = 181;
        request.Vid = 7;
        assertEquals("POST {\"Kid\":181,\"Vid\":7}", ResourceHelper.postRequest(base + "echo", request));
        assertEquals("POST /echo application/json; charset=utf-8", lastRequest);
        UUID id = UUID.fromString("a69723fd-add3-43f4-81e2-cec4cca06b17");
        assertEquals("POST \"" + id + "\"", ResourceHelper.postRequest(base + "echo", id));
        assertEquals("POST null", ResourceHelper.postRequest(base + "echo", null));
    }

    @Test
    public void uploadSendsTheFileBytes() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = { 1, 2, 3, (byte) 0xff, 0 };
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        ResourceHelper.uploadArticleImage(file.getPath(), base + "echo?fn=" + file.getName() + "&un=a@b.c&media=false");
        assertEquals("POST /echo?fn=" + file.getName() + "&un=a@b.c&media=false application/octet-stream", lastRequest);
        assertArrayEquals(bytes, lastBody);
        file.delete();
    }

    @Test
    public void failures() throws Exception {
        assertNull(ResourceHelper.loadManySerialized(base + "missing"));
        try {
            ResourceHelper.executeHttpGet(base + "missing");
            fail();
        } catch (IOException expected) {
        }
        lastRequest = null;
        ResourceHelper.uploadArticleImage("/no/such/file.jpg", base + "echo");
        assertNull(lastRequest);
    }
}

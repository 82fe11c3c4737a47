// Stand-in for the billing server's Verify.php: a loopback HTTP server that reads the posted
// purchase JSON and answers {"errorCode":1} (refused) unless a test's own call makes it accept.
package example.billing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens on a free loopback port that getUrl reports, records each parsed request, and answers
 * errorCode 0 only while setAccepting(true) holds; a body that isn't JSON is not recorded and gets
 * 1.
 */
public class VerifyServer {

    private final HttpServer _server;
    private final List<JSONObject> _requests = new ArrayList<>();
    private volatile boolean _accepting = false;

    public VerifyServer() throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/main/Verify.php", exchange -> {
            int errorCode = 1;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (_requests) {
                    _requests.add(request);
                }
                errorCode = _accepting ? 0 : 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] body = ("{\"errorCode\":" + errorCode + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        _server.start();
    }

    public String getUrl() {
        InetSocketAddress address = _server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/main/Verify.php";
    }

    public void setAccepting(boolean accepting) {
        _accepting = accepting;
    }

    public List<JSONObject> getRequests() {
        synchronized (_requests) {
            return new ArrayList<>(_requests);
        }
    }

    public void stop() {
        _server.stop(0);
    }
}

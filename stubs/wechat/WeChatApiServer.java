// Stand-in for WeChat's web API (not reachable here): a loopback HTTP server for the two paths the app
// reads. A code not seen before gets a token and openid made from it; that pair gets a profile.
package wechat;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatApiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts it on the loopback port, or a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        Set<String> codes = ConcurrentHashMap.newKeySet();
        Map<String, String> openIds = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            boolean token = exchange.getRequestURI().getPath().equals("/sns/oauth2/access_token");
            String code = query.get("code");
            String openId = query.get("openid");
            String body;
            // Only the code is checked here; WeChat also checks the appid and secret and rejects a
            // wrong pair.
            if (token && code != null && codes.add(code)) {
                openIds.put("token-" + code, "openid-" + code);
                body = "{\"access_token\":\"token-" + code + "\",\"openid\":\"openid-" + code + "\"}";
            } else if (!token && openId != null && openId.equals(openIds.get(query.get("access_token")))) {
                // The profile holds only openid and nickname here; WeChat's also carries fields
                // such as sex, city and headimgurl.
                body = "{\"openid\":\"" + openId + "\",\"nickname\":\"player-" + openId + "\"}";
            } else {
                body = token ? "{\"errcode\":40163,\"errmsg\":\"code been used\"}" : "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}

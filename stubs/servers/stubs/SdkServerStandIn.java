/*
 * Stand-in for the SDK servers (switch config, orders, login, enterprise config), which are not
 * rebuilt: plain HTTP on 127.0.0.1 at a free port. The config path answers its switch; the order
 * path checks the token and answers an order made from what it received; any other path answers
 * JSON of the form that it received. Each request's form is kept, with its path under "path".
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class SdkServerStandIn {
  public static final String CONFIG_PATH = "/api/switch/config";
  public static final String ORDER_PATH = "/api/order/create";
  private static final String REFUSED = "{\"status\":\"refused\"}";

  public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
  private final HttpServer server;
  private final String privateKey;
  private volatile String switchStatus = "off";
  private volatile boolean failing;

  /** Starts a server that checks order tokens with this private key. */
  public SdkServerStandIn(String privateKey) throws IOException {
    this.privateKey = privateKey;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void setSwitch(String status) {
    switchStatus = status;
  }

  /** Answers every request with a failure status while set. */
  public void setFailing(boolean failing) {
    this.failing = failing;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      String[] parts = pair.split("=", 2);
      if (parts.length == 2) {
        form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
      }
    }
    String path = exchange.getRequestURI().getPath();
    String reply;
    if (path.equals(CONFIG_PATH)) {
      reply = switchStatus;
    } else if (path.equals(ORDER_PATH)) {
      reply = order(form);
    } else {
      reply = new JSONObject(form).toString();
    }
    form.put("path", path);
    received.add(form);
    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(failing ? 500 : 200, out.length);
    exchange.getResponseBody().write(out);
    exchange.close();
  }

  private String order(Map<String, String> form) {
    if ("on".equals(form.get("hb_switch")) && switchStatus.equals("off")) {
      return "off";
    }
    try {
      String jsonData = form.get("json_data");
      JSONObject data = new JSONObject(new String(Base64.getDecoder().decode(jsonData), StandardCharsets.UTF_8));
      TreeMap<String, String> sorted = new TreeMap<>();
      for (String key : (Iterable<String>) data::keys) {
        sorted.put(key, data.getString(key));
      }
      String expected = md5(String.join("", sorted.values()) + privateKey);
      if (!expected.equals(form.get("token"))) {
        return REFUSED;
      }
      return new JSONObject().put("status", "ok").put("order_id", md5(jsonData)).toString();
    } catch (Exception e) {
      return REFUSED;
    }
  }

  private static String md5(String text) throws Exception {
    byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    return String.format("%032x", new BigInteger(1, hash));
  }
}

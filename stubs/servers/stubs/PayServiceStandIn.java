/*
 * Stand-in for the DLPay pay service (billing), which is not rebuilt. It serves HTTPS for
 * trans.payment.example on 127.0.0.1 port 443 with the certificate in stubs/servers/pay-service.p12,
 * which the tests trust (surefire's argLine). It can't read an order, as only the service holds the
 * private key, so it answers from a digest of what it received, and it never reports a paid order.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PayServiceStandIn {
  /** The bodies of the orders received, in order. */
  public static final List<String> orders = Collections.synchronizedList(new ArrayList<>());
  private static final char[] PASSWORD = "stand-in".toCharArray();
  private static HttpsServer server;
  private static volatile int status;
  private static volatile boolean paymentParameters;

  /** Starts the service if it is not running, answering a cashier address (an unpaid order). */
  public static synchronized void start() throws Exception {
    orders.clear();
    status = 200;
    paymentParameters = false;
    if (server != null) {
      return;
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("stubs/servers/pay-service.p12")) {
      keys.load(in, PASSWORD);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, PASSWORD);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);
    server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/sdk/api/v1.0/cli/order/0", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      orders.add(body);
      String digest = digest(body);
      String reply = paymentParameters
          ? "{\"payChannelId\":\"wxpay\",\"extra\":\"weixin://wap/pay?prepayid=" + digest
              + "\",\"orderNo\":\"" + digest + "\",\"channelId\":\"wx\",\"resultType\":\"app\",\"appId\":\"\"}"
          : "{\"url\":\"https://trans.payment.example/cashier/" + digest + "\"}";
      byte[] out = reply.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
  }

  /** Stops listening, so that a request finds no service. */
  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** Answers the next orders with the pay app's parameters instead of a cashier address. */
  public static void answerPaymentParameters() {
    paymentParameters = true;
  }

  /** Answers the next orders with this HTTP status. */
  public static void answerStatus(int code) {
    status = code;
  }

  private static String digest(String body) {
    try {
      byte[] hash = MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8));
      return String.format("%064x", new BigInteger(1, hash));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

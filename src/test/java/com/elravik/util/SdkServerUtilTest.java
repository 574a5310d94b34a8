/*
 * Robolectric tests that drive SdkServerUtil against two local test servers, main and standby,
 * which record every posted form and check order tokens with one shared key. Setup edits the
 * shared channel and login settings so every address the util reads points at one of them, and it
 * resets the saved switch to off. Replies come from worker threads through a Reply that the test
 * awaits while pumping the main looper. Each test then checks the answer and, through last, what
 * was sent.
 */
package com.elravik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserWrapper;
import com.elravik.framework.Wrapper;
import com.game.Waits;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.SdkServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkServerUtilTest {
  /**
   * Given to both servers; their order path accepts a token only when it equals the MD5 of the
   * json_data values, sorted by key and joined, with this key appended.
   */
  private static final String PRIVATE_KEY = "placeholder-private-key";
  private Context context;
  private SdkServerStandIn main;
  private SdkServerStandIn standby;

  /** Keeps what the SDK server util answers. */
  private static final class Reply implements ResponseCallback {
    /**
     * Volatile because the util calls back on a worker thread while await reads the fields from
     * the test thread.
     */
    volatile String response;
    volatile boolean error;

    @Override
    public void onError() {
      error = true;
    }

    @Override
    public void onResponse(String response) {
      this.response = response;
    }

    Reply await() throws InterruptedException {
      Waits.until(() -> error || response != null);
      return this;
    }
  }

  @Before
  public void pointSettingsAtStandIns() throws Exception {
    context = RuntimeEnvironment.getApplication();
    PluginWrapper.init(context);
    main = new SdkServerStandIn(PRIVATE_KEY);
    standby = new SdkServerStandIn(PRIVATE_KEY);
    Hashtable<String, String> channel = Wrapper.getChannelInfo();
    channel.put("order_url", main.url() + SdkServerStandIn.ORDER_PATH);
    channel.put("standby_domain_name", standby.url());
    // Empty, so the enterprise config is expected to go to the order host until a test sets this.
    channel.put("domainNameOfEE", "");
    UserWrapper.getNativeLoginInfo().put("server_url", main.url() + "/api/user/login");
    // The switch is saved and outlives a test, and several tests assert on it, so each test starts
    // from off.
    SdkServerUtil.saveSwitchStatus("off");
  }

  @After
  public void stopStandIns() {
    main.stop();
    standby.stop();
  }

  private static Hashtable<String, String> params(String... pairs) {
    Hashtable<String, String> params = new Hashtable<>();
    for (int i = 0; i < pairs.length; i += 2) {
      params.put(pairs[i], pairs[i + 1]);
    }
    return params;
  }

  private static Map<String, String> last(SdkServerStandIn server) {
    return server.received.get(server.received.size() - 1);
  }

  @Test
  public void configSwitchOnPlacesTheCachedOrderAtStandbyAndOffReportsAnError() throws Exception {
    // Trace: the config path answers the bare text on, which the util is expected to save. It then
    // places cachedParams as an order at standby with hb_switch=on, and standby, with its switch
    // on, checks the token and answers status ok.
    standby.setSwitch("on");
    SdkServerUtil.cachedParams = params("goods_id", "9");
    Reply reply = new Reply();
    SdkServerUtil.requestConfig(context, reply);
    assertTrue(new JSONObject(reply.await().response).getString("status").equals("ok"));
    assertEquals("on", SdkServerUtil.getSwitchStatus());
    assertEquals(SdkServerStandIn.ORDER_PATH, last(standby).get("path"));
    assertEquals("on", last(standby).get("hb_switch"));

    // The config now answers off, which the util is expected to save while reporting an error; an
    // unknown text such as busy also ends in an error.
    standby.setSwitch("off");
    reply = new Reply();
    SdkServerUtil.requestConfig(context, reply);
    assertTrue(reply.await().error);
    assertEquals("off", SdkServerUtil.getSwitchStatus());

    standby.setSwitch("busy");
    reply = new Reply();
    SdkServerUtil.requestConfig(context, reply);
    assertTrue(reply.await().error);
  }

  @Test
  public void orderIsSignedAndCarriesTheFrameworkAndPluginVersions() throws Exception {
    Reply reply = new Reply();
    // uapi_secret goes in with the params but must be absent from json_data; because main checks
    // the token, an ok reply also proves the signing.
    SdkServerUtil.requestOrder(context, params("goods_id", "9", "plugin_id", "200", "uapi_secret", "s"), reply);
    assertEquals("ok", new JSONObject(reply.await().response).getString("status"));

    JSONObject data = new JSONObject(new String(Base64.decode(last(main).get("json_data"), Base64.DEFAULT)));
    assertEquals("9", data.getString("goods_id"));
    assertEquals("2.2.5", data.getString("framework_version"));
    assertEquals("1.1.0", data.getString("plugin_version"));
    assertEquals("placeholder-uapi-key", data.getString("uapi_key"));
    assertFalse(data.has("uapi_secret"));
  }

  @Test
  public void orderFallsBackBetweenMainAndStandby() throws Exception {
    // Main answers 500 to everything, so the util is expected to ask standby's config path first
    // and, finding on, to place the order there with hb_switch=on.
    main.setFailing(true);
    standby.setSwitch("on");
    Reply reply = new Reply();
    SdkServerUtil.requestOrder(context, params("goods_id", "9"), reply);
    assertEquals("ok", new JSONObject(reply.await().response).getString("status"));
    assertEquals("on", SdkServerUtil.getSwitchStatus());
    assertEquals(SdkServerStandIn.CONFIG_PATH, standby.received.get(0).get("path"));
    assertEquals("on", last(standby).get("hb_switch"));
    JSONObject data = new JSONObject(new String(Base64.decode(last(standby).get("json_data"), Base64.DEFAULT)));
    assertEquals("2.2.5", data.getString("plugin_version"));

    main.setFailing(false);
    standby.setSwitch("off");
    reply = new Reply();
    SdkServerUtil.requestOrder(context, params("goods_id", "10"), reply);
    assertEquals("ok", new JSONObject(reply.await().response).getString("status"));
    assertEquals("off", SdkServerUtil.getSwitchStatus());
    assertEquals(SdkServerStandIn.ORDER_PATH, last(main).get("path"));

    // The order host now answers the bare switch text instead of an order JSON, which is expected
    // to come back as an error.
    Wrapper.getChannelInfo().put("order_url", standby.url() + SdkServerStandIn.CONFIG_PATH);
    reply = new Reply();
    SdkServerUtil.requestOrder(context, params("goods_id", "11"), reply);
    assertTrue(reply.await().error);
  }

  @Test
  public void loginPostsTheLoginSettingsAndKeys() throws Exception {
    Reply reply = new Reply();
    // Any other path echoes the posted form as JSON, so the reply is exactly what was sent; the
    // server_url in params is dropped, not used as the target.
    SdkServerUtil.sendLoginRequest(context, params("server_url", "https://elsewhere.example", "sid", "abc"), reply);
    JSONObject sent = new JSONObject(reply.await().response);

    assertEquals("/api/user/login", last(main).get("path"));
    assertFalse(sent.has("server_url"));
    assertEquals("abc", sent.getString("sid"));
    JSONObject login = new JSONObject(sent.getString("server_ext_for_login"));
    assertEquals("placeholder-game-id", login.getString("game_id"));
    assertFalse(login.has("server_url") || login.has("server_id"));
    assertEquals("1", sent.getString("server_id"));
    assertEquals("2.2.5", sent.getString("plugin_version"));
    assertEquals("", sent.getString("server_ext_for_client"));
    assertEquals(PRIVATE_KEY, sent.getString("private_key"));
    assertEquals("placeholder-uapi-key", sent.getString("uapi_key"));
    assertEquals("placeholder-uapi-secret", sent.getString("uapi_secret"));
  }

  @Test
  public void enterpriseConfigGoesToItsDomainOrElseToTheOrderHost() throws Exception {
    Reply reply = new Reply();
    SdkServerUtil.requestEnterpriseConfig(context, reply);
    JSONObject sent = new JSONObject(reply.await().response);
    assertEquals("/api/enterprise/config", last(main).get("path"));
    assertEquals("placeholder-uapi-key", sent.getString("uapi_key"));
    assertEquals(PRIVATE_KEY, sent.getString("private_key"));

    Wrapper.getChannelInfo().put("domainNameOfEE", standby.url());
    SdkServerUtil.requestEnterpriseConfig(context, reply = new Reply());
    reply.await();
    assertEquals("/api/enterprise/config", last(standby).get("path"));
  }

  @Test
  public void plainRequestPostsTheOtherParamsAndAnUnreachableServerIsAnError() throws Exception {
    Reply reply = new Reply();
    // server_url only chooses the target, so the echoed form holds just a=1.
    SdkServerUtil.requestServer(context, params("server_url", main.url() + "/api/any", "a", "1"), reply);
    assertEquals("{\"a\":\"1\"}", reply.await().response);
    assertEquals("/api/any", last(main).get("path"));

    String gone = standby.url();
    // A stopped server refuses the connection, which is expected to reach onError.
    standby.stop();
    reply = new Reply();
    SdkServerUtil.requestServer(context, params("server_url", gone + "/api/any"), reply);
    assertTrue(reply.await().error);
  }

  @Test
  public void helpers() {
    assertEquals("IAPPlugin",
        SdkServerUtil.selectPluginId(new Vector<>(Arrays.asList("UserPlugin", "IAPPlugin")), Wrapper.getPluginInfo()));
    // Worked examples: a bare host keeps path and query, but the result uses https and drops port
    // 81; a domain with scheme and port supplies both, and its trailing slash is not doubled
    // before /p.
    assertEquals("https://b.example/p/q?x=1", SdkServerUtil.replaceDomain("http://a.example:81/p/q?x=1", "b.example"));
    assertEquals("http://c.example:8080/p", SdkServerUtil.replaceDomain("https://a.example/p", "http://c.example:8080/"));

    // These calls have no assertions; they only check that a matching key, and a wrong key under
    // another channel id, do not throw.
    SdkServerUtil.checkPrivateKey(PRIVATE_KEY);
    String channelId = Wrapper.getChannelId();
    Wrapper.getChannelInfo().put("channel_id", "999999");
    SdkServerUtil.checkPrivateKey("wrong");
    Wrapper.getChannelInfo().put("channel_id", channelId);
  }
}

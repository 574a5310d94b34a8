/*
 * Robolectric tests that drive the pay flow from MainActivity against the pay service run by
 * PayServiceStandIn, and that check the signing and encryption helpers directly.
 */
package com.aldalin.dlpaysdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.aldalin.dlpaysdk.dao.DLOrder;
import com.aldalin.dlpaysdk.encryutil.RSAUtil;
import com.aldalin.dlpaysdk.encryutil.SignatureUtil;
import com.game.MainActivity;
import com.game.Waits;
import com.util.JavaUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PayServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DLPayManagerTest {
  private MainActivity activity;
  /**
   * Filled by the callback; tests poll result[0] to learn that an answer arrived.
   */
  private final String[] result = new String[2];
  private final DLCallBack callback = (code, message) -> {
    result[0] = code;
    result[1] = message;
  };

  @Before
  public void startGameAndPayService() throws Exception {
    // The service is started before the activity is built, so it is ready for the first request.
    PayServiceStandIn.start();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /**
   * Waits until the activity has recorded a started intent, then removes and returns it, so each
   * call sees the next intent in turn.
   */
  private Intent awaitStarted() throws InterruptedException {
    Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void buyThroughTheBridgeOpensTheCashier() throws Exception {
    JavaUtil.startBay("u1", "t1", 3, 600, 9);
    Intent cashier = awaitStarted();

    assertEquals(1, PayServiceStandIn.orders.size());
    byte[] encrypted = Base64.decode(PayServiceStandIn.orders.get(0), Base64.DEFAULT);
    // The order is longer than one 128-byte block and a whole number of blocks, which is what
    // RSAUtil produces with a 1024-bit key for input over 117 bytes.
    assertTrue(encrypted.length > 128);
    assertEquals(0, encrypted.length % 128);
    assertEquals(DLwebViewActivity.class.getName(), cashier.getComponent().getClassName());
    Activity page = Robolectric.buildActivity(DLwebViewActivity.class, cashier).setup().get();
    // The WebView is the first child of the content frame, where setContentView placed it.
    WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://trans.payment.example/cashier/"));
  }

  @Test
  public void serverSignedOrdersOpenThePayApp() throws Exception {
    PayServiceStandIn.answerPaymentParameters();
    DLPayManager manager = DLPayManager.getInstance(activity, "app1");
    manager.startDLPaysdkWithSign("sign", "10.0.0.2", "coins", 600, "3", "o1", "https://n.example",
        "official", "", "t1", "wxpay", callback);
    assertOpensThePayApp(awaitStarted());
    manager.startDLPaysdkWithSignForMorePkg("sign", "10.0.0.2", "coins", 600, "3", "o2",
        "https://n.example", "official", "", "t1", "wxpay", "Game|com.game", callback);
    Intent started = awaitStarted();
    assertOpensThePayApp(started);
    assertFalse(DLPayManager.isPayInitType());

    // Makes unresolved intents throw ActivityNotFoundException, so NoViewActivity takes its toast
    // path and still finishes.
    shadowOf(activity.getApplication()).checkActivities(true);
    assertTrue(Robolectric.buildActivity(NoViewActivity.class, started).setup().get().isFinishing());
    assertEquals("未安装支付应用", ShadowToast.getTextOfLatestToast());
  }

  private void assertOpensThePayApp(Intent started) {
    assertEquals(NoViewActivity.class.getName(), started.getComponent().getClassName());
    Bundle bundle = started.getBundleExtra("bundle");
    // The pay app address and the channel id travel in the same "bundle" extra that NoViewActivity
    // reads.
    assertTrue(bundle.getString("extra").startsWith("weixin://wap/pay?prepayid="));
    assertEquals("wxpay", bundle.getString("payChannelId"));
    Activity payApp = Robolectric.buildActivity(NoViewActivity.class, started).setup().get();
    Intent view = shadowOf(payApp).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(bundle.getString("extra"), view.getDataString());
    assertTrue(payApp.isFinishing());
  }

  @Test
  public void failuresReachTheCallback() throws Exception {
    DLPayManager manager = DLPayManager.getInstance(activity, "app1");
    // A 500 status reaches the callback as "-1" with the request-failed message.
    PayServiceStandIn.answerStatus(500);
    manager.startDLPaysdk("key", "coins", 600, "3", "o3", "https://n.example", "official", "", "t1",
        "alipay", callback);
    Waits.until(() -> result[0] != null);
    assertArrayEquals(new String[] {"-1", "请求失败"}, result);

    // With the service stopped, the connection itself fails, which gives the network-error message
    // instead.
    PayServiceStandIn.stop();
    result[0] = null;
    manager.startDLPaysdk("key", "coins", 600, "3", "o4", "https://n.example", "official", "", "t1",
        callback);
    Waits.until(() -> result[0] != null);
    assertArrayEquals(new String[] {"-1", "网络访问错误"}, result);

    // With a null callback there is no result to wait for, so the test only checks that the latest
    // dialog is not showing.
    manager.startDLPaysdk("key", "coins", 600, "3", "o5", "https://n.example", "official", "", "t1", null);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void signatureCoversTheFieldsWithAValueInNameOrder() throws Exception {
    DLOrder order = new DLOrder();
    order.setAmount(600);
    order.setSubject("coins");
    order.setAppid("app1");
    // body is empty and signature is set, yet neither appears in the signed string. Unset fields
    // are null, so only amount, appid and subject are signed, in name order.
    order.setBody("");
    order.setSignature("old");
    byte[] md5 = MessageDigest.getInstance("MD5")
        .digest("amount=600&appid=app1&subject=coins&key=k1".getBytes("utf-8"));
    assertEquals(String.format("%032x", new BigInteger(1, md5)), SignatureUtil.doSign("k1", order));
  }

  @Test
  public void encryptionCoversALongInputWhole() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    // 500 bytes split into four 117-byte blocks and one 32-byte block, giving 640 bytes of
    // ciphertext, which the loop below decrypts 128 bytes at a time.
    byte[] data = new byte[500];
    Arrays.fill(data, (byte) 'x');

    byte[] encrypted = RSAUtil.encryptByPublicKey(data,
        Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
    ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
    for (int offset = 0; offset < encrypted.length; offset += 128) {
      decrypted.write(cipher.doFinal(encrypted, offset, 128));
    }
    assertArrayEquals(data, decrypted.toByteArray());
  }
}

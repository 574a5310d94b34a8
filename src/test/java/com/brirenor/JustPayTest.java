/*
 * Robolectric tests for three pay screens. The browser loads an address or HTML handed in by
 * intent and routes links and title-bar buttons. The base activity toasts a payment result by its
 * code, and the third is the loading dialog. Each browser case builds a fresh activity through
 * setup with one string extra, then reads what the WebView shadow recorded or what the activity
 * started.
 */
package com.brirenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirenor.resource.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JustPayTest {

  /**
   * The extra key is the literal string given, so a key such as other supplies neither address nor
   * HTML.
   */
  private JustPayBrowser openBrowser(String key, String value) {
    Intent intent = new Intent().putExtra(key, value);
    return Robolectric.buildActivity(JustPayBrowser.class, intent).setup().get();
  }

  private ShadowWebView webView(Activity browser) {
    return shadowOf((WebView) browser.findViewById(Resource.ViewIds.web_view));
  }

  @Test
  public void browserLoadsTheAddressOrTheHtmlAndFinishesWithNeither() {
    JustPayBrowser browser = openBrowser("JustPayBrowser.KEY_URL", "https://cashier.example/pay");
    assertEquals("https://cashier.example/pay", webView(browser).getLastLoadedUrl());
    assertFalse(browser.isFinishing());

    browser = openBrowser("JustPayBrowser.KEY_DATA", "<p>pay</p>");
    assertEquals("<p>pay</p>", webView(browser).getLastLoadData().data);

    // With neither extra, the browser is expected to finish during setup.
    assertTrue(openBrowser("other", "x").isFinishing());
  }

  @Test
  public void browserControlsTitleAndPayLinks() {
    JustPayBrowser browser = openBrowser("JustPayBrowser.KEY_URL", "https://cashier.example/pay");
    WebView view = browser.findViewById(Resource.ViewIds.web_view);
    browser.findViewById(Resource.ViewIds.btn_refresh).performClick();
    assertEquals(1, webView(browser).getReloadInvocations());
    // Robolectric's WebView loads no page, so the title is delivered by calling the installed
    // chrome client directly.
    webView(browser).getWebChromeClient().onReceivedTitle(view, "收银台");
    assertEquals("收银台", ((TextView) browser.findViewById(Resource.ViewIds.title_text)).getText().toString());
    browser.findViewById(Resource.ViewIds.btn_back).performClick();
    assertTrue(browser.isFinishing());

    browser = openBrowser("JustPayBrowser.KEY_URL", "https://cashier.example/pay");
    view = browser.findViewById(Resource.ViewIds.web_view);
    // A true return means the browser kept the pay-app link from the page, and it is expected to
    // hand the link off as an ACTION_VIEW intent and finish.
    assertTrue(webView(browser).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
    Intent handOff = shadowOf(browser).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, handOff.getAction());
    assertEquals("weixin://wap/pay?prepayid=1", handOff.getDataString());
    assertTrue(browser.isFinishing());

    browser = openBrowser("JustPayBrowser.KEY_URL", "https://cashier.example/pay");
    // With this set, starting an intent that no activity resolves throws
    // ActivityNotFoundException, so the hand-off fails and a toast is expected instead.
    shadowOf(browser.getApplication()).checkActivities(true);
    webView(browser).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=2");
    assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

    browser = openBrowser("JustPayBrowser.KEY_URL", "https://cashier.example/pay");
    view = browser.findViewById(Resource.ViewIds.web_view);
    webView(browser).getWebViewClient()
        .shouldOverrideUrlLoading(view, "https://pay.swiftpass.cn/assets/templates/pay/successpay.html");
    assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    assertTrue(browser.isFinishing());
  }

  @Test
  public void payResultToastsByResultCode() {
    JustPayBaseActivity activity = Robolectric.buildActivity(JustPayBaseActivity.class).setup().get();
    // Pairs of result code and expected toast; the -1 pair shows a code outside 0 to 2 getting the
    // failure text with the code appended.
    String[][] toasts = {{"0", "支付成功"}, {"1", "用户取消支付"}, {"2", "待支付"}, {"-1", "支付失败 -1"}};
    for (String[] toast : toasts) {
      activity.onActivityResult(2748, Activity.RESULT_OK, new Intent().putExtra("resultCode", toast[0]));
      // Runs what the result handling posted to the main thread, so the latest toast is in place
      // before the check.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void loadingDialogShowsItsMessageSetBeforeOrAfterShowing() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LoadingDialog dialog = new LoadingDialog(activity);
    dialog.setMessage("正在加载");
    dialog.show();
    TextView message = dialog.findViewById(Resource.ViewIds.message);
    assertTrue(dialog.isShowing());
    assertEquals("正在加载", message.getText().toString());
    // Set after show, the text must reach the TextView already on screen.
    dialog.setMessage("请稍候");
    assertEquals("请稍候", message.getText().toString());
  }
}

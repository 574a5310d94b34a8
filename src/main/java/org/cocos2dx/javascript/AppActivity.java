/*
 * Each observable is created here, observed by this activity and stored in ObservableManager. Code
 * that fetches an observable by class and notifies it therefore ends up in update, which branches
 * on the observable's type. Payments go to DLPayManager with ids, keys and the notify address
 * taken from string resources.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.aldalin.dlpaysdk.activity.DLPayManager;
import com.aldalin.dlpaysdk.callback.DLCallBack;
import com.elravik.framework.PluginWrapper;
import com.game.R;
import com.util.ApplicationUtil;
import com.util.Device;
import com.util.JavaUtil;
import com.util.observable.CommandObservable;
import com.util.observable.JoinQQgroupObservable;
import com.util.observable.ObservableManager;
import com.util.observable.PayProduct;
import com.util.observable.PaymentObservable;
import com.util.observable.UploadAvatarObservable;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * The game's activity: hands its context to the bridge and the SDKs, and carries out what the
 * game's script asks for through the observables.
 */
public class AppActivity extends Cocos2dxActivity implements Observer {
  private static final String QUIT_COMMAND = "gamecity://command?cmd=quit_game";
  private static final String URL_COMMAND = "gamecity://url?url=";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The static contexts are set before any observable is registered, so they are in place before
    // a notification can arrive through ObservableManager.
    JavaUtil.init(this);
    Device.init(this);
    PluginWrapper.init(this);

    Observable[] observables = {new CommandObservable(), new UploadAvatarObservable(),
            new JoinQQgroupObservable(), new PaymentObservable()};
    for (Observable observable : observables) {
      observable.addObserver(this);
      ObservableManager.getInstance().registerObservable(observable);
    }
  }

  @Override
  public void update(Observable observable, Object arg) {
    // java.util.Observable calls update synchronously, on whichever thread called notify.
    if (observable instanceof CommandObservable) {
      String command = ((CommandObservable) observable).getCommand();
      // A null command would throw here, so the command must be set before notifying. A command
      // matching neither form is ignored.
      if (command.equals(QUIT_COMMAND)) {
        finish();
      } else if (command.startsWith(URL_COMMAND)) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command.substring(URL_COMMAND.length()))));
      }
    } else if (observable instanceof UploadAvatarObservable) {
      // 1 为相机，其他为相册
      if (((UploadAvatarObservable) observable).getAvatarType() == 1) {
        startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
      } else {
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
      }
    } else if (observable instanceof JoinQQgroupObservable) {
      // Nothing happens when that package has no launch intent.
      ApplicationUtil.startAppByPackageName(this, "com.tencent.mobileqq");
    } else if (observable instanceof PaymentObservable) {
      pay(((PaymentObservable) observable).getPayProduct());
    }
  }

  private void pay(PayProduct product) {
    // The order number is the uid, an underscore and the current time in milliseconds; for
    // example, uid "u1" at time 123 gives "u1_123". Two calls for one uid in the same millisecond
    // would share a number.
    DLPayManager.getInstance(this, getString(R.string.dlpay_app_id)).startDLPaysdk(
            getString(R.string.dlpay_app_key), getString(R.string.app_name), product.payAmount,
            String.valueOf(product.payID), product.uid + "_" + System.currentTimeMillis(),
            getString(R.string.dlpay_notify_url), ApplicationUtil.getChannel(this), "", product.token,
            new DLCallBack() {
              @Override
              public void dlPayResult(String code, String message) {
                // Shows the raw code and message from the payment result as a short toast.
                Toast.makeText(AppActivity.this, code + " " + message, Toast.LENGTH_SHORT).show();
              }
            });
  }
}

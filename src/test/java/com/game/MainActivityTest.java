/*
 * Launches the game activity through Robolectric's full lifecycle and checks that it reaches
 * resumed and that JavaUtil then reports the app's package.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.util.JavaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void launchStartsResumesAndHandsTheBridgeItsContext() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.isResumed());
    assertEquals("com.game", JavaUtil.getPackageName());
  }
}

/*
 * Stand-in for the Cocos engine's activity, which draws the game and is not part of this app:
 * a plain Activity, so that the app's own AppActivity can start.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Unlike the engine's class, this creates no GL surface view and loads no native library.
 */
public class Cocos2dxActivity extends Activity {
}

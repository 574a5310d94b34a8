/*
 * The app's main activity, inheriting all of its behaviour from the cocos2d-x AppActivity.
 */
package com.game;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {
}

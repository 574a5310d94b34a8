/*
 * A lazily created singleton that stores login state through JavaUtil.saveStringToPreference under
 * the keys uid and token.
 */
package com.util;

/**
 * Keeps the logged-in uid and token in the preferences, where the game reads them back.
 */
public class LoginUtil {
  private static LoginUtil instance;

  public static LoginUtil getInstance() {
    if (instance == null) {
      instance = new LoginUtil();
    }
    return instance;
  }

  public void login(String uid, String token) {
    JavaUtil.saveStringToPreference("uid", uid);
    JavaUtil.saveStringToPreference("token", token);
  }

  public void logOut() {
    // Only the token is blanked; the uid stays stored after logout.
    JavaUtil.saveStringToPreference("token", "");
  }
}

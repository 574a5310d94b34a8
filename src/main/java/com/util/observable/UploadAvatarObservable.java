/*
 * Carries the avatar source to observers; AppActivity treats 1 as the camera and anything else as
 * the gallery. Set the type before calling notifyUploadAvatar.
 */
package com.util.observable;

import java.util.Observable;

public class UploadAvatarObservable extends Observable {
  private int avatarType;

  public void setAvatarType(int avatarType) {
    this.avatarType = avatarType;
  }

  public int getAvatarType() {
    return avatarType;
  }

  public void notifyUploadAvatar() {
    setChanged();
    notifyObservers();
  }
}

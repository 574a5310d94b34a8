/*
 * Signals observers with no payload; setChanged lets notifyObservers reach them.
 */
package com.util.observable;

import java.util.Observable;

public class JoinQQgroupObservable extends Observable {

  public void notifyJoinQQGroup() {
    setChanged();
    notifyObservers();
  }
}

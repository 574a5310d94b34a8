/*
 * Carries one command string to observers. Set the command first, then call notifyChanged, since
 * notifyObservers does nothing unless setChanged ran.
 */
package com.util.observable;

import java.util.Observable;

public class CommandObservable extends Observable {
  private String command;

  public void setCommand(String command) {
    this.command = command;
  }

  public String getCommand() {
    return command;
  }

  public void notifyChanged() {
    setChanged();
    notifyObservers();
  }
}

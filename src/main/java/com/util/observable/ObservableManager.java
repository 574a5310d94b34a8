/*
 * A lazily created singleton that maps each exact runtime class to one registered instance.
 */
package com.util.observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Holds one registered instance of each observable class, for the bridge to notify.
 */
public class ObservableManager {
  private static ObservableManager instance;
  private final Map<Class<?>, Observable> observables = new HashMap<>();

  public static ObservableManager getInstance() {
    if (instance == null) {
      instance = new ObservableManager();
    }
    return instance;
  }

  public void registerObservable(Observable observable) {
    // Keyed by the exact class, so a second instance of a class replaces the first, and a lookup
    // by superclass finds nothing.
    observables.put(observable.getClass(), observable);
  }

  public <T extends Observable> T getObservable(Class<T> clazz) {
    // Returns null when nothing of that class was registered.
    return clazz.cast(observables.get(clazz));
  }
}

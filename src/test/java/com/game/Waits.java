/*
 * Polls up to 1000 rounds, sleeping 10 ms and running due main-looper tasks each round, then fails
 * with timed out if the condition still does not hold.
 */
package com.game;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds, for replies that come back from worker threads. */
public final class Waits {

  public static void until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      ShadowLooper.idleMainLooper();
    }
    assertTrue("timed out", condition.getAsBoolean());
  }
}

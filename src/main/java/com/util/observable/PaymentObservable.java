/*
 * Carries a PayProduct to observers. setPayProduct must come before notifyToPay, which marks the
 * object changed so observers are actually called.
 */
package com.util.observable;

import java.util.Observable;

public class PaymentObservable extends Observable {
  private PayProduct payProduct;

  public void setPayProduct(PayProduct payProduct) {
    this.payProduct = payProduct;
  }

  public PayProduct getPayProduct() {
    return payProduct;
  }

  public void notifyToPay() {
    setChanged();
    notifyObservers();
  }
}

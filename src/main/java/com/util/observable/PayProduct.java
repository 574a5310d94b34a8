/*
 * Plain purchase data (user id, token, product id and amount) that AppActivity.pay reads.
 */
package com.util.observable;

public class PayProduct {
  public String uid;
  public String token;
  public int payID;
  public int payAmount;
}

/*
 * Holds a private compile-time DEBUG flag set to false.
 */
package com.data.manager.charge;

public class APIConst {

	private static final boolean DEBUG = false;
}

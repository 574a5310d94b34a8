/*
 * Reports the framework version as a fixed string constant.
 */
package com.elravik.framework;

public class NativeInvoker {
	private static final String FRAMEWORK_VERSION = "2.2.5";

	public static String getFrameworkVersion() {
		return FRAMEWORK_VERSION;
	}
}

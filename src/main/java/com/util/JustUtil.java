package com.util;

/**
 * This class declares no fields or methods.
 */
public class JustUtil {
}

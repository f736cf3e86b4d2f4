/*
 * Integer codes for the three display states of a gesture grid point.
 */
package com.norsalor.app.gestureLock;

/**
 * Gesture password Constants
 */
public class Constants {
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
}

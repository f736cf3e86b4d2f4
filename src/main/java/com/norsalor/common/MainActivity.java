/*
 * An empty ActionBarActivity subclass with no behaviour of its own.
 */
package com.norsalor.common;

import android.support.v7.app.ActionBarActivity;

public class MainActivity extends ActionBarActivity {
}

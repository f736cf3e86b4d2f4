/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the screen Sina Weibo returns to after
 * a share. The stand-in never goes to Weibo, so it is a plain Activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}

package com.norsalor.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博客户端分享
 *
 */
public class WBShareActivity extends WBShareCallBackActivity{
}

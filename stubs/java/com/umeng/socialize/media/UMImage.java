/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share, here a resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    /**
     * The context is ignored and the resource is never loaded, unlike Umeng.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}

/*
 * Decodes image files at a reduced size for display.
 */
package com.norsalor.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Picture helpers for the avatar dialogs.
 */
public class MultiMediaUtils {

    /**
     * Decodes src down-sampled by the larger of the two factors; null when it can't be read.
     */
    public static Bitmap getPictureBitmap(File src, int widthScale, int heightScale) {
        if (src == null || !src.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize keeps one pixel in n in each direction. For example, factors 2 and 3 give
        // 3, and values below 1 become 1.
        options.inSampleSize = Math.max(1, Math.max(widthScale, heightScale));
        return BitmapFactory.decodeFile(src.getAbsolutePath(), options);
    }
}

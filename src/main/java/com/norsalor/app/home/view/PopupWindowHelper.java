/*
 * Wraps one PopupWindow of the given content view, sized to that content, and exposes showing it
 * below an anchor and closing it.
 */
package com.norsalor.app.home.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a given view in a PopupWindow below an anchor (the image code box of register and phone
 * check). It is focusable, so the code can be typed in it, and a touch outside closes it.
 */
public class PopupWindowHelper {
    private PopupWindow popupWindow;

    public PopupWindowHelper(View popView) {
        // The last argument makes the window focusable, which lets it take keyboard input.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for touches outside to close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void dismiss() {
        // Only a window that is showing is dismissed, so calling this twice, or before showing, is
        // harmless.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

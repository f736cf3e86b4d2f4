/*
 * A FrameLayout that creates one GestureDrawline filling it and attaches itself to a given
 * container. It forwards clearDrawlineState to the drawline.
 */
package com.norsalor.app.gestureLock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The gesture area: holds the GestureDrawline that takes and checks the gesture, and puts itself
 * into the screen's container.
 */
public class GestureContentView extends FrameLayout {

	private GestureDrawline gestureDrawline;

	/**
	 * @param isVerify true to check gestures against passWord, false to report each new gesture
	 * @param passWord the stored gesture code (only used when isVerify)
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		// The mode, the password and the callback go straight to the drawline; this view keeps
		// none of them.
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 添加到父容器中，填满它 */
	public void setParentView(ViewGroup parent) {
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 延时清除手势路径 (ms; 0 clears at once) */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}

/*
 * A vertical, centred pair of text views that PullDownScrollView sizes and labels: the tip line
 * always shows, and the second line shows only after setLastText receives non-empty text. Its
 * height lives in its own layout params, so it means something only after setPullDownElastic has
 * added the view to its parent with LinearLayout params at height 0.
 */
package com.norsalor.common.view.scrollview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header that PullDownScrollView shows above its content while it is pulled down: a tip line
 * ("下拉刷新" / "松开刷新" / "正在刷新...") and a line with the text of the last finishRefresh.
 * Its height follows the finger; at getTriggerHeight or more a release refreshes.
 */
public class PullDownElasticImp extends LinearLayout {

	private TextView tipsText;
	private TextView lastText;
	private int triggerHeight;

	public PullDownElasticImp(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 60 dp in px, for example 180 px at density 3.0.
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		tipsText = new TextView(context);
		tipsText.setTextColor(Color.GRAY);
		tipsText.setTextSize(14);
		tipsText.setGravity(Gravity.CENTER);
		addView(tipsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		lastText = new TextView(context);
		lastText.setTextColor(Color.GRAY);
		lastText.setTextSize(12);
		lastText.setGravity(Gravity.CENTER);
		lastText.setVisibility(GONE);
		addView(lastText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		setTips("下拉刷新");
	}

	int getTriggerHeight() {
		return triggerHeight;
	}

	int getVisibleHeight() {
		// Before the view has layout params there is no height to read, so 0 is returned.
		return getLayoutParams() == null ? 0 : getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		// The cast needs LinearLayout params, so the view must already have been added through
		// setPullDownElastic; before that, getLayoutParams returns null.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		setLayoutParams(lp);
	}

	void setTips(String tips) {
		tipsText.setText(tips);
	}

	void setLastText(String text) {
		lastText.setText(text);
		// Null and empty text both hide the line, so it takes no height.
		lastText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}
}

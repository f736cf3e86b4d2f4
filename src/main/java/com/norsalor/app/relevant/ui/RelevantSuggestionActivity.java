/*
 * Hosts the suggestion form, setting the layout before creating the controller that looks up and
 * wires its views by id.
 */
package com.norsalor.app.relevant.ui;

import android.os.Bundle;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;

/**
 * 意见建议界面
 */
public class RelevantSuggestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevant_suggestion);
		baseController = new RelevantSuggesstionController(this);
	}

}

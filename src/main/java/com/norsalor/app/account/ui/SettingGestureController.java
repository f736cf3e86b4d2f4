/*
 * Keeps a gesture-lock switch and a row that opens GestureEditActivity in step with a flag stored
 * under the preference key "false", which holds the text "true" or "false". On start, the switch
 * and row show that flag, but they fall back to off with a toast when the flag is on and no
 * gesturePasswd is stored. Each later toggle writes the flag, shows or hides the row, and sets
 * HomeFragController.isVerify to true.
 */
package com.norsalor.app.account.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.norsalor.app.HomeFragController;
import com.norsalor.app.R;
import com.norsalor.app.account.view.CheckSwitchButton;
import com.norsalor.app.gestureLock.GestureEditActivity;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.util.CommUtils;

/**
 *手势设置控制类
 *
 */
public class SettingGestureController extends BaseController {
	
	private RelativeLayout showSetGesture;	//如果手势是开着的，改变手势，显示更改手势
	private CheckSwitchButton checkSwitchButton;
	public SettingGestureController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		checkSwitchButton = (CheckSwitchButton) currAct.findViewById(R.id.csb_gesture_button);
		showSetGesture = (RelativeLayout) currAct.findViewById(R.id.rl_change_gesture);
		
		// Any stored value other than "false" counts as on.
		if(CommUtils.getPreference("false").equals("false") || CommUtils.getPreference("false")==null || CommUtils.getPreference("false").length()==0){
			checkSwitchButton.setChecked(false);
			showSetGesture.setVisibility(View.INVISIBLE);
		}else{
			checkSwitchButton.setChecked(true);
			showSetGesture.setVisibility(View.VISIBLE);
			if(!(CommUtils.getPreference("gesturePasswd").equals("")) && !(CommUtils.getPreference("gesturePasswd")==null)){
				
			}else{
				CommUtils.showToast(currAct.getResources().getString(R.string.gesture_text17));
				// No listener is attached yet, so this reset changes only the view; the stored
				// flag stays "true".
				checkSwitchButton.setChecked(false);
				showSetGesture.setVisibility(View.INVISIBLE);
			}
			
		}
		// Attached after the initial setChecked calls, so restoring the state neither writes the
		// preference nor sets isVerify.
		checkSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
				if (check) {
					showSetGesture.setVisibility(View.VISIBLE);
					CommUtils.savePreference("false", "true");
					HomeFragController.isVerify = true;
				} else {
					showSetGesture.setVisibility(View.INVISIBLE);
					CommUtils.savePreference("false", "false");
					HomeFragController.isVerify = true;
				}
			}
		});
		showSetGesture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转到修改页面
				Intent intent = new Intent(currAct, GestureEditActivity.class);
				currAct.startActivity(intent);
			}
		});
	}

	@Override
	protected void initEventListener() {
	}

	@Override
	public void onViewClick(View v) {
		switch(v.getId()){
		case R.id.ib_setting_ges_return:
			currAct.finishDataActivity();
			break;
		}

	}

}

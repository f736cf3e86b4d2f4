/*
 * Runs a daily sign-in screen. initView binds the views, fills a fixed seven-column weekday header
 * and calls userSign, which fetches the user's sign-in record from the home manager. On success,
 * userSign writes the points, date and count text, hands the record to the day grid's adapter and
 * passes the reward states to canSign. Taps go through onViewClick: the main button and four gift
 * buttons call signScore with flags "1" to "5", and each successful claim reloads through
 * userSign. A result code of "202" clears the stored login preferences and opens HomeFragActivity.
 */
package com.norsalor.app.home.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.R;
import com.norsalor.app.home.adapter.SignAdapter;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.home.vo.SignVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**签到
 *
 */
public class SignInController extends BaseController {

	private TextView integral, dateNow;
	private TextView signCount;
	private GridView dayView, weekView;
	private SimpleAdapter simpleAdapter;
	private SignAdapter signAdapter;
	private Button signButton;
	private ImageButton signImage2, signImage7, signImage15, signImage28;
	/**
	 * Reward states last passed to canSign and read by onViewClick. 1 and 0 each show a toast, and
	 * any other value sends a claim. They start at 0, so a gift tap before the first load shows
	 * the 0 toast.
	 */
	private int signInt2, signInt7, signInt15, signInt28;
	private List<Map<String, Object>> data_list;
	/**
	 * Parallel to weekc and read by the same index in setData, so both arrays must keep seven
	 * entries in the same Sunday-first order.
	 */
	private static final String[] weeke = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private static final String[] weekc = { "日", "一", "二", "三", "四", "五", "六" };

	public SignInController(BaseActivity act) {
		super(act);
	}

	public SignInController(BaseFragmentActivity act) {
		super(act);
	}

	public SignInController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		integral = (TextView) currAct.findViewById(R.id.tv_integral);
		dateNow = (TextView) currAct.findViewById(R.id.tv_date_now);
		signCount = (TextView) currAct.findViewById(R.id.tv_sign_count);
		weekView = (GridView) currAct.findViewById(R.id.gv_week);
		dayView = (GridView) currAct.findViewById(R.id.gv_day);
		signButton = (Button) currAct.findViewById(R.id.btn_sign);
		signImage2 = (ImageButton) currAct.findViewById(R.id.ib_sign2);
		signImage7 = (ImageButton) currAct.findViewById(R.id.ib_sign7);
		signImage15 = (ImageButton) currAct.findViewById(R.id.ib_sign15);
		signImage28 = (ImageButton) currAct.findViewById(R.id.ib_sign28);

		// -------------------------- 禁止网格滑动的触摸监听
		weekView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_MOVE is consumed, which stops the grid from scrolling. Down and up
				// events still return false, so the view handles them as usual.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true; // 禁止滑动即可
				}
				return false;
			}
		});
		dayView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true; // 禁止滑动即可
				}
				return false;
			}
		});

		// --------------------------
		data_list = new ArrayList<Map<String, Object>>();
		// data_list must be filled before the SimpleAdapter below is built on it.
		setData();
		String[] from = { "texte", "textc" };
		int[] to = { R.id.tv_weekday1, R.id.tv_weekday2 };
		// Each row's "texte" and "textc" values go to the two text views of one sign_item cell.
		simpleAdapter = new SimpleAdapter(currAct.getApplicationContext(), data_list, R.layout.sign_item, from, to);
		// Created empty here and attached to dayView only after userSign has filled its fields.
		signAdapter = new SignAdapter(currAct, mainHandler);
		weekView.setAdapter(simpleAdapter);
		// onResume calls userSign as well, so every resume fetches the record again.
		userSign();
	}

	/**
	 * Appends rather than replaces, so a second call would give 14 header cells instead of 7.
	 */
	public void setData() {
		for (int i = 0; i < weeke.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("texte", weeke[i]);
			map.put("textc", weekc[i]);
			data_list.add(map);
		}
	}

	@Override
	protected void initEventListener() {
	}

	private void userSign() {
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().doViewSignInfo(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				// The callback is expected to pass a ResultVo at index 0 and, on success, a SignVo
				// at index 1; any other type fails the cast.
				ResultVo resultVo = (ResultVo)msg[0];
				if (resultVo.success) {
					SignVo signvo = (SignVo) msg[1];
					if (signvo != null) {
						// 用户积分
						integral.setText(currAct.getResources().getString(R.string.signin_text3) + signvo.scoreTotal);
						// Joins the first two elements of getsignDate with signin_text4 between
						// them and signin_text5 after them.
						dateNow.setText((signvo.getsignDate(signvo)[0]) + currAct.getResources().getString(R.string.signin_text4) + (signvo.getsignDate(signvo)[1])+ currAct.getResources().getString(R.string.signin_text5));
						signCount.setText(" "+signvo.signCount+" ");
						// The adapter fields are set before setAdapter so that the first draw of
						// the day grid already has the record.
						signAdapter.signvo = signvo;
						signAdapter.date = signvo.getsignDate(signvo);
						signAdapter.days = signvo.getsignDays(signvo);
						dayView.setAdapter(signAdapter);
					// The today flag controls the main button; the other four flags set the gift
					// icons and the stored states.
					canSign(signvo.issignToday, signvo.issignTwoDays, signvo.issignSevenDays, signvo.issignFifteenDays, signvo.issignTwentyeightdays);
					}
				} else {
					// A "202" code resets userId to "-1", empties the other three keys and opens
					// HomeFragActivity. The server's message is still shown as a toast afterwards.
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				// MSG_CLOSE is sent on every outcome, including an empty SignVo, so each
				// loadingDialog.show call is paired with a MSG_CLOSE message.
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
			
			@Override
			public void onFailed(Object... msg) {
				// Only a toast is shown, so the text, grid and stored states keep their previous
				// values.
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		userSign();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ib_signin_return:
			currAct.finishDataActivity();
			break;
		case R.id.btn_sign:
			// Flag "1" is the daily sign. The gift buttons below send "2" to "5" in the order 2,
			// 7, 15, 28.
			signScore("1");
			break;
		case R.id.btn_lottery:
			currAct.startActivity(new Intent(currAct, LotteryActivity.class));
			break;
		case R.id.ib_sign2:
			// For example, signInt2 == 1 shows signin_text6, 0 shows signin_text7, and a value
			// such as 2 calls signScore("2").
			if (signInt2 == 1) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text6));
			} else if (signInt2 == 0) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text7));
			} else {
				signScore("2");
			}
			break;
		case R.id.ib_sign7:
			if (signInt7 == 1) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text6));
			} else if (signInt7 == 0) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text8));
			} else {
				signScore("3");
			}
			break;
		case R.id.ib_sign15:
			if (signInt15 == 1) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text6));
			} else if (signInt15 == 0) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text11));
			} else {
				signScore("4");
			}
			break;
		case R.id.ib_sign28:
			if (signInt28 == 1) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text6));
			} else if (signInt28 == 0) {
				CommUtils.showToast(currAct.getResources().getString(R.string.signin_text9));
			} else {
				signScore("5");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Views change only when a flag equals 1. Other values leave the button and icons as earlier
	 * calls set them, so a button that was made non-clickable is never made clickable again here.
	 */
	public void canSign(int signbutton, int sign2, int sign7, int sign15, int sign28) {
		if (1 == signbutton) {
			signButton.setClickable(false);
			signButton.setText(R.string.signin_text10);
			// Only the color lookup is guarded; the lines above already use signButton regardless.
			if (currAct != null) {
				signButton.setTextColor(currAct.getResources().getColor(R.color.grey2));
			}
		}
		if (sign2 == 1) {
			signImage2.setImageResource(R.mipmap.gift_open);
		}
		if (sign7 == 1) {
			signImage7.setImageResource(R.mipmap.gift_open);
		}
		if (sign15 == 1) {
			signImage15.setImageResource(R.mipmap.gift_open);
		}
		if (sign28 == 1) {
			signImage28.setImageResource(R.mipmap.gift_open);
		}
		// Stored after the view updates so that the next tap on a gift button reads the states
		// from this load.
		this.signInt2 = sign2;
		this.signInt7 = sign7;
		this.signInt15 = sign15;
		this.signInt28 = sign28;
	}

	public void signScore(String flag) {
		// Every path through the callback below sends MSG_CLOSE once to pair with this show.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getHomeManager().sendSignScore(flag, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo)msg[0];
				if (resultVo.success) {
					// MSG_CLOSE is sent before userSign, which shows the loading dialog again and
					// reloads the stored states.
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
					CommUtils.showToast(resultVo.resultMessage);
					// Shows the dialog again and refreshes the points, grid and reward states
					// after the claim.
					userSign();
				} else {
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
					if (mainHandler != null) {
						mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
					}
				}
			}
			
			@Override
			public void onFailed(Object... msg) {
				// Closes the dialog before showing the network error toast; nothing is reloaded.
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}
}

/*
 * On every resume, the controller shows either the login entry or the account figures, which it
 * fetches through the account manager's callback. Tapping the avatar opens GetImageDialogS. The
 * picture comes back in onActivityResult, and a worker thread copies it into the cache folder and
 * uploads it over FTP. The thread then posts the outcome to mainHandler as MSG_UPLOAD_IMG, and
 * processMainHandleMessage passes the picture's URL to uploadImg, which records it with the
 * server. The loading dialog is opened at the start of each request and closed with
 * LoadingDialog.MSG_CLOSE on every path that ends it.
 */
package com.norsalor.app.account.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norsalor.app.HomeFragActivity;
import com.norsalor.app.LoginActivity;
import com.norsalor.app.R;
import com.norsalor.app.account.ui.InvestRecordFragActivity;
import com.norsalor.app.account.ui.MyAccountActivity;
import com.norsalor.app.account.ui.PersonalSettingsActivity;
import com.norsalor.app.account.ui.TopUpActivity;
import com.norsalor.app.account.ui.TradingRecordActivity;
import com.norsalor.app.account.ui.WithdrawCashActivity;
import com.norsalor.app.account.view.GetImageDialogS;
import com.norsalor.app.account.view.VisitFtpServiceImpl;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.NorsaLorURLContainer;
import com.norsalor.model.ResultVo;
import com.norsalor.model.account.vo.AccountVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The account tab (page 2 of the home pager): the user's avatar, name, total and usable money,
 * and the entries to the account screens. Logged out, it offers the way to log in instead, and
 * every entry leads to login.
 */
public class AccountFragController extends BaseController {

	/** 用户头像，GetImageDialogS 打开时读取 */
	public static ImageView userIcon;
	/** Sent by the upload thread: obj is the picture's URL, or the id of the text to show. */
	private static final int MSG_UPLOAD_IMG = 4100;
	/** The FTP folder of the avatars; the platform serves it over HTTP under the same path. */
	private static final String FTP_DIR = "headimg";

	private TextView loginRegister;
	private LinearLayout accountInfo;
	private TextView userName;
	private TextView totalMoney;
	private TextView useableMoney;
	/**
	 * Created in initView and used for every avatar load on this tab.
	 */
	private BitmapUtils bitmapUtils;

	public AccountFragController(BaseFragmentActivity currFragAct, BaseFragment currFrag, View currFragView) {
		super(currFragAct, currFrag, currFragView);
	}

	@Override
	protected void initView() {
		bitmapUtils = new BitmapUtils(currFragAct);
		// The field is static, so it holds the icon of the controller that ran initView most
		// recently.
		userIcon = (ImageView) currFragView.findViewById(R.id.iv_account_icon);
		loginRegister = (TextView) currFragView.findViewById(R.id.tv_account_login);
		accountInfo = (LinearLayout) currFragView.findViewById(R.id.ll_account_info);
		userName = (TextView) currFragView.findViewById(R.id.tv_account_name);
		totalMoney = (TextView) currFragView.findViewById(R.id.tv_account_total);
		useableMoney = (TextView) currFragView.findViewById(R.id.tv_account_usable);
	}

	@Override
	protected void initEventListener() {
		// 登录
		loginRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currFragAct.startDataActivity(LoginActivity.class);
			}
		});
	}

	/**
	 * The tab is never refreshed by its host, so the account is read again on every resume:
	 * after login, after a payment page and after the screens opened from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isLogin()) {
			loginRegister.setVisibility(View.GONE);
			accountInfo.setVisibility(View.VISIBLE);
			getAccountInfo();
		} else {
			loginRegister.setVisibility(View.VISIBLE);
			accountInfo.setVisibility(View.GONE);
		}
	}

	private boolean isLogin() {
		// Examples: "" and "-1" mean logged out, and "37" means logged in. "-1" is the value
		// written when the server answers 202.
		return (CommUtils.getPreference("userId").length() > 0) && (!CommUtils.getPreference("userId").equals("-1"));
	}

	private void getAccountInfo() {
		// The dialog stays open until one of the callback branches sends MSG_CLOSE.
		loadingDialog.show(R.string.home_loading);
		NorsaLorManagerFactory.getAccountManager().getAccountinfo(new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					AccountVo vo = (AccountVo) msg[1];
					userName.setText(vo.uaName);
					// An empty head image path leaves the icon as it was.
					if (vo.uaHeadimg.length() > 0) {
						bitmapUtils.display(userIcon, vo.uaHeadimg);
					}
					totalMoney.setText("¥ " + vo.uaTotalMoney);
					useableMoney.setText("¥ " + vo.uaUseAbleMoney);
				} else {
					// On result 202 the local session is dropped: userId becomes "-1" so that
					// isLogin fails, the gesture password, token and user name are emptied, and
					// the home screen is started. The server's message is shown for every failure.
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

	/**
	 * HomeFragController passes every click of the home screen on, so ids that are not this tab's
	 * are left alone.
	 */
	@Override
	public void onViewClick(View v) {
		Class toActivity;
		switch (v.getId()) {
		case R.id.iv_account_icon:
			// The avatar tap needs no login check and starts no activity, so it returns before the
			// common start.
			new GetImageDialogS(currFragAct, messageDialog, 0).show();
			return;
		case R.id.tv_account_topup:
			toActivity = TopUpActivity.class;
			break;
		case R.id.tv_account_withdraw:
			toActivity = WithdrawCashActivity.class;
			break;
		case R.id.tv_account_my:
			toActivity = MyAccountActivity.class;
			break;
		case R.id.tv_account_invest_record:
			toActivity = InvestRecordFragActivity.class;
			break;
		case R.id.tv_account_trading_record:
			toActivity = TradingRecordActivity.class;
			break;
		case R.id.tv_account_settings:
			toActivity = PersonalSettingsActivity.class;
			break;
		default:
			return;
		}
		// Logged out, every entry opens login instead of its own screen.
		currFragAct.startDataActivity(isLogin() ? toActivity : LoginActivity.class);
	}

	/**
	 * The picture chosen in GetImageDialogS comes back through HomeFragController: request code 1
	 * from the album, 2 from the camera. It is copied, sent to the FTP server off the main thread,
	 * and then its URL is recorded with uploadImg.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes belong to other handlers, and a cancelled pick does
		// nothing.
		if (resultCode != Activity.RESULT_OK || (requestCode != 1 && requestCode != 2)) {
			return;
		}
		// The album hands back a content Uri in data. The camera wrote to GetImageDialogS.TMP_PATH
		// on external storage, so data is not read for it.
		final Uri picture = requestCode == 1 ? data.getData()
				: Uri.fromFile(new File(Environment.getExternalStorageDirectory(), GetImageDialogS.TMP_PATH));
		final ContentResolver resolver = currFragAct.getContentResolver();
		// The name has the form "37_<millis>.jpg", so each upload gets a new name. It is used both
		// for the cache copy and for the remote file.
		final String fileName = CommUtils.getPreference("userId") + "_" + System.currentTimeMillis() + ".jpg";
		// The local copy has the remote name too.
		final File file = new File(CommUtils.getCacheDir(), fileName);
		final String host = getSetting("norsalor_ftp_host", R.string.norsalor_ftp_host);
		// The settings are read on the main thread, before the worker starts. A port that is not a
		// number throws NumberFormatException here, before any dialog is shown.
		final int port = Integer.parseInt(getSetting("norsalor_ftp_port", R.string.norsalor_ftp_port));
		final String user = getSetting("norsalor_ftp_user", R.string.norsalor_ftp_user);
		final String password = getSetting("norsalor_ftp_password", R.string.norsalor_ftp_password);
		// A final copy of the handler lets the worker post to it.
		final Handler handler = mainHandler;
		loadingDialog.show(R.string.home_loading);
		new Thread() {
			@Override
			public void run() {
				Object result;
				try {
					InputStream in = resolver.openInputStream(picture);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					// result is a String (the picture's URL) when the upload succeeds and an
					// Integer string id when it fails. processMainHandleMessage tells the two
					// apart by type. Example: "37_x.jpg" becomes
					// getRequestUrl("headimg/37_x.jpg").
					result = new VisitFtpServiceImpl().uploadImg(host, port, user, password, FTP_DIR, file, fileName)
							? NorsaLorURLContainer.getRequestUrl(FTP_DIR + "/" + fileName) : R.string.home_interneterror;
				} catch (IOException e) {
					e.printStackTrace();
					// Any IOException while copying or uploading ends here with the account_text43
					// text, so a message is still always sent.
					result = R.string.account_text43;
				}
				// The result is always posted back to the main thread, where the dialog and the
				// views can be used.
				handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_IMG, result));
			}
		}.start();
	}

	/** The FTP server's settings: res/values/settings.xml, overridden by a system property of the same name. */
	private String getSetting(String name, int resId) {
		String value = System.getProperty(name);
		// Example: with the system property norsalor_ftp_host set, its value wins. Without it, the
		// string resource is used.
		return value != null ? value : currFragAct.getResources().getString(resId);
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		// Calling super first lets the base class see every message, including this one.
		super.processMainHandleMessage(msg);
		if (msg.what == MSG_UPLOAD_IMG && mainHandler != null) {
			if (msg.obj instanceof String) {
				uploadImg((String) msg.obj);
			} else {
				// On an upload failure uploadImg never runs, so the dialog is closed here.
				mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				CommUtils.showToast(currFragAct.getResources().getString((Integer) msg.obj));
			}
		}
	}

	/**
	 * The server is told the new avatar URL. On success the icon is loaded from that same URL
	 * instead of fetching the account again. A 202 result is handled the same way as in
	 * getAccountInfo.
	 */
	private void uploadImg(final String imgUrl) {
		NorsaLorManagerFactory.getAccountManager().uploadImg(imgUrl, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				ResultVo resultVo = (ResultVo) msg[0];
				if (resultVo.success) {
					bitmapUtils.display(userIcon, imgUrl);
				} else {
					if (resultVo.resultCode.equals("202")) {
						CommUtils.savePreference("userId", "-1");
						CommUtils.savePreference("gesturePasswd", "");
						CommUtils.savePreference("token", "");
						CommUtils.savePreference("userName", "");
						currFragAct.startDataActivity(HomeFragActivity.class);
					}
					CommUtils.showToast(resultVo.resultMessage);
				}
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
			}

			@Override
			public void onFailed(Object... msg) {
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				}
				CommUtils.showToast(currFragAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}
}

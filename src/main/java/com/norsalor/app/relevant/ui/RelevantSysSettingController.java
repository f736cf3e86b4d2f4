/*
 * Fills the settings screen with the app's version name and the current cache size. It clears the
 * cache on request. Cleaning runs in CleanAsyncTask: the files are deleted on a background thread,
 * then the UI thread shows a toast and reads the size again into the same TextView.
 */
package com.norsalor.app.relevant.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norsalor.app.CacheCleanManager;
import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.base.BaseFragment;
import com.norsalor.common.base.BaseFragmentActivity;

/**
 * 系统设置
 */
public class RelevantSysSettingController extends BaseController {

	private PackageInfo info = null;
	private ImageButton ib_setting_return;
	private TextView version;
	private TextView cachesize;


	public RelevantSysSettingController(BaseActivity act) {
		super(act);
	}

	public RelevantSysSettingController(BaseFragmentActivity act) {
		super(act);
	}

	public RelevantSysSettingController(BaseFragmentActivity act, BaseFragment frag, View currFragView) {
		super(act, frag, currFragView);
	}

	@Override
	protected void initView() {
		try {
			// If the package lookup fails, info stays null and the version text is set to an empty
			// string instead.
			info = currAct.getPackageManager().getPackageInfo(currAct.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ib_setting_return = (ImageButton) currAct.findViewById(R.id.ib_setting_return);
		version = (TextView) currAct.findViewById(R.id.tv_version);
		version.setText(info != null ? info.versionName : "");

		//设置缓存界面的文件大小
		cachesize=(TextView)currAct.findViewById(R.id.size_cache);
				try {
					// Any error while measuring is only printed, and the size text keeps its
					// layout default.
					String cachesizestring= CacheCleanManager.getTotalCacheSize(currAct.getApplicationContext());
					cachesize.setText(cachesizestring);
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	@Override
	protected void initEventListener() {

	}

	/**
	 * 清除缓存异步线程
	 */
	public class CleanAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Runs off the UI thread. An exception is printed and swallowed, so onPostExecute
				// still runs and shows the success toast.
				CacheCleanManager.clearAllCache(currAct);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, which lets it update the cachesize view found in initView.
			currAct.toast(R.string.personal_text9);
			//清除缓存成功以后重新刷新缓存
			try {
				String cachesizestring=CacheCleanManager.getTotalCacheSize(currAct.getApplicationContext());
				cachesize.setText(cachesizestring);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onViewClick(View v) {

		switch (v.getId()) {
			case R.id.ib_setting_return:
				currAct.finishDataActivity();
				break;
			// A new task is created on every tap because an AsyncTask instance can be executed
			// only once.
			case R.id.rl_clean_cache:
				//清除缓存
				new CleanAsyncTask().execute();

				break;

		}
	}

}

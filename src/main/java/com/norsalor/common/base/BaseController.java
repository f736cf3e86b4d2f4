/*
 * Base for the per-screen logic objects that activities and fragments drive. A constructor copies
 * the host's handler and dialogs, then calls initView and initEventListener, and the host forwards
 * lifecycle events, clicks, results and handler messages. Between onStart and onStop a broadcast
 * receiver stays registered. It turns push broadcasts into MSG_PUSH_EXTRA messages on the host
 * handler, and the host hands those messages back to processMainHandleMessage. clear drops all
 * references once the host is destroyed.
 */
package com.norsalor.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.norsalor.common.util.CommLogger;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseController {

	/**
	 * Exactly one constructor sets currAct or currFragAct, and only the fragment constructor sets
	 * currFrag and currFragView; onStart and onStop pick the host from whichever is non-null.
	 */
	protected BaseActivity currAct;
	protected View currFragView;
	protected BaseFragment currFrag;
	protected BaseFragmentActivity currFragAct;

	protected Handler mainHandler;
	protected LoadingDialog loadingDialog;
	protected MessageDialog messageDialog;

    protected BasePushReceiver basePushReceiver;
    public final static String ACTION_NOTIFICATION_RECEIVED = "com.elink.rec.common.ACTION_NOTIFICATION_RECEIVED";
    public  final  static String KEY_PUSH_EXTRA = "jpushExtra";
    /**
     * The what code that the receiver posts and that processMainHandleMessage listens for.
     */
    public  final  static  int MSG_PUSH_EXTRA = 900001;
    public  final  static String PERMISSION_PUSH = ".permission.PUSH";


    /**
     * Creates a new receiver on every call. onStop unregisters it from the same host that onStart
     * used. Only senders holding the app's signature permission PERMISSION_PUSH reach it.
     */
    public void registerPushReceiver(Context ctx) {
        // Each call replaces the field, so calls must pair with onStop; only the receiver from the
        // latest call can be unregistered.
        basePushReceiver = new BasePushReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFICATION_RECEIVED);
        ctx.registerReceiver(basePushReceiver, intentFilter, ctx.getPackageName() + PERMISSION_PUSH, null);
    }

	protected abstract void initEventListener();

	protected abstract void initView();

	public abstract void onViewClick(View v);

	/**
	 * initView and initEventListener run inside this constructor, before a subclass's field
	 * initialisers and constructor body, so they cannot rely on subclass fields; act must already
	 * be past onCreate or the dialogs are null.
	 */
	public BaseController(BaseActivity act) {
		currAct = act;
		loadingDialog = act.getLoadingDialog();
		messageDialog = act.getMessageDialog();
		mainHandler = act.getMainHandler();

		initView();
		initEventListener();
	}

    public BaseController(BaseFragmentActivity act) {
        currFragAct = act;
        loadingDialog = act.getLoadingDialog();
        messageDialog = act.getMessageDialog();
        mainHandler = act.getMainHandler();

        initView();
        initEventListener();
    }


    /**
     * The handler and dialogs come from the activity, not the fragment; frag and currFragView are
     * only stored for subclasses.
     */
    public BaseController(BaseFragmentActivity act, BaseFragment frag,
                          View currFragView) {
        this.currFragAct = act;
        this.currFrag = frag;
        this.currFragView = currFragView;
        this.mainHandler = act.getMainHandler();
        this.loadingDialog = act.getLoadingDialog();
        this.messageDialog = act.getMessageDialog();
        initView();
        initEventListener();
    }

	/**
	 * Only MSG_PUSH_EXTRA is handled here; subclasses that handle other codes should call super to
	 * keep push parsing.
	 */
	public void processMainHandleMessage(Message msg) {
		switch (msg.what) {

            case MSG_PUSH_EXTRA:

                String extalPush = (String) msg.obj;
                parseJPushData(extalPush);
                break;

		}
	}

    /**
     * Reads actionId and metadata only when present and not JSON null; a string that is not a JSON
     * object is caught and printed.
     */
    private void parseJPushData(String extra) {
        try {
            JSONObject jsonObj = new JSONObject(extra);

            if (!jsonObj.isNull("actionId")) {
                jsonObj.getInt("actionId");
            }

            if (!jsonObj.isNull("metadata")) {
                jsonObj.getString("metadata");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendMainHandlerMessage(int what, Object obj) {
        Message msg = mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mainHandler.sendMessage(msg);
    }

	public void onRestart() {

	}

	public void onStart() {

        // currFragView is tested before currFragAct, but both fragment branches register on
        // currFragAct, so the order only changes the log line.
        if (currAct != null) {
            registerPushReceiver(currAct);
            CommLogger.d("registerPushReceiver(currAct);");
        } else if (currFragView != null) {
            registerPushReceiver(currFragAct);
            CommLogger.d("registerPushReceiver(currFragAct fragment);");
        } else if (currFragAct != null) {

            registerPushReceiver(currFragAct);
            CommLogger.d("registerPushReceiver(currFragAct);");
        }
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {
        // Needs a prior onStart on the same host, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (currAct != null && basePushReceiver != null) {
            currAct.unregisterReceiver(basePushReceiver);
            CommLogger.d("unregisterReceiver(currAct);");
        } else if (currFragView != null && basePushReceiver != null) {
            currFragAct.unregisterReceiver(basePushReceiver);
            CommLogger.d("unregisterReceiver(currFragAct fragment);");

        } else if (currFragAct != null && basePushReceiver != null) {
            currFragAct.unregisterReceiver(basePushReceiver);
            CommLogger.d("unregisterReceiver(currFragAct);");
        }


	}

	public void onDestroy() {
	}

	/**
	 * Hosts call this right after onDestroy; the receiver's onReceive uses mainHandler, so it must
	 * already have been unregistered in onStop.
	 */
	public void clear() {
        mainHandler = null;
        loadingDialog = null;
        messageDialog = null;
        basePushReceiver = null;
		currAct = null;
        currFrag = null;
        currFragAct = null;
	}

	public  void onConfigurationChanged(Configuration newConfig) {

    };

    /*
    The seekbar slide method is used to rewrite the subclass
     */
	public  void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    };

	/**
	 * Returns false, the Android convention for a key that was not consumed.
	 */
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
    };


	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}



    /**
     * An inner, non-static class, so it reads the controller's current mainHandler; if the
     * broadcast lacks KEY_PUSH_EXTRA, a null string is passed on as is.
     */
    public class BasePushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String extal = intent.getStringExtra(KEY_PUSH_EXTRA);

            CommLogger.d("BaseController BasePushReceiver ....:" + extal);
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_PUSH_EXTRA;
            msg.obj = extal;
            mainHandler.sendMessage(msg);
        }
    }

}

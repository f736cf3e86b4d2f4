/*
 * Base for plain activities that host BaseController objects. It owns a main-thread Handler, a
 * loading dialog and a message dialog. It forwards lifecycle calls, clicks, activity results and
 * handler messages first to the single baseController and then to each entry in baseControllers.
 * The handler reacts to the dialog show and close codes itself, then passes every message on
 * through processMainHandleMessage. Controllers read the dialogs through the getters in their
 * constructors, and the dialogs are only created in onCreate, so controllers must be built after
 * super.onCreate.
 */
package com.norsalor.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.norsalor.common.util.CommLogger;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.common.view.MessageDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Created in the constructor with the no-argument Handler constructor, so it binds to the
     * looper of the thread that builds the activity.
     */
    public Handler mainHandler;
    /**
     * A message with this code must carry an IOException in obj, or the cast in
     * processMainHandleMessage throws ClassCastException.
     */
    protected static final int MSG_EXCEPTION = -100;

    protected String subLogTag = "BaseAct";

    public BaseController baseController;
    /**
     * Controllers beyond baseController; 3 is only the list's initial capacity, not a limit.
     */
    protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);
    protected LoadingDialog loadingDialog;
    protected MessageDialog messageDialog;

    /**
     * Static and shared by every BaseActivity subclass; each instance is added in onCreate and
     * removed in onDestroy.
     */
    public static ArrayList<BaseActivity> listActivity = new ArrayList<BaseActivity>(5);

    public BaseActivity() {
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Both SHOW codes expect a String in msg.obj; the null checks cover messages
                // handled before onCreate has created the dialogs.
                switch (msg.what) {
                    case LoadingDialog.MSG_SHOW:
                        if (loadingDialog != null) {
                            loadingDialog.show((String) msg.obj);
                        }
                        break;

                    case LoadingDialog.MSG_CLOSE:
                        if (loadingDialog != null) {
                            loadingDialog.dissmis();
                        }
                        break;

                    case MessageDialog.MSG_SHOW:
                        if (messageDialog != null) {
                            messageDialog.show((String) msg.obj);
                        }
                        break;
                    case MessageDialog.MSG_CLOSE:
                        if (messageDialog != null) {
                            messageDialog.dissmis();
                        }
                        break;
                }
                // Runs for every code, dialog codes included, so controllers also see MSG_SHOW and
                // MSG_CLOSE.
                processMainHandleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listActivity.add(this);

        // Created here rather than in the constructor, so getLoadingDialog and getMessageDialog
        // return null until onCreate runs.
        loadingDialog = new LoadingDialog(this);
        messageDialog = new MessageDialog(this);
        CommLogger.initLogger(BaseActivity.this
                .getClass().getSimpleName());
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public MessageDialog getMessageDialog() {
        return messageDialog;
    }

    /**
     * Queues the message instead of handling it at once, so the work runs later on the handler's
     * thread.
     */
    protected void sendMainHandlerMessage(int what, Object obj) {
        Message msg = mainHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mainHandler.sendMessage(msg);
    }

    /**
     * After handling MSG_EXCEPTION, every message goes to baseController and then to the list in
     * order; an override that skips super cuts controllers off from all messages, push data
     * included.
     */
    protected void processMainHandleMessage(Message msg) {
        switch (msg.what) {

            case MSG_EXCEPTION:
                processException((IOException) msg.obj);
                break;
        }

        CommLogger.d("baseact processMainHandleMessage");
        if (baseController != null) {
            baseController.processMainHandleMessage(msg);
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.processMainHandleMessage(msg);
        }

    }

    /**
     * Reached for MSG_EXCEPTION messages and prints their stack trace.
     */
    protected void processException(IOException ioException) {
        if (ioException instanceof SocketTimeoutException) {
        }
        ioException.printStackTrace();
    }

    protected void processSubHandleMessage(Message msg) {


    }


    public void viewOnClick(View v) {
    }

    /**
     * The main interface click event response, each interface can add a click event interface
     *
     * @param v
     */
    public void onViewClick(View v) {
        CommLogger.d("BaseActivity onViewClick");
        // Nothing here attaches this to a view, so it runs only when a layout or subclass calls
        // it; each controller then receives every clicked view.
        if (baseController != null) {
            baseController.onViewClick(v);
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onViewClick(v);
        }

    }

    /**
     * Required by View.OnClickListener and does nothing; routing of clicks to controllers goes
     * through onViewClick.
     */
    @Override
    public void onClick(View v) {
    }

    public void startDataActivity(Class toActivity) {
        Intent intent = new Intent(this, toActivity);
        startActivity(intent);
    }

    public void startDataActivity(Intent intent) {
        startActivity(intent);
    }

    public void startDataActivityForResult(Class toActivity, int reqCode) {
        Intent intent = new Intent(this, toActivity);
        // The result comes back to onActivityResult below, which passes reqCode on to every
        // controller unchanged.
        super.startActivityForResult(intent, reqCode);
    }

    public void finishDataActivity() {
        finish();
    }

    /**
     * Sets resultCode as this activity's result and closes it.
     */
    public void finishDataActivity(int resultCode) {
        setResult(resultCode);
        finish();
    }

    public void toast(String message) {
        // Uses the application context, so the toast holds no reference to this activity.
        Toast toast =  Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_SHORT);
        toast.show();
    }
    public void toast(int message) {
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }

    public String getSubLogTag() {

        return subLogTag;
    }

    public void setSubLogTag(String subLogTag) {
        this.subLogTag = subLogTag;
    }

    /**
     * Controllers copy the handler in their constructors, so replacing it afterwards does not
     * change where existing controllers send messages.
     */
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    protected void onRestart() {


        super.onRestart();
        if (baseController != null) {
            baseController.onRestart();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Controllers register their push receiver in onStart, so each starts getting broadcasts
        // from here.
        if (baseController != null) {
            baseController.onStart();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommLogger.d("onResume：" + this.getClass().getSimpleName());



        if (baseController != null) {
            baseController.onResume();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        CommLogger.d(this.getClass().getSimpleName());


        if (baseController != null) {
            baseController.onPause();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Controllers unregister their push receiver in onStop, which pairs with the registration
        // done in onStart.
        if (baseController != null) {
            baseController.onStop();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listActivity != null) {
            // remove(this) compares with equals, which for activities is identity, so only this
            // instance leaves the list.
            listActivity.remove(this);
        }

        if (baseController != null) {
            // Each controller gets onDestroy and then clear(), which drops its handler, dialogs
            // and host references; using a controller after this meets nulls.
            baseController.onDestroy();
            baseController.clear();
        }
        for (BaseController baseCon : baseControllers) {
            baseCon.onDestroy();
            baseCon.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // super runs before the controllers, which each receive the same requestCode, resultCode
        // and data.
        if (baseController != null) {
            baseController.onActivityResult(requestCode, resultCode, data);
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onActivityResult(requestCode, resultCode, data);
        }
    }

}

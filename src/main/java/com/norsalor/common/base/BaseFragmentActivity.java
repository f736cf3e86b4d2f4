/*
 * Base for FragmentActivity screens, parallel to the plain-activity base. It owns a main-thread
 * Handler plus loading and message dialogs. It forwards lifecycle calls, clicks, results and every
 * handler message first to baseController and then to each entry in baseControllers. Here the
 * handler delegates all work to the public processMainHandleMessage, so a subclass overriding it
 * takes over the dialog codes too. It does not join the static activity list and does not
 * implement View.OnClickListener.
 */
package com.norsalor.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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

    public class BaseFragmentActivity extends FragmentActivity {

        public BaseController baseController;
        protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);

        protected LoadingDialog loadingDialog;
        protected MessageDialog messageDialog;

        /**
         * Controllers read it through getMainHandler and copy it once in their constructors.
         */
        protected Handler mainHandler;

        public BaseFragmentActivity() {
            // Built in the constructor, so getMainHandler is non-null even before onCreate, unlike
            // the dialogs.
            mainHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    processMainHandleMessage(msg);
                }
            };
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Until this runs, getLoadingDialog and getMessageDialog return null, so controllers
            // must be created after super.onCreate.
            loadingDialog = new LoadingDialog(this);
            messageDialog = new MessageDialog(this);
            CommLogger.initLogger(BaseFragmentActivity.this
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
         * The message is queued and handled later on the thread that created the activity.
         */
        public void sendMainHandlerMessage(int what, Object obj) {
            Message msg = mainHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            mainHandler.sendMessage(msg);
        }

        /**
         * Both SHOW codes expect a String in msg.obj; after the switch every message goes to every
         * controller. With two controllers, one push broadcast reaches both receivers, giving two
         * MSG_PUSH_EXTRA messages, and each is passed to both controllers, so four parses.
         */
        public void processMainHandleMessage(Message msg) {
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

            if (baseController != null) {
                baseController.processMainHandleMessage(msg);
            }

            for (BaseController baseCon : baseControllers) {
                baseCon.processMainHandleMessage(msg);
            }

        }

        protected void processException(IOException ioException) {
            if (ioException instanceof SocketTimeoutException) {
            }

            ioException.printStackTrace();
        }

        protected void processSubHandleMessage(Message msg) {


        }

        /**
         * The main interface click event response, each interface can add a click event interface
         *
         * @param v
         */
        public void onViewClick(View v) {
            CommLogger.d("BaseFragmentActivity onViewClick");
            // Every controller receives every click, so each has to ignore views it does not
            // handle.
            if (baseController != null) {
                baseController.onViewClick(v);
            }

            for (BaseController baseCon : baseControllers) {
                baseCon.onViewClick(v);
            }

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
            // The result returns to onActivityResult below, which hands reqCode to every
            // controller.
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
            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }
        public void toast(int message) {
            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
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
            if (baseController != null) {
                // Controllers register their push receivers on this activity here.
                baseController.onStart();
            }

            for (BaseController baseCon : baseControllers) {
                baseCon.onStart();
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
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
            if (baseController != null) {
                // Controllers unregister their push receivers here, which pairs with the
                // registration in onStart.
                baseController.onStop();
            }

            for (BaseController baseCon : baseControllers) {
                baseCon.onStop();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (baseController != null) {
                // onDestroy comes before clear(), so a controller can still use its references
                // while tearing down.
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


            // super runs first; FragmentActivity uses it to route results of fragment-started
            // requests to that fragment before the controllers here are called.
            super.onActivityResult(requestCode, resultCode, data);
            if (baseController != null) {
                baseController.onActivityResult(requestCode, resultCode, data);
            }

            for (BaseController controller:baseControllers) {
                controller.onActivityResult(requestCode, resultCode, data);
            }

        }
}

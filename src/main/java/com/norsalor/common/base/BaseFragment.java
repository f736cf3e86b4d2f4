/*
 * Base for support-library fragments that host BaseController objects. Like the activity bases, it
 * forwards lifecycle callbacks and activity results to baseController and then to each of
 * baseControllers, calling clear() after onDestroy. Subclasses supply refresh and onSelected.
 */
package com.norsalor.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norsalor.common.util.CommLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {



    public BaseController baseController;
    protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);


    public BaseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be non-null here, which holds once the fragment is attached; the tag
        // is the activity class name, a hyphen, then the fragment class name.
        CommLogger.initLogger(getActivity().getClass().getSimpleName()+"-"+this.getClass()
                .getSimpleName());
    }

    public abstract void refresh();

    /**
     * Fragment has no onRestart callback, so this runs only when some code calls it explicitly.
     */
    public void onRestart() {
        if (baseController != null) {
            baseController.onRestart();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onRestart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (baseController != null) {
            // Starting the controllers here registers their push receivers against the hosting
            // activity.
            baseController.onStart();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseController != null) {
            baseController.onResume();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseController != null) {
            baseController.onPause();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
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
        if (baseController != null) {
            // Controllers built for this fragment hold the activity's handler and dialogs, and
            // clear() drops those references.
            baseController.onDestroy();
            baseController.clear();
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onDestroy();
            baseCon.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        CommLogger.d("fragment onActivityResult.....");
        // Reached for results of requests started through the fragment's own
        // startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);
        if (baseController != null) {
            baseController.onActivityResult(requestCode, resultCode, data);
        }

        for (BaseController baseCon : baseControllers) {
            baseCon.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Not a Fragment callback; it returns false unless a subclass overrides it and a host forwards
     * key events here.
     */
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    };

    public abstract  void onSelected();
}

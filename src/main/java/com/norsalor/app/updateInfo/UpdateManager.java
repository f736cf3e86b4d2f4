/*
 * Checks for a newer version through the home manager. checkAppUpdate asks for the version info,
 * and its callback compares the answer with this build's version name. Only a larger server number
 * leads to showUpdateDialog. getUpdateManager makes the single instance on first use. It holds no
 * state, but the callback keeps the passed Context until the answer arrives.
 */
package com.norsalor.app.updateInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norsalor.app.BuildConfig;
import com.norsalor.app.home.fragment.HomePageFragController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommLogger;
import com.norsalor.model.NorsaLorManagerFactory;
import com.norsalor.model.ResultVo;
import com.norsalor.model.home.vo.UpdateVo;

/**
 * 版本更新: asks the platform for the newest version (system/versioninfo.json) and, when it is
 * newer than this build, offers it in a dialog whose confirm button opens the download url.
 */
public class UpdateManager {
    private static UpdateManager updateManager;

    private UpdateManager() {
    }

    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /**
     * @param ctx  the screen that shows the dialog
     * @param auto true for the check on start: it is made once per process, so the home page
     *             does not ask again
     */
    public void checkAppUpdate(final Context ctx, boolean auto) {
        if (auto) {
            // Cleared before the request is sent, whatever the answer turns out to be.
            HomePageFragController.showUpdateInfo = false;
        }
        NorsaLorManagerFactory.getHomeManager().getVersionInfo(new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // As ICallBack describes, msg[0] is the ResultVo and msg[1] the UpdateVo. An
                // unsuccessful result shows nothing.
                ResultVo resultVo = (ResultVo) msg[0];
                if (resultVo.success) {
                    UpdateVo vo = (UpdateVo) msg[1];
                    // UpdateVo turns "2.1.7" into 217, so this build's version name is turned the
                    // same way (VERSION_CODE counts otherwise).
                    if (vo.versionCode > Integer.parseInt(BuildConfig.VERSION_NAME.replace(".", ""))) {
                        showUpdateDialog(ctx, vo);
                    }
                }
            }

            @Override
            public void onFailed(Object... msg) {
                // Failures are only logged; the user sees nothing.
                CommLogger.d("checkAppUpdate failed: " + (msg.length > 0 ? msg[0] : ""));
            }
        });
    }

    private void showUpdateDialog(final Context ctx, final UpdateVo vo) {
        new AlertDialog.Builder(ctx)
                .setTitle("发现新版本 " + vo.versionName)
                .setMessage(vo.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the download url to an app that handles ACTION_VIEW for it.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vo.downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}

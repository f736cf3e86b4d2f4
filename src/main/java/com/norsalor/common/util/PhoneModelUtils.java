/*
 * Detects Huawei EMUI and Xiaomi MIUI builds and opens the matching permission or app-details
 * screen. showInstalledAppDetails picks its target by first asking isEMUI and checkPackage, then
 * isMiuiV6 and checkPackage, and otherwise falls back to the standard Android settings screens.
 * Vendor detection reads each build property both through System.getProperties and through
 * CommUtils.getSystemProperty, and accepts a match from either source.
 */
package com.norsalor.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PhoneModelUtils {

    /**
     * 打开当前应用的权限或详情设置页，兼容EMUI和MIUI。
     */
    @TargetApi (9)
    public static void showInstalledAppDetails(Context context, String packageName) {
        // A null package name opens nothing.
        if (packageName != null) {


            final int apiLevel = Build.VERSION.SDK_INT;
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-activity context such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The EMUI branch is tried first and opens the vendor notification manager screen
            // without passing packageName.
            if (isEMUI() && checkPackage("com.huawei.systemmanager", context)) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            } else {
                if (apiLevel >= 9) {
                    // 2.3（ApiLevel 9）以上，使用SDK提供的接口
                    if (isMiuiV6() && checkPackage("com.miui.securitycenter", context)) {
                        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                        // The MIUI permission editor receives the target package through the
                        // extra_pkgname extra.
                        intent.putExtra("extra_pkgname", packageName);
                    } else {
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + packageName);
                        intent.setData(uri);
                    }
                } else {
                    // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
                    String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra(appPkgName, packageName);
                }
            }


            context.startActivity(intent);
        }
    }

    /**
     * True only for an EmotionUI value whose version is at least 2.3 in the compared parts. The
     * Java property is parsed first, and CommUtils.getSystemProperty is used when that value has
     * no underscore.
     */
    public static boolean isEMUI(){
        boolean ret = false;
        String buildVersionEMUI =  System.getProperties().getProperty("ro.build.version.emui", "unkonw");
        String  emui = CommUtils.getSystemProperty("ro.build.version.emui");
        if(buildVersionEMUI == null&&emui==null){
            return ret;
        }

        String [] arrayversion = buildVersionEMUI.split("_");
        if(arrayversion.length>1){
            if(arrayversion[0].equalsIgnoreCase("EmotionUI")){
                // Compares parts left to right against 2.3. EmotionUI_3.0 gives 3 > 2, so the
                // result stays true. EmotionUI_2.3 matches both parts and stays true.
                // EmotionUI_2.0 gives 0 < 3, so the result is false. The first unequal part
                // decides, and a non-numeric part throws NumberFormatException.
                String[] str_new = arrayversion[1].split("\\.");
                String[] str_old = "2.3".split("\\.");
                ret = true;
                int min = str_old.length;
                if(str_new.length<min){
                    min = str_new.length;
                }
                for(int i = 0;i<min;i++){
                    int new_number = Integer.valueOf(str_new[i]);
                    int old_number = Integer.valueOf(str_old[i]);
                    if(new_number==old_number){
                        continue;
                    }else if(new_number<=old_number){
                        ret = false;
                    }
                    break;
                }
            }
        }else{
            arrayversion = emui.split("_");
            if(arrayversion[0].equalsIgnoreCase("EmotionUI")){
                String[] str_new = arrayversion[1].split("\\.");
                String[] str_old = "2.3".split("\\.");
                ret = true;
                int min = str_old.length;
                if(str_new.length<min){
                    min = str_new.length;
                }
                for(int i = 0;i<min;i++){
                    int new_number = Integer.valueOf(str_new[i]);
                    int old_number = Integer.valueOf(str_old[i]);
                    if(new_number==old_number){
                        continue;
                    }else if(new_number<=old_number){
                        ret = false;
                    }
                    break;
                }
            }
        }

        return ret;
    }


    /**
     * Any one matching build field is enough: MIUI in the display string, MI-ONE or mione in
     * model, device or product, or a Xiaomi manufacturer.
     */
    public static boolean isMiui() {
        String display = Build.DISPLAY;
        if ((display != null) && display.toUpperCase().contains("MIUI")) {
            return true;
        }
        String model = Build.MODEL;
        if ((model != null) && model.contains("MI-ONE")) {
            return true;
        }
        String device = Build.DEVICE;
        if ((device != null) && device.contains("mione")) {
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        if ((manufacturer != null) && manufacturer.equalsIgnoreCase("Xiaomi")) {
            return true;
        }
        String product = Build.PRODUCT;
        if ((product != null) && product.contains("mione")) {
            return true;
        }
        return false;
    }

    public static boolean isMiuiV5() {
        String versionName =  System.getProperties().getProperty("ro.miui.ui.version.name", "UNKNOWN");
        String  miuiVersionName = CommUtils.getSystemProperty("ro.miui.ui.version.name");

        // contains already covers the exact uppercase match; equalsIgnoreCase adds a lowercase v5.
        return versionName.equalsIgnoreCase("V5") || versionName.contains("V5") || miuiVersionName.equalsIgnoreCase("V5") || miuiVersionName.contains("V5");
    }

    public static boolean isMiuiV6() {
        String versionName =  System.getProperties().getProperty("ro.miui.ui.version.name", "UNKNOWN");
       String  miuiVersionName = CommUtils.getSystemProperty("ro.miui.ui.version.name");
        return versionName.equalsIgnoreCase("V6") || versionName.contains("V6")||miuiVersionName.equalsIgnoreCase("V6") || miuiVersionName.contains("V6");
    }

    /**
     * GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. A null or empty
     * name, or NameNotFoundException, gives false.
     */
    public static boolean checkPackage(String uri, Context context) {
        if (uri == null || "".equals(uri))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

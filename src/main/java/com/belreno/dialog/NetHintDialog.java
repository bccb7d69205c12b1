/*
 * Wires the OK button of a network hint dialog to launching a settings app. setDialog must follow
 * the dialog's first show, since CustomDialog sets its content only in onCreate. perform2Setting
 * chooses a package by exact API level, asks PackageManager for its launch intent and starts it
 * only when one exists; the dialog stays open.
 */
package com.belreno.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenrelia.marketframework.R;

public class NetHintDialog {
    /********* 属性参数-开始 **********/
    private CustomDialog mDialog;
    private Context mContext;

    /********* 实现方法-开始 **********/
    public void setDialog(CustomDialog dialog, Context context) {
        this.mDialog = dialog;
        this.mContext = context;
        initView();
    }
    private void initView(){
        Button mbtnOk = (Button) mDialog.findViewById(R.id.btn_ok);
        mbtnOk.setOnClickListener(mOnClickListener);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btn_ok){//设置网络
                perform2Setting();
            }
        }
    };
    public void perform2Setting(){

        // Only API 15 (ICE_CREAM_SANDWICH_MR1) and API 22 (LOLLIPOP_MR1) get their own choice;
        // every other level, older or newer, uses the default package.
        int sysVersion = Build.VERSION.SDK_INT;
        Intent intent = null;
        PackageManager pm = mContext.getPackageManager();
        // The first package is preferred if present, with a fallback to the second.
        if(sysVersion == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){//4.0.3
            if(checkPackage(mContext, "swl.app.swlsetting")){
                intent =pm.getLaunchIntentForPackage("swl.app.swlsetting");
            }else{
                intent =pm.getLaunchIntentForPackage("com.mbx.settingsmbox");
            }
        }else if(sysVersion == Build.VERSION_CODES.LOLLIPOP_MR1){
            if(checkPackage(mContext, "com.droidlogic.mboxsettings")){
                intent =pm.getLaunchIntentForPackage("com.droidlogic.mboxsettings");
            }else{
                intent =pm.getLaunchIntentForPackage("com.android.tv.settings");
            }
        }else{
            intent =pm.getLaunchIntentForPackage("com.mbx.settingsmbox");
        }
        // 设置应用不存在时没有启动 Intent
        if(intent != null){
            mContext.startActivity(intent);
        }
    }

    /**
     * 检查包是否存在
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name returns false before PackageManager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
            // those count as present too; only NameNotFoundException gives false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing if setDialog was never called, since mDialog is still null.
     */
    public void dismissDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }
}

/*
 * Handles the two buttons of an install prompt held in a CustomDialog. setDialog stores the
 * dialog, app list, flag value and language, then finds the buttons. It must therefore run after
 * the dialog has been shown, since CustomDialog sets its content only in onCreate. OK collects the
 * selected apps that aren't installed at the same or a newer version and starts DownLoadActivity
 * with them, without dismissing the dialog; later only dismisses it.
 */
package com.belreno.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belreno.entity.AppInfo;
import com.belreno.utils.AppUtil;
import com.belreno.utils.LogUtil;
import com.fenrelia.marketframework.R;
import com.fenrelia.marketframework.ui.DownLoadActivity;

import java.util.ArrayList;
import java.util.List;

public class InstallHintDialog {
    private String TAG = "InstallHintDialog";

    private CustomDialog mDialog;
    private Context mContext;
    private List<AppInfo> mList;
    private int typeId;
    private String language;
    private AppUtil appUtil;
    List<AppInfo> anzhuangList = new ArrayList<AppInfo>();

    public void setDialog(CustomDialog dialog, Context context,List<AppInfo> list,int typeId,String language){
        this.mDialog = dialog;
        this.mContext = context;
        this.mList=list;
        this.typeId=typeId;
        this.language=language;
        initView();
    }
    private void initView(){
        Button mbtnOk = (Button) mDialog.findViewById(R.id.btn_install_ok);
        Button mbtnlater = (Button)mDialog.findViewById(R.id.btn_install_later);
        mbtnOk.setOnClickListener(mOnClickListener);
        mbtnlater.setOnClickListener(mOnClickListener);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btn_install_ok){
                //立即安装
                if(mList!=null){
                    // Cleared first so apps from an earlier press aren't sent again.
                    anzhuangList.clear();
                    for(int i=0;i<mList.size();i++){
                        AppInfo info = mList.get(i);
                        //筛选出选中的需要安装的应用
                        if(info.getAppSlected()&&!isInstalled(info)){
                            anzhuangList.add(info);
                        }
                    }
                    // With nothing left to install, the press does nothing and the dialog stays
                    // open.
                    if(anzhuangList.size()!=0){
                        //跳转DownLoadActivity进行下载与安装
                        startToDownload(anzhuangList);
                    }
                }
            }else if(id == R.id.btn_install_later){
                //稍后安装
                mDialog.dismiss();
            }
        }
    };
    public void startToDownload(List<AppInfo> list){
        Intent intent = new Intent(mContext, DownLoadActivity.class);
        // The Object[] from toArray matches putExtra's Serializable overload, as Java arrays are
        // Serializable.
        intent.putExtra("data", list.toArray());
        // typeId is added as intent flag bits, not as an extra.
        intent.addFlags(typeId);
        Bundle bundle = new Bundle();
        bundle.putString("language", language);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * 判断是否已安装
     * @param info
     */
    public boolean isInstalled(AppInfo info){
        int state = getInstalledState(info, info.getAppVersionCode());
        info.setState(state);
        // Only state 3 counts as installed; state 1, an older installed version, returns false so
        // the app is offered again.
        if(state == 3){
            return true;
        }
        return false;
    }
    /**
     * 判断软件是否已安装pkg
     * return int 0未安装 1有更新 3已安装且不用更新
     */
    private int getInstalledState(AppInfo mInfo,int ver){
        // Stays 0 for a null info, an empty package name, or an installed version code of 0 or
        // less.
        int stateTag = 0;
        if(mInfo!=null && !TextUtils.isEmpty(mInfo.getAppPackgeName())){
            if(appUtil==null){
                appUtil = new AppUtil();
            }
            int code = AppUtil.getVersionCode(mContext, mInfo.getAppPackgeName());
            if(code>0){
                stateTag = 3;
                LogUtil.d(TAG,"getInstalledState 已安装pkg="+mInfo.getAppPackgeName()+"--apkName="+mInfo.getAppName()+"\tcode="+code+";\tinfo.code="+mInfo.getAppVersionCode());
                // Example: installed code 5 with ver 7 gives 1, while ver 5 or 4 keeps 3.
                if(ver > code){
                    stateTag = 1;
                    LogUtil.d(TAG,"getInstalledState 有更新pkg="+mInfo.getAppPackgeName()+"--apkName="+mInfo.getAppName());
                }
            }
        }
        return stateTag;
    }
    public void dismissDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }


}

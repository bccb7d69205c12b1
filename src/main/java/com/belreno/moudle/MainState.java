/*
 * Fills in a home-screen status area: the clock text with an AM/PM icon, the app version text and
 * a network-state icon. The constructor only stores the context and views. setHomeInformation
 * swaps in new views and then refreshes the time, the version and the network state, in that
 * order. setTime and changeNetStates can also be called alone to refresh one part. Both read the
 * view fields, so those must be non-null before either runs.
 */
package com.belreno.moudle;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belreno.utils.AppUtil;
import com.belreno.utils.NetStateCheck;
import com.fenrelia.marketframework.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取系统时钟和网络状态
 */

public class MainState {
    
    private Context context;
    private TextView mTvTime, tv_versioncode;
    private ImageView mIvNetState, mIvDayState;
    private String UPDATE = "updateTime";
    private AppUtil appUtil;

    
    public MainState(Context context, TextView textView, TextView tv_versioncode, ImageView netState, ImageView dayState) {
        this.context = context;
        this.mTvTime = textView;
        this.tv_versioncode = tv_versioncode;
        this.mIvNetState = netState;
        this.mIvDayState = dayState;
        appUtil = new AppUtil();
    }
    
    /**
     * The stored view fields must be replaced before setTime and changeNetStates run, because both
     * draw through the fields rather than through the parameters.
     */
    public void setHomeInformation(TextView textView, TextView code, ImageView netState, ImageView dayState) {
    	this.mTvTime = textView;
        this.tv_versioncode = code;
        this.mIvNetState = netState;
        this.mIvDayState = dayState;
        
        setTime();
        code.setText(AppUtil.getAppVersionCode(context));
        changeNetStates();
    }
    
    /**
     * 获取当前网络状态,并更改状态显示图标
     */
    public void changeNetStates() {

        NetStateCheck nsc = new NetStateCheck();
        // Any value other than 0, 1 or 2 matches no branch and leaves the current icon unchanged.
        int netstate = nsc.getNetState(context);
        // 0: no network, 1: wifi, 2: ethernet
        if (netstate == 0) {
            mIvNetState.setBackgroundResource(R.drawable.neterror);
            // The toast appears on every refresh that finds no network, not only on the first.
            Toast.makeText(context, R.string.netstate_tip, Toast.LENGTH_SHORT).show();
        }else if (netstate == 1) {
            mIvNetState.setBackgroundResource(R.drawable.wifi);
        } else if (netstate == 2) { 
            mIvNetState.setBackgroundResource(R.drawable.ethernet);
        }
    }
    
    public void setTime() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		// The format follows the system 24-hour setting: with it on, the AM/PM icon is hidden and
		// HH shows 0 to 23.
		boolean is24Hour = DateFormat.is24HourFormat(context);
		if(is24Hour){
			mIvDayState.setVisibility(View.GONE);
			mTvTime.setText(formatter.format(date));
		}else {
			final Calendar c = Calendar.getInstance();
			// The pattern hh gives 12-hour text, so 15:05 shows as 03:05 and the icon chosen below
			// supplies the PM.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
			mTvTime.setText(dateFormat.format(date));
			mIvDayState.setVisibility(View.VISIBLE);
			
			// HOUR_OF_DAY runs from 0 to 23, so hours 0 to 11 show the AM icon and 12 to 23 the PM
			// icon.
			if (c.get(Calendar.HOUR_OF_DAY) < 12) {
			    mIvDayState.setImageResource(R.drawable.s_am);
			} else {
			    mIvDayState.setImageResource(R.drawable.s_pm);
			}
		}
	}
}

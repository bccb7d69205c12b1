package com.belreno.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrelia.marketframework.R;

public class ViewUtil {
	/**
	 * 退出提示
	 *
	 */
	public static void showExitToast(Context context_ViewUtil,ViewGroup parent_ViewUtil){
		LayoutInflater inflater = LayoutInflater.from(context_ViewUtil);
		//载入布局
		View view_ViewUtil = inflater.inflate(R.layout.exit_toast, parent_ViewUtil, false);
		//载入toast
		Toast toast = new Toast(context_ViewUtil);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view_ViewUtil);
		toast.show();
	}
}

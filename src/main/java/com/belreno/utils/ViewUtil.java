/*
 * Shows a short toast whose view is the exit_toast layout.
 */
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
	public static void showExitToast(Context context,ViewGroup parent){
		// The view takes layout parameters from parent, but because attachToRoot is false it is
		// not added to it.
		LayoutInflater inflater = LayoutInflater.from(context);
		//载入布局
		View view = inflater.inflate(R.layout.exit_toast, parent, false);
		//载入toast
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}

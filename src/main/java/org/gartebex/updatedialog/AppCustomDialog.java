/*
 * Shows an update prompt with an app name and release note, and on confirm installs the APK at
 * filepath. If SwlConfig reports a system version of at least 100111, confirm dismisses the dialog
 * and posts message 1, which shows a toast with the download_over_notify1 string. It then hands
 * the file to InstallApk.execCommand, which falls back to the system install intent on a reported
 * error. Otherwise confirm launches the install intent directly. The toast appears only while this
 * app owns the top task.
 */
package org.gartebex.updatedialog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import norg.javiki.IntentBuilder;

import org.gartebex.applicationupdate.InstallApk;
import org.gartebex.applicationupdate.R;
import org.gartebex.utils.UpdataLogger;

import swl.lib.common.SwlConfig;

@SuppressLint("ResourceAsColor")
public class AppCustomDialog extends Dialog implements android.view.View.OnClickListener{
	
	Context context;
	private Toast toast;
	/**
	 * 要加载的布局文件id
	 */
	int layoutRes;
	private String str_appname;
	private String str_releasenote;
	private File filepath;
	private Button app_cancel_btn;
	private Button app_confirm_btn;
	private TextView app_appname;
	private TextView app_releasenote;
	private TextView content;
	
	/**
	 * Message 1 runs notifyByToast on the looper of the thread that built the dialog; other codes
	 * are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyByToast();
				break;

			default:
				break;
			}
		};
	};
	
	
	public AppCustomDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 自定义主题及布局
	 * @param context
	 * @param theme
	 * @param resLayout
	 */
	public AppCustomDialog(Context context, int theme, int resLayout, String launcher_appname, String launcher_releasenote,File filepath) {
		// Only this constructor sets the name, note and file. With the others filepath stays null
		// and confirm starts no install.
		super(context, theme);
		this.layoutRes=resLayout;
		this.context = context;
		this.str_appname=launcher_appname;
		this.str_releasenote=launcher_releasenote;
		this.filepath=filepath;
	}
	
	public AppCustomDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		this.layoutRes=resLayout;
	}

	public AppCustomDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes=resLayout;
	}


	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutRes);
		
		app_confirm_btn=(Button) findViewById(R.id.app_confirm_btn);
		app_cancel_btn=(Button) findViewById(R.id.app_cancel_btn);
		app_appname=(TextView) findViewById(R.id.app_appname);
		app_releasenote=(TextView) findViewById(R.id.app_releasenote);
		
		// The name is followed by the update_auto string.
		app_appname.setText(str_appname+context.getString(R.string.update_auto));
		app_releasenote.setText(str_releasenote);
		
		app_confirm_btn.setFocusable(true);
		
		app_confirm_btn.setOnClickListener(this);
		app_cancel_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		if(R.id.app_confirm_btn == id) {
			int version = 0;
			// A missing, empty or non-numeric version leaves version 0 and takes the
			// install-intent path. Example: "100110" gives the intent, while "100111" with a file
			// gives execCommand.
			try {
				String ssVersion = SwlConfig.getSystemVersion();
				if (!TextUtils.isEmpty(ssVersion)) {
					version = Integer.parseInt(ssVersion);
				} else {
					version = 0;
				}
			} catch (Exception e) {
			}
			if(version >= 100111 && filepath != null){
				dismiss();
				UpdataLogger.i("AppCustomDialog", "onClick filepath="+filepath);
				
				handler.sendEmptyMessage(1);
				
				InstallApk.execCommand(filepath.getPath(), new InstallApk.Callback() {
					
					@Override
					public void onErrorMsg(String errorMsg) {
						// fall back to the system installer
						if(!TextUtils.isEmpty(errorMsg)){
							
							// Reached only for a non-empty error message; a null or empty one
							// starts nothing.
							Intent intent = IntentBuilder.buildAppInstallIntent(filepath);
							context.startActivity(intent);
						}
					}
				});
			}else{
				if(filepath!=null){
					Intent intent = IntentBuilder.buildAppInstallIntent(filepath);
					context.startActivity(intent);
				}
				
			}
			
		}else if(R.id.app_cancel_btn == id) {
			// dismiss() hides the dialog; cancel() also runs any cancel listener.
			dismiss();
			cancel();
		}
		
	}
	
	public void notifyByToast() {
		
		try {
			// The toast and its green text view are built once and reused; later calls only reset
			// the text and visibility.
			if(toast == null ) {
				toast = new Toast(context);
				
				toast.setGravity(Gravity.RIGHT|Gravity.BOTTOM, 100, 0);
				content = new TextView(context);
				content.setTextColor(Color.GREEN);
				content.setTextSize(19);

				toast.setView(content);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			
			content.setText(context.getString(R.string.download_over_notify1));
			content.setVisibility(View.VISIBLE);
			
			// The text view is hidden after 3000 ms, independent of the toast's own short
			// duration.
			content.postDelayed(new Runnable() {
				@Override
				public void run() {
					content.setVisibility(View.INVISIBLE);
				}
			}, 3000);
			
			
			// Outside the foreground the toast is cancelled rather than shown.
			if(isForeground()) {
				toast.show();
			} else {
				toast.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isForeground() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is checked: the app counts as foreground when that task's base
		// activity belongs to this package. No task info gives false.
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		if(taskInfos != null && !taskInfos.isEmpty()) {
			return context.getPackageName().equals(taskInfos.get(0).baseActivity.getPackageName());
		}
		
		return false;
	}
	
}

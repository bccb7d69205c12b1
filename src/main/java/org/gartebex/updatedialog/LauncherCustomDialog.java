/*
 * Shows an update prompt with an app name, a release note and a single confirm button that
 * launches the system install intent for filepath. It has no cancel button, no version check and
 * no dismiss, unlike AppCustomDialog. Confirm only starts the intent, so the dialog stays open
 * behind it.
 */
package org.gartebex.updatedialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import norg.javiki.IntentBuilder;

import org.gartebex.applicationupdate.R;

@SuppressLint("ResourceAsColor")
public class LauncherCustomDialog extends Dialog implements android.view.View.OnClickListener{
	
	Context context;
	/**
	 * 要加载的布局文件id
	 */
	int layoutRes;
	private String str_appname;
	private String str_releasenote;
	private File filepath;
	private Button launcher_confirm_btn;
	private TextView launcher_appname;
	private TextView launcher_releasenote;
	
	public LauncherCustomDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public LauncherCustomDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		this.layoutRes=resLayout;
	}

	/**
	 * 自定义主题及布局
	 * @param context
	 * @param theme
	 * @param resLayout
	 */
	public LauncherCustomDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes=resLayout;
	}
	
	/**
	 * 自定义主题及布局
	 * @param context
	 * @param theme
	 * @param resLayout
	 */
	public LauncherCustomDialog(Context context, int theme, int resLayout, String launcher_appname, String launcher_releasenote,File filepath) {
		// The only constructor that sets the name, note and file; with the others filepath and
		// both strings stay null.
		super(context, theme);
		this.layoutRes=resLayout;
		this.context = context;
		this.str_appname=launcher_appname;
		this.str_releasenote=launcher_releasenote;
		this.filepath=filepath;
	}


	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// layoutRes must contain launcher_confirm_btn, launcher_appname and launcher_releasenote,
		// or the lookups return null and the calls below fail.
		setContentView(layoutRes);
		
		launcher_confirm_btn=(Button) findViewById(R.id.launcher_confirm_btn);
		launcher_appname=(TextView) findViewById(R.id.launcher_appname);
		launcher_releasenote=(TextView) findViewById(R.id.launcher_releasenote);
		
		launcher_appname.setText(str_appname+context.getString(R.string.update_auto));
		launcher_releasenote.setText(str_releasenote);
		
		// Focusable so that key navigation can reach the dialog's only button.
		launcher_confirm_btn.setFocusable(true);
		
		launcher_confirm_btn.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		// Clicks from other views do nothing.
		if(R.id.launcher_confirm_btn == id) {
			
				Intent intent = IntentBuilder.buildAppInstallIntent(filepath);
				context.startActivity(intent);
			
			
		}
		
	}
	
	
}

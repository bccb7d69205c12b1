/*
 * A ListView that ignores user input: onKeyDown and onTouchEvent return false without calling the
 * superclass. The scroll-change and focus-change callbacks have empty bodies, so the ListView
 * handling for those events never runs.
 */
package com.belreno.moudle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

public class ApkDownloadListView extends ListView {

	public ApkDownloadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ApkDownloadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ApkDownloadListView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false tells the framework the key was not handled, so it passes on to other
		// handlers.
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

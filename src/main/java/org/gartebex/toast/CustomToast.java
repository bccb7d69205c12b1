/*
 * Wraps one Toast so it can be shown for a normal duration or, with LENGTH_MAX, kept on screen. In
 * that mode it is shown again every 3 seconds until hide() runs or 6 seconds pass. mCanceled is
 * the shared flag: the repeat loop on mHandler stops once it is true, and the timer on
 * mTimerHandler calls hide() to set it.
 */
package org.gartebex.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CustomToast {

	private Handler mHandler;
	private Handler mTimerHandler;
	private Runnable mRunnable;
	private final static long HIDE_TIME = 1000 * 6;

	private Context mContext;
	private int mDuration;
	/**
	 * Starts true so the first LENGTH_MAX show begins the repeat loop. While it is false, further
	 * LENGTH_MAX calls do nothing.
	 */
	private boolean mCanceled = true;
	private Toast mToast;
	public static final int LENGTH_MAX = -1;

	public CustomToast(Context c, Handler handler) {

		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (mToast != null && isShowing()) {
					hide();
				}
			}
		};

		mContext = c;
		mHandler = handler;
		// Bound to the looper of the thread that constructs this object, like the Handler made by
		// the one-argument constructor.
		mTimerHandler = new Handler();
		mToast = new Toast(mContext);
	}

	public CustomToast(Context c) {
		this(c, new Handler());
	}
	
	public void show(int resId, int duration) {
		if (mToast.getView() == null) { // built bare: only a text toast takes a text
			mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
		}
		
		if (duration != LENGTH_MAX) {
			mToast.setDuration(duration);
			mToast.show();
		} else {
			if (mCanceled) {
				mToast.setDuration(Toast.LENGTH_LONG);
				mCanceled = false;
				showUntilCancel();
				mTimerHandler.postDelayed(mRunnable, HIDE_TIME);
			}
		}
	}
	
	public void show(int duration) {
		if (duration != LENGTH_MAX) {
			mToast.setDuration(duration);
			mToast.show();
		} else {
			if (mCanceled) {
				mToast.setDuration(Toast.LENGTH_LONG);
				mCanceled = false;
				showUntilCancel();
				// After HIDE_TIME (6000 ms) the runnable hides the toast if it is still showing.
				mTimerHandler.postDelayed(mRunnable, HIDE_TIME);
			}
		}
	}

	public void hide() {
		mToast.cancel();
		// Drops a pending hide timer; the repeat loop ends on its next run when it sees mCanceled.
		mTimerHandler.removeCallbacks(mRunnable);
		mCanceled = true;

	}
	
	public boolean isShowing(){
		return !mCanceled;
	}

	private void showUntilCancel() {

		if (!mCanceled) {
			mToast.show();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showUntilCancel();
					
				}
			}, 3000);
		}

	}

	public void setView(View layout) {
		mToast.setView(layout);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

}

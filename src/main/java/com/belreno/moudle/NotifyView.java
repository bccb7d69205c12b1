/*
 * A clickable, focusable tile that inflates its own layout and opens the PolicyDialog activity
 * when clicked. It registers itself as its own click listener, so no outside wiring is needed.
 */
package com.belreno.moudle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrelia.marketframework.R;

/**
 * 隐私政策申明
 */
public class NotifyView extends FrameLayout implements View.OnClickListener{
	
	public NotifyView(Context context) {
		this(context, null);
	}
	
	public NotifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attachToRoot true adds the inflated layout as a child of this
		// FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.layout_notify_view, this, true);
		setBackgroundResource(R.drawable.selector_aboud_us);
		setClickable(true);
		setFocusable(true);
		// Focus in touch mode lets a D-pad remote select the tile, and the background selector can
		// show its focused state.
		setFocusableInTouchMode(true);
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), PolicyDialog.class));
	}

}

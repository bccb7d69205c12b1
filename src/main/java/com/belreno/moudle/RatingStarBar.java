/*
 * A horizontal row of tinted star icons whose count is set by setStarNum. Only the three-argument
 * constructor sets the orientation, but LinearLayout defaults to horizontal, so all three
 * constructors give the same layout.
 */
package com.belreno.moudle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingStarBar extends LinearLayout	{
	
	public RatingStarBar(Context context)	{
		super(context, null);
	}
	
	public RatingStarBar(Context context, AttributeSet attrs) {	
		 super(context, attrs, 0);
	}
	
	public RatingStarBar(Context context, AttributeSet attrs, int defStyle)	{	
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public void setStarNum(int starNum)	{
		 
		 // Clearing first makes repeated calls replace the stars instead of appending them. A
		 // count of zero or less leaves the row empty.
		 this.removeAllViews();
		 for (int i=0;i<starNum;i++)	{
			 ImageView imageView = new ImageView(this.getContext());
			 Drawable drawable = getDrawable();
			 imageView.setImageDrawable(drawable);
			 // These LayoutParams are in pixels, so each star is 20 by 20 px.
			 LayoutParams lp = new LayoutParams(20, 20);
			 imageView.setLayoutParams(lp);
			 addView(imageView);
		 }
	}
	
	/**
	 * Loads the platform star_on image and tints it. SRC_IN keeps the star's alpha shape but
	 * replaces its colors with the fixed orange.
	 */
	private Drawable getDrawable()	{
		Drawable drawable = this.getContext().getResources().getDrawable(android.R.drawable.star_on);
		
		//设置颜色 
		drawable.setColorFilter(Color.parseColor("#FFB400"), PorterDuff.Mode.SRC_IN);
		return drawable;
	}
	
}

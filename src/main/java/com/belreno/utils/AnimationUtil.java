/*
 * View animation helpers: a fade-in, a scale-up with its matching scale-back, and three slide-ins.
 * Each call creates a new Animation and starts it on the given view at once. Only alphaAnimation
 * is static, so the others need an AnimationUtil instance.
 */
package com.belreno.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	
	
	public static void alphaAnimation(View view){
		// Fades from 10% to full opacity over 500 ms and ends at the view's normal alpha.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(500);
		view.startAnimation(alphaAnimation);
	}
	
	
	
	public void scale(View view,float number){
		// The pivot is 0.5 of the view's own width and height, so it grows from the centre; with
		// number 1.1 a 200-pixel view ends 220 wide. setFillAfter keeps that size until scaleBack
		// starts from the same number.
		ScaleAnimation animation=new ScaleAnimation(1f, number,1f,number,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	
	public void scaleBack(View view,float number){
		ScaleAnimation animation=new ScaleAnimation(number, 1f,number,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	 
    
    //从下向上滑动
    public void translateUp(View view){
    	// Offsets are fractions of the view's own size: it starts 0.7 of its height below its
    	// place and slides up into it.
    	Animation mHideListAnim = new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF,0.0f,
    			Animation.RELATIVE_TO_SELF,0.0f,
    			Animation.RELATIVE_TO_SELF,0.7f,
    			Animation.RELATIVE_TO_SELF,0.0f);
    	mHideListAnim.setDuration(300);
    	view.startAnimation(mHideListAnim);
    }
    
    
 //从上向下滑动
    public void translateDn(View view){
    	Animation mHideListAnim = new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF,0.0f,
    			Animation.RELATIVE_TO_SELF,0.0f,
    			Animation.RELATIVE_TO_SELF,-0.7f,
    			Animation.RELATIVE_TO_SELF,0.0f);
    	mHideListAnim.setDuration(300);
    	view.startAnimation(mHideListAnim);
    }
    
    
    	//从左向右滑动
    	public void translateRight(View view){
    	    	// Starts half its own width to the left and slides right into place.
    	    	Animation mHideListAnim = new TranslateAnimation(
    	    			Animation.RELATIVE_TO_SELF,-0.5f, 	
    	    			Animation.RELATIVE_TO_SELF,0.f,
    	    			Animation.RELATIVE_TO_SELF,0.0f,
    	    			Animation.RELATIVE_TO_SELF,0.0f);
    	    	mHideListAnim.setDuration(300);
    	    	view.startAnimation(mHideListAnim);
    	    }

}

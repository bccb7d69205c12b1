/*
 * Wraps an Android Dialog whose content view and size wait in fields until onCreate, which runs on
 * first show. The constructor is private, so dialogs come from the static factories. The
 * createAndShowDialog variants store the root view, set up the window and show at once, while the
 * createDialog variants only prepare the window and leave setRootView and show to the caller.
 * Because onCreate passes rootView to setContentView, setRootView must come before the first show.
 */
package com.belreno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog
{

	/**
	 * width and height start at MATCH_PARENT, so a dialog with no size set fills the screen in both
	 * directions.
	 */
	private int posX,posY,width=ViewGroup.LayoutParams.MATCH_PARENT, height=ViewGroup.LayoutParams.MATCH_PARENT;
	/**
	 * Optional hook that dispatchKeyEvent asks first; while it is null, keys go straight to the
	 * Dialog's default handling.
	 */
	private KeyEventDispacher keyEventDispacher;

	public interface KeyEventDispacher
	{
		boolean dispatchKeyEvent(KeyEvent event);
	}

	private View rootView;
	
	private CustomDialog(Context context, int style)
	{
		super(context, style);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(rootView);
		// Runs after setContentView from the stored fields, so a size given through setWidth or
		// setHeight before the first show replaces any earlier setLayout call.
		getWindow().setLayout(width, height);
	}

	public static CustomDialog createAndShowDialog(Context context, int style, View rootView)
	{
		CustomDialog dialog = new CustomDialog(context, style);
		// The CENTER call on the next line replaces this gravity, so the window opens centred.
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速

		dialog.setRootView(rootView);
		dialog.show();
		return dialog;
	}
	public static CustomDialog createAndShowDialog(Context context, int style, View rootView, int w, int h)
	{
		CustomDialog dialog = new CustomDialog(context, style);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速

		dialog.setWidth(w);
		dialog.setHeight(h);
		dialog.setRootView(rootView);
		// The size is applied here and again in onCreate from the stored fields, so a non-positive
		// w or h still reaches the window now but falls back to MATCH_PARENT there.
		dialog.getWindow().setLayout(w, h);
		dialog.show();
		return dialog;
	}
	/**
	 * dialogType goes to Window.setType unchanged, and before show, since a window's type must be
	 * set before the window is added.
	 */
	public static CustomDialog createAndShowDialog(Context context, int style, View rootView, int dialogType)
	{
		CustomDialog dialog = new CustomDialog(context, style);
		dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setType(dialogType);
		dialog.setDialogUnFocus();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
		dialog.setRootView(rootView);
		dialog.show();
		return dialog;
	}
	/**
	 * Does not show the dialog or set a root view. Sizes of zero or less reach setLayout now but
	 * not the fields, so onCreate reverts that side: createDialog(c, s, 600, -2) ends up 600 wide
	 * and MATCH_PARENT high.
	 */
	public static CustomDialog createDialog(Context context, int style,int width,int height)
	{
		CustomDialog dialog = new CustomDialog(context, style);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速

		dialog.setWidth(width);
		dialog.setHeight(height);
		dialog.getWindow().setLayout(width, height);
		return dialog;
	}
	
	
	public static CustomDialog createDialog(Context context, int style)
	{
		CustomDialog dialog = new CustomDialog(context, style);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//开启硬件加速
		return dialog;
	}
	
	
	public CustomDialog setGravity(int gravity)
	{
		getWindow().setGravity(gravity);
		return this;
	}
	
	public CustomDialog setRootView(View rootView)
	{
		this.rootView = rootView;
		return this;
	}
	
	public CustomDialog setDialogCancleble(boolean cancleble)
	{
		setCancelable(cancleble);
		return this;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		
		// The hook sees every key first, and the Dialog's default runs only if the hook is absent
		// or returns false. A hook that returns true for the back key therefore keeps the dialog
		// from closing on it.
		return keyEventDispacher != null ? keyEventDispacher.dispatchKeyEvent(event) ? true : super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public View getRootView() {
		return rootView;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Values of zero or less are ignored, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) can't be set
	 * here; setWidth(-2) leaves width as it was.
	 */
	public void setWidth(int width) {
		if(width > 0){
			this.width = width;
		}
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		if(height > 0){
			this.height = height;
		}
	}

	public void setKeyEventDispacher(KeyEventDispacher keyEventDispacher)
	{
		this.keyEventDispacher = keyEventDispacher;
	}

	/**
	 * Adds to the window's flags, keeping its type and gravity. The dialog can't take key focus, and
	 * touches outside it go to the windows behind.
	 */
	public void setDialogUnFocus() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	}
}

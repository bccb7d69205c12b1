/*
 * An activity that shows the privacy policy text from its layout. It swaps in a different policy
 * string for one package. The D-pad center key closes it.
 */
package com.belreno.moudle;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belreno.utils.Constant;
import com.belreno.utils.PackageUtils;
import com.fenrelia.marketframework.R;

/**
 * 隐私政策申明
 */
public class PolicyDialog extends Activity{

	private TextView mtvAboutus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_policy_dialog);
		mtvAboutus = (TextView) findViewById(R.id.tv_aboutus);
		
		// For any other package name the text set in the layout stays as is.
		if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
			mtvAboutus.setText(getResources().getText(R.string.market_policy_classic));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// The key still goes to the superclass after finish(), so its default handling also
			// runs.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

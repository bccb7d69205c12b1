/*
 * Draws a row of page-indicator dots into a given LinearLayout and tracks a zero-based current
 * page. The constructor builds one dot per page and highlights dot 0. The turn methods move
 * currentPage within 0 to pageSize-1 and repaint through selectPage.
 */
package com.belreno.moudle;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrelia.marketframework.R;

public class PageControl {

	private Context mContext;
	private int pageSize;
	private LinearLayout layout;
	private ImageView imageView;
	private ImageView[] imageViews;
	private int currentPage = 0;

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Only stores the index; the dots are not repainted until selectPage is called.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public PageControl(Context context, LinearLayout linearLayout, int pageSize) {
		mContext = context;
		this.pageSize = pageSize;
		this.layout = linearLayout;
		this.initDots();
	}
	
	/**
	 * remove child views.
	 * */
	public void remove(){
		layout.removeAllViews();
	}

	void initDots() {
		imageViews = new ImageView[pageSize];
		for (int i = 0; i < pageSize; i++) {
			imageView = new ImageView(mContext);
			// Plain LayoutParams take pixels, so each dot is 17 by 17 px at any screen density.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(17, 17));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageViews[i] = imageView;
			// The first dot starts selected, which matches the initial currentPage of 0.
			if (i == 0) {
				imageViews[i]
						.setImageResource(R.drawable.yuandian1);
			} else {
				imageViews[i]
						.setImageResource(R.drawable.yuandian2);
			}

			layout.addView(imageViews[i]);
		}
	}

	boolean isFirst() {
		return currentPage == 0;
	}

	boolean isLast() {
		return currentPage == pageSize - 1;
	}

	/**
	 * Every other dot gets the unselected image, then the chosen one is highlighted. With 3 pages
	 * and current 1, dots 0 and 2 are unselected and dot 1 is selected. With current 5, no dot is
	 * highlighted.
	 */
	public void selectPage(int current) {
		for (int i = 0; i < imageViews.length; i++) {
			if (current != i) {
				imageViews[i]
						.setImageResource(R.drawable.yuandian2);
			}
		}
		if (current < imageViews.length) {
			imageViews[current]
					.setImageResource(R.drawable.yuandian1);
		}
	}

	/**
	 * At the last page this does nothing, so paging never wraps around.
	 */
	void turnToNextPage() {
		if (!isLast()) {
			currentPage++;
			selectPage(currentPage);
		}
	}

	void turnToPrePage() {
		if (!isFirst()) {
			currentPage--;
			selectPage(currentPage);
		}
	}
}

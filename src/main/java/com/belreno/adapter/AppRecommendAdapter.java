/*
 * Binds recommended apps to item_recommend rows with name, star rating, icon, a selection mark and
 * a status line about install or update. The position field picks the mode. At UPDATE_VIEW, every
 * bound row is fully filled and judge checks the installed version. Any other value rebinds only
 * the row at that index. judge also stores the computed state back on each AppInfo.
 */
package com.belreno.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.belreno.moudle.RatingStarBar;
import com.belreno.utils.AppUtil;
import com.belreno.utils.ImageManager;
import com.belreno.utils.LogUtil;
import com.fenrelia.marketframework.R;

import java.util.List;

public class AppRecommendAdapter extends BaseAdapter {
	private String TAG = "AppRecommendAdapter";
	private List<AppInfo> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds either UPDATE_VIEW for a full rebind or the index of the single row to refresh. It
	 * starts in full mode because both values are -1.
	 */
	private int position = -1;
	public static final int UPDATE_VIEW = -1;
	private AppUtil appUtil;

	public AppRecommendAdapter(List<AppInfo> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		appUtil = new AppUtil();
	}

	public void setInstalledList(List<String> pkgNameInstalledList) {

	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (null == convertView) {
			viewHodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.item_recommend, parent, false);
			viewHodler.imageIcon = (ImageView) convertView.findViewById(R.id.recommend_item_icon);
			viewHodler.textName = (TextView) convertView.findViewById(R.id.recommend_item_name);
			viewHodler.ratingBar = (RatingStarBar) convertView.findViewById(R.id.recommend_item_rating);
			viewHodler.imageSlect = (ImageView) convertView.findViewById(R.id.recommend_select);

			viewHodler.textJudge = (TextView) convertView.findViewById(R.id.recommend_item_judge);
			convertView.setTag(viewHodler);

		} else {
			viewHodler = (ViewHodler) convertView.getTag();

		}

		AppInfo info = null;
		// Only this branch trims the name and calls judge. The single-row branch below sets the
		// name untrimmed and leaves the status line as it was last shown.
		if (this.position == UPDATE_VIEW) {
			info = list.get(position);
			viewHodler.textName.setText(info.getAppName().trim());
			viewHodler.ratingBar.setStarNum(info.getAppStar());
			ImageManager.displayImage(viewHodler.imageIcon, info.getAppIcon(), true);

			if (info.getAppSlected()) {
				viewHodler.imageSlect.setVisibility(View.VISIBLE);
			} else
				viewHodler.imageSlect.setVisibility(View.INVISIBLE);

			judge(info, viewHodler);

		} else {
			// Rows at other indexes are left untouched, so a recycled view keeps its previous
			// content until a full rebind.
			if (this.position == position) {
				info = list.get(position);
				// 只更新指定位置的条目
				viewHodler.textName.setText(info.getAppName());
				viewHodler.ratingBar.setStarNum(info.getAppStar());
				ImageManager.displayImage(viewHodler.imageIcon, info.getAppIcon(), false);

				if (info.getAppSlected()) {
					viewHodler.imageSlect.setVisibility(View.VISIBLE);
				} else
					viewHodler.imageSlect.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	public void judge(AppInfo info, ViewHodler viewHodler) {
		int state = getInstalledState(info, info.getAppVersionCode());
		info.setState(state);

		// State 3 hides the selection mark even when the item is selected, overriding the
		// visibility set just before this call.
		if (state == 3) {// 已安装

			viewHodler.imageSlect.setVisibility(View.INVISIBLE);
			viewHodler.textJudge.setText(context.getString(R.string.yianzhuang));

		} else if (state == 1) {// 可更新
			// With a version string, the text is the update label, a tab, the version, a comma and
			// the install label. Without one, the renewable label replaces the first three parts.
			if (!TextUtils.isEmpty(info.getAppVersion()))
				viewHodler.textJudge.setText(context.getString(R.string.kegengxinzhi) + "\t" + info.getAppVersion() + ","
						+ context.getString(R.string.okanzhuang));
			else
				viewHodler.textJudge.setText(context.getString(R.string.renewable) + ","
						+ context.getString(R.string.okanzhuang));

		} else {// 未安装

			viewHodler.textJudge.setText(context.getString(R.string.okanzhuang));
		}
	}

	/**
	 * 获得应用的安装/更新情况
	 */
	private int getInstalledState(AppInfo info, int up_versionCode) {
		// Returns 0 when info is null, the package name is empty or the device reports a version
		// code of 0 or less. It returns 3 when the app is installed, and 1 when it is installed
		// and up_versionCode is higher. For example, installed 5 with item 7 gives 1, while item 5
		// or 4 gives 3.
		int state = 0;
		if (info != null && !TextUtils.isEmpty(info.getAppPackgeName())) {
			if (appUtil == null) {
				appUtil = new AppUtil();
			}
			int versionCode = AppUtil.getVersionCode(context, info.getAppPackgeName());
			
			if (versionCode > 0) {// 已安装
				state = 3;
				LogUtil.d(TAG, "已安装pkg=" + info.getAppPackgeName() + "--apkName=" + info.getAppName() + "\tcode="
						+ versionCode + ";\tinfo.code=" + info.getAppVersionCode());
				if (up_versionCode > versionCode) {
					state = 1;
					LogUtil.d(TAG, "有更新pkg=" + info.getAppPackgeName() + "--apkName=" + info.getAppName());
				}
			}
		}
		return state;
	}

	class ViewHodler {
		ImageView imageIcon;
		TextView textName;
		RatingStarBar ratingBar;
		ImageView imageSlect;
		TextView textJudge;
	}
}

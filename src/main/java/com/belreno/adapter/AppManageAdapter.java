/*
 * Binds AppInfo items to rows of item_manage and picks which controls a row shows from the item's
 * state number. State 1 shows the appShengji and appUninstall frames. State 2 shows the download
 * progress bar and speed text in place of both frames. State 3 shows only appUninstall. Any other
 * state leaves visibility as the reused row had it. After the switch, name, size, icon and version
 * are filled for the row.
 */
package com.belreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.fenrelia.marketframework.R;

import java.util.List;

/**
 * 管理界面显示的每一个app，继承BaseAdapter
 */
public class AppManageAdapter extends BaseAdapter {
	private List<AppInfo> appsInfoList;
	private LayoutInflater mInflater;

	public AppManageAdapter(List<AppInfo> appsInfoList, Context context) {
		this.appsInfoList = appsInfoList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return appsInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return appsInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Caches the row's child views so a recycled row, found through its tag, needs no further
	 * lookups.
	 */
	public class ViewHolder {

		public ImageView appIcon;
		public TextView appSize, appName, appVersion;
		public FrameLayout appUninstall, appShengji;
		// 下载进度条和下载速度
		public LinearLayout layout_downloading;
		public TextView download_speed;
		public ProgressBar download_progress;

	}

	/**
	 * 根据app的状态，显示对应的控件
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manage, parent, false);
			holder = new ViewHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appName_manage);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_appIcon_manage);
			holder.appVersion = (TextView) convertView.findViewById(R.id.tv_appVerson_manage);
			holder.appSize = (TextView) convertView.findViewById(R.id.tv_appSize_manage);
			holder.appUninstall = (FrameLayout) convertView.findViewById(R.id.frameLayout_xiezai);
			holder.layout_downloading=(LinearLayout)convertView.findViewById(R.id.layout_downloading);
				holder.download_speed=(TextView)convertView.findViewById(R.id.download_speed);
				holder.download_progress=(ProgressBar)convertView.findViewById(R.id.download_progress);
			holder.appShengji = (FrameLayout) convertView.findViewById(R.id.frameLayout_xiazai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo appsInfo = null;
		try {

			appsInfo = appsInfoList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Each handled state sets the visibility of every widget it touches, because the row may
		// be reused from an item in another state. Case 5 and unlisted values change no views, so
		// such a row keeps the previous item's layout.
		switch (appsInfo.getState()) {
		case 1:// 需要更新状态
			holder.appShengji.setVisibility(View.VISIBLE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.layout_downloading.setVisibility(View.GONE);
			// Resetting progress to 0 and the speed to a blank keeps stale download figures out of
			// a row reused from a downloading item.
			holder.download_progress.setProgress(0);
			holder.download_speed.setText(" ");
			holder.download_progress.setVisibility(View.GONE);
			holder.download_speed.setVisibility(View.GONE);
			break;
		case 2:	//下载状态
			holder.layout_downloading.setVisibility(View.VISIBLE);
			holder.download_progress.setVisibility(View.VISIBLE);
			holder.download_speed.setVisibility(View.VISIBLE);
			// The bar is set directly to getCompleteRate and the text to getSpeed, with no scaling
			// or formatting here.
			holder.download_progress.setProgress(appsInfo.getCompleteRate());
			holder.download_speed.setText(appsInfo.getSpeed());
			holder.appShengji.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.GONE);
			break;
			
		case 3: // 已安装状态
			holder.appShengji.setVisibility(View.GONE);
			holder.appUninstall.setVisibility(View.VISIBLE);
			holder.layout_downloading.setVisibility(View.GONE);
			holder.download_progress.setVisibility(View.GONE);
			holder.download_speed.setVisibility(View.GONE);
			holder.download_progress.setProgress(0);
			holder.download_speed.setText(" ");
			break;

		case 5: // 没有任何状态
			appsInfo.setState(5);
			break;
		default:
			break;
		}
		holder.appName.setText(appsInfo.getAppName());
		holder.appSize.setText(appsInfo.getAppSize());
		// The icon is set as the view's background drawable from getDrawableIcon, not loaded
		// through ImageManager as in the other adapters.
		holder.appIcon.setBackgroundDrawable(appsInfo.getDrawableIcon());
		holder.appVersion.setText(appsInfo.getAppVersion());
		
		return convertView;
	}

}

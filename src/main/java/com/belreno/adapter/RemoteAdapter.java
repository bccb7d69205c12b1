/*
 * Binds AppInfo items to item_apk_download rows, filling each row's name and resetting its
 * progress bar to 0 on every bind. The GetViewCallback passed to the constructor is told through
 * initOk whenever the row at position 3 is bound.
 */
package com.belreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.fenrelia.marketframework.R;

import java.util.List;

/**
 * 专门用于显示远程app的条目数据
 */
public class RemoteAdapter extends BaseAdapter {

	private List<AppInfo> appsInfoList;
	private LayoutInflater mInflater;
	private GetViewCallback viewCallback;

	public RemoteAdapter(List<AppInfo> appsInfoList, Context context, GetViewCallback callback) {
		this.appsInfoList = appsInfoList;
		mInflater = LayoutInflater.from(context);

		this.viewCallback = callback;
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

	public class ViewHolder {
		public TextView appName;
		public ProgressBar progressBar;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_apk_download, parent, false);
			holder = new ViewHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appName_download);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.prbar_apkdownload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo appsInfo = appsInfoList.get(position);
		holder.appName.setText(appsInfo.getAppName());
		// Progress is never read from the item here, so any progress shown on a reused row is
		// cleared.
		holder.progressBar.setProgress(0);
		System.out.println("position " + position);
		// Fires each time position 3 is bound, so initOk may run more than once. It never runs
		// when the list holds fewer than four items.
		if (position == 3) {
			if (viewCallback != null) {
				viewCallback.initOk();
			}
		}
		return convertView;
	}

	public interface GetViewCallback {
		public void initOk();
	}

}

/*
 * Binds a list of AppInfo to rows of item_app_list, showing each app's name and icon. Once
 * setSerche has been called, a row also shows its tv_down view when the app's completion rate is
 * partway. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.belreno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.belreno.utils.ImageManager;
import com.fenrelia.marketframework.R;

import java.util.List;

public class AppListAdater extends BaseAdapter {
	private List<AppInfo> appsInfoList;
	private LayoutInflater mInflater;
	
	/**
	 * Starts false, and setSerche is the only code that changes it; nothing here sets it back to
	 * false.
	 */
	private boolean serche = false;

	public AppListAdater(List<AppInfo> appsInfoList, Context context) {
		this.appsInfoList = appsInfoList;
		mInflater =LayoutInflater.from(context);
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
		public TextView appName,app_down;
		public ImageView appIcon;
	
		
	}
	
	public   interface AdapterComplete{
	public void adapterComplete();	
	}
	public View getView(final int position, View convertView, ViewGroup parent){
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_app_list, parent, false);
			holder = new ViewHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.tv_appName);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_appIcon);
			holder.app_down =(TextView)convertView.findViewById(R.id.tv_down);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
			
		}
		AppInfo appsInfo = appsInfoList.get(position);
		holder.appName.setText(appsInfo.getAppName());
		ImageManager.displayImage(holder.appIcon, appsInfo.getAppIcon(), true);
		
		
		// Both branches set visibility explicitly because a recycled row may still show tv_down
		// from its last item. A rate of 50 shows it, while 0 or 100 hides it.
		if(serche){
			if((appsInfo.getCompleteRate()>0&&appsInfo.getCompleteRate()<100)){
				
				holder.app_down.setVisibility(View.VISIBLE);	
				
			}else{holder.app_down.setVisibility(View.GONE);	}
			
		}else{holder.app_down.setVisibility(View.GONE);	}
		
		
		
		return convertView;
	}
	public void setSerche(){
		
		serche =true;
		
		// Makes the list rebind its visible rows so the new flag takes effect.
		notifyDataSetChanged();
		
		
	}
}

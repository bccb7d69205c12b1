/*
 * Binds a list of AppInfo to list rows built from item_downloading, each showing the app name and
 * a progress bar set from the app's complete rate. Rows are recycled through a ViewHolder kept in
 * each row's tag, so rebinding only sets text and progress.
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
 * The active downloads of the batch download screen: each app's name and progress.
 */
public class DownLoadingAdapter extends BaseAdapter {

    private final List<AppInfo> appsInfoList;
    private final LayoutInflater mInflater;

    /**
     * Holds the caller's list by reference, so new progress shows after the owner updates the
     * AppInfo objects and calls notifyDataSetChanged.
     */
    public DownLoadingAdapter(List<AppInfo> appsInfoList, Context context) {
        this.appsInfoList = appsInfoList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return appsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return appsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_downloading, parent, false);
            holder = new ViewHolder();
            holder.appName = (TextView) convertView.findViewById(R.id.tetview_downloading);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar_downloading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo appsInfo = appsInfoList.get(position);
        holder.appName.setText(appsInfo.getAppName());
        // setProgress clamps the rate to the bar's range, so a value past its max shows as a full
        // bar.
        holder.progressBar.setProgress(appsInfo.getCompleteRate());
        return convertView;
    }

    static class ViewHolder {
        TextView appName;
        ProgressBar progressBar;
    }
}

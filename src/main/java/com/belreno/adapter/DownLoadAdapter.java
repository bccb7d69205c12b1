/*
 * Binds a list of AppInfo to grid cells built from item_download. Each cell's text is set to the
 * app name, and its icon view and icon value are handed to ImageManager.displayImage. Cells are
 * recycled: a ViewHolder made once per inflated cell keeps its two views, so rebinding skips
 * findViewById.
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

/**
 * The waiting grid of the batch download screen: each app's icon and name.
 */
public class DownLoadAdapter extends BaseAdapter {

    private final List<AppInfo> appsInfoList;
    private final LayoutInflater mInflater;

    /**
     * Keeps the caller's list itself, not a copy, so changes to it show once the owner calls
     * notifyDataSetChanged.
     */
    public DownLoadAdapter(List<AppInfo> appsInfoList, Context context) {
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
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to reuse. A new one is inflated with
        // attachToRoot false, since the grid adds it itself, and is tagged with its holder. A
        // recycled cell brings its holder back in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_download, parent, false);
            holder = new ViewHolder();
            holder.appIcon = (ImageView) convertView.findViewById(R.id.imageView_download);
            holder.appName = (TextView) convertView.findViewById(R.id.textView_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfo appsInfo = appsInfoList.get(position);
        holder.appName.setText(appsInfo.getAppName());
        ImageManager.displayImage(holder.appIcon, appsInfo.getAppIcon(), true);
        return convertView;
    }

    static class ViewHolder {
        ImageView appIcon;
        TextView appName;
    }
}

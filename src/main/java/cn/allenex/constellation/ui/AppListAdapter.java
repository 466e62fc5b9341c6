/*
 * Binds AppAct's shared apps list to app_list_item rows, showing each app's icon, title,
 * description and a download-status label. An icon is shown directly when BitmapUtils can load it.
 * Otherwise a placeholder is shown and a DownloadItem tagged with the row position is queued on
 * the activity's fileDownloader. A successful download then reaches AppHandler as code 2612
 * through DownloadResultHandler. The row view is tagged with its position, the same number used as
 * the download tag.
 */
package cn.allenex.constellation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.common.xingzuo.util.BitmapUtils;
import cn.allenex.common.xingzuo.util.DownloadItem;

final class AppListAdapter extends BaseAdapter {
    final AppAct activity;
    private LayoutInflater inflater;

    public AppListAdapter(AppAct act, Context context) {
        activity = act;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the ListView can be drawn before the first fetch
        // completes.
        return activity.apps != null ? activity.apps.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself rather than the AppInfo, so callers that need the item must
        // index activity.apps.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup paren) {
    Bitmap bitmap = null;
        // A recycled row is reused and every view in it is reset below, so no text or icon from a
        // previous row stays visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_list_item,null);
        }
        ImageView logoView = (ImageView) convertView.findViewById(R.id.app_iv_logo);
        TextView nameView = (TextView) convertView
                .findViewById(R.id.app_tv_name);
        TextView descView = (TextView) convertView
                .findViewById(R.id.app_tv_desc);
        TextView statusView = (TextView) convertView
                .findViewById(R.id.app_tv_install_status);
        AppInfo appInfo = (AppInfo) activity.apps.get(position);
        // A null or empty iconUrl skips the load and leaves bitmap null, so the placeholder branch
        // runs.
        if (!TextUtils.isEmpty(appInfo.iconUrl)) {
            bitmap = BitmapUtils.loadBitmap(appInfo.iconUrl, AppAct.iconWidth, AppAct.iconHeight);
        }
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (bitmap != null) {
            logoView.setImageBitmap(bitmap);
        } else {
            // no cached icon yet: show the placeholder and queue the icon download
            logoView.setImageResource(R.drawable.hot_default);
            DownloadItem task = new DownloadItem();
            task.url = appInfo.iconUrl;
            // The row position is the download tag, so a finished download can be matched back to
            // the row that asked for it.
            task.tag = position;
            activity.fileDownloader.enqueue(task);
        }
        // Status 2 shows the downloading label, 3 the finished label, and any other value the
        // download-and-install prompt; title and description are set the same way in each branch.
        if (appInfo.status == 2) {
            nameView.setText(appInfo.title);
            descView.setText(appInfo.description);
            statusView.setText("下载中");
        } else if (appInfo.status == 3) {
            nameView.setText(appInfo.title);
            descView.setText(appInfo.description);
            statusView.setText("下载完成");
        } else {
            nameView.setText(appInfo.title);
            descView.setText(appInfo.description);
            statusView.setText("下载安装");
        }
        convertView.setTag(Integer.valueOf(position));
        return convertView;
    }
}

/*
 * Lists recommended apps and lets the user download or install them. onCreate either reuses
 * today's data by messaging AppHandler or sends a GoodAppsRequest whose AppListCallback fills the
 * list, and AppInfoDao changes reach RefreshTrigger while the activity lives. Row views carry
 * their position as tag, which refreshBmpByTag uses to redraw one icon. onItemClick picks download
 * or install from each app's status and from whether the APK already sits in the app's download
 * folder.
 */
package cn.allenex.constellation.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.appcenter.ApkDownloader;
import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.c.xingzuo.appdb.OnDataChangedListener;
import cn.allenex.c.xingzuo.ad.request.GoodAppsRequest;
import cn.allenex.common.xingzuo.util.AppUtil;
import cn.allenex.common.xingzuo.util.BitmapUtils;
import cn.allenex.common.xingzuo.util.DownloadCallback;
import cn.allenex.common.xingzuo.util.FileDownloader;
import cn.allenex.common.xingzuo.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class AppAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OnDataChangedListener appChangeListener;
    AppListAdapter adapter;
    /**
     * Raw list of AppInfo, read by list position; null until something assigns it.
     */
    ArrayList apps;
    FileDownloader fileDownloader;
    ListView listView;
    TextView emptyView;
    ProgressBar progressBar;
    private DownloadCallback downloadListener;

    public AppAct() {
        appChangeListener = new RefreshTrigger(this);
        downloadListener = new DownloadResultHandler(this);
        // Receives AppConfig.cachePath as it stands when the activity object is constructed,
        // before onCreate runs.
        fileDownloader = new FileDownloader(AppConfig.cachePath, downloadListener);
    }

    /**
     * Reloads the icon for the row whose tag equals tag, sized iconWidth by iconWidth; rows that
     * are off screen, out of range or without an icon URL are left unchanged.
     */
    void refreshBmpByTag(int tag) {
        ViewGroup itemView = null;
        try {
            // The int is boxed to an Integer, so the lookup matches a row tagged with an equal
            // Integer; any exception leaves itemView null.
            itemView = (ViewGroup) listView.findViewWithTag(tag);
        } catch (Exception e) {}
        if (itemView != null) {
            ImageView logoView = (ImageView) itemView.findViewById(R.id.app_iv_logo);
            if (apps.size() > tag) {
                String logo = ((AppInfo) apps.get(tag)).iconUrl;
                Bitmap bitmap;
                if (!TextUtils.isEmpty(logo)) {
                    bitmap = BitmapUtils.loadBitmap(logo, iconWidth, iconWidth);
                } else {
                    bitmap = null;
                }
                // A failed load keeps whatever image the row already shows.
                if (bitmap != null) {
                    logoView.setImageBitmap(bitmap);
                }
            }
        }
    }

    void refreshAppList() {
        if (apps != null && apps.size() != 0) {
            emptyView.setText("");
        } else {
            emptyView.setText("\u6ca1\u6709\u83b7\u53d6\u5230\u4efb\u4f55\u5e94\u7528");
        }
        // Redraws visible rows from the current list without rebuilding the adapter.
        listView.invalidateViews();
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.app_iv_back:
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        LogUtil.logError("SearchAct", "onClick clicked");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app);
        handler = new AppHandler(this);
        listView = (ListView) findViewById(R.id.app_listview);
        emptyView = (TextView) findViewById(R.id.app_tv_empty);
        listView.setEmptyView(emptyView);
        progressBar = (ProgressBar) findViewById(R.id.app_pb_loading);
        adapter = new AppListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        long lastTime = AppPrefs.getInstance().getHotAppLastTime();
        // Already fetched today: message 2611 goes to AppHandler and no network request is sent.
        if (AppUtil.isToday(lastTime)) {
            handler.sendEmptyMessage(2611);
        } else {
            GoodAppsRequest goodAppsRequest = new GoodAppsRequest(this);
            goodAppsRequest.setListener(new AppListCallback(this));
            handler.sendEmptyMessage(2616);
            goodAppsRequest.prepareBody();
            goodAppsRequest.send();
        }
        // Paired with removeListener in onDestroy so the listener is not left registered after the
        // activity ends.
        AppInfoDao.addListener(appChangeListener);
    }


    protected void onDestroy() {
        super.onDestroy();
        AppInfoDao.removeListener(appChangeListener);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows without a tag and positions beyond the list are ignored.
        if (view.getTag() == null || apps == null || apps.size() <= position)
            return;
        AppInfo app = (AppInfo) apps.get(position);
        // Status 1 always downloads; status 2 hands the position to AppHandler as arg1 of message
        // 2613; any other status tries a local install first.
        if (app.status == 1) {
            ApkDownloader.downloadApk(this, app.url, false);
            return;
        }
        if (app.status == 2) {
            Message message = handler.obtainMessage(2613, position, 0);
            handler.sendMessage(message);
            return;
        }
        String fileName = ApkDownloader.getApkFileName(app.url);
        boolean downloaded = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, which skips the
        // local lookup and falls through to a download.
        String folderPath = downloadDir == null ? null : downloadDir.getAbsolutePath();
        if (!TextUtils.isEmpty(folderPath)) {
            if (!folderPath.endsWith("/"))
                folderPath = folderPath + "/";
            // For example folderPath /data/Download and file x.apk give /data/Download/x.apk once
            // the slash is appended.
            String filePathName = folderPath + fileName;
            if ((new File(filePathName)).exists()) {
                intent.setDataAndType(Uri.fromFile(new File(filePathName)), "application/vnd.android.package-archive");
                // Opens the package installer on the existing file with request code 101;
                // onActivityResult only forwards to super.
                startActivityForResult(intent, 101);
                downloaded = true;
            }
        }
        if (!downloaded) {
            ApkDownloader.downloadApk(this, app.url, false);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}

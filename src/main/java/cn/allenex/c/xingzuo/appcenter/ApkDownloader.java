/*
 * Works out the local APK file name from a download URL and queues that URL with the platform
 * DownloadManager, saving the file to the app's external downloads folder. The download id goes
 * into AppInfoDao so that DownloadReceiver can later find the record and rebuild the same file
 * name. When the download is an ad package, the name is also stored in AppPrefs.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;

public final class ApkDownloader {
	/**
	 * 获得文件名
	 * @param apkurl
	 * @return
	 */
	public static String getApkFileName(String apkurl) {
		
		
		if (!TextUtils.isEmpty(apkurl)) {
			
			// The name is whatever follows the last slash. A URL with no slash, or a null or empty
			// one, gives null.
			int pos = apkurl.lastIndexOf("/");
			if (pos != -1) {
				String temp = apkurl.substring(pos + 1);
				String str = temp;
				// A last segment such as "game.v2.zip" is cut at its first dot and becomes
				// "game.apk"; a segment with no dot just gets ".apk" added.
				if (!(temp.endsWith(".apk") || temp.endsWith(".APK"))) {
					pos = temp.indexOf(".");	// 获取第一个点的位置
					if (pos != -1) {
						str = temp.substring(0, pos);
					}
					str += ".apk";
				}
				
				return str;
			}
		}
		return null;
	}
			
	/**
	 * 下载指定URL到本地目录
	 * @param context
	 * @param apk_url
	 * @param isAdApk true 表示是广告包下载，此时记录文件名
	 *  false 表示非广告包
	 *  
	 */
    public static void downloadApk(Context context, String apk_url, boolean isAdApk) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            // 如果SD卡不存在或无法使用，则无法下载安装
            return;
        }
        
        
        String apkName = getApkFileName(apk_url);
        
        if (TextUtils.isEmpty(apkName)) {
        	return ;
        }
        
        // The ad name is stored before the enqueue, so it is kept even if the enqueue below
        // throws.
        if (isAdApk) {
        	// 记录下载好的文件名字
        	AppPrefs.getInstance().setAdApkName(apkName);
        }
        
    	// Any exception from parsing, enqueueing or saving the id ends the call without any signal
    	// to the caller.
    	try {
    		Uri uri = Uri.parse(apk_url);
    		DownloadManager.Request request = new DownloadManager.Request(uri);
    		request.setMimeType("application/vnd.android.package-archive");
    		request.setVisibleInDownloadsUi(true);
    		
    		request.setDestinationInExternalFilesDir(context, 
    			Environment.DIRECTORY_DOWNLOADS,
    			apkName);
    		
    		//开始下载
    		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    		
    		long id = dm.enqueue(request);
    		
    		// 保存下载ID
        	AppInfoDao.setDownloadIdByUrl(context, apk_url, id);
		} catch (Exception e) {
			
		}
    }
}

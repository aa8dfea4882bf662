/*
 * Wraps the system DownloadManager so that repeated requests for the same URL reuse earlier work.
 * download looks up the download id that DownloadDao saved for the URL and asks DownloadManager
 * for its status. It then opens a finished file that still exists, leaves a pending download
 * alone, or enqueues a new request and records the new id. One lazily registered DownloadReceiver
 * waits for completion and passes files whose ids dao.isSdkDownload accepts to handleFile, which
 * offers to open APKs in a dialog. onDestroy should be called to unregister the receiver and
 * dismiss any dialog.
 */
package com.evnotec.yqbsdk;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.evnotec.yqbsdk.custom.CustomDialog;
import com.evnotec.yqbsdk.custom.CustomDialog.Builder;
import com.evnotec.yqbsdk.dao.DownloadDao;
import com.evnotec.yqbsdk.dao.DownloadInfo;
import com.evnotec.yqbsdk.util.LogUtils;
import com.evnotec.yqbsdk.util.Resources;
import com.evnotec.yqbsdk.util.Tools;

import java.io.File;

/**
 * 
 * 内部使用下载工具代理
 * 
 */
public class Downloader {
	private Context context;
	private DownloadManager downloadManager;
	/**
	 * Null while no receiver is registered; it is set in download and cleared after the first
	 * handled completion.
	 */
	private DownloadReceiver downloadReceiver;
	private DownloadDao dao;
	/**
	 * Holds the last install prompt shown so that onDestroy can dismiss it; each new prompt
	 * replaces the reference.
	 */
	private CustomDialog dialog;

	protected Downloader(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		dao = new DownloadDao(context);
	}

	/**
	 * status stays -1 when no id is stored for the URL or the query finds no row. The MIME type
	 * comes from fileNme, or, if that is empty, from the URL's last path segment; for example, a
	 * URL ending in /files/app.apk gives app.apk.
	 */
	protected void download(String url, String fileNme) {
		if (downloadManager == null)
			return;
		int status = -1;
		long downId = dao.getDownloadId(url);
		if (downId != -1) {
			status = getDownloadStatus(downId);
		}
		String mimeString=null;
		if (TextUtils.isEmpty(fileNme)) {
			mimeString=Tools.getMimeType(url.substring(url.lastIndexOf("/") + 1));
		}else {
			mimeString=Tools.getMimeType(fileNme);
		}
		LogUtils.i("mimeType:"+mimeString);
		// 判断之前下载的是否下载完成并且文件是否存在
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			Uri uri = downloadManager.getUriForDownloadedFile(downId);
			File file = new File(uri.getPath());
			if (file.exists()) {
				handleFile(uri,mimeString);
				return;
			} else {
				status = -1;
				downloadManager.remove(downId);
			}
		}
		// The receiver is registered even when the download is already pending, so its completion
		// is still caught; the null check stops a second registration.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
			context.registerReceiver(downloadReceiver, filter);
		}
		// Pending, running or paused downloads are not enqueued again; only failed downloads and
		// unknown ones (-1) start a new request.
		if (status == DownloadManager.STATUS_FAILED || status == -1)
			downloadWithDownloadManager(url,mimeString,fileNme);
	}

	/**
	 * The request is limited to Wi‑Fi and disallows roaming. The id is saved against the URL so
	 * that a later download call can find this request and check its status.
	 */
	private void downloadWithDownloadManager(String url,String mimeType, String fileName) {
		Uri uri = Uri.parse(url);
		Request request = new Request(uri);
		if (TextUtils.isEmpty(fileName)) {
			fileName = url.substring(url.lastIndexOf("/") + 1);
		}
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);// 设置存放地址
		request.setTitle(fileName);
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 通知栏可见，完成后仍显示
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);// 设置允许使用的网络类型
		request.setAllowedOverRoaming(false);
		request.setMimeType(mimeType); // 设置文件类型
		long downloadId = downloadManager.enqueue(request);// 加入下载队列
		DownloadInfo info = new DownloadInfo();
		info.setDownloadId(downloadId);
		info.setDownloadUrl(url);
		dao.saveURL(info);
	}

	private void handleFile(final Uri uri, final String mimeType) {
		LogUtils.e("mimeType:"+mimeType);
		// Only the APK MIME type shows the prompt; any other type does nothing here.
		if (mimeType != null && mimeType.equals("application/vnd.android.package-archive")) {
			Builder builder = new Builder(context);
			builder.setTitle(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_tips"));
			builder.setMessage(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_install"));
			builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_confirm"),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// NEW_TASK is needed because context may not be an Activity, and
							// starting an activity from a non-Activity context requires it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(uri, mimeType);
							context.startActivity(intent);
						}
					});
			builder.setNegativeButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_cancel"), new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			dialog = builder.create();
			dialog.show();
		}
	}

	protected void onDestroy() {
		if (downloadReceiver != null) {
			LogUtils.i("unregister receiver");
			context.unregisterReceiver(downloadReceiver);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns the COLUMN_STATUS value of the matching row, or -1 when there is no row. Pause and
	 * failure reasons are only logged and do not change the result. The cursor is closed before
	 * returning.
	 */
	private int getDownloadStatus(long downId) {
		int status = -1;
		Query query = new Query();
		query.setFilterById(downId);
		Cursor cursor = downloadManager.query(query);
		if (cursor.moveToFirst()) {
			status = cursor.getInt(cursor
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				int reasonCode = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_REASON));
				switch (reasonCode) {
				case DownloadManager.PAUSED_WAITING_TO_RETRY:
					LogUtils.i("PAUSED_WAITING_TO_RETRY");
					break;
				case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
					LogUtils.i("PAUSED_WAITING_FOR_NETWORK");
					break;
				case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
					LogUtils.i("PAUSED_QUEUED_FOR_WIFI");
					break;
				case DownloadManager.PAUSED_UNKNOWN:
					LogUtils.i("PAUSED_UNKNOWN");
					break;
				default:
					break;

				}
				break;
			case DownloadManager.STATUS_FAILED:
				int failedReason = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_REASON));
				switch (failedReason) {
				case DownloadManager.ERROR_CANNOT_RESUME:
					LogUtils.i("ERROR_CANNOT_RESUME");
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					LogUtils.i("ERROR_DEVICE_NOT_FOUND");
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					LogUtils.i("ERROR_FILE_ALREADY_EXISTS");
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					LogUtils.i("ERROR_FILE_ERROR");
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					LogUtils.i("ERROR_HTTP_DATA_ERROR");
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					LogUtils.i("ERROR_INSUFFICIENT_SPACE");
					break;
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
					LogUtils.i("ERROR_TOO_MANY_REDIRECTS");
					break;
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
					LogUtils.i("ERROR_UNHANDLED_HTTP_CODE");
					break;
				case DownloadManager.ERROR_UNKNOWN:
					LogUtils.i("ERROR_UNKNOWN");
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
		cursor.close();
		return status;
	}

	private class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Notification clicks are only logged.
			if (intent.getAction().equals(
					DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				String extraID;
				extraID = DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS;
				long[] ids = intent.getLongArrayExtra(extraID);

				for (long id : ids) {
					LogUtils.i("onclick:" + id);
				}
			} else if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Completions whose ids dao.isSdkDownload does not accept are ignored. Once a file
				// with a non-null uri is handled, the receiver unregisters itself and nulls the
				// field, so the next download registers again and onDestroy does not unregister it
				// a second time.
				if (dao.isSdkDownload(id)) {
					String mimeType=downloadManager.getMimeTypeForDownloadedFile(id);
					Uri uri = downloadManager.getUriForDownloadedFile(id);
					if (uri != null) {
						handleFile(uri,mimeType);
						context.unregisterReceiver(downloadReceiver);
						downloadReceiver = null;
					}
				}
			}
		}
	}
}

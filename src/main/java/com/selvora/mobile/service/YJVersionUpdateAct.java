/*
 * Runs one file download for a service and mirrors its progress in a custom notification, then
 * hands the finished file to the installer. The init method stores the arguments, builds the
 * notification views and a main-looper handler, registers callbacks on a YJUpdateHandler, and
 * starts the transfer through YJCheckEnvironment, returning its task id. Download callbacks only
 * post status and percent messages. The handler applies them on the main thread: it updates the
 * progress bar, cancels the notification on stop, or rewrites it as finished and starts
 * installation. Callbacks carrying another task id are ignored.
 */
package com.selvora.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ResLoader;

import java.io.File;
import java.util.Date;

public class YJVersionUpdateAct {
	private YJUpdateHandler mUpdateHandler;
	private Handler mHandler;
	private RemoteViews mRemoteViews;
	private NotificationManager mNotifyManager;
	private final String TAG = "YJVersionUpdateAct";

	/**
	 * Id returned by YJCheckEnvironment.startUpdate; every callback compares its sessionId with
	 * it, and it is written into the notification intent.
	 */
	private int mUpdateTaskId;
	/**
	 * Built lazily by the first downloading message and reused; the finished branch adds its
	 * extras to this same intent.
	 */
	private Intent mIntent;
	private String mUrl = null;
	private String mPath = null;  //存放文件的路径
	private Service mService;
	private String mName;  // 游戏名称
	private int mNotifyId;
	private int mStartId;
    /**
     * Total size passed to init; 0 selects the progress format that has no total.
     */
    private long mSize;    // 显示游戏大小用的
	private Notification mNotification = new Notification();
    /**
     * Bytes shown as received, estimated from the percent as mSize * percent / 100 rather than
     * counted.
     */
    private long  mReciveLength;
	private Context mApplicationContext;
	/**
	 * Status values travel in arg1; the handler ignores any value other than these three.
	 */
	private final static int STATUS_DOWNLOAD_STOP = -1;
	private final static int STATUS_DOWNLOADING = 1;
	private final static int STATUS_DOWNLOAD_FINISHED = 2;

	/**
	 * Returns -1 for an empty url without touching any state; otherwise it returns the task id.
	 * The steps run in a fixed order: mName must be set before createRemoteViews puts it in the
	 * title, mHandler must exist before startUpdate posts its first message, and init() must
	 * create mUpdateHandler before startUpdate passes it on.
	 */
	public int init(String url, String path, String gameName, int size, int notifyId, int startId, Service service) {
		if (TextUtils.isEmpty(url)) {
			return -1;
		}

		mUrl = url;
		mPath = path;
		mName = gameName;
		mSize = size;
		mApplicationContext = service.getApplicationContext();
		mNotifyId = notifyId;
		mStartId = startId;
		mService = service;
		mNotifyManager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification left under the same id before a new one is posted.
		mNotifyManager.cancel(mNotifyId);
		createRemoteViews(mApplicationContext);
		createHandler();
		init();
		return startUpdate();
	}

	private int startUpdate() {
		mUpdateTaskId = YJCheckEnvironment.getInsatnce().startUpdate(mUrl, mPath, false, null, mUpdateHandler,
				mApplicationContext);
		Log.d("WdVersionUpdateAct", "startUpdate sessionId:" + mUpdateTaskId);
		// Posts a 0 percent downloading message right away, which builds mIntent and posts the
		// notification before any real progress arrives.
		sendMessage(STATUS_DOWNLOADING, 0);
		return mUpdateTaskId;
	}

	private void init() {
		mUpdateHandler = new YJUpdateHandler();
		mUpdateHandler.setCallBackListener(new YJUpdateHandler.SuccesCallback() {
			@Override
			public void callback(int sessionId, int resultCode) {
				// Completion ignores resultCode: any success callback for this task marks it
				// finished at 100 percent and then releases the connection.
				if (sessionId == mUpdateTaskId) {
					sendMessage(STATUS_DOWNLOAD_FINISHED, 100);
					stopUpdate();
				}
			}
		});
		mUpdateHandler.setCallBackListener(new YJUpdateHandler.HttpCreateConnectionCallback() {
			@Override
			public void callback(int sessionId, int resultCode) {
				// A connection callback stops the notification only for a non-zero resultCode; a
				// zero code leaves the download running.
				if (resultCode != 0 && sessionId == mUpdateTaskId) {
					sendMessage(STATUS_DOWNLOAD_STOP, 0);
				}
			}
		});
		mUpdateHandler.setCallBackListener(new YJUpdateHandler.ExceptionCallback() {
			@Override
			public void callback(int sessionId, int resultCode, Exception e) {
				if (sessionId == mUpdateTaskId) {
					if (resultCode != 0) {
						sendMessage(STATUS_DOWNLOAD_STOP, 0);
					}
				}
			}
		});
		mUpdateHandler.setCallBackListener(new YJUpdateHandler.OnlyPercentCallback() {
			@Override
			public void callback(int sessionId, int percent) {
				Log.d(TAG, "OnlyPercentCallback: " + percent);
				if (sessionId == mUpdateTaskId) {
					sendMessage(STATUS_DOWNLOADING, percent);
				}
			}
		});
	}

	/**
	 * Packs status into arg1 and percent into arg2, so callbacks from any thread are applied in
	 * order on the main looper.
	 */
	private void sendMessage(int status, int percent) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = status;
		msg.arg2 = percent;
		mHandler.sendMessage(msg);
	}

	/**
	 * Exceptions from releasing the connection are printed and swallowed, so the callback that
	 * called it returns normally.
	 */
	private void stopUpdate() {
		try {
			YJCheckEnvironment.getInsatnce().clearUrlConnection(mUpdateTaskId, mUpdateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call only builds the tap intent and the notification fields; later calls refresh
	 * the progress text instead. The PendingIntent uses mNotifyId as its request code with
	 * FLAG_UPDATE_CURRENT, so the finished branch's broadcast replaces these extras.
	 */
	private void updateProgress() {
		if (mIntent == null) {
			mIntent = new Intent(mApplicationContext,YJVersionUpdateNotify.class);
			mIntent.setAction(YJVersionUpdateNotify.ACTION);
			mIntent.putExtra("nd2snsNotifyId", mNotifyId);
			mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
			mIntent.putExtra("nd2downfinishFlag", false);
			mIntent.putExtra("nd2startId", mStartId);
			mNotification.contentIntent = PendingIntent.getBroadcast(mApplicationContext, mNotifyId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mNotification.contentView = mRemoteViews;
			mNotification.icon = ResLoader.get(mApplicationContext).drawable("yj_bbs_logo");
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			Log.d(TAG, "updateProgress else");
			updateProgressText(mApplicationContext);
		}
		Log.i(TAG, "updateProgress mReciveLength : " + mReciveLength );
	}

	/**
	 * Builds the views once and returns the same instance afterwards. The bar starts at 0 of 100,
	 * and the tip stays hidden until updateProgressText shows it.
	 */
	private RemoteViews createRemoteViews(Context context) {
		if (mRemoteViews == null) {
			mRemoteViews = new RemoteViews(context.getPackageName(),
					ResLoader.get(context).layout("yj_version_update"));
			mRemoteViews.setTextViewText(ResLoader.get(context).id("gr_title"),
					CommonUtils.getAppName(context)
							+ context.getString(
									ResLoader.get(context).string("yj_version_update_loading"),
									mName == null ? "" : mName));
			mRemoteViews.setViewVisibility(ResLoader.get(context).id("gr_progress_tip"), View.GONE);
			mRemoteViews.setProgressBar(ResLoader.get(context).id("gr_version_update"), 100, 0, false);
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            java.text.DateFormat df;
            // The timestamp shows a clock time when it falls today and a short date otherwise,
            // both in the device's format.
            if (DateUtils.isToday(time)) {
                df = DateFormat.getTimeFormat(context);
            } else {
                df = DateFormat.getDateFormat(context);
            }
            mRemoteViews.setTextViewText(ResLoader.get(context).id("gr_time"), df.format(date));
		}
		return mRemoteViews;
	}

	private Handler createHandler() {

		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int status = msg.arg1;
				if(status == STATUS_DOWNLOADING){
					Log.i("WdVersionUpdateAct","NOTI"+mSize);
					// mSize is a long, so the product does not overflow int. For example, size
					// 2048 at 50 percent gives 2048 * 50 / 100 = 1024.
					mReciveLength = mSize * msg.arg2/100;
					createRemoteViews(mApplicationContext);
					mRemoteViews.setProgressBar(ResLoader.get(mApplicationContext).id("gr_version_update"), 100, msg.arg2, false);
					updateProgress();
					// When YJCheckEnvironment has no connection for the task, the notification is
					// cancelled instead of posted, so a late progress message does not bring it
					// back.
					if (YJCheckEnvironment.getInsatnce().getURLConnection(mUpdateTaskId)==null){
						mNotifyManager.cancel(mNotifyId);
					}else{
						mNotifyManager.notify(mNotifyId, mNotification);
					}
				}else if(status == STATUS_DOWNLOAD_STOP){
					mNotifyManager.cancel(mNotifyId);
					Log.i("WdVersionUpdateAct","stop service");
				}else if(status == STATUS_DOWNLOAD_FINISHED){
					// The notification is cancelled and reposted with the finished title, a full
					// bar, and a broadcast intent flagged finished that carries the file path.
					// This relies on mIntent having been built by an earlier downloading message.
					mNotifyManager.cancel(mNotifyId);
					mRemoteViews.setTextViewText(ResLoader.get(mApplicationContext).id("gr_title"),
							CommonUtils.getAppName(mApplicationContext)
									+ mApplicationContext.getString(
											ResLoader.get(mApplicationContext).string("yj_version_update_loaded"),
											mName == null ? "" : mName));
					mRemoteViews.setProgressBar(ResLoader.get(mApplicationContext).id("gr_version_update"), 100, 100, false);
					mRemoteViews.setViewVisibility(ResLoader.get(mApplicationContext).id("gr_progress_tip"), View.GONE);
					mIntent.putExtra("nd2snsNotifyId", mNotifyId);
					mIntent.putExtra("nd2snsSessionid", mUpdateTaskId);
					mIntent.putExtra("nd2downfinishFlag", true);
					mIntent.putExtra("nd2startId", mStartId);
					String apkFilePath = YJCheckEnvironment.getInsatnce().getFilePath(mUpdateTaskId);
					mIntent.putExtra("nd2appFilePath", apkFilePath);
					mNotification.contentIntent = PendingIntent.getBroadcast(mApplicationContext, mNotifyId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mNotification.icon = ResLoader.get(mApplicationContext).drawable("yj_bbs_logo");
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotifyManager.notify(mNotifyId, mNotification);
					//下载完成后安装
					File apkFile = new File(YJCheckEnvironment.getInsatnce().getFilePath(mUpdateTaskId));
					CommonUtils.install(apkFile, mApplicationContext);
				}
			}

		};
		return  mHandler;
	}
	private void updateProgressText(Context context) {
		String progress;
		// An mSize of 0 means no total is known, so only the received size goes into the format.
		// For example, 1024 received of 2048 uses the two-value format.
		if(mSize==0){
			progress=String.format(
					context.getString(ResLoader.get(context).string("yj_version_download_progress_2")),
					YJUpdateTextHelp.formatSize(mReciveLength));
		}else {
			progress=String.format(
					context.getString(ResLoader.get(context).string("yj_version_download_progress")),
					YJUpdateTextHelp.formatSize(mReciveLength),
					YJUpdateTextHelp.formatSize(mSize));
		}
		mRemoteViews.setViewVisibility(ResLoader.get(context).id("gr_progress_tip"), View.VISIBLE);
		mRemoteViews.setTextViewText(ResLoader.get(context).id("gr_progress_tip"), "正在下载");
	}

}

/*
 * Asks the server whether a newer app version exists and reports the outcome to a listener as an
 * integer code. init stores the activity, connector and listener, and must run before checkUpdate.
 * When the server's state is non-zero, checkUpdate hands the info to showUpdate, whose dialog
 * sends the code once a button is pressed; otherwise the code is sent at once. Every code is
 * delivered on the activity's UI thread through callback, and -204 also exits the app.
 */
package com.selvora.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.mobile.service.YJVersionUpdateService;

public class YJVisionUpdate {

    private static YJVisionUpdate instance;
    /**
     * Blocks a second check while a request is outstanding; it is cleared when the response
     * arrives, not when the dialog closes.
     */
    private boolean isDoing = false;
    private Activity mContext = null;
    private static final String TAG = "YJVisionUpdate";
    private OnCallbackListener mListener;
    private IConnector mConnector;

    private YJVisionUpdate() {
    }

    public static YJVisionUpdate getInstance() {
        if (instance == null) {
            instance = new YJVisionUpdate();
        }
        return instance;
    }

    public interface OnCallbackListener {
        void callback(int result);
    }

    /**
     * Returns this so checkUpdate can be chained. callback reads mContext and mListener when it
     * runs, so calling init again also redirects callbacks still pending.
     */
    public YJVisionUpdate init(Activity context, IConnector connector, OnCallbackListener onCallbackListener) {
        mContext = context;
        mListener = onCallbackListener;
        mConnector = connector;
        return this;
    }

    /**
     * 检测版本更新
     */
    public void checkUpdate(Activity activity) {
        if (isDoing) {
            Log.i(TAG, "checkUpdate is doing");
            return;
        }

        isDoing = true;
        mConnector.checkVersionUpdate(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object object) {
                // A null response keeps -1 and state 0 gives -202. Any other state gives 1, which
                // means showUpdate's dialog or its fallback branch sends the real code later.
                int result = -1;
            if (object != null) {
                YJNewAppVersionInfoBean info = (YJNewAppVersionInfoBean)object;
                if (info.getState() != 0) {
                    result = 1;
                    showUpdate(mContext, info);
                } else {
                    result = -202;
                }
            }
            if (result != 1) { // 弹框时由按钮回调
                callback( result );
            }
                isDoing = false;
            }
        });
    }

    /**
     * 游戏版调用服务端更新的方法
     *
     * @param varServerUrl        更新链接，服务端传过来的
     * @param varServerGameRealName 服务端传过来的游戏名字
     * @param varServerVersionNo:   服务端传过来的最新版本号
     */
    @SuppressLint("SdCardPath")
    public static void _91StartUpdate(String varServerUrl,
                                      String varServerGameRealName, String varServerVersionNo, int size, Context context) {
        String strSvrAppVersion = varServerVersionNo; // 服务器上最新版本的Code。
        String strSvrAppUrl = varServerUrl; // 服务器上的下载地址。
        String strSvrAppName = varServerGameRealName; // 保存在手机上的项目名称。

        String strSaveToPath = Environment.getExternalStorageDirectory()
                .getPath(); // 默认保存在sd卡
        if (strSaveToPath == null || strSaveToPath.equals("")) {
            strSaveToPath = "/sdcard";
        }
        strSaveToPath = strSaveToPath + "/yjcommplatform/downapp/";

        Intent it = new Intent(context, YJVersionUpdateService.class);
        it.putExtra("url", strSvrAppUrl);
        it.putExtra("name", strSvrAppName);
        it.putExtra("size", size);
        // The process id is passed to the download service as its notification id.
        it.putExtra("notifyId", android.os.Process.myPid());

        // Example: with storage at /storage/emulated/0, name Foo and version 1.2, the service gets
        // /storage/emulated/0/yjcommplatform/downapp/Foo_1.2.apk; a blank name passes only the
        // folder path.
        if (strSvrAppName == null
                || strSvrAppName.trim().equals("".trim())) {
            it.putExtra("sdCardPath", strSaveToPath);
        } else {
            it.putExtra("sdCardPath", strSaveToPath + strSvrAppName + "_"
                    + strSvrAppVersion + ".apk");
        }
        context.startService(it);
    }

    /**
     * CP通过后台下发升级信息
     */
    private void showUpdate(final Context context, final YJNewAppVersionInfoBean newVersionInfo) {

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Shared by the state-1 and state-2 dialogs; only the negative button reports
                // -202.
                if (i == DialogInterface.BUTTON_NEGATIVE) {
                    callback(-202);
                }
            }
        };
        // Every dialog here turns off back and outside-touch cancel, so a code is sent only
        // through a button. The state-3 dialog has no negative button, so its only way out reports
        // -204 and exits the app.
        if (newVersionInfo.getState() == 1) { // 普通更新
            // 弹出对话框
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResLoader.get(context).string("yj_update_tip"));
            builder.setMessage(newVersionInfo.getMessage());
            builder.setPositiveButton(ResLoader.get(context).string("yj_update_now"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(newVersionInfo.getUrl()));
                            context.startActivity(i);
                            // Opens the update URL in whatever app handles ACTION_VIEW, then
                            // reports -202, the same code as cancel.
                            callback(-202);
                        }
                    });
            builder.setNegativeButton(ResLoader.get(context).string("yj_cancel"), cancelClickListener);
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else if (newVersionInfo.getState() == 3) { //重要更新
            // 弹出对话框
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResLoader.get(context).string("yj_important_update"));
            builder.setMessage(newVersionInfo.getMessage());
            builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(newVersionInfo.getUrl()));
                    context.startActivity(i);
                    callback(-204);
                }
            });
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else if (newVersionInfo.getState() == 2) { // 超级更新
            // 弹出对话框
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResLoader.get(context).string("yj_update_tip"));
            builder.setMessage(newVersionInfo.getMessage());
            builder.setPositiveButton(ResLoader.get(context).string("yj_update_now"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports -205 first, then starts YJVersionUpdateService through
                            // _91StartUpdate with size 0.
                            callback(-205);
                            ToastUtils.toastShow(context, "开始下载...");
                            String strSvrAppName=newVersionInfo.getGame_name();
                            // Replaces the substring 666 or 777 in the game name before it becomes
                            // part of the saved APK file name; only the first matching check
                            // applies.
                            if (strSvrAppName != null && strSvrAppName.contains("666"))
                                strSvrAppName = strSvrAppName.replace("666",
                                        "西游");
                            else if (strSvrAppName != null && strSvrAppName.contains("777"))
                                strSvrAppName = strSvrAppName.replace("777",
                                        "封神");
                            _91StartUpdate(newVersionInfo.getUrl(), strSvrAppName, newVersionInfo.getGame_version(), 0, context);
                        }
                    });
            builder.setNegativeButton(ResLoader.get(context).string("yj_cancel"), cancelClickListener);
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            // A state other than 1, 2 or 3 shows no dialog and reports -202 directly.
            callback(-202);
        }
    }

    private void callback(final int result) {
        // Posts to the UI thread of the activity given to init, so listener code and
        // CommonUtils.exitApp run there even when the response arrives on another thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mListener != null) {
                    mListener.callback(result);
                }
                // The listener is notified before the app exits, so it still sees -204.
                if (result == -204) {
                    CommonUtils.exitApp(mContext);
                }
            }
        });
    }

    public IConnector getConnector() {
        return mConnector;
    }
}

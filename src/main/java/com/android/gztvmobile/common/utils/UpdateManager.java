/*
 * Shows the update prompt chosen by the type given to setVersionInfo, which must be called before
 * Run. Type 0 only toasts when the check was not automatic, type 1 offers an optional update, and
 * type 2 shows a dialog that cannot be cancelled and whose other button exits the app. Accepting
 * an update shows a progress dialog and queues a DOWNLOAD task on HttpNetCenter's download
 * threads; when it ends, the result is posted to the main thread, where an empty path toasts a
 * failure and any other path starts the package installer.
 */
package com.android.gztvmobile.common.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.http.HttpNetCenter;
import com.android.gztvmobile.common.utils.http.HttpNetTask;
import com.android.gztvmobile.common.utils.http.INetTask;
import com.android.gztvmobile.common.utils.http.RequestType;

import java.io.File;

/**
 * 版本更新：type 0 无更新，1 提示更新，2 强制更新。更新时把安装包下载到SD卡后交给系统安装。
 */
public class UpdateManager {

	private static final String APK_NAME = "gztvmobile.apk";

	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private Context mContext;
	/**
	 * Bound to the main looper because the download callback arrives on a worker thread, while
	 * dialogs and toasts need the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mType;
	private String mCurrentName;
	private String mNewName;
	private String mUrl;

	public UpdateManager(Context aContext) {
		mContext = aContext;
	}

	public void setVersionInfo(int aType, String aCurrentName, String aNewName, String aUrl) {
		mType = aType;
		mCurrentName = aCurrentName;
		mNewName = aNewName;
		mUrl = aUrl;
	}

	/**
	 * 自动检查时没有新版本不做提示
	 */
	public void Run(boolean isAuto) {
		DialogInterface.OnClickListener update = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				download();
			}
		};
		// Any type other than 0, 1 or 2 does nothing.
		switch (mType) {
		case 0:
			if (!isAuto) {
				Toast.makeText(mContext, "当前已是最新版本 V " + mCurrentName, Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			new AlertDialog.Builder(mContext).setTitle("版本更新")
					.setMessage("发现新版本 V " + mNewName + "（当前版本 V " + mCurrentName + "），是否更新？")
					.setPositiveButton("立即更新", update).setNegativeButton("以后再说", null).show();
			break;
		case 2:
			// Not cancellable, so back or an outside tap cannot dismiss it; the user must update
			// or exit.
			new AlertDialog.Builder(mContext).setTitle("版本更新").setCancelable(false)
					.setMessage("发现新版本 V " + mNewName + "，必须更新后才能继续使用。")
					.setPositiveButton("立即更新", update)
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ApplicationGZTV.getInstance().exit();
						}
					}).show();
			break;
		}
	}

	private void download() {
		// Has no cancel path; it stays until the download callback dismisses it.
		final ProgressDialog dialog = ProgressDialog.show(mContext, null, "正在下载新版本...");
		HttpNetTask task = new HttpNetTask(mUrl, new INetTask() {
			@Override
			public void onEnd(final String aFilePath) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (StringUtils.isEmpty(aFilePath)) {
							Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							install(aFilePath);
						}
					}
				});
			}
		});
		// Without this flag a failed download never calls onEnd, so the progress dialog would stay
		// up; with it, failure arrives as an empty path.
		task.setForceToInvokeInterface(true);
		task.setRequestType(RequestType.DOWNLOAD);
		// The file always goes to the same temporary name, so each download overwrites the last.
		task.setFilePath(SDTool.getInstance().getSdFullPath(GZTVMobileContants.SDCARD_PATH_TEMP + APK_NAME));
		HttpNetCenter.getInstance().addAsyncTask(task);
	}

	private void install(String aFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(aFilePath)), APK_MIME_TYPE);
		// Needed when mContext is not an Activity, since starting an activity from another context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

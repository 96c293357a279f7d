/*
 * Checks for and starts an app update. manualUpdate and autoUpdate first record which mode is in
 * use, then send a version request through NetManager, tagged with the caller's task flag.
 * initUpdate takes a VERSION_RESULT and compares its target version name with the installed one.
 * It then gives UpdateManager an update type, both version names and the download URL, and runs it
 * in the recorded mode. isAutoUpdate must therefore be set before initUpdate is called.
 */
package com.android.gztvmobile.module.bean;

import android.content.Context;

import com.android.gztvmobile.ApplicationGZTV;
import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.UpdateManager;
import com.android.gztvmobile.model.VERSION_RESULT;
import com.android.gztvmobile.service.NetManager;

/**
 * android版本更新
 */
public class Class_Update
{

	private final static String TAG = "Class_Update";
	
	private Context mContext = null;
	
	/**
	 * Read only when initUpdate calls Run. It defaults to false until manualUpdate, autoUpdate or
	 * setAutoUpdate assigns it, and the last of these to run wins.
	 */
	private boolean isAutoUpdate;  //是否自动更新
	
    /**
     * Created lazily on the first initUpdate call and reused by every later call.
     */
    private UpdateManager updateManager;
	
	public Class_Update( Context aContext )
	{
		mContext = aContext;	
    }
	
	//手动更新
	public void manualUpdate(String aTaskFlag)
	{
		isAutoUpdate = false;
		_checkUpdate( aTaskFlag );
	}
	
	//自动更新
	public void autoUpdate(String aTaskFlag)
	{
		isAutoUpdate = true;
		_checkUpdate( aTaskFlag );
	}
	
	public void initUpdate( VERSION_RESULT aVersionItem )
	{
		if( updateManager == null )
		{
			updateManager = new UpdateManager( mContext );
		}	
		
		// Only the version name decides the update type below; the version code is used only in
		// the log line.
		int mCurrentVersionCode = ApplicationGZTV.getInstance().getAppInfo().versionCode;
		String mCurrentVersionName = ApplicationGZTV.getInstance().getAppInfo().versionName;
		LogControl.i( TAG ,"====mCurrentVersionCode==="+ mCurrentVersionCode +"=====VERSION_ITEM===="+ aVersionItem );
		if( aVersionItem != null )
		{
			boolean isNowVersion = false;
			// Only the server value is trimmed before the exact comparison. For example, server
			// "2.1 " matches local "2.1", but "2.1.0" does not.
			if (mCurrentVersionName.equals(((aVersionItem.getUpdateToVersion())).trim()))
			{
				isNowVersion = true;
			}
			// A matching name means no update, even when the forced flag is set; otherwise
			// isForced 1 gives type 2.
			int type = 0; // 0:无版本更新  1:提示版本更新  2：强制版本更新
			if (isNowVersion == true) {
				type = 0;
			} else if (aVersionItem.getIsForced() == 1) {
				type = 2;
			} else   {
				type = 1;
			}
			updateManager.setVersionInfo(
					type, mCurrentVersionName,
					aVersionItem.getUpdateToVersion(),
					aVersionItem.getUrl());
			// Reached for every non-null result, including type 0, so UpdateManager is run even
			// when no update is needed.
			updateManager.Run( isAutoUpdate );
		}
		
	}

	
	/**
	*检查更新
	*/
	private void _checkUpdate(String aTaskFlag)
	{
		// Only sends the request and reads no reply. The task flag travels with it so a reply can
		// be matched to the call that asked.
		NetManager.doUpdateApp(aTaskFlag, GZTVMobileContants.APP_NAME, GZTVMobileContants.APP_TYPE );
	}	
	
	public void setAutoUpdate(boolean isAutoUpdate) {
		this.isAutoUpdate = isAutoUpdate;
	}
}

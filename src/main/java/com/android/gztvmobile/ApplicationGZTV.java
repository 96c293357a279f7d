/*
 * Holds process-wide state for the app. onCreate records the singleton, builds the preference
 * wrapper, sets up logging and installs the global network listener. After that, the getter/setter
 * pairs read and write user and setting values through that wrapper. Most getters cache the stored
 * value in a field and reread preferences only while the field is still empty, zero or false; each
 * setter writes preferences before it updates the field. Activities register through addActivity
 * so that closeActivities and exit can finish them together, and release and exit end the process.
 */
package com.android.gztvmobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.android.gztvmobile.common.GZTVMobileContants;
import com.android.gztvmobile.common.utils.AppShareData;
import com.android.gztvmobile.common.utils.LogControl;
import com.android.gztvmobile.common.utils.StringUtils;
import com.android.gztvmobile.interfaces.IRelease;
import com.android.gztvmobile.listeners.GztvNetResponseListener;
import com.android.gztvmobile.model.VERSION_ITEM;
import com.android.gztvmobile.module.Data;
import com.android.gztvmobile.service.MemeryCache;
import com.android.gztvmobile.service.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing GZTVMobileContants lets the key, log and broadcast constants be used here without
 * qualification.
 */
public class ApplicationGZTV extends Application implements IRelease, GZTVMobileContants {

    /**
     * 服务是否在运行的标记
     */
    public static boolean serviceIsRunning = false;

    /**
     * 用来标记listview是否需要刷新
     */

    public static boolean isFreshListView = false;

    // 存储全局变量
    private static Data mData = new Data();

    /**
     * Sends one app-wide broadcast with a fixed action. aFlag goes under RECEIVE_FLAG so receivers
     * can tell events apart, and any bundle entries are merged in as further extras.
     */
    public void sendBroadcastGZTV(int aFlag, Bundle aBundle) {
        Intent lIntent = new Intent(BROADCAST_ACTION);
        lIntent.putExtra(RECEIVE_FLAG, aFlag);
        if (aBundle != null) {
            lIntent.putExtras(aBundle);
        }
        // Only receivers that hold BROADCAST_PERMISSION get the intent.
        sendBroadcast(lIntent, BROADCAST_PERMISSION);
    }

    /**
     * mData is static, so every caller shares the same Data object for the life of the process.
     */
    public Data getData() {
        return mData;
    }

    /**
     * Nothing in this class sets it; callers fill it.
     */
    public VERSION_ITEM version = null; // 版本信息

    private AppShareData mAppShareData;

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static ApplicationGZTV instance = null;

    /**
     * Holds activities added by addActivity; entries stay until closeActivities clears the list.
     */
    private List<Activity> mActivitys;

    public static ApplicationGZTV getInstance() {
        return instance;
    }

    public ApplicationGZTV() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The list is created here, so addActivity ignores calls made before onCreate, and exit
        // needs onCreate to have run.
        mActivitys = new ArrayList<Activity>();
        // 获取用户配置信息
        mAppShareData = new AppShareData(this);
        // 设置日志
        setLogConfig();
        // 设置全局网络监听器
        NetManager.setmIGztvNetResponse(new GztvNetResponseListener());
        LogControl.i(LOG_TAG, "ApplicationLbs onCreate() ...");

        // Loads the saved login flag into the field, but isLogin() reads preferences again on
        // every call.
        isLogin = mAppShareData.getBoolean("isLogin", false);
    }

    /**
     * Returns this package's info. On NameNotFoundException it returns a fresh PackageInfo with
     * versionCode 1 and versionName "1.0", so callers never get null.
     */
    public PackageInfo getAppInfo() {

        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到包信息时使用默认版本
            info = new PackageInfo();
            info.versionCode = 1;
            info.versionName = "1.0";
        }

        return info;
    }

    private String mNetChange;

    /**
     * Lazy read: an empty cached value triggers a preferences read, so a stored empty string is
     * read again on every call. setmNetChange updates both the preference and the field.
     */
    public String getmNetChange() {
        // 当前更多 网络模式 设置
        if (StringUtils.isEmpty(mNetChange)) {
            mNetChange = mAppShareData.getString(PREFS_MORE_NETCHANGE, "");
        }
        return mNetChange;
    }

    public void setmNetChange(String mNetChange) {
        mAppShareData.setData(PREFS_MORE_NETCHANGE, mNetChange);
        this.mNetChange = mNetChange;
    }

    public boolean isShortcutCreated() {
        return mAppShareData.getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public void setShortcutCreated(boolean aShortcutCreated) {
        mAppShareData.setData(KEY_SHORTCUT_CREATED, aShortcutCreated);
    }

    public boolean isShowGuideView() {
        return mAppShareData.getBoolean(KEY_SHOW_GUIDE_VIEW, true);
    }

    public void setShowGuideView(boolean aShowGuideView) {
        mAppShareData.setData(KEY_SHOW_GUIDE_VIEW, aShowGuideView);
    }

    private String userToken;

    /**
     * Uses the same lazy pattern as getmNetChange. The token survives a restart because
     * setUserToken writes it to preferences first.
     */
    public String getUserToken() {
        if (StringUtils.isEmpty(userToken)) {
            userToken = mAppShareData.getString(PREFS_USER_TOKEN, "");
        }
        return userToken;
    }

    public void setUserToken(String userToken) {
        mAppShareData.setData(PREFS_USER_TOKEN, userToken);
        this.userToken = userToken;
    }

    private String UserMessage;

    public String getUserMessage() {
        if (StringUtils.isEmpty(UserMessage)) {
            UserMessage = mAppShareData.getString(PREFS_USER_MESSAGE, "");
        }
        return UserMessage;
    }

    public void setUserMessage(String mUserMessage) {
        mAppShareData.setData(PREFS_USER_MESSAGE, mUserMessage);
        this.UserMessage = mUserMessage;
    }

    private long userId;

    /**
     * Zero means not yet loaded, so a user id of 0 is looked up again on every call and falls back
     * to 0.
     */
    public long getLoginUserId() {
        if (userId == 0) {
            userId = mAppShareData.getLong(PREFS_USER_USERID, 0);
        }
        return userId;
    }

    public void setUserId(long userId) {
        mAppShareData.setData(PREFS_USER_USERID, userId);
        this.userId = userId;
    }

    private String userAccounts;

    public String getUserAccounts() {
        if (StringUtils.isEmpty(userAccounts)) {
            userAccounts = mAppShareData.getString(PREFS_USER_ACCOUNTS, "");
        }
        return userAccounts;
    }

    public void setUserAccounts(String userAccounts) {
        mAppShareData.setData(PREFS_USER_ACCOUNTS, userAccounts);
        this.userAccounts = userAccounts;
    }

    private String userPhoneNum;

    public String getUserPhoneNum() {
        if (StringUtils.isEmpty(userPhoneNum)) {
            userPhoneNum = mAppShareData.getString(PREFS_USER_PHONE_NUM, "");
        }
        return userPhoneNum;
    }

    public void setUserPhoneNum(String mUserPhoneNum) {
        mAppShareData.setData(PREFS_USER_PHONE_NUM, mUserPhoneNum);
        this.userPhoneNum = mUserPhoneNum;
    }

    private String userValidateNum;

    public String getUserValidateNum() {
        if (StringUtils.isEmpty(userValidateNum)) {
            userValidateNum = mAppShareData.getString(PREFS_USER_VALIDATE_NUM, "");
        }
        return userValidateNum;
    }

    public void setUserValidateNum(String mUserValidateNum) {
        mAppShareData.setData(PREFS_USER_VALIDATE_NUM, mUserValidateNum);
        this.userValidateNum = mUserValidateNum;
    }

    private String userPassword;

    /**
     * After a restart the field is empty and the stored value is read instead. setUserPassword
     * always stores "", so once it has run, a fresh process gets "" here until the password is set
     * again.
     */
    public String getUserPassword() {
        if (StringUtils.isEmpty(userPassword)) {
            userPassword = mAppShareData.getString(PREFS_USER_PASSWORD, "");
        }
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        // 密码只留在内存中，共享参数里不存明文（清掉以前存下的）
        mAppShareData.setData(PREFS_USER_PASSWORD, "");
        this.userPassword = userPassword;
    }

    private boolean settingCacheImg;

    /**
     * Only true is cached. While the field is false, each call reads PREFS_SETTING_CACHE_IMG
     * again; for example, a stored true is picked up on the first read and kept from then on.
     */
    public boolean isSettingCacheImg() {
        if (!settingCacheImg) {
            settingCacheImg = mAppShareData.getBoolean(PREFS_SETTING_CACHE_IMG, false);
        }
        return settingCacheImg;
    }

    public void setSettingCacheImg(boolean b) {
        mAppShareData.setData(PREFS_SETTING_CACHE_IMG, b);
        settingCacheImg = b;
    }

    private int userGrade;

    private long userExpireDate;

    private int userCenterBg;

    private int img2;

    private int flagePayuse;
    private boolean isLogin;

    /**
     * 返回 背景图片 的ID
     *
     * @return
     */
    public int getImg2() {
        // 0 counts as unloaded, as in getLoginUserId, so a stored 0 is read again each time.
        if (img2 == 0) {
            img2 = mAppShareData.getInt(PREFS_IMG2, 0);
        }
        return img2;
    }

    /**
     * 设置为 2 的背景图片
     *
     * @param i
     */
    public void setImg2(int i) {
        mAppShareData.setData(PREFS_IMG2, i);
        img2 = i;
    }


    /**
     * 获得用户信息 消息管理 最新的ID
     *
     * @param aUserId
     * @return
     */
    public int getMessageUserMaxId(String aUserId) {

        // The user id string itself is the preference key, so these counters share one namespace
        // with the fixed keys in GZTVMobileContants.
        return mAppShareData.getInt(aUserId);
    }

    /**
     * 设置用户信息 消息管理 最新的ID
     *
     * @param aUserIdint
     * @param messageUserMaxId
     */
    public void setMessageUserMaxId(String aUserIdint, int messageUserMaxId) {
        mAppShareData.setData(aUserIdint, messageUserMaxId);
    }

    /**
     * Called from onCreate so that logging is configured before the first LogControl call there.
     */
    public void setLogConfig() {
        LogControl.setLogType(LOG_TYPE);
        LogControl.setDefaultPrefix(LOG_PREFIX);
    }

    /**
     * Clears the memory cache and finishes the tracked activities before onTerminate ends the
     * process, so both steps must stay ahead of that last call.
     */
    @Override
    public void release() {
        MemeryCache.getInstance().release();
        closeActivities();
        this.onTerminate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogControl.i(LOG_TAG, "mBMapMan.destroy()--onTerminate()");
        System.exit(0);
        System.gc();
    }

    /**
     * There is no duplicate check, so adding the same activity twice keeps two entries. The second
     * finish is skipped by the isFinishing test in closeActivities.
     */
    public void addActivity(Activity aActivity) {
        if (mActivitys != null) {
            mActivitys.add(aActivity);
        }
    }

    public void closeActivities() {

        if (mActivitys != null) {
            for (Activity act : mActivitys) {
                // Skips null entries and activities that are already finishing, so finish is not
                // called twice.
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
            // The list is emptied after the loop, not during it, so the loop never changes the
            // list it is walking.
            mActivitys.clear();
        }
    }

    /**
     * @return the isLogin 是否是登录用户
     */
    public boolean isLogin() {
        // Reads the stored flag directly each time and does not consult the isLogin field.
        return mAppShareData.getBoolean("isLogin", false);
    }

    /**
     * @param isLogin 是否是登录用户 the isLogin to set
     */
    public void setLogin(boolean isLogin) {
        // Updates both the field and the stored flag, so the value survives a restart.
        this.isLogin = isLogin;
        mAppShareData.setData("isLogin", isLogin);
    }
    public void clearInfo(){
        // Posts the kill 500 ms later on a Handler bound to the calling thread's Looper. The
        // caller therefore needs a Looper, as the main thread has, and gets that time to finish
        // activities.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }

    /**
     * 退出应用程序
     */
    public void exit() {
        // The kill is scheduled first. The loop below then finishes every tracked activity,
        // including ones already finishing, before the delayed kill runs.
        clearInfo();

        for (Activity activity : mActivitys) {
            activity.finish();
        }
    }
}

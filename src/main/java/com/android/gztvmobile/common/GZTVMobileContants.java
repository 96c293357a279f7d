/*
 * Shared constants that ApplicationGZTV and other classes pick up by implementing this interface.
 * They cover log settings, storage names, request and return codes, content type ids, preference
 * keys, storage paths, and the broadcast action, extra key and permission. Interface fields are
 * implicitly public static final, so every value is fixed at compile time. Preference keys and
 * paths are used as literal strings, so renaming one leaves data already saved under the old
 * string unreachable by that name.
 */
package com.android.gztvmobile.common;

import com.android.gztvmobile.common.utils.LogControl;

public interface GZTVMobileContants {

	public static final String LOG_TAG = "GZTVMobile";// 日志的标记
	
	public static final String LOG_PREFIX = " -gztv2- ";// 日志输出的前缀标记
	
	/**
	 * ALL lets every level through LogControl; ApplicationGZTV.setLogConfig applies it at startup.
	 */
	public static final LogControl.LogType LOG_TYPE = LogControl.LogType.ALL;// 日志输出管理，后期只需要设置此开关就可以了
	
	public static final String SHARED_PREFERENCES_NAME = "gztvmobile_data";// 共享参数存储文件名称
	
	public static final String API_URL = "http://service.gztv.example/GZTVService/";
	
	public static final String  API_URL_JSON_NETWORK = "http://service.gztv.example/GZTVService/";
	//测试服务器地址
	public static final String API_URL_AUTH = "http://192.168.100.163:10020/GZTVService/";
	
	public static final String DATABASE_NAME = "GZTVMobile.db";// 整个应用程序的数据库名称
	
	public static final int DATABASE_VERSION = 4;// 数据库的版本控制
	
	public static final String OS_TYPE = "2";// 接入系统类型
	
	public static final String APP_TYPE = "android";// 当前应用类型
	
	/**
	 * Base for the broadcast names and intent extra keys below; for example,
	 * MSG_BROADCAST_FILTER_EXIT becomes "com.gztv.android.broadcast.exit_app".
	 */
	public static final String MSG_BASE = "com.gztv.android";// 消息基础前缀
	
	public static final String APP_NAME = "gz2pd";// 当前应用名称
	
	public static final String MSG_BROADCAST_FILTER_EXIT = MSG_BASE + ".broadcast.exit_app";// 广播，应用退出
	
	public static final String MSG_BROADCAST_FILTER_DATA_CHANGE = MSG_BASE + ".broadcast.data_change";// 广播，数据改变标记
	
	/**
	 * These four intent extra keys share the MSG_BASE prefix, which keeps them apart from
	 * plain-named extras.
	 */
	public static final String MSG_MODEL_ITEM_TYPE = MSG_BASE + ".model_item_type";// Intent传递参数TYPE的key
	
	public static final String MSG_MODEL_ITEM_ID = MSG_BASE + ".model_item_id";// Intent传递参数ID的key
	
	public static final String MSG_MODEL_ITEM_DATA = MSG_BASE + ".model_item_data";// Intent传递参数ITEM的key
	
	public static final String MSG_MODEL_ITEM_EXTEND = MSG_BASE + ".model_item_extend";// Intent传递参数扩展的key，以备不时之需
	
	/**
	 * KEY_RET_CODE carries one of the RET_ codes defined below.
	 */
	public static final String KEY_TASK_FLAG= "taskFlag";// 任务唯一标识符的key
	
	public static final String KEY_RET_CODE = "returnCode";// 返回码的key
	
	public static final String KEY_MSG = "msg";// 返回提示信息的key
	
	public static final String KEY_LIST = "list";// 返回数据列表的key
	
	public static final String KEY_ITEM = "item";// 返回实体的key
	
	/**
	 * Success is 0, general failure -1 and network failure -1000, so the two kinds of failure stay
	 * distinguishable.
	 */
	public static final int RET_FAIL = -1;// 请求失败的返回码
	
	public static final int RET_NET_ERROR = -1000;// 网络错误的返回码
	
	public static final int RET_SUCCESS = 0;// 请求成功的返回码
	
	/**
	 * Request codes are not in numeric order and run from 1002 to 1014; a new one needs a value
	 * not already used here.
	 */
	public static final int ON_GET_FOCUS_NEWS_LIST = 1003;// 获取焦点图列表
	
	public static final int ON_GET_NEWS_LIST = 1002;// 获取新闻列表
	
	public static final int ON_GET_NEWEST_NEWS_LIST = 1012;// 获取最新新闻列表
	
	public static final int ON_GET_KEY_NEWS_LIST = 1005;// 获取看点新闻列表
	
	public static final int ON_GET_TYPE_LIST = 1004;// 获取新闻类型列表
	
	public static final int ON_GET_ABOUT_US = 1006;// 关于我们
	
	public static final int ON_FEED_BACK = 1007;// 意见反馈
	
	public static final int ON_VERSION_UPDATE = 1008;// 版本更新
	
	public static final int ON_LOGIN = 1009;// 登录
	
	public static final int ON_EDIT_BORK_NEW = 1010;// 保存或者编辑爆料
	
	public static final int ON_GET_NEWS= 1013;// 获取新闻
	
	public static final int ON_GET_VALIDATE_NUM= 1011;// 获取验证码
	
	public static final int ON_GET_LOGIN_BUSINESS= 1014;// 获取登录
	
	/**
	 * Content type ids are not contiguous; values such as 7 to 13 are not defined here.
	 */
	public static final int TYPE_NEWS_ID = 1;// 新闻类型ID
	public static final int TYPE_BXGZ_ID = 2;// 报修规则类型ID
	public static final int TYPE_TTLBM_ID = 3;// 投票类型ID
	public static final int TYPE_JLJW_ID = 4;// 记录军威类型ID
	public static final int TYPE_BXGS_ID = 5;// 服务节目类型ID
	public static final int TYPE_VIDEO_LIST_TYPE_ID = 6;// 视频类型ID
	public static final int TYPE_BROKE_LIST_TYPE_ID = 14;// 爆料类型ID
	public static final int TYPE_JRXW_ID = 15;// 今日新闻类型ID
	public static final int TYPE_SPPL_ID = 31;// 商品评论类型ID
	public static final int TYPE_JRTJ_ID = 33;// 今日推荐类型ID
	public static final int TYPE_GCW_ID = 36;// 关村网类型ID
	
	/**
	 * Navigation levels are bytes 0, 1 and 2.
	 */
	public static final byte NAVIGATION_TYPE_MAIN = 0x0;// 主要的Activity
	
	public static final byte NAVIGATION_TYPE_SUB = 0x1;// 子级Activity
	
	public static final byte NAVIGATION_TYPE_OTHER = 0X2;// 其他Activity
	
	public static final String NES_IS_OPEN = "isOpen";// 接口签名所需代号
	
	/**
	 * Ten items per page.
	 */
	public static final int PAGE_SIZE = 10;// 默认分页大小
	
	/**
	 * The value is in milliseconds, so the loading dialog goes away after one second.
	 */
	public static final int DIG_DISMISS_DELAY = 1000;// 加载对话框自动消失时长（单位：毫秒）
	
	public static final int TOP_NUM = 5;// 滚动条显示的条数
	
	// 共享参数更多中保存网络模式信息的key
	public static final String PREFS_MORE_NETCHANGE="netchange";
	
	// 共享参数用户中保存当前token的key
	public static final String PREFS_USER_TOKEN = "user.Token";
	
	// 共享参数用户中保存当前登录账号信息的key
	public static final String PREFS_USER_MESSAGE = "UserMessage";
	
	// 共享参数用户中保存当前登录ID的key
	public static final String PREFS_USER_USERID = "user.Id";
	
	// 共享参数用户中保存当前登录账号的key
	public static final String PREFS_USER_ACCOUNTS = "user.Accounts";
	
	// 共享参数用户中保存当前登录账号的密码key
	public static final String PREFS_USER_PASSWORD = "user.Password";
	
	// 共享参数用户中保存当前登录账号的手机号key
	public static final String PREFS_USER_PHONE_NUM = "user.phone";
	
	// 共享参数用户中保存当前登录账号的验证码key
	public static final String PREFS_USER_VALIDATE_NUM = "user.validateNum";
	
	/** 共享参数Setting 中是否有图的设置key */
	
	public static final String PREFS_SETTING_CACHE_IMG = "setting.cache.img";
	
	// 共享参数用户中背景图片的key
	public static final String PREFS_USER_CENTER_BG = "usercenter_bg";
	
	/** 保存盖树背景名字key */
	public static final String PREFS_USER_CENTER_BG2 = "usercenter_bg2";
	
	/** 背景图片 */
	public static final String PREFS_IMG2 = "img2";
	
	/** SDCATD 或者SD 存储图片的默认根路径 */
	public static final String SDCARD_PATH_ROOT = "gztv/";
	
	/** SDCATD 或者SD 存储图片尾部 */
	public static final String SDCARD_SUFFIX_IMAGE = "";
	
	/** SDCATD 或者SD 存储HTML尾部 */
	public static final String SDCARD_SUFFIX_HTML = ".html";
	
	/** SDCATD 或者SD 存储图片的默认扩展名 */
	public static final String SDCARD_SUFFIX_JPG = ".jpg";
	
	/** SDCATD 或者SD 存储图片Img的默认根路径 */
	public static final String SDCARD_PATH_IMAGE = SDCARD_PATH_ROOT+"image/";
	
	/** SDCATD 或者SD 存储模板的默认根路径 */
	public static final String SDCARD_PATH_TEMPLATE = SDCARD_PATH_ROOT+"template/";
	
	/** SDCATD 或者SD 存储临时文件的默认根路径 */
	public static final String SDCARD_PATH_TEMP = SDCARD_PATH_ROOT+"temp/";
	
	/** SDCATD 或者SD 存储THML的默认根路径 */
	public static final String SDCARD_PATH_TEMPLATE_HTML = SDCARD_PATH_TEMPLATE+"html/";
	
	/** SDCATD 或者SD 存储模板图片的默认根路径 */
	public static final String SDCARD_PATH_TEMPLATE_IMAGE = SDCARD_PATH_TEMPLATE+"imge/";
	
	/** SDCATD 广告图片的默认根路径 */
	public static final String SDCARD_PATH_IMAGE_AD = SDCARD_PATH_IMAGE+"ad/";
	
	/** SDCATD 商家图片的默认根路径 */
	public static final String SDCARD_PATH_IMAGE_MERCHANT = SDCARD_PATH_IMAGE+"merchant/";
	
	/** SDCATD 优惠券图片的默认根路径 */
	public static final String SDCARD_PATH_IMAGE_COUPON = SDCARD_PATH_IMAGE+"coupon/";
	
	/** SDCATD 详细图片的默认根路径 */
	public static final String SDCARD_PATH_IMAGE_DETAIL = SDCARD_PATH_IMAGE+"detail/";
	
	/** SDCATD 推荐图片的默认根路径 */
	public static final String SDCARD_PATH_IMAGE_RECOMMEND = SDCARD_PATH_IMAGE+"recommend/";
	
	/** SDCATD 音频文件的默认根路径 */
	public static final String SDCARD_PATH_AUDIO = SDCARD_PATH_ROOT+"audio/";
	
	
	/** 是否显示广告引导页的KEY */
	public static final String KEY_SHOW_GUIDE_VIEW = "show_guide_view";
	
	/** 是否创建生成快捷方式的KEY */
	public static final String KEY_SHORTCUT_CREATED="KEY_SHORTCUT_CREATED";
	
	/** 接收广播的KEY */
	public static final String RECEIVE_FLAG = "RECEIVE_FLAG";
	
	/** 发送广播的KEY */
	public static final String BROADCAST_ACTION = "com.android.gztvmobile.broadcast_action";	
	
	/** 发送广播 权限的KEY */
	public static final String BROADCAST_PERMISSION = "com.android.gztvmobile.broadcast_permission";	
}

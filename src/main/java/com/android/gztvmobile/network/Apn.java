/*
 * Keeps the device's default proxy in static fields, refreshed whenever init runs.
 */
package com.android.gztvmobile.network;

import android.net.Proxy;

/**
 * 当前接入点的代理设置
 */
public class Apn {

	/** 是否使用代理 */
	public static boolean M_USE_PROXY = false;

	/** 代理地址 */
	public static String M_APN_PROXY = null;

	/** 代理端口 */
	public static int M_APN_PORT = 80;

	/**
	 * 读取设备当前的代理
	 */
	@SuppressWarnings("deprecation")
	public static void init() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// A proxy is used only with a non-empty host and a positive port; otherwise the host is
		// cleared and the port reset to 80.
		M_USE_PROXY = host != null && host.length() > 0 && port > 0;
		M_APN_PROXY = M_USE_PROXY ? host : null;
		M_APN_PORT = M_USE_PROXY ? port : 80;
	}
}

package com.android.gztvmobile.common.utils.http;

/**
 * 
 * <pre>
 * The enum type of the HTTP implementations.
 * </pre>
 *
 */
public enum RequestType
{
	/**
	 * DOWNLOAD and UPLOAD sit beside the two HTTP methods as request kinds.
	 */
	GET,
	POST,
	DOWNLOAD,
	UPLOAD;
}

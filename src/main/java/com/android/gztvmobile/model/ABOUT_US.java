/*
 * Serializable holder for message and a result flag; result can be set, but only toString reads
 * it.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

/**
 * 关于我们：message为页面地址
 */
public class ABOUT_US implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	private boolean result;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "{ABOUT_US: message=" + message + " result=" + result + "}";
	}
}

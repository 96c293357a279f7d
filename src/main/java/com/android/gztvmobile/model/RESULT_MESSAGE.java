/*
 * Carries a response's boolean outcome, its message and extra return text, and is passed to
 * receivers as a Serializable payload. Result defaults to false, so an instance that is never set
 * reads as a failed result, while both strings start out null.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class RESULT_MESSAGE  implements Serializable{
	private static final long serialVersionUID = -4924989268428512720L;
	private boolean Result;  	  //结果 true/false
	private String Message;		  //错误信息
	private String AtherMsg;	  //别的返回信息
	public String getAtherMsg() {
		return AtherMsg;
	}
	public void setAtherMsg(String atherMsg) {
		AtherMsg = atherMsg;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public boolean isResult() {
		return Result;
	}
	public void setResult(boolean result) {
		Result = result;
	}
	
	@Override
	public String toString() {
		// Prints the message, the flag and the extra text; unset strings appear as "null".
		StringBuffer sb = new StringBuffer("{NEW_ITEM:");
		sb.append(" Message=" + Message);
		sb.append(" Result=" + Result);
		sb.append(" AtherMsg=" + AtherMsg);
		sb.append("}");
		
		return sb.toString();
	}	
}

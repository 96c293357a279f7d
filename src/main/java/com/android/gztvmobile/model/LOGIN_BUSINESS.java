/*
 * Holds one business package entry from a login-related response and travels between components as
 * a Serializable element of an ArrayList. Every field is a plain string with no default, so any
 * field that is never set stays null. Counts and price are also kept as text, exactly as they were
 * set.
 */
package com.android.gztvmobile.model;

import java.io.Serializable;

public class LOGIN_BUSINESS implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = -4924989268428512720L;
	private String mBuyId;//id
	private String mBuyModel;//套餐名称
	private String mBuzCode;//业务编号
	private String mCarrieroperator;//运营商
	/**
	 * The click count, join count and price below are text, so any arithmetic needs the caller to
	 * parse them first.
	 */
	private String mClickNum;//点击数
	private String mDescription;//描述
	private String mJoinNum;//参与人数
	private String mPicUrl;//图片
	private String mPrice;//价格
	private String mStatus;//状态
	public String getmBuyId() {
		return mBuyId;
	}
	public void setmBuyId(String mBuyId) {
		this.mBuyId = mBuyId;
	}
	public String getmBuyModel() {
		return mBuyModel;
	}
	public void setmBuyModel(String mBuyModel) {
		this.mBuyModel = mBuyModel;
	}
	public String getmCarrieroperator() {
		return mCarrieroperator;
	}
	public void setmCarrieroperator(String mCarrieroperator) {
		this.mCarrieroperator = mCarrieroperator;
	}
	public String getmClickNum() {
		return mClickNum;
	}
	public void setmClickNum(String mClickNum) {
		this.mClickNum = mClickNum;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmStatus() {
		return mStatus;
	}
	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}
	public String getmJoinNum() {
		return mJoinNum;
	}
	public void setmJoinNum(String mJoinNum) {
		this.mJoinNum = mJoinNum;
	}
	public String getmPicUrl() {
		return mPicUrl;
	}
	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}
	public String getmBuzCode() {
		return mBuzCode;
	}
	public void setmBuzCode(String mBuzCode) {
		this.mBuzCode = mBuzCode;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	@Override
	public String toString() {
		// Prints all ten fields; a field that was never set appears as "null" through string
		// concatenation.
		StringBuffer sb = new StringBuffer("{LOGIN_BUSINESS:");
		sb.append(" mBuyId=" + mBuyId);
		sb.append(" mBuyModel=" + mBuyModel);
		sb.append(" mBuzCode=" + mBuzCode);
		sb.append(" mCarrieroperator=" + mCarrieroperator);
		sb.append(" mClickNum=" + mClickNum);
		sb.append(" mDescription=" + mDescription);
		sb.append(" mJoinNum=" + mJoinNum);
		sb.append(" mPicUrl=" + mPicUrl);
		sb.append(" mPrice=" + mPrice);
		sb.append(" mStatus=" + mStatus);
		sb.append("}");
		
		return sb.toString();
	}
	
}

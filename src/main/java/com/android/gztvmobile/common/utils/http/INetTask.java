package com.android.gztvmobile.common.utils.http;

/**
 * 
 * <pre>
 * A network task interface. A service which want to get network data should implements
 * this interface.
 * </pre>
 *
 */
public interface INetTask {
	
	/**
	 * 
	 * @param result
	 * A string which describe the result of the task.
	 * 
	 * @category Implement this to fill the task data you want to get.
	 */
	public void onEnd(String result);
	
}

package com.android.gztvmobile.interfaces;

/**
 * 销毁接口
 */
public interface IRelease {
    /**
     * 接口中得一个销毁的方法
     */
	public void release();
}

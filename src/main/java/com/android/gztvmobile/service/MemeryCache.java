/*
 * Holds bitmaps keyed by string in one shared ChaceMap whose capacity is IMG_SIZE. Callers get the
 * shared object from getInstance, store bitmaps with setMerchantsBitmap and read them with
 * getEasyTomBitmap. getEasyTomBitmap returns null for a missing key. clear() calls the map's
 * release but keeps the map. release() also drops the map and the instance, so the next
 * getInstance builds a new cache.
 */
package com.android.gztvmobile.service;

import android.graphics.Bitmap;

import com.android.gztvmobile.common.utils.ChaceMap;
import com.android.gztvmobile.common.utils.LogControl;

/**
 * 特惠商家缓存
 */
public class MemeryCache
{
    private static MemeryCache instance;

    private ChaceMap<String> merchantsMap = null;

    private final int IMG_SIZE = 84;// 84张图片

    private MemeryCache()
    {
        merchantsMap = new ChaceMap<String>(IMG_SIZE);
    }

    public static MemeryCache getInstance()
    {
        if (instance == null)
        {
            instance = new MemeryCache();
        }
        return instance;
    }

    /**
     * 获取当前商家的图片
     */
    public Bitmap getEasyTomBitmap(String key)
    {
        Bitmap merchantsBitmap = null;
        // merchantsMap is null only after release(), when a caller still holds the old instance.
        if (merchantsMap == null)
        {
            return merchantsBitmap;
        }
        Object pidObject = merchantsMap.get(key);
        if (pidObject == null)
        {
            return merchantsBitmap;
        }
        LogControl.d("GZTVMobile", "MerchantsBitmap_id = ", pidObject);

        // The map returns Object; the values stored through setMerchantsBitmap are Bitmaps, so the
        // cast holds for them.
        merchantsBitmap = (Bitmap) pidObject;
        return merchantsBitmap;
    }

    /**
     * 设置商家图片
     */
    public void setMerchantsBitmap(String key, Bitmap bm)
    {
        merchantsMap.put(key, bm);
        LogControl.d("GZTVMobile", "MerchantsBitmap_size = " + merchantsMap.size());
        LogControl.i("GZTVMobile", "KEY = ", key);
    }

    /**
     * 清楚缓存
     */
    public void clear()
    {
        // The map object survives, so later setMerchantsBitmap calls on this instance still work.
        if (merchantsMap != null)
        {
            merchantsMap.release();
        }
    }

    /**
     * 清除对象
     */
    public void release()
    {
        if (merchantsMap != null)
        {
            merchantsMap.release();
            merchantsMap = null;
        }
        // 下次getInstance()重新创建缓存
        instance = null;
    }

}

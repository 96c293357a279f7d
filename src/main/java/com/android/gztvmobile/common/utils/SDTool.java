/*
 * Lazily creates one shared instance that, on construction, checks whether external storage is
 * mounted, remembers its root path and creates the app's folder tree under it. Path builders join
 * that root with a fixed subfolder and an MD5 of a URL name, returning null when storage was not
 * mounted. File helpers for existence, emptiness, deletion, size, reading and copying take full
 * paths, and a formatter turns byte counts into readable units.
 */
package com.android.gztvmobile.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * 
 * <pre>
 * This class provides a number of functions for all modules to create various
 * directications within a SDCard. 
 * </pre>
 *
 */
public class SDTool {
	
	private static SDTool mSDTool;
	
	private SDTool() {
		initSDTool();
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance; storage state is read
	 * once here and never checked again later.
	 */
	public static synchronized SDTool getInstance() {
		if (mSDTool == null) {
			mSDTool = new SDTool();
		}
		return mSDTool;
	}
	
	public String getBaseDir() {
		if (SDCardAvailable)
			return SDCardRootDir+ "gztv/";
		return null;
	}
	
	/**
	 * The cached name is the id, an underscore, then the MD5 of the URL name. A null urlFileName
	 * throws NullPointerException inside getMd5.
	 */
	public String getMerchantDir(Object MerchantID, String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir+ "gztv/image/merchant/" + MerchantID + "_" + getMd5(urlFileName);
		return null;
	}
	
	public String getCouponDir(Object CouponID, String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir + "gztv/image/coupon/" + CouponID + "_" + getMd5(urlFileName);
		return null;
	}
	
	public String getAdDir(Object AdID, String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir + "gztv/image/ad/" + AdID + "_" + getMd5(urlFileName);
		return null;
	}
	
	public String getRecommendDir(Object recommendId, String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir + "gztv/image/recommend/" + recommendId + "_" + getMd5(urlFileName);
		return null;
	}
	
	public String getTemplateHtml(String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir + "gztv/template/html/" + getMd5(urlFileName) + ".html";
		return null;
	}
	
	public String getTemplateImage(String urlFileName) {
		if (SDCardAvailable)
			return SDCardRootDir + "gztv/template/imge/" + getMd5(urlFileName) + ".jpg";
		return null;
	}
	
	/**
	 * Unlike the other path builders, this does not check availability, so it yields a path
	 * relative to "" when storage is not mounted.
	 */
	public String getSdFullPath(String filePath) {
		return SDCardRootDir + filePath;
	}
	
	public boolean isAvailable() {
		return SDCardAvailable;
	}
	
	public boolean exists(String filePath) {
		if (SDCardAvailable) {
			File file = new File(filePath);
			return file.exists();
		} else {
			return false;
		}
	}
	
	/**
	 * A missing file also counts as empty, since File.length() returns 0 for it; with storage
	 * unavailable every path is treated as empty.
	 */
	public boolean emptyFile(String filePath) {
		if (SDCardAvailable == false) {
			return true;
		}
		
		File file = new File(filePath);
		return file.length() < 1;
	}
	
	public void deleteFile(String filePath) {
		if (SDCardAvailable) {
			if (!StringUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Removes only the plain files directly inside dirPath; subfolders and the folder itself stay.
	 * Returns true once the folder existed, even if single deletes fail.
	 */
	public synchronized boolean deleteDir(String dirPath) {
		boolean result = false;
		if (SDCardAvailable) {
			File dir = new File(dirPath);
			if (dir.exists() && dir.isDirectory()) {
				File[] filelist = dir.listFiles();
				for (File file : filelist) {
					if (file.isFile()) {
						file.delete();
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Sums only the direct files of the folder, not nested folders; returns 0 when storage is
	 * unavailable or the path is not a folder.
	 */
	public long getPathSize(String dirPath) {
		long size = 0;
		if (SDCardAvailable) {
			File dir = new File(dirPath);
			if (dir.exists() && dir.isDirectory()) {
				File[] filelist = dir.listFiles();
				for (File file : filelist) {
					if (file.isFile()) {
						size += file.length();
					}
				}
			}
		}
		
		return size;
	}
	
	/**
	 * 
	 * @param fileName
	 *            SD卡中的文件名称
	 * 
	 * @category 读取SD卡中文件的内容
	 * 
	 * @return 返回读取的文件数据，文件不存在或读取失败时返回null
	 * 
	 */
	public String readSDFile(String fileName) {
		// An empty file yields "", while a missing or unreadable file yields null. Storage
		// availability is not checked here.
		StringBuffer sb = new StringBuffer();
		File file = new File(fileName);
		try (FileInputStream fis = new FileInputStream(file)) {
			int c;
			// 文件内容按UTF-8解码
			Reader reader = new InputStreamReader(fis, StandardCharsets.UTF_8);
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * Each SIZE_ constant holds the byte count of the next larger unit, so dividing by SIZE_BT
	 * gives kilobytes.
	 */
	public String sizeFormatString(long size) {
		String sizeFormat;

		if (size >= 0 && size < SIZE_BT) {
			sizeFormat = size + " Byte";
		} else if (size >= SIZE_BT && size < SIZE_KB) {
			// Integer division truncates, so 5000 bytes gives 5000 / 1024 = 4 KB.
			sizeFormat = size / SIZE_BT + " KB";
		} else if (size >= SIZE_KB && size < SIZE_MB) {
			sizeFormat = size / SIZE_KB + " MB";
		} else if (size >= SIZE_MB && size < SIZE_GB) {
			// Only the GB and TB cases keep SACLE decimals, e.g. 1610612736 / 1073741824 = 1.50
			// GB. Negative sizes fall to the TB branch.
			BigDecimal sizes = new BigDecimal(Double.valueOf(size + "").toString());
			BigDecimal size_GB = new BigDecimal(Double.valueOf(SIZE_MB + "").toString());
			String aa = sizes.divide(size_GB, SACLE, BigDecimal.ROUND_HALF_UP).toString();
			sizeFormat = aa + " GB";
		} else {
			BigDecimal sizes = new BigDecimal(Double.valueOf(size + "").toString());
			BigDecimal size_TG = new BigDecimal(Double.valueOf(SIZE_GB + "").toString());
			String aa = sizes.divide(size_TG, SACLE, BigDecimal.ROUND_HALF_UP).toString();
			sizeFormat = aa + " TB";
		}
		
		return sizeFormat;
	}
	
	/**
	 * 复制单个文件
	 * 
	 * @param fromFile
	 *            准备复制的文件源
	 * @param toFile
	 *            copy到的新路径
	 * @return 返回成功或失败
	 */
	public boolean CopySdcardFile(String fromFile, String toFile){
		boolean copyState = false;

		// try-with-resources also closes both streams when the copy fails.
		try (InputStream fosfrom = new FileInputStream(fromFile);
				OutputStream fosto = new FileOutputStream(toFile)) {
			// read returns -1 at end of input, which ends the loop. On any exception the result
			// stays false and the target may be left partly written.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			copyState = true;

		} catch (Exception ex) {
			LogControl.e("CopySdcardFile Exception: fromFile=" + fromFile + " toFile=" + toFile + " 复制失败.", mModuleName);
		}
		return copyState;
	}
	
	protected String getMd5(String urlName) {
		// Hashes the string's bytes in the platform default charset.
		return StringUtils.md5(urlName.getBytes());
	}
	
	private void initSDTool() {
		String status = Environment.getExternalStorageState();
		
		// When media is not mounted, both fields keep their defaults, so every
		// availability-checked method returns null, false, true or 0.
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			SDCardAvailable = true;
			SDCardRootDir = Environment.getExternalStorageDirectory().getPath() + "/";
			
			// mkdirs would create missing parents anyway; the parent-first order only makes each
			// parent log as existing.
			initSDDir(SDCardRootDir + "gztv/");
			initSDDir(SDCardRootDir + "gztv/temp/");
			initSDDir(SDCardRootDir + "gztv/template/");
			initSDDir(SDCardRootDir + "gztv/audio/");
			initSDDir(SDCardRootDir + "gztv/image/");
			initSDDir(SDCardRootDir + "gztv/image/merchant/");
			initSDDir(SDCardRootDir + "gztv/image/coupon/");
			initSDDir(SDCardRootDir + "gztv/image/ad/");
		}
	}
	
	/**
	 * Returns true when the folder already exists or was just created, and false when mkdirs fails
	 * or storage is unavailable.
	 */
	private boolean initSDDir(String dirPath) {
		boolean ret = false;
		if (SDCardAvailable) {
			File tempFile = new File(dirPath);
			if (!tempFile.exists()) { 
				if (tempFile.mkdirs()) {
					ret = true;
					LogControl.v("tempFile=" + dirPath + " mkdir success!", mModuleName);
				}
			} else {
				ret = true;
				LogControl.v("tempFile=" + dirPath + " is exist!", mModuleName);
			}
		}
		return ret;
	}

	/**
	 * Field initializers run before the constructor body calls initSDTool, so these defaults are
	 * replaced only for mounted storage.
	 */
	private boolean SDCardAvailable = false;
	private String SDCardRootDir = "";
	
	protected final long SIZE_BT 	= 1024;
	protected final long SIZE_KB	= 1048576;
	protected final long SIZE_MB	= 1073741824;
	protected final long SIZE_GB	= 1099511627776L;
	protected final long SIZE_TB	= 1125899906842624L;
	protected final int SACLE = 2;// 设置位数
	private final String mModuleName = this.getClass().getSimpleName();
	
}

/*
 * Two small helpers: the path of a named subdirectory of the app cache directory, and a
 * null-or-empty string check.
 */
package m.framework.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

	/**
	 * 取应用缓存目录下的子目录（不存在时创建），返回其路径
	 */
	public static String getCachePath(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 字符串为null或长度为0
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}

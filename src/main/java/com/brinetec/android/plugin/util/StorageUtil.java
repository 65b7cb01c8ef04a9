/*
 * Returns true only when external storage is exactly mounted; a read-only mount gives false.
 */
package com.brinetec.android.plugin.util;

import android.os.Environment;

public final class StorageUtil {

	// 外部存储（SD卡）是否已挂载
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

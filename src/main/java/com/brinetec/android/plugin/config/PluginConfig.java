/*
 * Names the single recording file at the external storage root, whose path is reported when a
 * recording finishes.
 */
package com.brinetec.android.plugin.config;

import android.os.Environment;

import java.io.File;

public final class PluginConfig {

	// 录音文件的路径
	public static String recordFilePath = new File(Environment.getExternalStorageDirectory(), "brinetec_record.m4a").getPath();
}

/*
 * Looks up resources by name in the running application's package, so layouts and views are found
 * without compiled R constants.
 */
package com.brinetec.android.plugin.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceUtil {

	// 按名称和类型取应用的资源ID，没有时为0
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflateLayout(Context context, String layoutName) {
		// Inflating with a null parent means the layout's root parameters are not applied until
		// the caller attaches the view.
		return LayoutInflater.from(context).inflate(getResourceId(context, layoutName, "layout"), null);
	}

	public static View findView(View root, Context context, String idName) {
		return root.findViewById(getResourceId(context, idName, "id"));
	}
}

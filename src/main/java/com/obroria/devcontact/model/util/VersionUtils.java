/*
 * Reports whether the device runs API level 23 or newer.
 */
package com.obroria.devcontact.model.util;

import android.os.Build;

public class VersionUtils {
	
	public static boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

}

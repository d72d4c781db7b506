/*
 * Tells tablets from phones by the screen size class of the current configuration; BaseFragment
 * uses it to pick navbar text sizes.
 */
package com.obroria.devcontact.model.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

	/**
	 * True for large and extra-large screens.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

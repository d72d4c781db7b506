/*
 * Static helpers for device and content queries: random strings, reverse geocoding to a country
 * code, resolving a content Uri to a file path through MediaStore, email checks, connectivity
 * checks and the device's Android ID. The methods share no state. Only getAndroidId needs an
 * instance, obtained through getInstance.
 */
package com.obroria.devcontact.model.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

	private static AppUtils instance = null;

	private AppUtils() {

	}

	public static AppUtils getInstance() {
		if (instance == null) {
			instance = new AppUtils();
		}

		return instance;
	}

	/**
	 * Each character is picked uniformly from chars, with repeats allowed, so len 3 over "ab"
	 * could give "aba". An empty chars makes nextInt(0) throw IllegalArgumentException, and len 0
	 * returns an empty string.
	 */
	public static String randomString(int len, String chars) {
		Random rnd = new Random();
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(chars.charAt(rnd.nextInt(chars.length())));
		return sb.toString();
	}
	
	/**
	 * Asks the Geocoder for at most one address at the coordinates and returns that address's
	 * country code. When no address comes back the result is an empty string, and geocoder I/O
	 * failures reach the caller as IOException.
	 */
	public static String getCountryCode2(Context context, double currLatitude, double currLongitude)throws IOException {
     	 String countrycode = "";
    	    Geocoder gcd = new Geocoder(context, Locale.getDefault());
    	    
    	    List<Address>addresses = gcd.getFromLocation(currLatitude, currLongitude,1); // get the found Address Objects
    	   
    	    if(addresses != null && addresses.size()>0){
		            countrycode = addresses.get(0).getCountryCode() ; // get the country code
    	    }
  
    	return countrycode;
	}
	
	/**
	 * Returns null when the query gives no cursor or no row.
	 */
	public static String getRealPathFromUri(Context context,
			Uri contentUri) {
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(context, contentUri, proj, null,
				null, null);
		// loadInBackground runs the query on the calling thread, so this call blocks until the
		// cursor is ready.
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();
		}
		return result;
	}
	
	public static final boolean isValidEmail(CharSequence target) {
	    // Null or empty input is rejected before the pattern is tried, so both give false.
	    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = null;
		try {
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {}
		
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public String getAndroidId(Context context){
		ContentResolver contentResolver = context.getContentResolver();
		return Secure.getString(contentResolver, Secure.ANDROID_ID);
	}
}

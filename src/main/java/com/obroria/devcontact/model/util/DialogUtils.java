/*
 * Shows modal alert, confirm and progress dialogs. The alert and confirm dialogs share
 * currentDialog. showAlertDialog always replaces it. showConfirmDialog shows nothing while the
 * tracked dialog is still on screen, so a confirm request made while an alert or confirm is open
 * is dropped.
 */
package com.obroria.devcontact.model.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	
	private static AlertDialog currentDialog  = null;
	
	public static AlertDialog showAlertDialog(Context context, String 
			errorMsg, DialogInterface.OnClickListener listener){

		currentDialog = 
				new AlertDialog.Builder(context)
			.setMessage(errorMsg)
			.setPositiveButton(android.R.string.yes, listener)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.show();
		currentDialog.setCanceledOnTouchOutside(false);
		
		return currentDialog;
	}
	
	public static ProgressDialog showProgressDialog(Context context, String title, String msg){
		ProgressDialog progressDialog = null;
		if(context != null){
			// Indeterminate and not cancelable, so the caller must dismiss the returned dialog.
			// With a null context nothing is shown and null is returned.
			progressDialog = ProgressDialog.show(context, "", 
					msg, true);
			progressDialog.setCancelable(false);
		}

		return progressDialog;
	}
	
	public static void showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
	
		
		if(currentDialog == null || (currentDialog!= null && !currentDialog.isShowing())){
			currentDialog = new AlertDialog.Builder(
					context).setMessage(message).setTitle(title)
					.setPositiveButton(android.R.string.yes, listener)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
			
			currentDialog.setCanceledOnTouchOutside(false);
		}
		
	}
}

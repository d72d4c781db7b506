/*
 * Builds and shows modal alert dialogs from a caller's Context, wiring caller-supplied click
 * listeners to the buttons. Three promotional dialogs share one pattern: build the dialog, show
 * it, then fetch its two buttons, push them to opposite sides and set their text size from a
 * dimension resource. The confirmation and simple alert variants leave button layout alone and
 * differ in whether a tap outside dismisses the dialog. The two showAlertDialog overloads return
 * the shown dialog, or null when the Context is null or the window cannot be attached.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obroria.playerxtreme.R;

public class DialogUtils {

  /**
   * Message and title come from string resources; the "OK" button has a null listener, so a click
   * only dismisses the dialog. Returns null for a null ctx or when showing fails with
   * BadTokenException.
   */
  public static AlertDialog showAlertDialog(Context ctx, int stringTitleResId, int stringResId) {
    if (ctx != null) {
      try {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(stringResId).setTitle(stringTitleResId)
                .setPositiveButton("OK", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
      } catch (WindowManager.BadTokenException e) {
        // A BadTokenException here means the dialog never attached to a window, so the method
        // falls through and returns null rather than crashing.
        e.printStackTrace(); // handles the unable to add window token interruption caused by context being invalid
      }
    }
    return null;
  }
  // Utility functions for PopUp Dialogs

  public static void showReviewDialog(Context ctx, DialogInterface.OnClickListener freeListeners) {
    // The Review button runs freeListeners; No, Thanks has no listener and only closes the dialog.
    // ctx must be non-null, because there is no null check here.
    AlertDialog dialog = new AlertDialog.Builder(ctx)
            .setMessage("Would you like to take a moment to tell us what we could do to make this better? Your feedback is very important for us.")
            .setTitle("Help Us Improve")
            .setPositiveButton("Review", freeListeners)
            .setNegativeButton("No, Thanks      ", null).create();
    dialog.show();
    // getButton is called only after show(), because the buttons are built when the dialog is
    // shown and can be null before then.
    Button dBtnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button dBtnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) dBtnPositive.getLayoutParams();
    LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) dBtnNegative.getLayoutParams();
    // The button bar is a LinearLayout, so per-button gravity pushes the positive button to the
    // left edge and the negative one to the right.
    positiveButtonLL.gravity = Gravity.LEFT;
    negativeButtonLL.gravity = Gravity.RIGHT;
    dBtnPositive.setLayoutParams(positiveButtonLL);
    dBtnNegative.setLayoutParams(negativeButtonLL);
    // getDimensionPixelSize returns pixels, so setTextSize is told the unit is pixels.
    dBtnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
    dBtnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
  }

  /**
   * Uses the same show-then-style sequence as showReviewDialog, with an offer message and
   * freeListeners on the positive button.
   */
  public static void showUpgradeDialog(Context ctx, DialogInterface.OnClickListener freeListeners) {
    AlertDialog dialog = new AlertDialog.Builder(ctx)
            .setMessage("If you like PlayerXtreme, leave us a review on Play Store and get PlayerXtreme Pro unlocked for free.")
            .setTitle("Limited Free Offer")
            .setPositiveButton("Get PlayerXtreme Pro", freeListeners)
            .setNegativeButton("No, Thanks      ", null).create();
    dialog.show();
    Button dBtnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button dBtnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) dBtnPositive.getLayoutParams();
    LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) dBtnNegative.getLayoutParams();
    positiveButtonLL.gravity = Gravity.LEFT;
    negativeButtonLL.gravity = Gravity.RIGHT;
    dBtnPositive.setLayoutParams(positiveButtonLL);
    dBtnNegative.setLayoutParams(negativeButtonLL);
    dBtnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
    dBtnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
  }

  /**
   * Uses the same show-then-style sequence again, announcing a newer version; freeListeners
   * handles the positive button.
   */
  public static void showAppDialog(Context ctx, DialogInterface.OnClickListener freeListeners) {
    AlertDialog dialog = new AlertDialog.Builder(ctx)
            .setMessage("A new version of PlayerXtreme is available.Download it to get new features.")
            .setTitle("Feature Upgrade")
            .setPositiveButton("Get PlayerXtreme", freeListeners)
            .setNegativeButton("No, Thanks      ", null).create();
    dialog.show();
    Button dBtnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    Button dBtnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams) dBtnPositive.getLayoutParams();
    LinearLayout.LayoutParams negativeButtonLL = (LinearLayout.LayoutParams) dBtnNegative.getLayoutParams();
    positiveButtonLL.gravity = Gravity.LEFT;
    negativeButtonLL.gravity = Gravity.RIGHT;
    dBtnPositive.setLayoutParams(positiveButtonLL);
    dBtnNegative.setLayoutParams(negativeButtonLL);
    dBtnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
    dBtnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
  }

  /**
   * Shows a Yes/No dialog without a title; each listener gets the click for its own button.
   */
  public static void showConfirmationDialog(final Context ctx, final String msg,
                                            DialogInterface.OnClickListener positiveButtonListner,
                                            DialogInterface.OnClickListener negativeButtonListner) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
            .setMessage(msg)
            .setPositiveButton("Yes", positiveButtonListner)
            .setNegativeButton("No", negativeButtonListner);
    // builder.show() creates and displays the dialog in one call; outside taps are then turned
    // off, so only a button or back press closes it.
    builder.show().setCanceledOnTouchOutside(false);
  }

  /**
   * Works like showConfirmationDialog but with a title, and here a tap outside the dialog cancels
   * it.
   */
  public static void showConfirmationDialogWithTitle(final Context ctx,
                                                     final String title,
                                                     final String msg,
                                                     DialogInterface.OnClickListener positiveButtonListner,
                                                     DialogInterface.OnClickListener negativeButtonListner) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton("Yes", positiveButtonListner)
            .setNegativeButton("No", negativeButtonListner);
    // A cancel by an outside tap invokes neither Yes nor No listener, so callers must not depend
    // on one of them always firing.
    builder.show().setCanceledOnTouchOutside(true);
  }

  /**
   * Unlike the resource-based overload, this one takes a plain message string and a listener for
   * its single positive button, labelled with the platform's yes string.
   */
  public static AlertDialog showAlertDialog(final Context ctx, final String msg,
                                            DialogInterface.OnClickListener positiveListner) {
    // Stays null when ctx is null or showing throws, which is what the caller receives in those
    // cases.
    AlertDialog dialog = null;
    if (ctx != null) {
      try {
        dialog = new AlertDialog.Builder(ctx)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, positiveListner).show();
        // Outside taps are ignored, so the dialog closes only through its button or back.
        dialog.setCanceledOnTouchOutside(false);
      } catch (WindowManager.BadTokenException e) {
        e.printStackTrace(); // handles the unable to add window token interruption caused by context being invalid
      }
    }
    return dialog;
  }
}

package com.obroria.devcontact.presentation.fragments;

import android.content.DialogInterface;

import com.obroria.devcontact.model.util.DialogUtils2;
import com.obroria.devcontact.presentation.callbacks.FeedbackCallback;

/**
 * Records the user's answer locally only after the server accepts it.
 */
class DCFaqDetailFragment$3 implements FeedbackCallback {
    final DCFaqDetailFragment fragment;
    final int feedbackType;

    DCFaqDetailFragment$3(DCFaqDetailFragment fragment, int feedbackType) {
        this.fragment = fragment;
        this.feedbackType = feedbackType;
    }

    @Override
    public void onSuccess(String message) {
        // Persisting before refreshing the views keeps the helpful state when this FAQ is opened
        // again.
        fragment.faq.setHelpful(this.feedbackType);
        fragment.faq.save();
        fragment.updateFeedbackViews();
        fragment.progressDialog.dismiss();
        DialogUtils2.showAlertDialog(fragment.activity, message, (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onError(String message) {
        // On failure the answer is not stored, so the yes/no buttons stay visible for another try.
        fragment.progressDialog.dismiss();
        DialogUtils2.showAlertDialog(fragment.activity, message, (DialogInterface.OnClickListener) null);
    }
}

/*
 * Finishes the new-conversation flow once the support service reports success or failure for the
 * issue raised by NewConversationFragment. On success it records the topic id and the time in
 * PrefsManager, saves the sent message as a local DCMessageBO, dismisses the fragment's progress
 * dialog and navigates according to the stored after-contact screen setting. On error it dismisses
 * the dialog and shows the message.
 */
package com.obroria.devcontact.presentation.fragments;

import android.content.Intent;

import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.AppUtils;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.callbacks.StatusCallback;

class NewConversationCallback implements StatusCallback {
    final NewConversationFragment fragment;
    /**
     * Email the issue was filed with, which may be the stored fallback; it is the key for the
     * per-user topic id.
     */
    final String email;

    NewConversationCallback(NewConversationFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onSuccess(String topicID) {


        PrefsManager.getInstance().setTopicId(fragment.activity, topicID);
        // The per-email topic entry is written only when a current user email is stored, and that
        // condition is checked in preferences rather than on this email.
        if (!PrefsManager.getInstance().getCurUserEmail(fragment.activity).isEmpty()) {
            PrefsManager.getInstance().setTopicIdForKey(fragment.activity, topicID, email);
        }

        PrefsManager.getInstance().setLastMessageTime(fragment.activity, DateFormatter.getInstance().getCurrentDateTime());


        DCMessageBO messageBO = new DCMessageBO();
        messageBO.setMessageDateTime(DateFormatter.getInstance().getCurrentDateTime());
        messageBO.setDeviceUdid(PrefsManager.getInstance().getUdid(fragment.activity));
        messageBO.setExtra(DCConstants.APP_ID);
        messageBO.setTopicId(topicID);
        messageBO.setNotes(DCConstants.APP_KEY);
        // The hash is built by AppUtils.randomString with length 16 from the fragment's alphabet
        // of digits and lowercase letters.
        messageBO.setMessageHash(AppUtils.randomString(16, fragment.alphabet));
        messageBO.setMessageType(1);
        // The text is read from the field when this callback runs, not when the issue was sent.
        messageBO.setText(fragment.messageField.getText().toString());
        messageBO.setSent(1);
        messageBO.save();

        fragment.progressDialog.dismiss();
        String target = PrefsManager.getInstance().getAfterContactUsScreen(fragment.activity);
        // "CONVERSATION" pops the top back-stack entry and shows ConversationFragment; "FAQS"
        // replaces this activity with DCFaqsActivity; any other value just finishes the activity.
        if (target.equals("CONVERSATION")) {
            ((DCSupportActivity) fragment.activity).getSupportFragmentManager().popBackStack();

            ConversationFragment conversationFragment = ConversationFragment.newInstance(null);
            ((DCSupportActivity) fragment.activity).showFragment(conversationFragment, R.id.rlt_main, "Conversation", false);
        } else if (target.equals("FAQS")) {
            Intent intent = new Intent(fragment.activity, DCFaqsActivity.class);
            fragment.startActivity(intent);
            fragment.activity.finish();
            fragment.activity.overridePendingTransition(com.obroria.devcontact.R.anim.open_activity,
                    com.obroria.devcontact.R.anim.close_activity);
        } else {
            fragment.activity.finish();
            fragment.activity.overridePendingTransition(com.obroria.devcontact.R.anim.open_activity,
                    com.obroria.devcontact.R.anim.close_activity);
        }
    }

    @Override
    public void onError(String error) {
        fragment.progressDialog.dismiss();
        DialogUtils.showAlertDialog(fragment.activity, error,
                null);
    }
}

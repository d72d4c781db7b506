/*
 * Picks the support screen from the stored topic, then makes sure the server knows the device
 * before registering for push messages and updating the seen status. An unregistered device is
 * registered first, and push registration waits for that to succeed. An already registered device
 * only has its installation details refreshed before push registration.
 */
package com.obroria.devcontact.presentation.activities;

import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;

import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.GcmRegistrar;
import com.obroria.devcontact.model.api.SeenStatusService;
import com.obroria.devcontact.model.api.SupportService;
import com.obroria.devcontact.presentation.callbacks.DialogCallback;
import com.obroria.devcontact.presentation.callbacks.StatusCallback;
import com.obroria.devcontact.presentation.fragments.ConversationFragment;
import com.obroria.devcontact.presentation.fragments.NewConversationFragment;

/**
 * Contact support: the new conversation form while the user has no topic, else the conversation.
 * Extras: backButtonTitle (String), notification (true when opened from a push). Once a topic
 * exists, leaving sets result 1, which closes the FAQ screens that started it.
 */
public class DCSupportActivity extends DCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dc_main);
        // Opened from a notification: notification id 1 is cancelled, so the tray entry goes away
        // once the support screen is open.
        if (getIntent().getBooleanExtra("notification", false)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        }
        if (savedInstanceState == null) {
            if (SupportService.getInstance().getTopicId(this).isEmpty()) {
                showFragment(new NewConversationFragment(), R.id.rlt_main, "NewConversation", false);
            } else {
                // The intent extras become the fragment's arguments, which is how backButtonTitle
                // reaches its back button.
                showFragment(ConversationFragment.newInstance(getIntent().getExtras()), R.id.rlt_main, "Conversation", false);
            }
        }
        // When registration is needed, registerForMessages runs only from the success callback. A
        // failed registration is only logged, and push registration is then skipped.
        if (SupportService.getInstance().needsRegistration(this)) {
            SupportService.getInstance().registerDevice(this, new StatusCallback() {
                @Override
                public void onSuccess(String udid) {
                    registerForMessages();
                }

                @Override
                public void onError(String message) {
                    Log.e("DCSupportActivity", message);
                }
            });
        } else {
            // The details are sent without a callback, and push registration starts at once
            // without waiting for the update.
            SupportService.getInstance().updateInstallationInfo(this);
            registerForMessages();
        }
    }

    private void registerForMessages() {
        GcmRegistrar.getInstance().register(this, new DialogCallback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onError(String message) {
                Log.e("DCSupportActivity", message);
            }
        });
        // Runs right after the push registration request is started, without waiting for its
        // result.
        SeenStatusService.getInstance().updateSeenStatus(this);
    }

    @Override
    public void finish() {
        if (!SupportService.getInstance().getTopicId(this).isEmpty()) {
            setResult(1);
        }
        super.finish();
    }
}

// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), a push service: no service is reached;
// register gives an id made from the app and the sender ids, and messages are typed by their "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm", MESSAGE_TYPE_DELETED = "deleted_messages", MESSAGE_TYPE_SEND_ERROR = "send_error";
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return context.getPackageName() + ":" + String.join(",", senderIds);
    }

    public String getMessageType(Intent intent) {
        // No action check; the library gives null for non-GCM intents.
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}

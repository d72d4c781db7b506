/*
 * Shows the current topic's conversation and turns the user's taps into messages and replies to
 * support's requests. The display list is always refilled from FaqStore and sorted by
 * showMessages. Each action therefore stores its change first and then calls showMessages, and the
 * fetch started in onResume ends in the same call. onClick reads the message from the clicked
 * view's tag and dispatches to sending, image picking and upload, rating, resolution replies, FAQ
 * opening or log sending. imageTarget carries the chosen message across the image picker.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.R;
import com.obroria.devcontact.model.api.SupportService;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.AppUtils;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.adapters.ChatMessageAdapter;
import com.obroria.devcontact.presentation.callbacks.StatusCallback;
import com.obroria.devcontact.store.FaqStore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The conversation of the current topic: stored messages in time order, refreshed from the
 * conversation server, with a reply box and the actions of support's requests.
 */
public class ConversationFragment extends BaseFragment implements Refreshable {
    /**
     * Matched in onActivityResult to recognise the image picker's result.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 3456;
    /**
     * Backing list of the adapter; it is changed only by showMessages, which clears it and refills
     * it from the store.
     */
    private final ArrayList<DCMessageBO> messages = new ArrayList<>();
    private ChatMessageAdapter adapter = null;
    private ListView listView = null;
    private EditText replyField = null;
    /**
     * Read once in onCreateView; fetches, new messages, uploads, ratings and logs in this fragment
     * all use it.
     */
    private String topicId = "";
    /**
     * The screenshot request, or the preview being changed, that a picked image goes to.
     */
    private DCMessageBO imageTarget = null;
    private ProgressDialog progressDialog = null;
    /**
     * Characters for the random 16-character hash that newMessage gives each outgoing message.
     */
    private String alphabet = "0123456789qwertyuiopasdfghjklzxcvbnm";

    public static ConversationFragment newInstance(Bundle args) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_dc_conversation, null);
        // Read before showMessages below, so the first listing already uses the stored topic.
        topicId = SupportService.getInstance().getTopicId(activity);
        listView = (ListView) view.findViewById(R.id.lv_messages);
        replyField = (EditText) view.findViewById(R.id.et_reply);
        replyField.setTextColor(AppTheme.getInstance().getTextColor());
        replyField.setHintTextColor(AppTheme.getInstance().getHintColor());
        Button backButton = (Button) view.findViewById(R.id.btn_back);
        Bundle args = getArguments();
        // backButtonTitle comes from the activity's intent extras; without it the layout's own
        // text stays.
        if (args != null && args.getString("backButtonTitle") != null) {
            backButton.setText(args.getString("backButtonTitle"));
        }
        themeNavbar(view, R.id.tv_title, R.id.btn_back);
        backButton.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        adapter = new ChatMessageAdapter(activity, messages, this);
        listView.setAdapter(adapter);
        // Shows the stored messages at once, before any fetch has finished.
        showMessages();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen fetches again, e.g. after the image picker or a FAQ detail
        // screen closes.
        onRefresh();
    }

    /**
     * Fetches the topic's messages from the conversation server, then shows the stored ones.
     */
    @Override
    public void onRefresh() {
        // Both outcomes redraw from the store, so messages stored before a failure still appear.
        SupportService.getInstance().fetchMessages(activity, topicId, new StatusCallback() {
            @Override
            public void onSuccess(String added) {
                showMessages();
            }

            @Override
            public void onError(String message) {
                showMessages();
            }
        });
    }

    private void showMessages() {
        // Guards against calls before onCreateView has set the adapter.
        if (adapter == null) {
            return;
        }
        messages.clear();
        messages.addAll(FaqStore.getInstance().getMessagesByTopic(topicId));
        // The server's date format sorts as text.
        Collections.sort(messages, new Comparator<DCMessageBO>() {
            @Override
            public int compare(DCMessageBO first, DCMessageBO second) {
                // String.valueOf turns a null time into "null" instead of throwing.
                return String.valueOf(first.getMessageDateTime()).compareTo(String.valueOf(second.getMessageDateTime()));
            }
        });
        adapter.notifyDataSetChanged();
        // Scrolls to the last, newest message.
        listView.setSelection(messages.size() - 1);
    }

    /**
     * Builds an outgoing message of the given type with the current time, the stored udid, this
     * topic and a fresh random hash. The hash gives each message its own key for the fetch's
     * duplicate check. extra and notes hold the app id and key.
     */
    private DCMessageBO newMessage(int type, String text) {
        DCMessageBO message = new DCMessageBO();
        message.setMessageDateTime(DateFormatter.getInstance().getCurrentDateTime());
        message.setDeviceUdid(PrefsManager.getInstance().getUdid(activity));
        message.setExtra(DCConstants.APP_ID);
        message.setTopicId(topicId);
        message.setNotes(DCConstants.APP_KEY);
        message.setMessageHash(AppUtils.randomString(16, alphabet));
        message.setMessageType(type);
        message.setText(text);
        message.setSent(1);
        return message;
    }

    /**
     * Stores the message and posts it; a failed post marks it 0, which offers a resend.
     */
    private void send(final DCMessageBO message) {
        // The message is stored and shown as sent before the post, so it appears at once. A resend
        // of a message marked 0 goes through here too and is reset to 1.
        message.setSent(1);
        FaqStore.getInstance().saveMessage(message);
        PrefsManager.getInstance().setLastMessageTime(activity, message.getMessageDateTime());
        showMessages();
        SupportService.getInstance().sendMessage(activity, message, new StatusCallback() {
            @Override
            public void onSuccess(String result) {
                showMessages();
            }

            @Override
            public void onError(String error) {
                message.setSent(0);
                FaqStore.getInstance().saveMessage(message);
                showMessages();
            }
        });
    }

    /**
     * The target is kept in a field because the picker's result only arrives later, in
     * onActivityResult.
     */
    private void pickImage(DCMessageBO target) {
        imageTarget = target;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks, results without a uri and the case where
        // no target is held.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || imageTarget == null) {
            return;
        }
        // The content uri itself is stored as the image url; the upload happens later from the
        // preview.
        String uri = data.getData().toString();
        imageTarget.setImageUrl(uri);
        // A message of type -3 is the preview itself, so picking again only swaps its uri. Any
        // other target, such as a screenshot request, also gets a new preview.
        if (imageTarget.getMessageType() != -3) {
            // The request is answered by a preview that can be sent or changed.
            DCMessageBO preview = newMessage(-3, "");
            preview.setImageUrl(uri);
            FaqStore.getInstance().saveMessage(preview);
        }
        FaqStore.getInstance().saveMessage(imageTarget);
        imageTarget = null;
        showMessages();
    }

    /**
     * Uploads the preview's image under the preview's own hash. On success image_request_status 1
     * is stored, while the preview keeps its local uri.
     */
    private void uploadImage(final DCMessageBO preview) {
        progressDialog = DialogUtils.showProgressDialog(activity, "", "Sending screenshot...");
        SupportService.getInstance().uploadImage(activity, topicId, preview.getMessageHash(), Uri.parse(preview.getImageUrl()),
                new StatusCallback() {
                    @Override
                    public void onSuccess(String imageUrl) {
                        progressDialog.dismiss();
                        preview.setImageRequestStatus(1);
                        FaqStore.getInstance().saveMessage(preview);
                        showMessages();
                    }

                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                        DialogUtils.showAlertDialog(activity, error, null);
                    }
                });
    }

    /**
     * Five stars with a step of 1, so getRating is a whole number. Example: three stars give 3.0f,
     * sent as 3.
     */
    private void showRating(final DCMessageBO request) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(activity).setTitle("Rate our support").setView(layout)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRating(request, (int) ratingBar.getRating());
                    }
                }).show();
    }

    private void submitRating(final DCMessageBO request, int rating) {
        SupportService.getInstance().submitRating(activity, topicId, rating, new StatusCallback() {
            @Override
            public void onSuccess(String message) {
                // The review request is marked answered only after the server accepts the rating;
                // on error its status stays unchanged.
                request.setReviewRequestStatus(1);
                FaqStore.getInstance().saveMessage(request);
                showMessages();
                DialogUtils.showAlertDialog(activity, message, null);
            }

            @Override
            public void onError(String error) {
                DialogUtils.showAlertDialog(activity, error, null);
            }
        });
    }

    /**
     * Answers a "was it resolved?" request (1 yes, 2 no) with a reply carrying the answer.
     */
    private void resolve(DCMessageBO request, boolean resolved) {
        request.setAcceptSolutionStatus(resolved ? 1 : 2);
        FaqStore.getInstance().saveMessage(request);
        DCMessageBO reply = newMessage(1, resolved ? "Yes, my issue is resolved." : "No, my issue is not resolved.");
        // The reply carries the same status, so the answer travels with the message as well as in
        // its text.
        reply.setAcceptSolutionStatus(request.getAcceptSolutionStatus());
        send(reply);
    }

    private void openFaq(DCMessageBO message) {
        // getFaqById gives null when the FAQ is not in the store; the user then sees a notice
        // instead.
        DCFaqBO faq = FaqStore.getInstance().getFaqById(message.getFaqId());
        if (faq == null) {
            DialogUtils.showAlertDialog(activity, "This FAQ is not available yet.", null);
            return;
        }
        // showFragment adds the detail screen on the back stack over this conversation, so back
        // returns here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("faqBO", faq);
        bundle.putString("detail", faq.getDescription());
        bundle.putString("psTitle", "Conversation");
        bundle.putString("faqID", faq.getFaqId());
        bundle.putBoolean("support", true);
        ((DCSupportActivity) activity).showFragment(DCFaqDetailFragment.newInstance(bundle), R.id.rlt_main, "Faq", true);
    }

    /**
     * Sends the device details and, where it can be read, the app's log.
     */
    private void sendLog() {
        // The device header is always sent; log lines are appended only when they can be read.
        StringBuilder log = new StringBuilder("Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\nAndroid: "
                + Build.VERSION.RELEASE + "\nSDK: " + DCConstants.SDK_VERSION + "\n");
        try {
            // "-d" dumps the buffer and exits and "-t 500" keeps the last 500 lines. The read runs
            // synchronously before the progress dialog appears.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                log.append(line).append('\n');
            }
        } catch (Exception e) {
            // On failure the header is kept and the reason is added, so a log is still sent.
            log.append("Log unavailable: ").append(e.getMessage());
        }
        progressDialog = DialogUtils.showProgressDialog(activity, "", "Sending log...");
        SupportService.getInstance().sendLog(activity, topicId, log.toString(), new StatusCallback() {
            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                DialogUtils.showAlertDialog(activity, "Log sent.", null);
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                DialogUtils.showAlertDialog(activity, error, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // message is null when the tag is not a message; the back and send branches don't use it.
        DCMessageBO message = v.getTag() instanceof DCMessageBO ? (DCMessageBO) v.getTag() : null;
        int id = v.getId();
        if (id == R.id.btn_back || id == R.id.iv_back) {
            activity.onBackPressed();
        } else if (id == R.id.btn_send) {
            // Trimmed text. A blank reply is ignored, and the field keeps what it had.
            String text = replyField.getText().toString().trim();
            if (!text.isEmpty()) {
                replyField.setText("");
                send(newMessage(1, text));
            }
        } else if (id == R.id.iv_resend) {
            // Resends the same stored message, keeping its hash and original time.
            send(message);
        } else if (id == R.id.btn_attach_screen || id == R.id.btn_change_image) {
            // Attaching to a request and changing a preview both open the picker; onActivityResult
            // tells them apart by message type.
            pickImage(message);
        } else if (id == R.id.btn_learn_how) {
            DialogUtils.showAlertDialog(activity, "Press the Power and Volume Down buttons together to take a screenshot, "
                    + "then tap Attach Screenshot and choose it.", null);
        } else if (id == R.id.btn_send_image) {
            uploadImage(message);
        } else if (id == R.id.btn_review) {
            showRating(message);
        } else if (id == R.id.btn_yes || id == R.id.btn_no) {
            resolve(message, id == R.id.btn_yes);
        } else if (id == R.id.btn_open) {
            openFaq(message);
        } else if (id == R.id.btn_send_log) {
            sendLog();
        }
    }
}

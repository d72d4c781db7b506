/*
 * Renders the support chat list. Each DCMessageBO picks its layout from its message type. Row
 * buttons are tagged with their message and wired to one click listener supplied by the caller, so
 * the handler can tell both the button and the message that were pressed. Colours come from the
 * AppTheme singleton, and the sender name is read once from PrefsManager. Every row then gets a
 * timestamp, a date header when the day changes from the previous message, and a slide-up
 * animation. The caller's list is held by reference, so the count and the items always follow that
 * list.
 */
package com.obroria.devcontact.presentation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.devcontact.R;
import com.obroria.devcontact.AppTheme;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.PrefsManager;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * ChatMessageAdapter is used to handle the operations of client chat message
 */
public class ChatMessageAdapter extends ArrayAdapter {
    /**
     * Backing list read by getCount, getItem and getView. ArrayAdapter's own storage stays empty
     * because the constructor passes no objects to super.
     */
    private ArrayList<DCMessageBO> messages = null;
    /**
     * Single listener shared by every interactive row. The handler tells rows apart by the view id
     * and the DCMessageBO tag.
     */
    private OnClickListener clickListener = null;
    private Context context = null;
    /**
     * Name shown on sent rows. It is read once in the constructor, so a later username change
     * appears only in a new adapter.
     */
    private String userName = "";

    /**
     * Constructor to initiatialize the member objects of ChatMessageAdapter
     *
     * @param context
     * @param objects
     * @param listener
     */
    public ChatMessageAdapter(Context context, ArrayList objects, OnClickListener listener) {
        // The layout id given to super is not used for inflation, because getView is overridden
        // and inflates its own layout for each type.
        super(context, R.layout.layout_dc_chat_text_sent_item);
        messages = objects;
        this.context = context;
        this.clickListener = listener;
        userName = PrefsManager.getInstance().getUsername(this.context);
    }

    /**
     * applyTextStyle is used to apply custom text style according to the theme
     *
     * @param bgColor
     * @param textColor
     * @param textView
     */
    private void applyTextStyle(int bgColor, int textColor, TextView textView) {
        // Builds a solid rounded bubble, since both gradient colours are the same. Only
        // state_enabled is registered, so a disabled view matches no state and draws no
        // background.
        StateListDrawable drawable = new StateListDrawable();
        textView.setTextColor(textColor);
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{bgColor, bgColor});
        // The radius is in pixels, not dp, so the rounding looks smaller on dense screens.
        normalDrawable.setCornerRadius(25);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        textView.setBackground(drawable);
    }

    /**
     * applyViewBackground is used to apply background to the view according to given color
     *
     * @param color
     * @param view
     */
    private void applyViewBackground(int color, View view) {
        // Same bubble as applyTextStyle, applied to a container view and leaving the text colour
        // unchanged.
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        normalDrawable.setCornerRadius(25);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        view.setBackground(drawable);
    }

    /**
     * applyButtonStyle is used to give the button a transparent background and the given text color
     *
     * @param textColor
     * @param button
     */
    private void applyButtonStyle(int textColor, Button button) {
        // Both states are fully transparent, so the button shows only its coloured text.
        StateListDrawable drawable = new StateListDrawable();
        button.setTextColor(textColor);
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        normalDrawable.setCornerRadius(15);
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        pressedDrawable.setCornerRadius(15);
        // StateListDrawable picks the first state that matches. A pressed button is also enabled,
        // so the pressed state must be added first or it would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        button.setBackground(drawable);
    }

    /**
     * applyOutlinedButtonStyle is used to apply custom button style to buttons according to the given color
     *
     * @param color
     * @param button
     */
    private void applyOutlinedButtonStyle(int color, Button button) {
        StateListDrawable drawable = new StateListDrawable();
        // In its normal state the button is filled with the colour and shows white text. When
        // pressed, the fill turns transparent and only the 4 px outline of the same colour
        // remains.
        button.setTextColor(Color.WHITE);
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        normalDrawable.setStroke(4, color);
        normalDrawable.setCornerRadius(15);
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        pressedDrawable.setStroke(4, color);
        pressedDrawable.setCornerRadius(15);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        button.setBackground(drawable);
    }

    /**
     * getMessage is used to get message from the messages list by index
     *
     * @param index
     * @return
     */
    public DCMessageBO getMessage(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return messages.get(index);
    }

    /**
     * setClickListener is used to set the on click listener for the item click
     *
     * @param listener
     */
    public void setClickListener(OnClickListener listener) {
        // Affects only rows built after this call. Rows already on screen keep the listener they
        // were given.
        clickListener = listener;
    }

    /**
     * getCount is used to get total number of messages
     *
     * @return length
     */
    @Override
    public int getCount() {
        // The count follows the caller's list directly, so after that list changes,
        // notifyDataSetChanged is needed before the ListView sees it.
        return messages.size();
    }

    /**
     * getItem is used to get item by its position
     *
     * @return message object
     */
    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * getView a View that displays the data at the specified position in the data set.
     *
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a fresh row.
        View view = null;
        DCMessageBO message = messages.get(position);
        // Type 1 is plain text, and getSent picks the variant. A value of -1 uses the received
        // layout with the accent background and dark grey text. A value of 0 uses the sent layout
        // with the resend icon visible. Any other value uses the sent layout with the icon hidden.
        if (message.getMessageType() == 1) {
            if (message.getSent() == -1) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_recieved_item, null);
                TextView tv_msg = ((TextView) view.findViewById(R.id.tv_message));
                applyTextStyle(AppTheme.getInstance().getAccentBackgroundColor(), Color.parseColor("#404040"), tv_msg);
            } else if (message.getSent() == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_sent_item, null);
                ImageView iv_resend = ((ImageView) view.findViewById(R.id.iv_resend));
                iv_resend.setVisibility(View.VISIBLE);
                // The tag lets the shared listener know which message the resend icon belongs to.
                iv_resend.setTag(message);
                iv_resend.setOnClickListener(clickListener);
                TextView tv_msg = ((TextView) view.findViewById(R.id.tv_message));
                applyTextStyle(AppTheme.getInstance().getPrimaryColor(), Color.WHITE, tv_msg);
                ((TextView) view.findViewById(R.id.tv_name)).setText(userName);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_sent_item, null);
                ((ImageView) view.findViewById(R.id.iv_resend)).setVisibility(View.GONE);
                TextView tv_msg = ((TextView) view.findViewById(R.id.tv_message));
                applyTextStyle(AppTheme.getInstance().getPrimaryColor(), Color.WHITE, tv_msg);
                ((TextView) view.findViewById(R.id.tv_message)).setText(message.getText());
                ((TextView) view.findViewById(R.id.tv_name)).setText(userName);
            }
            ((TextView) view.findViewById(R.id.tv_message)).setText(message.getText());

        } else if (message.getMessageType() == 2) {
            // Type 2 is a snapshot request, drawn as an accent-coloured card.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_snapshot_request_item, null);
            // The buttons are offered only while no image is attached.
            if (message.getImageUrl() == null || message.getImageUrl().isEmpty()) {
                Button btn_attach_screen = (Button) view.findViewById(R.id.btn_attach_screen);
                Button btn_learn_how = (Button) view.findViewById(R.id.btn_learn_how);
                btn_attach_screen.setTag(message);
                btn_learn_how.setTag(message);
                btn_attach_screen.setOnClickListener(clickListener);
                btn_learn_how.setOnClickListener(clickListener);
                // Only the learn-how button is restyled, with warning-coloured text on a
                // transparent background. The attach button keeps its layout styling.
                applyButtonStyle(AppTheme.getInstance().getWarningColor(), btn_learn_how);
            } else {
                // Once an image URL is set, the card shows no actions at all, because the buttons
                // and divider are hidden.
                view.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
                view.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }
            applyViewBackground(AppTheme.getInstance().getAccentBackgroundColor(), view.findViewById(R.id.ll_snap_req_item));
        } else if (message.getMessageType() == 4) {
            // Type 4 is a review request. Its button stays tappable only while
            // getReviewRequestStatus is 0. Any other status hides the button and its divider.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_review_item, null);
            Button btn_review = ((Button) view.findViewById(R.id.btn_review));
            if (message.getReviewRequestStatus() == 0) {
                btn_review.setTag(message);
                btn_review.setOnClickListener(clickListener);
            } else {
                btn_review.setVisibility(View.GONE);
                view.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }
            applyViewBackground(AppTheme.getInstance().getAccentBackgroundColor(), view.findViewById(R.id.ll_review_item));
        } else if (message.getMessageType() == 5) {
            // Type 5 binds nothing beyond the shared timestamp and date handling below.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_review_response_item, null);
        } else if (message.getMessageType() == 6) {
            // Type 6 is a resolve request with yes and no buttons. Both carry the message as their
            // tag, so the listener can see which answer was given to which message.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_resolve_request_item, null);
            Button btn_yes = ((Button) view.findViewById(R.id.btn_yes));
            Button btn_no = ((Button) view.findViewById(R.id.btn_no));
            TextView tv_message = ((TextView) view.findViewById(R.id.tv_message));
            btn_no.setTag(message);
            btn_yes.setTag(message);
            btn_yes.setOnClickListener(clickListener);
            btn_no.setOnClickListener(clickListener);
            // An accepted resolution hides the row, but the row still takes part in the list.
            if (message.getAcceptSolutionStatus() == 1) {
                view.setVisibility(View.GONE);
            }

            tv_message.setTextColor(AppTheme.getInstance().getDarkColor());
            view.setBackgroundColor(AppTheme.getInstance().getTransparentColor());
            // Yes is outlined in the icon colour and no in the alert colour, both with white text.
            applyOutlinedButtonStyle(AppTheme.getInstance().getIconColor(), btn_yes);
            applyOutlinedButtonStyle(AppTheme.getInstance().getAlertColor(), btn_no);

        } else if (message.getMessageType() == -3) {
            // Type -3 previews a screenshot on a primary-coloured card, with the user's name.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_text_snapshot_thumbnail_item, null);
            ImageView iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            // The thumbnail is loaded only when a URL is present. Otherwise the image view keeps
            // whatever the layout defines.
            if (message.getImageUrl() != null) {
                iv_thumbnail.setImageURI(Uri.parse(message.getImageUrl()));
            }
            // An image request status of 1 swaps the send and change buttons for the tv_screenshot
            // label. Any other status hides the label and wires both buttons to the listener.
            if (message.getImageRequestStatus() == 1) {
                view.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
                view.findViewById(R.id.iv_divider).setVisibility(View.GONE);
                view.findViewById(R.id.tv_screenshot).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tv_screenshot).setVisibility(View.GONE);
                Button btn_send_image = ((Button) view.findViewById(R.id.btn_send_image));
                Button btn_change_image = ((Button) view.findViewById(R.id.btn_change_image));
                btn_send_image.setTag(message);
                btn_change_image.setTag(message);
                btn_send_image.setOnClickListener(clickListener);
                btn_change_image.setOnClickListener(clickListener);
            }
            applyViewBackground(AppTheme.getInstance().getPrimaryColor(), view.findViewById(R.id.ll_snap_thumb_item));
            ((TextView) view.findViewById(R.id.tv_name)).setText(userName);
        } else if (message.getMessageType() == 200) {
            // Type 200 is an FAQ card. The fixed sentence is appended only when the message has
            // text. With empty text, tv_message keeps the text from the layout.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_faq_item, null);
            TextView tv_message = ((TextView) view.findViewById(R.id.tv_message));
            if (!message.getText().isEmpty()) {
                tv_message.setText(message.getText() + "\nSupport has sent you a faq.");
            }
            Button btn_open = ((Button) view.findViewById(R.id.btn_open));
            btn_open.setTag(message);
            btn_open.setOnClickListener(clickListener);
            applyViewBackground(AppTheme.getInstance().getAccentBackgroundColor(), view.findViewById(R.id.ll_review_item));
        } else if (message.getMessageType() == 300) {
            // Type 300 asks for a log, with one send button. The card is found through the
            // ll_review_item id inside the log layout.
            view = LayoutInflater.from(context).inflate(R.layout.layout_dc_chat_log_item, null);
            Button btn_send_log = ((Button) view.findViewById(R.id.btn_send_log));
            btn_send_log.setTag(message);
            btn_send_log.setOnClickListener(clickListener);
            applyViewBackground(AppTheme.getInstance().getAccentBackgroundColor(), view.findViewById(R.id.ll_review_item));
        }
        // Every layout inflated above must contain tv_timestamp and tv_date, because both are
        // looked up for every message type.
        TextView tv_time = ((TextView) view.findViewById(R.id.tv_timestamp));
        boolean showDate = false;
        try {
            // If formatTime throws ParseException, the catch skips the date-header logic, and
            // tv_date keeps the visibility it has in the layout.
            tv_time.setText(DateFormatter.formatTime(message.getMessageDateTime()));
            // The date header is shown for the first message and whenever the day changes.
            if (position > 0) {
                // The header is shown when isDifferentDay returns true for the previous message's
                // time and this one. The list order therefore decides where headers appear: only
                // adjacent messages are compared.
                showDate = DateFormatter.isDifferentDay(messages.get(position - 1).getMessageDateTime(), message.getMessageDateTime());
            } else {
                showDate = true;
            }
            TextView tv_date = ((TextView) view.findViewById(R.id.tv_date));
            if (showDate) {
                applyTextStyle(Color.WHITE, context.getResources().getColor(R.color.dc_faq_item_color), tv_date);
                // The pattern gives a full month name, a two-digit day, then a comma and a
                // four-digit year with no space in between.
                tv_date.setText(DateFormatter.formatDate(message.getMessageDateTime(), "MMMM dd,yyyy"));
                tv_date.setVisibility(View.VISIBLE);
            } else {
                tv_date.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Because rows are never reused, the animation replays each time a row is built, including
        // rows that scroll back into view.
        Animation bottomDir = AnimationUtils.loadAnimation(context, R.anim.layout_bottom_to_top);
        view.startAnimation(bottomDir);
        return view;
    }
}

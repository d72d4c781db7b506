/*
 * Shows a frameless dialog listing OmdbInfo entries, each row with a thumbnail, a title and an
 * extension-plus-year line. Tapping a row reports its index through OnMetadateListItemSelected and
 * closes the dialog, and tapping the surrounding container just closes it. Every close that
 * happens while a callback is set ends in onListClosed. The list and the callback reach the
 * fragment only through newInstance fields. CURRENT_MEDIA_INDEX is shared by onResume, which
 * scrolls to that row, and by the row binder, which highlights it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <h1>{@link MetaDataListDialog}</h1>
 * <p>
 * <code>Metadata List Dialog</code> is a custom {@link DialogFragment} which shows a list of
 * {@link OmdbInfo} entries and reports the one the user picks.
 * </p>
 */

public class MetaDataListDialog extends DialogFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set in onAttach; the row holder reads this outer field for Picasso and colors, so rows can
     * only be bound after attach.
     */
    private Context context = null;
    private LinearLayout llPlayListContainer = null;
    private ListView lvPlayList = null;
    private List<OmdbInfo> mediaList = null;
    private OnMetadateListItemSelected listCallBack = null;
    /**
     * Row index that is both scrolled to on resume and drawn with the selector color.
     */
    private int CURRENT_MEDIA_INDEX;

    /**
     * Creates a new {@link MetaDataListDialog}
     *
     * @param mediaList    entries to show
     * @param listCallBack {@link OnMetadateListItemSelected}
     * @return the new dialog
     */
    public static MetaDataListDialog newInstance(List<OmdbInfo> mediaList,
                                                 OnMetadateListItemSelected listCallBack) {
        // The list and callback go into fields, while the arguments Bundle stays empty, so a
        // system-recreated instance starts with listCallBack null.
        MetaDataListDialog fragment = new MetaDataListDialog();
        fragment.mediaList = mediaList;
        fragment.listCallBack = listCallBack;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MetaDataListDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame so the inflated layout supplies all visuals.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
        // Recreated by the system (e.g. on rotation), the dialog has neither its list nor the
        // caller to report a pick to, so it closes, to be opened again from its caller.
        if (listCallBack == null) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every close path (row pick, container tap, back key), so a pick delivers
        // onItemSelected and then onListClosed.
        if (listCallBack != null) {
            listCallBack.onListClosed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_metdetalist, container, false);
        llPlayListContainer = (LinearLayout) view.findViewById(R.id.ll_playlist_container);
        lvPlayList = (ListView) view.findViewById(R.id.lv_playlist);
        // A null mediaList yields zero rows, because the adapter's getCount maps null to 0.
        lvPlayList.setAdapter(new PlayListAdapter(this.context, R.layout.layout_playlist_item, mediaList));
        lvPlayList.setOnItemClickListener(this);
        // Taps that reach the container rather than a list row close the dialog.
        llPlayListContainer.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the container down by the status bar height so the list starts below it; the cast
        // needs the container's parent to hand out MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) llPlayListContainer.getLayoutParams();
        mlp.setMargins(0, CodeUtils.getStatusBarHeight(this.context), 0, 0);
        llPlayListContainer.setLayoutParams(mlp);
        llPlayListContainer.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the scroll to the ListView's message queue, after the layout pending from
        // creation, so the rows exist when it runs.
        lvPlayList.post(new Runnable() {
            @Override
            public void run() {
                lvPlayList.smoothScrollToPosition(CURRENT_MEDIA_INDEX);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_playlist_container:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position is an index into the list given to newInstance, so the caller resolves it
        // against that same list.
        if (listCallBack != null) {
            listCallBack.onItemSelected(position);
        }
        getDialog().dismiss();

    }

    /**
     * Passes no objects to super and overrides getCount and getView, so ArrayAdapter's own
     * internal list is never consulted.
     */
    private class PlayListAdapter extends ArrayAdapter {

        private Context context = null;
        private LayoutInflater inflater = null;
        private List<OmdbInfo> mediaFiles = null;

        public PlayListAdapter(Context context, int resource, List<OmdbInfo> objects) {
            super(context, resource);

            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mediaFiles = objects;

        }

        @Override
        public int getCount() {
            return mediaFiles == null ? 0 : mediaFiles.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and holder instead of reusing convertView.
            View view = inflater.inflate(R.layout.layout_playlist_item, null);
            PlayListItemViewHolder playListItemViewHolder = new PlayListItemViewHolder(view);
            playListItemViewHolder.setContent(mediaList.get(position));
            playListItemViewHolder.setBackgroundColor(position);
            return view;
        }
    }

    private class PlayListItemViewHolder {

        private TextView tvTitle = null;
        private TextView tvDetails = null;
        private CircleImageView ivThumbnail = null;
        private View listItem = null;

        PlayListItemViewHolder(View view) {

            tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
            tvDetails = (TextView) view.findViewById(R.id.tv_video_details);
            ivThumbnail = (CircleImageView) view.findViewById(R.id.iv_thumbnail);
            listItem = view;

        }

        public void setContent(OmdbInfo omdbInfo) {
            // Thumbnail source in order: poster link, else backdrop, else the audio icon; for
            // example an empty poster and a non-empty backdrop load the backdrop. Both strings
            // must be non-null for isEmpty. Picasso shows the placeholder while loading, crops to
            // the bitmap dimensions and, with onlyScaleDown, leaves smaller images unenlarged.
            if (omdbInfo != null && !omdbInfo.getPosterLink().isEmpty()) {
                Picasso
                        .with(context)
                        .load(omdbInfo.getPosterLink())
                        .placeholder(R.drawable.cell_icon_audio)
                        .centerCrop()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .onlyScaleDown()
                        .into(ivThumbnail);
            } else if (omdbInfo != null && !omdbInfo.getBackdrop().isEmpty()) {
                Picasso
                        .with(context)
                        .load(omdbInfo.getBackdrop())
                        .placeholder(R.drawable.cell_icon_audio)
                        .centerCrop()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .onlyScaleDown()
                        .into(ivThumbnail);
            } else {
                ivThumbnail.setImageResource(R.drawable.cell_icon_audio);
            }
            // With a null entry the text views keep whatever the row layout sets; otherwise the
            // title drops its extension and the details join the extension and year with one
            // space.
            if (omdbInfo != null) {
                tvTitle.setText(CodeUtils.getTitleWithoutExtension(omdbInfo.getTitle()));
                tvDetails.setText(CodeUtils.getExtension(omdbInfo.getTitle()) + " " + omdbInfo.getYear());
            }
        }

        public void setBackgroundColor(int position) {
            // Only the row equal to CURRENT_MEDIA_INDEX gets the selector color; every other row
            // is set to blackTransparent.
            if (CURRENT_MEDIA_INDEX == position) {
                listItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPlayListSelector));
            } else {
                listItem.setBackgroundColor(ContextCompat.getColor(context, R.color.blackTransparent));
            }
        }
    }

    /**
     * onItemSelected carries the tapped row index; onListClosed fires on each dismissal while the
     * callback is set.
     */
    public interface OnMetadateListItemSelected {
        void onItemSelected(int index);

        void onListClosed();
    }
}

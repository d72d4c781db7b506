/*
 * Shows a frameless dialog that lists a playlist, highlights the entry at the current index and
 * scrolls to it, and reports a tapped position to an OnPlayListItemSelected callback. newInstance
 * puts only the index into the arguments Bundle; the list and the callback are plain fields.
 * onCreate reads the index back, and onCreateView builds a PlayListAdapter over the list. The
 * adapter builds one PlayListItemViewHolder per row, and the holder fills the row from either a
 * MediaFile or a MediaWrapper. Both a row tap and a tap on the outer container dismiss the dialog,
 * and onDismiss then tells the callback that the list closed.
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
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.interfaces.OnPlayListItemSelected;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

public class PlayListDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

  /*====== Private Data =================*/
  private Context context                             = null;
  private LinearLayout llPlayListContainer            = null;
  private ListView lvPlayList                         = null;
  /**
   * Raw list whose elements are either MediaFile or MediaWrapper; getView tests for MediaFile and
   * casts anything else to MediaWrapper.
   */
  private List mediaList                              = null;
  private OnPlayListItemSelected playListCallBack     = null;
  /**
   * Row to highlight and scroll to, read from the arguments in onCreate; it stays 0 when no
   * arguments were set.
   */
  private int CURRENT_MEDIA_INDEX                     = 0;

  /**
   * The list and the callback go straight into fields, and only the index is written to the
   * Bundle, so the Bundle restores only the index.
   */
  public static PlayListDialog newInstance(List mediaList, int currentMediaIndex, OnPlayListItemSelected playListItemSelected) {
    PlayListDialog playListDialog = new PlayListDialog();
    playListDialog.mediaList = mediaList;
    playListDialog.playListCallBack = playListItemSelected;
    Bundle bundle = new Bundle();
    bundle.putInt("currentMediaIndex", currentMediaIndex);
    playListDialog.setArguments(bundle);
    return playListDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // The default of 0 covers a Bundle that lacks the key.
      CURRENT_MEDIA_INDEX = getArguments().getInt("currentMediaIndex", 0);
    }
    // STYLE_NO_FRAME drops the dialog frame, so the layout's own container fills the window.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PlayListTheme);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs on every dismissal path, both a row tap and a container tap, so after a row tap the
    // callback gets onPlayListItemSelected first and then onPlayListClosed.
    if (playListCallBack != null) {
      playListCallBack.onPlayListClosed();
    }
    super.onDismiss(dialog);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for the adapter, the view holders and the status bar lookup; onAttach runs before
    // onCreateView, so it is set before any row is built.
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_playlist, container, false);
    llPlayListContainer = (LinearLayout) view.findViewById(R.id.ll_playlist_container);
    lvPlayList = (ListView) view.findViewById(R.id.lv_playlist);
    // The adapter receives the same list that getView reads through the outer field.
    lvPlayList.setAdapter(new PlayListAdapter(context, R.layout.layout_playlist_item, mediaList));
    lvPlayList.setOnItemClickListener(this);
    // A tap on the container lands in onClick, which dismisses the dialog.
    llPlayListContainer.setOnClickListener(this);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Pushes the container down by the status bar height; the cast assumes the parent gives the
    // container MarginLayoutParams.
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llPlayListContainer.getLayoutParams();
    layoutParams.setMargins(0, CodeUtils.getStatusBarHeight(context), 0, 0);
    llPlayListContainer.setLayoutParams(layoutParams);
    llPlayListContainer.requestLayout();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Posting defers the scroll until the list has been laid out; a scroll issued before layout
    // has no child rows to measure against.
    lvPlayList.post(new Runnable() {
      @Override
      public void run() {
        lvPlayList.smoothScrollToPosition(CURRENT_MEDIA_INDEX);
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_playlist_container:
        // dismiss leads to onDismiss, which notifies the callback.
        getDialog().dismiss();
        break;
    }
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With a null callback the dialog still closes, but the selection is lost.
    if (playListCallBack != null) {
      playListCallBack.onPlayListItemSelected(position);
    }
    getDialog().dismiss();
  }

  /*============ List Adapter =============*/
  private class PlayListAdapter extends ArrayAdapter {
    /*=========== Private Data ==========*/
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Same list as the dialog's mediaList; only getCount reads it, while getView reads the outer
     * field.
     */
    private List<MediaFile> mediaFiles = null;

    public PlayListAdapter(Context context, int resource, List<MediaFile> objects) {
      // The base ArrayAdapter is given no objects, so getCount is overridden to size the list from
      // mediaFiles.
      super(context, resource);
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      mediaFiles = objects;
    }

    @Override
    public int getCount() {
      // A null list yields zero rows rather than an exception.
      return mediaFiles == null ? 0 : mediaFiles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on every call and convertView is ignored, so each row is fully
      // rebuilt, including its background.
      View viewItem = inflater.inflate(R.layout.layout_playlist_item, null);
      PlayListItemViewHolder playListItemViewHolder = new PlayListItemViewHolder(viewItem);
      // Elements that are not MediaFile are cast to MediaWrapper; any other type throws
      // ClassCastException here.
      if (mediaList.get(position) instanceof MediaFile) {
        playListItemViewHolder.setContent((MediaFile) mediaList.get(position));
      } else {
        playListItemViewHolder.setContent((MediaWrapper) mediaList.get(position));
      }
      // Applied after the content is set, so the current row gets the selector colour.
      playListItemViewHolder.setBackgroundColor(position);
      return viewItem;
    }
  }

  /*============ View Holder ==========*/
  private class PlayListItemViewHolder {
    /*============ Private Data ========*/
    private TextView tvTitle = null;
    private TextView tvDetails = null;
    private CircleImageView ivThumbnail = null;
    private View listItem = null;

    /*============ Constructor =========*/
    PlayListItemViewHolder(View view) {
      tvTitle = (TextView) view.findViewById(R.id.tv_video_title);
      tvDetails = (TextView) view.findViewById(R.id.tv_video_details);
      ivThumbnail = (CircleImageView) view.findViewById(R.id.iv_thumbnail);
      listItem = view;
    }

    /*=========== Public Methods =========*/
    public void setContent(MediaWrapper mediaWrapper) {
      // A non-empty artwork URL is loaded by Picasso with the audio icon as a placeholder. The
      // image is centre-cropped to the bitmap_width by bitmap_height dimens, and onlyScaleDown
      // keeps smaller images from being enlarged. A null or empty URL shows the audio icon.
      int defaultImage = R.drawable.cell_icon_audio;
      if (mediaWrapper.getArtworkURL() != null && !mediaWrapper.getArtworkURL().isEmpty()) {
        Picasso.with(context).load(mediaWrapper.getArtworkURL()).placeholder(defaultImage)
                .centerCrop().resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)),
                Math.round(context.getResources().getDimension(R.dimen.bitmap_height))).onlyScaleDown().into(ivThumbnail);
      } else {
        ivThumbnail.setImageResource(R.drawable.cell_icon_audio);
      }
      // The title is split in two: the text without its extension becomes the title, and the
      // extension plus a space becomes the details line.
      tvTitle.setText(CodeUtils.getTitleWithoutExtension(mediaWrapper.getTitle()));
      tvDetails.setText(CodeUtils.getExtension(mediaWrapper.getTitle()) + " ");
    }

    /**
     * Picks the first image source that is present, in this order: OMDb poster link, local
     * thumbnail file, OMDb backdrop, artwork path loaded as a File, and then the audio icon. The
     * poster and backdrop checks call isEmpty directly, so they expect non-null strings whenever
     * OMDb info exists.
     */
    public void setContent(MediaFile mediaFile) {
      int defaultImage = R.drawable.cell_icon_audio;
      if (mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()) {
        Picasso.with(context).load(mediaFile.getOmdbInfo().getPosterLink()).placeholder(defaultImage)
                .centerCrop().resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)),
                Math.round(context.getResources().getDimension(R.dimen.bitmap_height))).onlyScaleDown().into(ivThumbnail);
      } else if (mediaFile.getMediaInfo() != null && mediaFile.getMediaInfo().getThumbnail() != null) {
        Picasso.with(context).load(new File(mediaFile.getMediaInfo().getThumbnail())).placeholder(defaultImage)
                .centerCrop().resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)),
                Math.round(context.getResources().getDimension(R.dimen.bitmap_height))).onlyScaleDown().into(ivThumbnail);
      } else if (mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getBackdrop().isEmpty()) {
        Picasso.with(context).load(mediaFile.getOmdbInfo().getBackdrop()).placeholder(defaultImage)
                .centerCrop().resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)),
                Math.round(context.getResources().getDimension(R.dimen.bitmap_height))).onlyScaleDown().into(ivThumbnail);
      } else if (mediaFile.getArtWorkUrl() != null && !mediaFile.getArtWorkUrl().isEmpty()) {
        Picasso.with(context).load(new File(mediaFile.getArtWorkUrl())).placeholder(defaultImage)
                .centerCrop().resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)),
                Math.round(context.getResources().getDimension(R.dimen.bitmap_height))).onlyScaleDown().into(ivThumbnail);
      } else {
        ivThumbnail.setImageResource(R.drawable.cell_icon_audio);
      }
      tvTitle.setText(CodeUtils.getTitleWithoutExtension(mediaFile.getTitle()));
      // The details line is the extension, a space and the file size.
      tvDetails.setText(CodeUtils.getExtension(mediaFile.getTitle()) + " " + mediaFile.getSize());
    }

    /**
     * Only the row equal to CURRENT_MEDIA_INDEX gets the selector colour; every other row is set
     * to transparent black explicitly.
     */
    public void setBackgroundColor(int position) {
      if (CURRENT_MEDIA_INDEX == position) {
        listItem.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPlayListSelector));
      } else {
        listItem.setBackgroundColor(ContextCompat.getColor(context, R.color.blackTransparent));
      }
    }

  }
}

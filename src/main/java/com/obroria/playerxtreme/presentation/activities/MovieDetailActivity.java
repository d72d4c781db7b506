/*
 * Shows the detail screen for one media file passed in the launching intent under "mediaFile",
 * filled either with OMDb-style metadata or with facts read from the local file. onCreate first
 * swaps a local file for its stored copy from DBHandler. It then either uses metadata already
 * attached to the file or asks IMDBBL for it by the file's title; success and failure both end in
 * updateContent, which hides the loader and picks setContent or setContentFromLocal. The inner
 * ViewHolder owns every view and reads the activity's mediaFile, omdbInfo and listMetaData fields.
 * changeMetaData and showMetData let the user replace the metadata from a fetched candidate list
 * that keepMetaData then saves, and onResume refreshes the playback progress bar from the
 * database.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.asynctask.IMDBIDFinder;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.IMDBBL;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.util.LayoutUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.fragments.MetaDataListDialog;
import com.obroria.playerxtreme.presentation.interfaces.IMDBHandlerInterface;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Also acts as the click listener for the play button, back icon and IMDb vote area;
 * ViewHolder.init registers it on those views.
 */
public class MovieDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds this activity so MediaUtils.playFile can be handed an Activity from inside onClick.
     */
    private Activity context;
    /**
     * Starts as the object from the intent; for local files it may be replaced by the stored
     * database copy, and ViewHolder reads it for every displayed fact.
     */
    private MediaFile mediaFile = null;
    /**
     * Metadata currently in use; null, or an instance with a null title, makes updateContent and
     * onClick treat the screen as the local-file view.
     */
    private OmdbInfo omdbInfo = null;
    private ViewHolder viewHolder = null;
    /**
     * Candidate metadata from the first "change metadata" search; once non-null, later clicks
     * reopen the dialog without searching again.
     */
    private List<OmdbInfo> listMetaData = null;
    /**
     * Full-screen loader shown while a candidate search runs; hidden by updateContent and by the
     * search task's onPostExecute.
     */
    private ProgressBar pbContentLoader;
    public static final String TAG_PLAY_CRASH = "play_crash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar, which is made transparent on API 21 and
        // later so the poster shows through it.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before any findViewById call below, including those in
        // ViewHolder.init.
        setContentView(R.layout.activity_movie_detail);
        context = this;
        // Precondition: the launching intent carries extras with a serialized MediaFile under the
        // key "mediaFile".
        mediaFile = (MediaFile) getIntent().getExtras().getSerializable("mediaFile");
        // The holder is built before any lookup starts so the lookup callbacks can fill the views.
        viewHolder = new ViewHolder();
        viewHolder.init(findViewById(R.id.main_content));
        pbContentLoader = (ProgressBar) findViewById(R.id.pb_content_loader);
        pbContentLoader.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // For files that are not network media, the stored record replaces the passed object when
        // found, so saved metadata, progress and the database id are kept; keepMetaData only saves
        // a media file that has an id.
        if (!mediaFile.isNetworkMedia()) {
            Item item = DBHandler.getInstance()
                    .findMediaByPath(mediaFile.getPath());
            if (item != null && item instanceof MediaFile) {
                mediaFile = (MediaFile) item;
            }
        }
        // Without attached metadata the local view is drawn at once (omdbInfo is still null), then
        // replaced if the lookup succeeds; updateContent also hides the loader before the lookup
        // finishes.
        if (mediaFile.getOmdbInfo() == null) {
            updateContent();
            // Searches by the file's title with its extension removed by CodeUtils.
            IMDBBL.getInstance()
                    .findDetail(CodeUtils.getTitleWithoutExtension(mediaFile.getTitle()),
                            new IMDBHandlerInterface() {
                                @Override
                                public void onSuccess(OmdbInfo metaData) {
                                    // keepMetaData must run first so omdbInfo is set when
                                    // updateContent checks it.
                                    keepMetaData(metaData);
                                    updateContent();
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    // On failure omdbInfo stays null, so the local view is drawn
                                    // again.
                                    updateContent();
                                }
                            });
        } else {
            // Metadata already attached to the file is reused with no network call.
            omdbInfo = mediaFile.getOmdbInfo();
            updateContent();
        }
    }

    /**
     * Makes the given metadata current and persists it: the metadata itself is always saved, then
     * attached to mediaFile, which is saved only when it has a database id; network or unsaved
     * files keep the link in memory only.
     */
    private void keepMetaData(OmdbInfo metaData) {
        omdbInfo = metaData;
        omdbInfo.save();
        mediaFile.setOmdbInfo(metaData);
        if (mediaFile.getId() != null) {
            mediaFile.save();
        }
    }

    @Override
    public int getMaxNumPictureInPictureActions() {
        return super.getMaxNumPictureInPictureActions();
    }

    /**
     * Single point that decides which view mode is shown; a title is required for metadata mode
     * because setContent builds the header from it.
     */
    private void updateContent() {
        pbContentLoader.setVisibility(View.GONE);
        // onCreate normally creates the holder; this rebuilds it if it is ever missing.
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.init(findViewById(R.id.main_content));
        }
        if (omdbInfo != null && omdbInfo.getTitle() != null) {
            viewHolder.setContent(omdbInfo);
        } else {
            viewHolder.setContentFromLocal();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reveals the large poster preview that setContent loads.
            case R.id.iv_video_thumbnail:
                viewHolder.ivFullPreview.setVisibility(View.VISIBLE);
                break;
            case R.id.rlt_imdb_vote:
                // The vote area opens IMDb only while metadata is shown (see updateContent); the
                // local file view has no title to open.
                if (omdbInfo == null || omdbInfo.getTitle() == null)
                    break;
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.imdb.com/title/" + omdbInfo.getImdbId()));
                startActivity(browserIntent);
                break;
            case R.id.fb:
                // Plays the current mediaFile, which may be the database copy picked in onCreate.
                MediaUtils.playFile(context,mediaFile);
                break;
            case R.id.iv_back:
                // Goes through onBackPressed so the custom exit transition runs.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before any inflation, so its font handling
        // applies to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition must be set right after finishing to apply to this exit.
        overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while Constants.resumePlayer is set; it also runs after onCreate, so the bar is
        // read from the database on first display as well as after returning from playback.
        if (!Constants.resumePlayer && (mediaFile != null & viewHolder != null)) {
            Item item = DBHandler.getInstance()
                    .getItem(mediaFile.getPath());
            if (item != null && item instanceof MediaFile) {
                // Reads progress from the freshly loaded record rather than mediaFile, whose times
                // may be out of date after playback.
                viewHolder.setCurrentPlayedProgress(((MediaFile) item).getCurrentTime(),
                        ((MediaFile) item).getTotalTime());
            }
        }
    }

    private void changeMetaData(String title) {
        // Searches all candidate metadata for the title off the UI thread; onPostExecute runs on
        // the UI thread, so it may touch views.
        AsyncTask<String, Void, List<OmdbInfo>> searchTask = new AsyncTask<String, Void, List<OmdbInfo>>() {
            @Override
            protected List<OmdbInfo> doInBackground(String... params) {
                return new IMDBIDFinder().findAllPossibleMetaData(params[0]);
            }

            @Override
            protected void onPostExecute(List<OmdbInfo> omdbInfos) {
                super.onPostExecute(omdbInfos);
                pbContentLoader.setVisibility(View.GONE);
                // A null result shows an alert; an empty but non-null list is still cached and
                // opens the dialog with no entries.
                if (omdbInfos != null) {
                    listMetaData = omdbInfos;
                    showMetData();
                } else {
                    DialogUtils.showAlertDialog(MovieDetailActivity.this, "No Metadata found", null);

                }
            }
        };
        searchTask.execute(title);
    }

    /**
     * Opens the candidate list; picking an entry saves it through keepMetaData and redraws the
     * metadata view directly, leaving the content loader alone.
     */
    private void showMetData() {
        try {
            MetaDataListDialog metaDataList = MetaDataListDialog.newInstance(listMetaData, new MetaDataListDialog.OnMetadateListItemSelected() {
                @Override
                public void onItemSelected(int position) {
                    // The position indexes listMetaData, the same list handed to the dialog.
                    keepMetaData(listMetaData.get(position));
                    viewHolder.setContent(omdbInfo);
                }

                @Override
                public void onListClosed() {
                }
            });
            metaDataList.show(getSupportFragmentManager(), "MedtDetaList");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the layout's views and fills them in one of two modes: setContent for fetched metadata
     * and setContentFromLocal for facts about the file itself, each toggling the visibility of
     * views the other mode uses.
     */
    private class ViewHolder {
        private ImageView ivPoster = null;
        private ImageView ivThumbnail;
        private TextView videoPlot;
        private TextView tvVideoTitle;
        private TextView tvVideoDuration;
        private TextView tvGenere;
        private TextView tvLanguage;
        private TextView tvReleaseYear;
        private TextView tvImdbRating;
        private TextView tvImdbRatingCount;
        private TextView tvMetaScore;
        private TextView tvDirector;
        private TextView tvWriter;
        private TextView tvActors;
        private TextView tvVideoResolution;
        private TextView tvVideoFormat;
        private TextView tvRated;
        private ImageView ivLanguageIcon;
        private TextView ivDivider;
        private ImageView ivIMDBIcon;
        private ImageView ivBackIcon;
        private TextView tvMetaStoreLabel;
        private TextView tvAudioCodec;
        private TextView tvReleaseDate;
        private RelativeLayout rltMovieCostInfo;
        private ImageView ivFullPreview;
        private RelativeLayout rltImdbVote;
        private FloatingActionButton play;
        private ProgressBar progressBar;
        private ProgressBar pbLoading;
        private ImageView ivChangeMetaData;
        // Picasso keeps targets weakly, so the poster target is held here until it is called.
        private Target posterTarget = null;
        /**
         * Last metadata passed to setContent; inside ViewHolder methods the bare name omdbInfo
         * refers to this field, not the activity's.
         */
        private OmdbInfo omdbInfo = null;
        private TextView tvMaxRating;
        private RelativeLayout rltPlot;
        private TextView tvDetailsLabel;
        private TextView tvDirectorLabel;
        private TextView tvWriterLabel;
        private TextView tvCastLabel;
        private ImageView ivDetailsSeperator;
        private TextView tvAudioLabel;
        private RelativeLayout rltMetaScore;
        private ImageView ivMetaVoteSeperator;
        private LinearLayout llVideoQualityInfo;

        /**
         * Views up to pbLoading are found under the given root; the rest are found through the
         * activity's findViewById, which searches the whole window.
         */
        public void init(View view) {
            ivChangeMetaData = (ImageView) view.findViewById(R.id.iv_change_metadata);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            ivPoster = (ImageView) view.findViewById(R.id.iv_poster);
            ivThumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
            videoPlot = (TextView) view.findViewById(R.id.expandable_text);
            tvVideoTitle = (TextView) view.findViewById(R.id.video_title);
            tvReleaseYear = (TextView) view.findViewById(R.id.video_release_year);
            tvVideoDuration = (TextView) view.findViewById(R.id.video_duration);
            tvGenere = (TextView) view.findViewById(R.id.video_genere);
            tvLanguage = (TextView) view.findViewById(R.id.video_language);
            tvImdbRating = (TextView) view.findViewById(R.id.tv_imdb_rating);
            tvImdbRatingCount = (TextView) view.findViewById(R.id.tv_imdb_rating_count);
            tvMetaScore = (TextView) view.findViewById(R.id.iv_metascore_icon);
            tvDirector = (TextView) view.findViewById(R.id.tv_movie_director);
            tvWriter = (TextView) view.findViewById(R.id.tv_writing_director);
            tvActors = (TextView) view.findViewById(R.id.tv_movie_cast);
            tvReleaseDate = (TextView) view.findViewById(R.id.tv_releae_date);
            tvVideoResolution = (TextView) view.findViewById(R.id.tv_video_resolution);
            tvVideoFormat = (TextView) view.findViewById(R.id.tv_video_format);
            ivLanguageIcon = (ImageView) view.findViewById(R.id.iv_language_icon);
            ivFullPreview = (ImageView) view.findViewById(R.id.iv_full_preview);
            ivDivider = (TextView) view.findViewById(R.id.dummy_seprator);
            tvRated = (TextView) view.findViewById(R.id.video_pg);
            tvMaxRating = (TextView) view.findViewById(R.id.tv_imdb_max_rate);
            tvAudioCodec = (TextView) view.findViewById(R.id.tv_audio_type);
            tvMetaStoreLabel = (TextView) view.findViewById(R.id.tv_metascore_label);
            ivIMDBIcon = (ImageView) view.findViewById(R.id.iv_imdb_icon);
            ivBackIcon = (ImageView) view.findViewById(R.id.iv_back);
            rltMovieCostInfo = (RelativeLayout) view.findViewById(R.id.rlt_movie_cost_info);
            rltImdbVote = (RelativeLayout) view.findViewById(R.id.rlt_imdb_vote);
            play = (FloatingActionButton) view.findViewById(R.id.fb);
            // Clicks on play, back and the vote area are routed to the activity's onClick switch.
            play.setOnClickListener(MovieDetailActivity.this);
            ivBackIcon.setOnClickListener(MovieDetailActivity.this);
            rltImdbVote.setOnClickListener(MovieDetailActivity.this);
            pbLoading = (ProgressBar) view.findViewById(R.id.pb_image_loader);
            pbLoading.getIndeterminateDrawable()
                    .setColorFilter(getResources().getColor(R.color.colorAccent),
                            PorterDuff.Mode.SRC_IN);
            rltPlot = (RelativeLayout) findViewById(R.id.rlt_plot);
            llVideoQualityInfo = (LinearLayout) findViewById(R.id.ll_video_quality_info);
            tvDetailsLabel = (TextView) findViewById(R.id.tv_Deatils_label);
            tvDirectorLabel = (TextView) findViewById(R.id.tv_director_label);
            tvWriterLabel = (TextView) findViewById(R.id.tv_writing_label);
            tvCastLabel = (TextView) findViewById(R.id.tv_cast_label);
            ivDetailsSeperator = (ImageView) findViewById(R.id.iv_sec_seprator_0);
            tvAudioLabel = (TextView) findViewById(R.id.tv_audio_label);
            rltMetaScore = (RelativeLayout) findViewById(R.id.rlt_metascore);
            ivMetaVoteSeperator = (ImageView) findViewById(R.id.iv_meta_vote_seprator);
            play.setLongClickable(false);
        }

        /**
         * A positive current time makes the bar's maximum the total time and its position the
         * current time in the same unit, e.g. 1800000 of 5400000 fills a third; otherwise the bar
         * is reset to 0 of 100. Both longs pass through Math.round after widening to float.
         */
        private void setCurrentPlayedProgress(long currentTime, long totalTime) {
            if (currentTime > 0) {
                progressBar.setMax(Math.round(totalTime));
                progressBar.setProgress(Math.round(currentTime));
            } else {
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
        }

        /**
         * Fills the metadata view from the given info; the poster URL decides between network
         * images and the local thumbnail, then the text fields are set from the metadata and from
         * mediaFile.
         */
        public void setContent(OmdbInfo omdbInfo) {

            // make metadata view visible that might be gone if show local availble data
            tvLanguage.setVisibility(View.VISIBLE);
            ivLanguageIcon.setVisibility(View.VISIBLE);
            rltPlot.setVisibility(View.VISIBLE);
            llVideoQualityInfo.setVisibility(View.VISIBLE);
            ivChangeMetaData.setVisibility(View.VISIBLE);
            tvReleaseYear.setVisibility(View.VISIBLE);
            ivIMDBIcon.setVisibility(View.VISIBLE);
            tvMetaScore.setVisibility(View.VISIBLE);
            tvDetailsLabel.setVisibility(View.GONE);
            tvMetaStoreLabel.setVisibility(View.VISIBLE);
            tvVideoDuration.setVisibility(View.GONE);
            this.omdbInfo = omdbInfo;
            // The spinner is hidden by whichever Picasso callback fires, or by
            // loadThumbnailFromLocal.
            pbLoading.setVisibility(View.VISIBLE);
            setCurrentPlayedProgress(mediaFile.getCurrentTime(), mediaFile.getTotalTime());
            String imageUrl = omdbInfo.getPosterLink();

            // A poster link counts only if it is non-empty and not "n/a" in any letter case; it is
            // then switched to https and the token SX300 in it is replaced with SX600.
            if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equalsIgnoreCase("n/a")) {
                imageUrl = imageUrl.replace("http:", "https:").replace("SX300","SX600");

                // A backdrop, when present, goes straight into the large image; otherwise the
                // poster is loaded through a Target so it can be resized first.
                if (omdbInfo.getBackdrop() != null && !omdbInfo.getBackdrop().isEmpty()) {
                    Picasso.with(MovieDetailActivity.this).load(omdbInfo.getBackdrop()).into(ivPoster, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            pbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            pbLoading.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Picasso.with(MovieDetailActivity.this).load(imageUrl).into(posterTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null) {
                                // scale the poster to the device width, keeping its aspect ratio
                                float width = LayoutUtils.getDeviceWidth(MovieDetailActivity.this);
                                int imgWidth = bitmap.getWidth();
                                int imgHeight = bitmap.getHeight();
                                // Scales the bitmap to the device width, keeping aspect ratio:
                                // width 1080 and a 600x889 bitmap give ratio 1.8 and a 1080x1600
                                // view.
                                float ratio = width / imgWidth;
                                float newWidth = imgWidth * ratio;
                                float newHeight = imgHeight * ratio;
                                ivPoster.setLayoutParams(new FrameLayout.LayoutParams(Math.round(newWidth), Math.round(newHeight)));

                                ivPoster.setImageBitmap(bitmap);
                                pbLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            pbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
                }

                // The thumbnail and full preview always use the rewritten poster URL, even when
                // the backdrop filled the large image.
                Picasso.with(MovieDetailActivity.this).load(imageUrl).into(ivThumbnail);

                Picasso.with(MovieDetailActivity.this).load(imageUrl).into(ivFullPreview);
                // The poster URL is stored as the thumbnail only when media info exists and has no
                // thumbnail yet; an existing one is never overwritten.
                if (mediaFile.getMediaInfo() != null) {
                    if (mediaFile.getMediaInfo() != null && (mediaFile.getMediaInfo()
                            .getThumbnail() == null || mediaFile.getMediaInfo()
                            .getThumbnail()
                            .isEmpty())) {
                        mediaFile.getMediaInfo()
                                .setThumbnail(imageUrl);
                        mediaFile.getMediaInfo()
                                .save();
                    }
                }
            } else {
                // No usable poster: falls back to the stored thumbnail or artwork, which also
                // hides the spinner.
                loadThumbnailFromLocal();
            }
            // Header reads "Title (Year)", e.g. "Title (2001)".
            tvVideoTitle.setText(omdbInfo.getTitle() + " (" + omdbInfo.getYear() + ")");
            tvReleaseYear.setText(" (" + omdbInfo.getYear() + ")");
            if (mediaFile.getMediaInfo() != null)
                tvVideoDuration.setText(CodeUtils.millisToTimeString(mediaFile.getMediaInfo()
                        .getDuration()));

            tvMetaStoreLabel.setText("Metascore");
            tvMaxRating.setText("/10");
            // getGenre, getMetaScore and getRated are dereferenced without a null check, so
            // metadata reaching this point must carry all three.
            if (omdbInfo.getGenre()
                    .equals("N/A")) {
                tvGenere.setText("");
            } else {
                tvGenere.setText(omdbInfo.getGenre());
            }
            tvLanguage.setText(omdbInfo.getLanguage());
            videoPlot.setText(omdbInfo.getPlot());
            tvImdbRating.setText(omdbInfo.getImdbRating());
            tvImdbRatingCount.setText(omdbInfo.getImdbVotes());
            // A metascore of "--" hides the box with INVISIBLE, so the layout keeps its space.
            if (omdbInfo.getMetaScore()
                    .equals("--")) {
                rltMetaScore.setVisibility(View.INVISIBLE);
                ivMetaVoteSeperator.setVisibility(View.INVISIBLE);
            } else {
                tvMetaScore.setText(omdbInfo.getMetaScore());
                rltMetaScore.setVisibility(View.VISIBLE);
                ivMetaVoteSeperator.setVisibility(View.VISIBLE);
            }
            tvDirector.setText(omdbInfo.getDirector());
            tvWriter.setText(omdbInfo.getWriter());
            tvActors.setText(omdbInfo.getActors());
            // There is no else branch: a rating of "--" leaves tvRated and the divider as they
            // were before this call.
            if (!omdbInfo.getRated()
                    .equals("--")) {
                tvRated.setText(omdbInfo.getRated());
                tvRated.setVisibility(View.VISIBLE);
                ivDivider.setVisibility(View.VISIBLE);
            }
            // Release date and country are joined with no separator.
            tvReleaseDate.setText(omdbInfo.getReleased() + omdbInfo.getCountry());

            // The audio row and its label are shown only for a non-empty codec.
            String audioCodec = mediaFile.getAudioCodec();
            if (audioCodec != null && !audioCodec.isEmpty()) {
                tvAudioLabel.setVisibility(View.VISIBLE);
                tvAudioCodec.setText(mediaFile.getAudioCodec());
                tvAudioCodec.setVisibility(View.VISIBLE);
            } else {
                tvAudioLabel.setVisibility(View.GONE);
                tvAudioCodec.setVisibility(View.GONE);
            }

            // The format badge shows the file name's extension in upper case and is hidden when
            // CodeUtils finds none.
            String title = CodeUtils.getFileNameFromPath(mediaFile.getPath());
            String extension = CodeUtils.getExtension(title.toUpperCase());
            if (extension.equals("")) {
                tvVideoFormat.setVisibility(View.GONE);
            } else {
                tvVideoFormat.setText(extension);
                tvVideoFormat.setVisibility(View.VISIBLE);
            }
            // Resolution is shown as the width with "p" appended, e.g. width 1920 gives "1920p",
            // and is hidden when media info is missing or the width is zero.
            if (mediaFile.getMediaInfo() != null && mediaFile.getMediaInfo()
                    .getWidth() > 0) {
                tvVideoResolution.setText(mediaFile.getMediaInfo()
                        .getWidth() + "p");
                tvVideoResolution.setVisibility(View.VISIBLE);
            } else {
                tvVideoResolution.setVisibility(View.GONE);
            }
            // A new listener is set on each call; the first click searches and caches candidates,
            // later clicks reuse listMetaData.
            ivChangeMetaData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listMetaData == null) {
                        pbContentLoader.setVisibility(View.VISIBLE);
                        changeMetaData(CodeUtils.getTitleWithoutExtension(mediaFile.getTitle()));
                    } else {
                        showMetData();
                    }
                }
            });

        }

        /**
         * Reuses the metadata views for file facts: the genre line shows the size, the director
         * line the path, the writer and cast lines the video and audio track summaries, with their
         * labels renamed to match.
         */
        public void setContentFromLocal() {
            pbLoading.setVisibility(View.VISIBLE);
            // loadThumbnailFromLocal hides the spinner before returning, so the spinner shown
            // above is hidden again straight away.
            loadThumbnailFromLocal();
            setCurrentPlayedProgress(mediaFile.getCurrentTime(), mediaFile.getTotalTime());
            tvVideoTitle.setText(CodeUtils.getTitleWithoutExtension(mediaFile.getTitle()));
            // Duration, size, path and track details are filled only when media info exists.
            if (mediaFile.getMediaInfo() != null) {
                tvVideoDuration.setText(CodeUtils.millisToTimeString(mediaFile.getMediaInfo()
                        .getDuration()));
                ivDivider.setText("  |  ");
                ivDivider.setVisibility(View.VISIBLE);
                tvGenere.setText("File Size: " + mediaFile.getSize());
                tvDirector.setText(mediaFile.getPath());
                setAudioAndVideoTrackInfoAtLocal();
            }
            // Hides the metadata-only parts that setContent makes visible again.
            tvLanguage.setVisibility(View.GONE);
            ivLanguageIcon.setVisibility(View.GONE);
            videoPlot.setText("");
            tvRated.setVisibility(View.GONE);
            rltPlot.setVisibility(View.GONE);
            llVideoQualityInfo.setVisibility(View.GONE);
            ivChangeMetaData.setVisibility(View.GONE);
            tvDetailsLabel.setVisibility(View.VISIBLE);
            ivDetailsSeperator.setVisibility(View.VISIBLE);
            tvDirectorLabel.setText("Location:");
            tvWriterLabel.setText("Video Track:");
            tvCastLabel.setText("Audio Track:");
            tvRated.setText("");
            tvReleaseYear.setVisibility(View.GONE);
            ivIMDBIcon.setVisibility(View.GONE);
            tvMetaScore.setVisibility(View.GONE);
            tvImdbRating.setText("");
            tvImdbRatingCount.setText("");
            tvMetaStoreLabel.setText("");
            tvAudioCodec.setText(mediaFile.getAudioCodec());
            // The format badge takes the extension from the full path here, upper-cased
            // afterwards.
            tvVideoFormat.setText(CodeUtils.getExtension(mediaFile.getPath()).toUpperCase());
        }

        /**
         * Builds the two track summaries; the caller must ensure media info is non-null. Empty
         * codecs and zero numbers show "Unknown", and a zero channel count is left out: bitrate
         * 128000, empty codec, 2 channels and 48000 Hz give "Bitrate: 128000 bit/s\nCodec:
         * Unknown\n2 Channel\nSample Rate: 48000 Hz".
         */
        public void setAudioAndVideoTrackInfoAtLocal() {
            String videoCodec = mediaFile.getMediaInfo()
                    .getCodec();

            if (videoCodec == null || videoCodec.isEmpty()) {
                videoCodec = "Unknown";
            }
            String audioCodec = mediaFile.getAudioCodec();
            if (audioCodec == null || audioCodec.isEmpty()) {
                audioCodec = "Unknown";
            }
            int frameRate = mediaFile.getMediaInfo()
                    .getFrameRate();
            int bitRate = mediaFile.getMediaInfo()
                    .getBitRate();
            int channel = mediaFile.getMediaInfo()
                    .getChannel();
            int sampleRate = mediaFile.getMediaInfo()
                    .getSampleRate();
            String videoTrackInfo = "Codec: " + videoCodec + "\n";

            // e.g. codec "h264" at 24 fps gives "Codec: h264\nFrame Rate: 24 fps".
            if (frameRate == 0) {
                videoTrackInfo += "Frame Rate: " + "Unknown";
            } else {
                videoTrackInfo += "Frame Rate: " + frameRate + " fps";
            }

            String audioTrackInfo = "Bitrate: ";

            if (bitRate == 0) {
                audioTrackInfo += "Unknown" + "\n";
            } else {
                audioTrackInfo += bitRate + " bit/s" + "\n";
            }

            audioTrackInfo += "Codec: " + audioCodec + "\n";
            if (channel != 0) {
                audioTrackInfo += channel + " Channel" + "\n";
            }

            if (sampleRate == 0) {
                audioTrackInfo += "Sample Rate: " + "Unknown";
            } else {
                audioTrackInfo += "Sample Rate: " + sampleRate + " Hz";
            }

            tvWriter.setText(videoTrackInfo);
            tvActors.setText(audioTrackInfo);

        }

        /**
         * A stored thumbnail is read as a file path into both the large image and the thumbnail;
         * otherwise a non-empty artwork URL is used, and with neither both images keep what they
         * had.
         */
        private void loadThumbnailFromLocal() {
            if (mediaFile.getMediaInfo() != null && mediaFile.getMediaInfo()
                    .getThumbnail() != null) {
                Picasso.with(MovieDetailActivity.this).load(new File(mediaFile.getMediaInfo()
                        .getThumbnail())).into(ivPoster);
                Picasso.with(MovieDetailActivity.this).load(new File(mediaFile.getMediaInfo()
                        .getThumbnail())).into(ivThumbnail);
            } else {
                if (mediaFile != null && mediaFile.getArtWorkUrl() != null && !mediaFile.getArtWorkUrl()
                        .isEmpty()) {
                    Picasso.with(MovieDetailActivity.this).load(mediaFile.getArtWorkUrl()).into(ivPoster);
                    Picasso.with(MovieDetailActivity.this).load(mediaFile.getArtWorkUrl()).into(ivThumbnail);
                }
            }
            // Runs right after the loads are queued, not when Picasso finishes, so the spinner is
            // hidden whether or not an image was requested.
            pbLoading.setVisibility(View.GONE);
        }
    }
}

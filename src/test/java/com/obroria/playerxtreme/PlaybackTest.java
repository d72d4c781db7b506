/*
 * Plays videos from a folder group on FileManagerActivity's phone tab in VideoPlayerActivity, then
 * checks the playlist dialog, the audio track and delay, subtitle size, encoding and tracks, and
 * the positions that Recently Played and a later resume read back. video() registers each file
 * through TestMedia and gives Robolectric's media extractor one video track and two audio tracks
 * of the chosen length. playAll() builds the home activity once, keeps it in fields, opens the
 * folder and starts the player from the Play all item; because it taps the folder in the group
 * list, leavePlayer() must bring home back to the groups before the next call. List and wait
 * helpers come from PhoneTabTest.
 */
package com.obroria.playerxtreme;

import static com.obroria.playerxtreme.PhoneTabTest.idle;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.KeyValuePair;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.SubtitleEncoding;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.KeyValuePairAdapter;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.obroria.playerxtreme.presentation.views.NonSwipeableViewPager;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Playing from a folder: playlist, audio and subtitle settings, position kept for Recently Played and resume. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Null until the first playAll() builds it; later calls in the same test reuse it.
     */
    private ActivityController<FileManagerActivity> home;
    /**
     * Parent of rlt_videos_content, whose titles are the folder groups while no folder is open.
     */
    private View phone;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.install();
    }

    @Test
    public void playAllSwitchItemChangeSettingsLoadSubtitleThenResumeFromRecentlyPlayed() throws Exception {
        // Alpha lasts 120 s and beta 90 s, which sets the totals shown and stored.
        File alpha = video("Trip/alpha.mp4", 120), beta = video("Trip/beta.mp4", 90);
        File srt = new File(alpha.getParentFile(), "alpha.en.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:03,000\nHello\n".getBytes());
        // Alpha gets two subtitle files with the same single cue, one named with a language part.
        Files.copy(srt.toPath(), new File(alpha.getParentFile(), "alpha.srt").toPath());
        // Starting at 9.95, the delay checks below expect 10 after two plus presses and 9.9 after
        // one minus.
        PreferenceBL.getInstance().setAudioDelay(RuntimeEnvironment.getApplication(), 9.95f);

        ActivityController<VideoPlayerActivity> player = playAll("Trip", "beta.mp4");
        VideoPlayerActivity p = player.get();
        assertEquals("beta.mp4", text(p, R.id.tv_player_title));
        // Thirty seconds of looper time moves playback to 00:30 of beta's 01:30.
        idle(30000);
        assertEquals("00:30 / 01:30", text(p, R.id.tv_player_time));

        p.findViewById(R.id.btn_player_playlist).performClick();
        idle(100);
        ListView playlist = dialogView(p, "PlayList").findViewById(R.id.lv_playlist);
        click(playlist, row(playlist, R.id.tv_video_title, "alpha"));
        assertEquals("alpha.mp4", text(p, R.id.tv_player_title));
        // Switching to alpha saves beta's position, about 30000 ms within 999.
        assertEquals(30000, DBHandler.getInstance().getCurrentPosition(beta.getPath()), 999);

        p.findViewById(R.id.btn_player_settings).performClick();
        idle(100);
        View settings = dialogView(p, "Settings");
        settings.findViewById(R.id.ll_audio_tab).performClick();
        // page() climbs to the view pager page holding btn_plus, whose lv_tracks lists the audio
        // tracks.
        ListView tracks = page(settings, R.id.btn_plus).findViewById(R.id.lv_tracks);
        // The label comes from the second audio track that video() adds, selected as track index
        // 2.
        click(tracks, row(tracks, R.id.tv_option, "Track 2 - mp4a-latm"));
        assertEquals(2, p.getSelectedAudioTrack());
        settings.findViewById(R.id.btn_plus).performClick();
        settings.findViewById(R.id.btn_plus).performClick();
        assertEquals(10f, PreferenceBL.getInstance().getAudioDelay(p), 0);
        settings.findViewById(R.id.btn_minus).performClick();
        assertEquals(9.9f, PreferenceBL.getInstance().getAudioDelay(p), 0.001);
        assertEquals("9.90", ((TextView) settings.findViewById(R.id.tv_audio_delay_val)).getText().toString());

        idle(10000);
        MediaPlayer engine = ReflectionHelpers.getField(p, "mediaPlayer");
        // Taken before the subtitle changes to show afterwards that they keep the playback time,
        // within 999 ms.
        long before = engine.getTime();
        settings.findViewById(R.id.ll_subtitle_tab).performClick();
        ListView sizes = subPage(settings, R.id.tv_subtitle_font_size);
        click(sizes, row(sizes, R.id.tv_option, "Small"));
        assertEquals("Small", PreferenceBL.getInstance().getSubtitleSizeString(p));
        // Returns to the subtitle menu so the next row can be opened.
        back(settings);
        ListView encodings = subPage(settings, R.id.tv_subtitle_encoding);
        click(encodings, row(encodings, R.id.tv_option, "Central European (Windows-1250)"));
        assertEquals("Windows-1250", SubtitleEncoding.getSelectedValue(p));
        List<String> options = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "media"), "options");
        // Small appears as a text scale of 40 and the encoding as its own option on the current
        // media.
        assertEquals("[:sub-text-scale=40, :subsdec-encoding=Windows-1250]", options.toString());
        assertEquals(before, engine.getTime(), 999);
        idle(400);
        assertTrue(page(settings, R.id.tv_subtitle_tracks).findViewById(R.id.ll_root).isShown());
        ListView subs = subPage(settings, R.id.tv_subtitle_tracks);
        // Alpha.srt is among the player's loaded subtitles before it is chosen from the list.
        assertTrue(names(p).contains("alpha.srt"));
        int same = row(subs, R.id.tv_option, "alpha.srt");
        click(subs, same);
        // The child index is the adapter position minus the first visible one; the chosen row
        // shows a drawable in iv_sub_opt.
        assertNotNull(((ImageView) subs.getChildAt(same - subs.getFirstVisiblePosition()).findViewById(R.id.iv_sub_opt)).getDrawable());
        click(subs, row(subs, R.id.tv_option, "alpha.en.srt"));
        assertTrue(names(p).contains("alpha.en.srt"));
        // Another 20 s puts alpha's saved position above 20000 ms.
        idle(20000);

        leavePlayer(player);
        tap(phone, "Recently Played");
        // Recently Played holds both played videos.
        waitFor("recent rows", () -> PhoneTabTest.titles(content()).size() == 2);
        long at = DBHandler.getInstance().getCurrentPosition(alpha.getPath());
        assertTrue(at > 20000);
        MediaFile played = (MediaFile) DBHandler.getInstance().findMediaByPath(alpha.getPath(), false);
        assertEquals(at, played.getCurrentTime());
        // The stored total matches alpha's 120 s extractor duration.
        assertEquals(120000, played.getTotalTime());

        tap(content(), "alpha.mp4");
        VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        idle(10);
        assertEquals(at, shown(again), 999);
        assertTrue(names(again).contains("alpha.en.srt"));
        assertEquals(srt.getPath(), PreferenceUtils.getInstance().getSubtitlePath(again, alpha.getPath()));
    }

    @Test
    public void finishedItemMovesOnAndStartsOverNextTime() throws Exception {
        // Two 60 s videos; playAll with null plays whichever row is listed first.
        File dir = video("Set/one.mp4", 60).getParentFile();
        video("Set/two.mp4", 60);
        ActivityController<VideoPlayerActivity> player = playAll("Set", null);
        VideoPlayerActivity p = player.get();
        String first = text(p, R.id.tv_player_title), next = first.equals("one.mp4") ? "two.mp4" : "one.mp4";
        // 62 s passes the 60 s end, so the player moves on; the finished file is marked complete
        // with its position reset to 0.
        idle(62000);
        assertEquals(next, text(p, R.id.tv_player_title));
        assertTrue(DBHandler.getInstance().isComplete(new File(dir, first).getPath()));
        assertEquals(0, DBHandler.getInstance().getCurrentPosition(new File(dir, first).getPath()));
        idle(10000);
        leavePlayer(player);
        long at = DBHandler.getInstance().getCurrentPosition(new File(dir, next).getPath());
        // About 10 s of the next video were played before leaving, so its saved position must
        // exceed 10000 ms.
        assertTrue(at > 10000);

        p = playAll("Set", first).get();
        idle(1000);
        assertEquals(first, text(p, R.id.tv_player_title));
        // A completed file starts over: after 1 s it shows 00:01 rather than an old position.
        assertEquals("00:01 / 01:00", text(p, R.id.tv_player_time));
        p.findViewById(R.id.btn_player_playlist).performClick();
        idle(100);
        ListView playlist = dialogView(p, "PlayList").findViewById(R.id.lv_playlist);
        click(playlist, row(playlist, R.id.tv_video_title, next.replace(".mp4", "")));
        idle(1000);
        // Switching to the other file resumes it at its saved position; 1100 ms covers the 1000 ms
        // idled plus the shown time dropping sub-second parts.
        assertEquals(at, shown(p), 1100);
    }

    @Test
    public void optionListDrawsTextValuesWithNothingSelected() {
        KeyValuePair utf8 = new KeyValuePair();
        utf8.setKey("Unicode (UTF-8)");
        utf8.setValue("UTF-8");
        ArrayList<KeyValuePair> pairs = new ArrayList<>(List.of(utf8));
        View row = new KeyValuePairAdapter(RuntimeEnvironment.getApplication(), R.layout.layout_option_item, pairs).getView(0, null, null);
        assertEquals("Unicode (UTF-8)", ((TextView) row.findViewById(R.id.tv_option)).getText().toString());
        // With no selection the row shows the key as text and no drawable in iv_sub_opt.
        assertNull(((ImageView) row.findViewById(R.id.iv_sub_opt)).getDrawable());
    }

    /** A video file with its MediaStore row, read by the player as one video and two audio tracks. */
    static File video(String rel, int seconds) {
        File f = TestMedia.add("Movies/" + rel, 100, 0);
        MediaFormat v = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // Duration is in microseconds: 120 s gives 120 * 1000000 = 120000000; the long literal
        // keeps lengths past 2147 s from overflowing int.
        v.setLong(MediaFormat.KEY_DURATION, seconds * 1000000L);
        DataSource ds = DataSource.toDataSource(f.getPath());
        // Each track is registered with empty sample data.
        ShadowMediaExtractor.addTrack(ds, v, new byte[0]);
        for (int i = 0; i < 2; i++)
            ShadowMediaExtractor.addTrack(ds, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        return f;
    }

    /** Home screen, the folder's group, then "Play All" from the menu of the chosen (or first) video. */
    private ActivityController<VideoPlayerActivity> playAll(String folder, String video) {
        if (home == null) {
            home = Robolectric.buildActivity(FileManagerActivity.class).setup();
            phone = (View) home.get().findViewById(R.id.rlt_videos_content).getParent();
        }
        idle(100);
        tap(phone, folder);
        // Every folder these tests open holds exactly two videos, so two rows mean the list has
        // loaded.
        waitFor("media of " + folder, () -> PhoneTabTest.titles(content()).size() == 2);
        assertTrue(PhoneTabTest.row(content(), video != null ? video : PhoneTabTest.titles(content()).get(0)).performLongClick());
        // Play all is run through ItemPopupMenu's menu by identifier rather than by a click on a
        // shown item.
        ItemPopupMenu.getPopUpMenu().getMenu().performIdentifierAction(R.id.action_play_all, 0);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused while the player is in front and resumed again in leavePlayer().
        home.pause();
        // The player is built from the captured intent, since Robolectric does not launch it.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        idle(100);
        return c;
    }

    /** Leaves the player, back on the home screen from the folder's list to the folders. */
    private void leavePlayer(ActivityController<VideoPlayerActivity> player) {
        // The player is fully torn down before home resumes; the position checks that follow run
        // after this.
        player.pause().stop().destroy();
        home.resume();
        // Back leaves the folder's list for the groups, where Recently Played must appear.
        home.get().onBackPressed();
        idle(100);
        waitFor("Recently Played", () -> PhoneTabTest.titles(phone).contains("Recently Played"));
    }

    private View content() {
        return phone.findViewById(R.id.rlt_videos_content);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The position the player shows, in ms. */
    static long shown(Activity a) {
        // Reads the first "mm:ss" token: "01:30 / 02:00" gives (1 * 60 + 30) * 1000 = 90000.
        String[] t = text(a, R.id.tv_player_time).split(" ")[0].split(":");
        return (Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 1000;
    }

    static View dialogView(VideoPlayerActivity p, String tag) {
        // The dialog is a fragment found by tag in the player's support fragment manager.
        return p.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The settings page that holds the view anchorId. */
    static View page(View settings, int anchorId) {
        View v = settings.findViewById(anchorId);
        while (!(v.getParent() instanceof NonSwipeableViewPager)) v = (View) v.getParent();
        return v;
    }

    /** Opens a subtitle settings row and returns the list of the page it shows. */
    static ListView subPage(View settings, int rowId) {
        settings.findViewById(rowId).performClick();
        idle(100);
        // Waits until lv_options exists and is shown, since the page appears only after the row
        // click is handled.
        waitFor("page list", () -> settings.findViewById(R.id.lv_options) != null && settings.findViewById(R.id.lv_options).isShown());
        return settings.findViewById(R.id.lv_options);
    }

    static void back(View settings) {
        settings.findViewById(R.id.iv_back).performClick();
        idle(100);
    }

    static List<String> names(VideoPlayerActivity p) {
        List<String> n = new ArrayList<>();
        // Names of the subtitles the player currently has loaded.
        p.getNativeSubtitles().forEach(s -> n.add(s.getSubtitleName()));
        return n;
    }

    /** Index of the (last) shown row whose text view textId reads text. */
    static int row(AbsListView lv, int textId, String text) {
        // Idles first so the list is laid out; the last match wins and is returned as an adapter
        // position, first visible position plus child index.
        idle(100);
        List<String> seen = new ArrayList<>();
        int found = -1;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(textId);
            if (t == null) continue;
            seen.add(t.getText().toString());
            if (text.equals(t.getText().toString())) found = lv.getFirstVisiblePosition() + i;
        }
        if (found < 0) throw new AssertionError("no row " + text + " in " + seen);
        return found;
    }

    static void click(AbsListView lv, int position) {
        // Turns the adapter position back into a child index before clicking the item.
        View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
        assertTrue(lv.performItemClick(v, position, lv.getItemIdAtPosition(position)));
        idle(100);
    }

    static void tap(View root, String title) {
        // Unlike PhoneTabTest.tap, waits until the title is listed before clicking.
        waitFor(title, () -> PhoneTabTest.titles(root).contains(title));
        assertTrue(PhoneTabTest.row(root, title).performClick());
        idle(100);
    }
}

/*
 * Tests online subtitles in VideoPlayerActivity against a local subtitle server, plus direct
 * checks of FileUtils.writeFile on gzip data and of XmlParser's search-response parsing. The
 * player tests open the player on one generated video with a notes.srt beside it and go to the
 * subtitle tab of the settings dialog. They enter sub-pages through PlaybackTest helpers and read
 * each row's tv_option text. Network answers arrive asynchronously, so the tests poll with waitFor
 * rather than idling a fixed number of times. setUp grants storage permissions, installs a fresh
 * TestMedia provider and clears the static download token, so no token carries over from an
 * earlier test.
 */
package com.obroria.playerxtreme;

import static com.obroria.playerxtreme.PhoneTabTest.idle;
import static com.obroria.playerxtreme.PhoneTabTest.remade;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static com.obroria.playerxtreme.PlaybackTest.back;
import static com.obroria.playerxtreme.PlaybackTest.click;
import static com.obroria.playerxtreme.PlaybackTest.names;
import static com.obroria.playerxtreme.PlaybackTest.row;
import static com.obroria.playerxtreme.PlaybackTest.subPage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bl.XmlParser;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.interfaces.HttpResponseInterface;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import standin.SubtitleServer;

/** Online subtitles from the player's subtitle settings, against the subtitle service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleDownloadTest {
    /**
     * The French file the server offers for Big Buck Bunny; rows and saved paths are compared
     * against it.
     */
    private static final String FR = "Big.Buck.Bunny.2008.FR.srt";

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.install();
        // The token is a static field, so it would otherwise survive from an earlier test in the
        // same JVM.
        NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN = null;
    }

    @Test
    public void pickedLanguageGivesOnlineResultsAndTheDownloadedOneIsLoaded() throws Exception {
        File video = video("Blender/Big Buck Bunny.mp4");
        VideoPlayerActivity p = open(video);
        View settings = subtitleSettings(p);

        ListView langs = subPage(settings, R.id.tv_subtitle_language);
        // The language list fills in after opening, so the test waits for more than one row.
        waitFor("languages", () -> langs.getChildCount() > 1);
        click(langs, row(langs, R.id.tv_option, "French"));
        // Picking French stores the value "fre" as the selected language.
        assertEquals("fre", SubtitleLanguage.getSelectedValue(p));
        back(settings);

        ListView subs = subPage(settings, R.id.tv_subtitle_tracks);
        // More than two rows means online results have been added after Disable and notes.srt.
        waitFor("online results", () -> rows(subs).size() > 2);
        assertEquals(Arrays.asList("Disable", "notes.srt", FR), rows(subs));
        click(subs, row(subs, R.id.tv_option, FR));
        // Success is the player listing a track with that name.
        waitFor("subtitle loaded", () -> names(p).contains(FR));

        File saved = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "PlayerXtreme/Subtitles/Big.Buck.Bunny.2008.FR.srt");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Un grand lapin"));
        // The download is stored decompressed as .srt, and no .gz copy is left beside it.
        assertFalse(new File(saved.getPath() + ".gz").exists());
        List<Subtitle> stored = Subtitle.listAll(Subtitle.class);
        assertEquals(1, stored.size());
        assertEquals(saved.getPath(), stored.get(0).getFilePath());
        // Exactly one Subtitle record holds the saved path, and that path is remembered for this
        // video.
        assertEquals(saved.getPath(), PreferenceUtils.getInstance().getSubtitlePath(p, video.getPath()));

        back(settings);
        ListView again = subPage(settings, R.id.tv_subtitle_tracks);
        // The second visit lists five rows once the online results are back.
        waitFor("online results", () -> rows(again).size() > 4);
        assertEquals(Arrays.asList("Disable", FR, "notes.srt", FR, FR), rows(again)); // player track, stored, online
        click(again, row(again, R.id.tv_option, FR));
        waitFor("loaded again", () -> Collections.frequency(names(p), FR) == 2);
        // Loading it a second time adds another player track but no second stored record.
        assertEquals(1, Subtitle.listAll(Subtitle.class).size());
    }

    @Test
    public void searchWithoutMatchShowsOnlyLocalEntries() throws Exception {
        VideoPlayerActivity p = open(video("Home/Garden Party.mp4"));
        View settings = subtitleSettings(p);
        // Counts the server's answers so far, so the wait is for two new ones: log-in and search.
        int before = SubtitleServer.answered();
        ListView subs = subPage(settings, R.id.tv_subtitle_tracks);
        waitFor("log-in and search", () -> SubtitleServer.answered() >= before + 2);
        // Extra idling gives any late result time to show up before asserting that none did.
        for (int i = 0; i < 20; i++) idle(20);
        // A search without a match leaves only Disable and the local file.
        assertEquals(Arrays.asList("Disable", "notes.srt"), rows(subs));
    }

    @Test
    public void brokenDownloadLeavesNoSubtitleForTheNextOne() throws Exception {
        byte[] srt = "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes();
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(srt);
        }
        byte[] whole = gz.toByteArray();
        FileUtils files = FileUtils.getInstance();
        // A truncated gzip file (half its bytes) must make writeFile return "".
        assertEquals("", files.writeFile(RuntimeEnvironment.getApplication(), "Cut.srt", Arrays.copyOf(whole, whole.length / 2), ".gz"));
        // The same name written again afterwards must succeed and hold exactly the decompressed
        // bytes.
        String path = files.writeFile(RuntimeEnvironment.getApplication(), "Cut.srt", whole, ".gz");
        assertArrayEquals(srt, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void searchResponseIsReadPastQueryParametersAndACutOffOneIsReportedAsFailed() {
        // An XML-RPC struct member; nesting it builds the response below.
        String member = "<member><name>%s</name><value>%s</value></member>";
        // QueryParameters comes before data and has its own nested members, so the parser must
        // pass it to reach the results.
        String query = String.format(member, "QueryParameters", "<struct>" + String.format(member, "query", "<string>Big Buck Bunny</string>")
                + String.format(member, "sublanguageid", "<string>fre</string>") + "</struct>");
        String data = String.format(member, "data", "<array><data><value><struct>" + String.format(member, "MatchedBy", "<string>fulltext</string>")
                + String.format(member, "IDSubtitleFile", "<string>1001</string>")
                + String.format(member, "SubFileName", "<string>" + FR + "</string>") + "</struct></value></data></array>");
        String response = "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>" + query
                + String.format(member, "status", "<string>200 OK</string>") + data + "</struct></value></param></params></methodResponse>";
        List<Object> got = new ArrayList<>();
        HttpResponseInterface callback = new HttpResponseInterface() {
            @Override
            public void onSuccess(Object response) {
                got.add(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                got.add("failure");
            }
        };
        // The assertion right after the call means getSubtitleList reports through the callback
        // before it returns.
        XmlParser.getInstance().getSubtitleList(response, callback);
        assertEquals(1, got.size());
        List<Subtitle> found = (List<Subtitle>) got.get(0);
        assertEquals("1001", found.get(0).getSubtitleId());
        assertEquals(FR, found.get(0).getSubtitleName());

        got.clear();
        // The cut keeps 10 characters of "<member><name>data", so the text ends inside the name
        // tag as "<member><n".
        XmlParser.getInstance().getSubtitleList(response.substring(0, response.indexOf("<member><name>data") + 10), callback); // cut off in a tag
        // A cut-off response must produce exactly one failure and no success.
        assertEquals(Arrays.asList("failure"), got);
    }

    @Test
    public void subtitleListsMadeAgainFromSavedStateShowTheirOwnEntries() throws Exception {
        VideoPlayerActivity p = open(video("Home/Garden Party.mp4"));
        subPage(subtitleSettings(p), R.id.tv_subtitle_tracks);
        // The fragment returned by remade, from the "Settings" tag, is checked for the tracks page
        // it showed before.
        View settings = remade(p.getSupportFragmentManager().findFragmentByTag("Settings")).getView();
        waitFor("the tracks", () -> rows(settings.findViewById(R.id.lv_options)).contains("notes.srt"));
        back(settings);
        subPage(settings, R.id.tv_subtitle_encoding);
        // The same is done for the encoding page, whose list must still hold its own entries.
        View again = remade(p.getSupportFragmentManager().findFragmentByTag("Settings")).getView();
        assertTrue(rows(again.findViewById(R.id.lv_options)).contains("Central European (Windows-1250)"));
    }

    private static File video(String rel) throws Exception {
        // Writes notes.srt beside the video, a single cue, so every tracks list has one local
        // entry.
        File f = PlaybackTest.video(rel, 600);
        Files.write(new File(f.getParentFile(), "notes.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes());
        return f;
    }

    /** The player on this one video, as MediaUtils starts it. */
    private static VideoPlayerActivity open(File video) {
        ArrayList<MediaWrapper> list = new ArrayList<>();
        list.add(new MediaWrapper(android.net.Uri.fromFile(video)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(MediaUtils.PLAYLIST_KEY, list).putExtra(MediaUtils.POSITION_KEY, 0);
        VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        idle(100);
        return p;
    }

    /**
     * Taps the player's settings button, takes the dialog view titled "Settings" and switches to
     * its subtitle tab; the returned view stays valid across sub-page moves.
     */
    private static View subtitleSettings(VideoPlayerActivity p) {
        p.findViewById(R.id.btn_player_settings).performClick();
        idle(100);
        View settings = PlaybackTest.dialogView(p, "Settings");
        settings.findViewById(R.id.ll_subtitle_tab).performClick();
        idle(100);
        return settings;
    }

    /**
     * Reads only the currently attached rows, so rows scrolled out of view are not included;
     * children without tv_option are skipped.
     */
    private static List<String> rows(ListView lv) {
        idle(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.tv_option);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}

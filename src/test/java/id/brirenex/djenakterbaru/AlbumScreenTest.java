/*
 * Runs once per album listed in albums(): each run opens that album's activity from the launcher
 * tile and checks its playlist steps and its Track info dialog. runService takes the next started
 * intent, invokes the playlist manager's onHandleIntent on the test thread and idles the main
 * looper, so each call carries out one step of LOAD, EXPAND, and on reopening LOAD again. Expected
 * values come from the album's own resource arrays named titles, descriptions and files with the
 * id appended. Track info reads tags through Robolectric's MediaMetadataRetriever shadow, and the
 * loader answers from its own thread, so chooseTrackInfo polls until the loading dialog is gone.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An album screen opened from the launcher, for each album below: its playlist through its
 * manager, playback, and Track info.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AlbumScreenTest {
    /**
     * One row per album: its id, its class, and what dialog 2 lists with the track's tags and
     * without them (title, description, url: the track's; artist, album, genre, year: its tags),
     * or null for both when the album has no Track info.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> albums() {
        // Each run is named after its class. In a words string each word is one dialog line in
        // that order, so "title artist album year url" expects five lines: the title, Artist A,
        // Album B, 1999 and the file URL.
        return Arrays.asList(new Object[][] {
                {"1595855639_3897ec7c93", Audioplayer.class, "title artist album genre url", "title url"},
                {"1595855870_ac545f7b89", Audioplayer_1595855870_ac545f7b89.class, "title artist album genre url", "title url"},
                {"1595855941_0428406045", Audioplayer_1595855941_0428406045.class, "title artist album genre url", "title url"},
                {"1595856087_22a5cbeebe", Audioplayer_Main.class, "title artist album year url", "title url"},
                {"1595856197_f8be9fa53f", Audioplayer_1595856197_f8be9fa53f.class, "title artist album genre description", "title description"},
                {"1595856281_35e2270775", Audioplayer_1595856281_35e2270775.class, "title artist album genre description", "title description"},
                {"1595856351_8b36990d2c", Audioplayer_1595856351_8b36990d2c.class, "title artist album genre url", "title url"},
                {"1595856416_f11c215ebc", AudioplayerActivity.class, "title album artist genre description", "title description"},
                {"1595856492_911b598018", Audioplayer_1595856492_911b598018.class, "title artist album genre url", "title url"},
                {"1595856577_06c93120fa", Audioplayer_1595856577_06c93120fa.class, "title artist album genre description", "title description"},
                {"1595856880_cbfcbdae15", Audioplayer_1595856880_cbfcbdae15.class, "title artist album genre url", "title url"},
                {"1595895354_af50c92afb", Audioplayer_1595895354_af50c92afb.class, "title artist album year url", "title url"},
                {"1595895434_d38c882ba2", Audioplayer_1595895434_d38c882ba2.class, "title artist album genre description", "title description"},
                {"1595895493_cf8ff25aed", Audioplayer_1595895493_cf8ff25aed.class, "title artist album genre description", "title description"},
                {"1595895544_40c67a3bd8", Audioplayer_1595895544_40c67a3bd8.class, "title artist album genre description", "title description"},
                {"1595895610_9ab2017a41", Audioplayer_1595895610_9ab2017a41.class, "title artist album genre description", "title description"},
                {"1595895670_fe77bb7f4d", Audioplayer_1595895670_fe77bb7f4d.class, "title artist album year url", "title url"},
                {"1595895724_eaeebfd6db", Audioplayer_1595895724_eaeebfd6db.class, "title artist album year url", "title url"},
                {"1595895797_8cca1870b5", Audioplayer_1595895797_8cca1870b5.class, null, null},
                {"1595895858_0ca23fe16f", Audioplayer_1595895858_0ca23fe16f.class, "title artist album genre url", "title url"},
                {"1595895916_39bee80ec7", Audioplayer_1595895916_39bee80ec7.class, "title artist album genre url", "title url"},
                {"1595895982_d5a0f3b58b", Audioplayer_1595895982_d5a0f3b58b.class, "title artist album genre url", "title url"},
                {"1595896039_23788256c6", Audioplayer_1595896039_23788256c6.class, "title artist album year description", "title description"},
                {"1595896118_c2ea3a2fa2", Audioplayer_1595896118_c2ea3a2fa2.class, "title artist album genre url", "title url"},
                {"1595896177_cb27252ee4", Audioplayer_1595896177_cb27252ee4.class, "title artist album genre url", "title url"},
                {"1595896238_e0478984e2", Audioplayer_1595896238_e0478984e2.class, "title artist album genre url", "title url"},
                {"1595896292_03ae713056", Audioplayer_1595896292_03ae713056.class, "title artist album year url", "title url"},
                {"1595896350_e21e3311aa", Audioplayer_1595896350_e21e3311aa.class, "title artist album genre url", "title url"},
                {"1595897098_69879e698c", Audioplayer_1595897098_69879e698c.class, "title artist album year url", "title url"},
                {"1595897197_06a4fabb6e", Audioplayer_1595897197_06a4fabb6e.class, "title artist album genre url", "title url"},
        });
    }

    /**
     * Selects this album's resource arrays in array().
     */
    private final String id;
    private final Class<? extends AudioplayerBase> album;
    private final String withTags;
    private final String withoutTags;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened, so closeScreens tears them all down even when an assertion fails
     * midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Arguments arrive in the column order of albums().
     */
    public AlbumScreenTest(String id, Class<? extends AudioplayerBase> album, String withTags, String withoutTags) {
        this.id = id;
        this.album = album;
        this.withTags = withTags;
        this.withoutTags = withoutTags;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
    }

    @Test
    public void playlistIsExpandedThenLoadedFromItsFile() throws Exception {
        AudioplayerBase screen = open();
        runService();                                   // LOAD: no file yet
        // With no playlist file, the LOAD step must leave the list empty, not fail.
        assertEquals(0, shownTracks(screen).size());
        runService();                                   // EXPAND from the arrays, then saved
        assertEquals(expectedTracks(), shownTracks(screen));
        List<String> registered = new ArrayList<>();    // AudioService has the expanded playlist
        for (AudioItem track : AudioService.getPlaylist(id).tracks)
            registered.add(track.url);
        // The registered URLs must equal the album's files array, one to one and in order.
        assertEquals(Arrays.asList(array("files")), registered);

        // The first screen is closed and dropped from screens, so the new one has to start from
        // the saved file.
        screens.remove(0).pause().stop().destroy();
        screen = open();
        runService();                                   // LOAD from the saved file
        assertEquals(expectedTracks(), shownTracks(screen));
        // Nothing else was started, so loading from the file needed no EXPAND step.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void trackInfoShowsTagsOrTheTrackOnlyOrTheToast() throws Exception {
        AudioplayerBase screen = openWithTracks();
        String[] files = array("files");
        // The tags are keyed by the path string, so they belong to track 0 only.
        ShadowMediaMetadataRetriever.addMetadata(files[0], MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist A");
        ShadowMediaMetadataRetriever.addMetadata(files[0], MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album B");
        ShadowMediaMetadataRetriever.addMetadata(files[0], MediaMetadataRetriever.METADATA_KEY_GENRE, "Genre C");
        ShadowMediaMetadataRetriever.addMetadata(files[0], MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
        // The exception is keyed by a DataSource, so opening track 1 throws and the loader's
        // source error is expected to show as a toast.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(files[1]), new IllegalArgumentException("unreadable"));

        if (withTags == null) {
            // -1 covers both a menu without Track info and a long press that opens no menu.
            assertEquals(-1, trackInfoItem(screen, 0));
            return;
        }
        chooseTrackInfo(screen, 0);
        assertEquals(expectedLines(withTags, 0), trackInfoDialogText(screen));

        chooseTrackInfo(screen, 1);
        assertEquals(app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());

        ShadowMediaMetadataRetriever.reset();           // track 0 has no tags now
        chooseTrackInfo(screen, 0);
        // With no tags left, only the track's own lines are expected.
        assertEquals(expectedLines(withoutTags, 0), trackInfoDialogText(screen));
    }

    /** Clicks the album's tile in the launcher and opens the activity it starts (no cache service bound: see AlbumDownloadTest). */
    private AudioplayerBase open() {
        // Binding to the cache service fails, so these screens run without the cache, while the
        // intents they start are still recorded.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioCacheService.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.albums);
        tiles.measure(0, 0);
        // The RecyclerView only creates views for what fits, so a 100000 px height gives every
        // album tile a child view.
        tiles.layout(0, 0, 1080, 100000);
        // Tiles follow the order of album_activities, so the class name's index there is the
        // tile's index.
        int tile = Arrays.asList(app.getResources().getStringArray(R.array.album_activities)).indexOf(album.getName());
        tiles.getChildAt(tile).performClick();
        ActivityController<? extends AudioplayerBase> screen =
                Robolectric.buildActivity(album, shadowOf(main).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen.get();
    }

    private AudioplayerBase openWithTracks() throws Exception {
        AudioplayerBase screen = open();
        // The first call is LOAD with no file yet, the second is EXPAND, as in the playlist test.
        runService();
        runService();
        return screen;
    }

    /** Runs the next intent started on a playlist manager, as its worker thread would. */
    private void runService() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        // The screen also starts the cache service; only playlist managers are handled here.
        if (intent.getComponent().getClassName().equals(AudioCacheService.class.getName()))
            intent = shadowOf(app).getNextStartedService();   // the screen's START of the cache service
        Class<? extends IntentService> manager =
                Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        IntentService service = Robolectric.buildService(manager, intent).create().get();
        // onHandleIntent is protected, so it is reached by reflection and runs synchronously on
        // the test thread.
        Method handle = manager.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // Queued main-thread work runs here, so the screen shows the manager's result before the
        // caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] array(String name) {
        // For example, "titles" resolves to the array resource titles_ plus the id, looked up in
        // the app's package.
        return app.getResources().getStringArray(app.getResources().getIdentifier(name + "_" + id, "array", app.getPackageName()));
    }

    private List<String> expectedTracks() {
        List<String> tracks = new ArrayList<>();
        for (int i = 0; i < array("titles").length; i++)
            tracks.add(array("titles")[i] + " / " + array("descriptions")[i]);
        return tracks;
    }

    private static ListView list(AudioplayerBase screen) {
        ListView list = screen.findViewById(R.id.tracks);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static List<String> shownTracks(AudioplayerBase screen) {
        ListView list = list(screen);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // text1 holds the title and text2 the description; both are joined with " / " to match
            // expectedTracks.
            shown.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + " / "
                    + ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText());
        }
        return shown;
    }

    /** Long-presses the track and gives the index of "Track info" in its context menu, or -1. */
    private int trackInfoItem(AudioplayerBase screen, int position) {
        // Cleared so a null result means this long press opened no menu, not that an older dialog
        // was found.
        ShadowAlertDialog.reset();
        list(screen).getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        if (menu == null)
            return -1;
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (menu.getListView().getAdapter().getItem(i).toString().equals(app.getString(R.string.track_info)))
                return i;
        }
        return -1;
    }

    /** Chooses Track info for the track and waits until the loader has answered. */
    private void chooseTrackInfo(AudioplayerBase screen, int position) throws InterruptedException {
        int item = trackInfoItem(screen, position);
        assertTrue(item >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The loading dialog must already be showing right after the click, before the loader has
        // answered.
        assertTrue(shadowOf(screen).getDialogById(AudioplayerBase.DIALOG_LOADING).isShowing());
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each time so the
        // loader's posted answer runs, until the loading dialog is no longer registered.
        for (int i = 0; i < 500 && shadowOf(screen).getDialogById(AudioplayerBase.DIALOG_LOADING) != null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static String trackInfoDialogText(AudioplayerBase screen) {
        AlertDialog dialog = (AlertDialog) shadowOf(screen).getDialogById(AudioplayerBase.DIALOG_TRACK_INFO);
        assertTrue(dialog.isShowing());
        // Dismissed so the next Track info opens its own dialog instead of finding this one still
        // shown.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The lines the words name, for the track at this position. */
    private String expectedLines(String words, int position) {
        Map<String, String> values = new HashMap<>();
        values.put("title", array("titles")[position]);
        values.put("description", array("descriptions")[position]);
        // The url line is the track's entry in the files array, the same string the tags were
        // keyed by.
        values.put("url", array("files")[position]);
        values.put("artist", "Artist A");
        values.put("album", "Album B");
        values.put("genre", "Genre C");
        values.put("year", "1999");
        List<String> lines = new ArrayList<>();
        // A word missing from the map adds null, which String.join writes as "null"; for example
        // "title url" at position 0 gives titles[0], a newline, then files[0].
        for (String word : words.split(" "))
            lines.add(values.get(word));
        return String.join("\n", lines);
    }
}

/*
 * Runs the playlist manager IntentServices synchronously and records the local broadcasts they
 * send. send delivers one start intent, idles the service's worker looper so the intent is handled
 * at once, then idles the main looper so broadcasts reach the receivers registered by listen. Each
 * broadcast becomes one line in received. Manager status and the loaded playlist are read through
 * static methods, so state left by one send is visible to the next. The last test finds each
 * manager by listing the source directory and locates its load-intent factory and playlist setter
 * by signature.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The playlist managers as an album screen drives them: intents in, local broadcasts out. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Prefix shared by each extra name the managers read and write.
     */
    private static final String X = "id.brirenex.djenakterbaru.PlaylistManager.extra.";
    private static final String[] BROADCASTS = {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Cleared by each send and returned by it, so a result must be read before the next send.
     */
    private final List<String> received = new ArrayList<>();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private ServiceController<? extends IntentService> service;
    private int startId;

    @After
    public void unregister() {
        // Each receiver added by listen during the test is unregistered here.
        for (BroadcastReceiver r : receivers) LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
    }

    /** Records "<broadcast> <status> <playlist id> <filename>" for each broadcast under prefix. */
    private void listen(String prefix) {
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String b : BROADCASTS) filter.addAction(prefix + "broadcast." + b);
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                // The 10 characters skipped after the prefix are "broadcast.", so prefix +
                // "broadcast.PLAYLIST_SAVED" is recorded as "PLAYLIST_SAVED" followed by status,
                // playlist id and filename. An absent extra prints as "null".
                received.add(i.getAction().substring(prefix.length() + 10) + " " + i.getStringExtra(X + "STATUS")
                        + " " + i.getStringExtra(X + "PLAYLIST_ID") + " " + i.getStringExtra(X + "FILENAME"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(r, filter);
        receivers.add(r);
    }

    private void start(Class<? extends IntentService> manager) {
        // Builds and creates a new instance, replacing the one send drives.
        service = Robolectric.buildService(manager).create();
    }

    /** Starts the manager with the intent and waits until its worker and the broadcasts are done. */
    private List<String> send(Intent intent) {
        received.clear();
        service.withIntent(intent).startCommand(0, ++startId);
        // IntentService handles intents on its own looper; idling that looper, read from the
        // framework field mServiceLooper, runs the handling before send returns.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }

    private Intent expandIntent(String prefix, Class<?> manager, String filename) {
        // Both framework arrays yield the labels Home, Work, Other and Custom, so the expansion
        // gives four tracks whose file, title, description and type each carry one label in turn.
        // SAVE_AFTER_EXPANDING asks for a save to the given file afterwards.
        return new Intent(prefix + "action.EXPAND", null, app, manager)
                .putExtra(X + "FILES_RES_ID", android.R.array.emailAddressTypes)
                .putExtra(X + "TITLES_RES_ID", android.R.array.postalAddressTypes)
                .putExtra(X + "DESCRIPTIONS_RES_ID", android.R.array.emailAddressTypes)
                .putExtra(X + "TRACK_TYPES_RES_ID", android.R.array.postalAddressTypes)
                .putExtra(X + "FILENAME", filename)
                .putExtra(X + "SAVE_AFTER_EXPANDING", true);
    }

    private static String tracks(Playlist p) {
        StringBuilder s = new StringBuilder();
        // Writes one "url/title/description/type " group per track, so two playlists compare equal
        // as strings when their tracks match in order.
        for (AudioItem t : p.tracks) s.append(t.url).append('/').append(t.title).append('/').append(t.description).append('/').append(t.trackType).append(' ');
        return s.toString();
    }

    @Test
    public void missingFileIsExpandedSavedAndThenLoaded() {
        String prefix = Audioplayer_1595895434_d38c882ba2_PlaylistManager.getActionPrefix();
        String id = "1595895434_d38c882ba2", file = "album13.playlist";
        listen(prefix);
        start(Audioplayer_1595895434_d38c882ba2_PlaylistManager.class);

        Intent load = Audioplayer_1595895434_d38c882ba2_PlaylistManager.createLoadIntent(app, file);
        // With no file of that name the manager reports NOT_FOUND with no playlist id and stores
        // that status.
        assertEquals("[PLAYLIST_NOT_LOADED NOT_FOUND null " + file + "]", send(load).toString());
        assertEquals(PlaylistStatus.NOT_FOUND, Audioplayer_1595895434_d38c882ba2_PlaylistManager.getStatus(app));

        // As the album does on NOT_FOUND: a new playlist, expanded from the arrays and saved.
        Audioplayer_1595895434_d38c882ba2_PlaylistManager.setLoadedPlaylist(new Playlist(id, "Album 13"));
        // Expanding reports the id of the playlist set above, then the save reports the filename;
        // the stored status becomes SAVED.
        assertEquals("[PLAYLIST_EXPANDED null " + id + " null, PLAYLIST_SAVED null null " + file + "]",
                send(expandIntent(prefix, Audioplayer_1595895434_d38c882ba2_PlaylistManager.class, file)).toString());
        assertEquals(PlaylistStatus.SAVED, Audioplayer_1595895434_d38c882ba2_PlaylistManager.getStatus(app));
        Playlist expanded = Audioplayer_1595895434_d38c882ba2_PlaylistManager.getLoadedPlaylist();
        assertEquals("Home/Home/Home/Home Work/Work/Work/Work Other/Other/Other/Other Custom/Custom/Custom/Custom ", tracks(expanded));
        assertEquals("Album 13", expanded.name);

        // Clearing the loaded playlist makes the next load depend on the saved file alone.
        Audioplayer_1595895434_d38c882ba2_PlaylistManager.setLoadedPlaylist(null);
        assertEquals("[PLAYLIST_LOADED null " + id + " " + file + "]", send(load).toString());
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1595895434_d38c882ba2_PlaylistManager.getStatus(app));
        Playlist loaded = Audioplayer_1595895434_d38c882ba2_PlaylistManager.getLoadedPlaylist();
        assertEquals(tracks(expanded), tracks(loaded));
        assertEquals("Album 13", loaded.name);
        // A loaded playlist is also registered with AudioService under its id, as the same object.
        assertSame(loaded, AudioService.getPlaylist(id));
    }

    @Test
    public void staleUnreadableCancelledAndNothingToSave() throws Exception {
        String prefix = Audioplayer_Service_PlaylistManager.getActionPrefix(), file = "album18.playlist";
        Playlist saved = new Playlist("1595895724_eaeebfd6db", "Album 18");
        saved.tracks.add(new AudioItem("http://localhost:8000/a.mp3", "A", "a", "audio"));
        // Writes a saved playlist for the stale check and a three-byte file that cannot be read as
        // a playlist.
        new Playlist.PlaylistLoader(saved).save(app, file);
        try (OutputStream out = app.openFileOutput("broken.playlist", Context.MODE_PRIVATE)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The sleep lets the saved file grow older than the 5 ms maximum age passed below, so that
        // load reports STALE.
        Thread.sleep(10);
        listen(prefix);
        start(Audioplayer_Service_PlaylistManager.class);

        Intent stale = Audioplayer_Service_PlaylistManager.createLoadIntent(app, file).putExtra(X + "MAX_AGE_MILLISECS", 5L);
        assertEquals("[PLAYLIST_NOT_LOADED STALE null " + file + "]", send(stale).toString());
        assertEquals("[PLAYLIST_NOT_LOADED ERROR_LOADING null broken.playlist]",
                send(Audioplayer_Service_PlaylistManager.createLoadIntent(app, "broken.playlist")).toString());

        // After CANCEL the same fresh file is not reported as loaded.
        send(new Intent(prefix + "action.CANCEL", null, app, Audioplayer_Service_PlaylistManager.class));
        // After the cancel, loading the fresh file ends in an ERROR broadcast with
        // CANCELLED_LOADING, and readStatus returns the same status.
        assertEquals("[ERROR CANCELLED_LOADING null " + file + "]",
                send(Audioplayer_Service_PlaylistManager.createLoadIntent(app, file)).toString());
        assertEquals(PlaylistStatus.CANCELLED_LOADING, Audioplayer_Service_PlaylistManager.readStatus(app));

        // On a new instance with no current playlist, the SAVE request has nothing to write and
        // ends in an ERROR broadcast with ERROR_SAVING.
        start(Audioplayer_Service_PlaylistManager.class);
        Audioplayer_Service_PlaylistManager.setCurrentPlaylist(null);
        Intent save = new Intent(prefix + "action.SAVE", null, app, Audioplayer_Service_PlaylistManager.class).putExtra(X + "FILENAME", file);
        assertEquals("[ERROR ERROR_SAVING null " + file + "]", send(save).toString());
        assertEquals(PlaylistStatus.ERROR_SAVING, Audioplayer_Service_PlaylistManager.readStatus(app));
    }

    /**
     * Each manager: a missing file, a file of another format (an error, not LOADING), and an
     * EXPAND after a CANCEL (one error, CANCELLED_EXPANDING).
     */
    @Test
    @SuppressWarnings("unchecked")
    public void everyManagerReportsMissingAndForeignFilesAndACancelledExpand() throws Exception {
        // A serialization stream holding only an int is readable as a stream but not as a
        // playlist, so each manager must report ERROR_LOADING for it.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("foreign", Context.MODE_PRIVATE))) {
            out.writeInt(0);
        }
        String dir = "src/main/java/id/brirenex/djenakterbaru/";
        // The path is relative to the working directory, so the listing finds the sources only
        // when the tests run from the module root; thirty manager files are expected.
        String[] names = new java.io.File(dir).list((d, n) -> n.endsWith("PlaylistManager.java"));
        assertEquals(30, names.length);
        for (String name : names) {
            Class<? extends IntentService> manager = (Class<? extends IntentService>) Class.forName(
                    "id.brirenex.djenakterbaru." + name.replace(".java", ""));
            // Two managers have fixed album ids; the rest take theirs from the file name.
            // "Audioplayer_" is 12 characters and the id is the next 21, so
            // Audioplayer_1595895434_d38c882ba2_PlaylistManager.java gives 1595895434_d38c882ba2.
            String album = name.equals("AudioplayerPlaylistManager.java") ? "1595855941_0428406045"
                    : name.equals("Audioplayer_Service_PlaylistManager.java") ? "1595895724_eaeebfd6db" : name.substring(12, 33);
            String prefix = "id.brirenex.djenakterbaru.Audioplayer_" + album + ".PlaylistManager.";
            Method factory = null, setter = null;
            // The factory is a static method returning an Intent, invoked with a context and a
            // filename. The setter is a static method taking one Playlist. If several methods fit,
            // the last one seen is used.
            for (Method m : manager.getDeclaredMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == Intent.class) factory = m;
                if (Modifier.isStatic(m.getModifiers()) && Arrays.equals(m.getParameterTypes(), new Class<?>[] {Playlist.class})) setter = m;
            }
            assertNotNull(name, factory);
            assertNotNull(name, setter);
            listen(prefix);
            start(manager);
            // Receivers from earlier managers listen under other prefixes, so only this manager's
            // broadcasts are recorded.
            assertEquals(name, "[PLAYLIST_NOT_LOADED NOT_FOUND null none]", send((Intent) factory.invoke(null, app, "none")).toString());
            assertEquals(name, "[PLAYLIST_NOT_LOADED ERROR_LOADING null foreign]", send((Intent) factory.invoke(null, app, "foreign")).toString());

            // setAccessible lets the setter be called even when it is not public.
            setter.setAccessible(true);
            setter.invoke(null, new Playlist(album, "Album"));
            send(new Intent(prefix + "action.CANCEL", null, app, manager));
            // After a CANCEL, an EXPAND with an empty filename must end in exactly one ERROR
            // broadcast with CANCELLED_EXPANDING, carrying the album id of the playlist set above.
            assertEquals(name, "[ERROR CANCELLED_EXPANDING " + album + " null]", send(expandIntent(prefix, manager, "")).toString());
        }
    }
}

/*
 * Drives an album screen while a real loopback HTTP server serves its tracks, and checks each
 * row's second line (description plus cache state), the player's data source, cancelling a
 * download and a failing one. setUp starts the server, writes the three-track playlist file,
 * creates AudioCacheService and hands its binder to Robolectric, and records every MediaPlayer
 * shadow before the activity is set up. The work runs on the server's, the services' and the main
 * thread, so every check goes through await, which starts the recorded services and idles the main
 * looper until the condition holds. tearDown counts the latch down so no server thread stays
 * stalled.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads from an album screen, with AudioCacheService bound, the services started meanwhile run
 * for real (Robolectric only records them), and the album's saved playlist pointing at a loopback
 * HTTP server: "/a.mp3" (40000 bytes), "/slow.mp3" (stalls halfway until release), "/missing.mp3" (404).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDownloadTest {
    /**
     * The saved playlist is written under this id and must exist before the activity is set up.
     */
    private static final String ID = "1595855639_3897ec7c93";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by class name so await builds one instance per class and reuses it; tearDown destroys
     * each one in insertion order.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Filled by the create listener, so a test can read the data source and state of the player
     * the screen made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Holds back the second half of /slow.mp3; a test or tearDown counts it down once, and any
     * later countDown does nothing.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * A cached pool gives each request its own thread, so a /slow.mp3 response stalled on the
     * latch does not hold up /missing.mp3.
     */
    private final ExecutorService serverThreads = Executors.newCachedThreadPool();
    private HttpServer server;
    private ActivityController<Audioplayer> screen;
    private AudioCacheService cache;
    /**
     * In playlist order: 0 is a, 1 is slow, 2 is missing, the same positions the tests pass to row
     * and choose.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * One increasing id per intent handed to startCommand, across the whole test.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back with getAddress when the URLs are
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("missing")) {
                // A length of -1 sends no body, so the download gets a bare 404.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // The full 40000 is declared up front, so while the slow body has sent only 20000
            // bytes a client can compute 50 percent.
            exchange.sendResponseHeaders(200, 40000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[20000]);
                out.flush();
                // Waits at most 10 seconds, so a response whose latch is never counted down still
                // ends.
                if (path.contains("slow"))
                    release.await(10, TimeUnit.SECONDS);
                out.write(new byte[20000]);
            } catch (InterruptedException e) {
                // shutdownNow interrupts a stalled handler; the interrupt flag is set again before
                // the handler returns.
                Thread.currentThread().interrupt();
            }
        });
        server.setExecutor(serverThreads);
        server.start();

        Playlist playlist = new Playlist(ID, "album");
        for (String name : new String[] {"a", "slow", "missing"}) {
            urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + ".mp3");
            playlist.tracks.add(new AudioItem(urls.get(urls.size() - 1), name, "track", "audio"));
        }
        // The playlist file is named after the album id.
        new Playlist.PlaylistLoader(playlist).save(app, ID + ".playlist");

        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        services.put(AudioCacheService.class.getName(), controller);
        cache = controller.get();
        // Robolectric binds nothing by itself; this gives the screen the binder of the same
        // service instance the tests query through cache.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class), cache.onBind(null));
        // Set before the activity is built so the first player the screen creates is recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screen = Robolectric.buildActivity(Audioplayer.class).setup();
        await(() -> list().getChildCount() == 3);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        for (ServiceController<? extends Service> controller : services.values())
            controller.destroy();
        release.countDown();
        server.stop(0);
        serverThreads.shutdownNow();
    }

    @Test
    public void downloadedTrackIsMarkedPlaysFromItsFileAndIsDeleted() throws Exception {
        choose(0, R.string.download);
        await(() -> row(0).equals(marked(app.getString(R.string.cache_downloaded))));
        String path = cache.getCachePath(urls.get(0));
        // 40000 bytes is both halves of the body, so the whole response reached the cache file.
        assertEquals(40000, new File(path).length());

        // The MediaPlayer shadow prepares only sources that have media info; this registers the
        // cached path with a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list().performItemClick(list().getChildAt(0), 0, 0);
        await(() -> !players.isEmpty());
        // The cached file, not the URL, is expected as the player's source.
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());

        choose(0, R.string.delete_download);
        await(() -> row(0).equals("track"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void tapPlaysTrackFromItsUrlAndSecondTapStopsIt() throws Exception {
        // This track is not cached, so its URL is the source to register.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls.get(1)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        list().performItemClick(list().getChildAt(1), 1, 1);
        await(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(urls.get(1)), players.get(0).getDataSource());
        assertEquals(app.getString(R.string.now_playing, "slow"), nowPlaying());

        list().performItemClick(list().getChildAt(1), 1, 1);
        // END is the state the shadow reaches after release.
        await(() -> players.get(0).getState() == ShadowMediaPlayer.State.END);
        assertEquals("", nowPlaying());
    }

    private String nowPlaying() {
        return ((TextView) screen.get().findViewById(R.id.now_playing)).getText().toString();
    }

    @Test
    public void runningDownloadIsCancelledAndFailingOneShowsItsError() throws Exception {
        choose(1, R.string.download);
        // For example, the stalled response at 20000 of 40000 bytes gives 50, which the pattern
        // [1-9][0-9]? accepts, as it does any progress from 1 to 99.
        String downloading = marked(app.getString(R.string.cache_downloading_progress, 99)).replace("99", "[1-9][0-9]?");
        await(() -> row(1).matches(downloading));
        choose(1, R.string.cancel_download);
        await(() -> row(1).equals("track"));
        release.countDown();                            // the downloader's worker goes on to the next one

        choose(2, R.string.download);
        await(() -> row(2).equals(marked(app.getString(R.string.cache_error))));
        // The toast is expected to carry the server's status line, and row 1 must still be clear,
        // so the cancelled download did not resume.
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("track", row(1));
    }

    /** Runs the services started meanwhile (one instance per class) and the main looper until done. */
    @SuppressWarnings("unchecked")
    private void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds with a 10 ms sleep after each, about 10 seconds before timing out.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                if (name.equals(AudioCacheService.class.getName()))
                    continue;                           // the screen's START and bind: it runs already
                if (!services.containsKey(name))
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), next).create());
                services.get(name).withIntent(next).startCommand(0, ++startId);
            }
            // Runs the work queued on the main thread, so results from the service and server
            // threads reach the views before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
        }
        throw new AssertionError("timed out");
    }

    private ListView list() {
        ListView list = screen.get().findViewById(R.id.tracks);
        list.measure(0, 0);
        // Without a measure and layout pass the ListView has no child views, and getChildAt
        // returns null.
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** The track's second line: its description and cache state. */
    private String row(int position) {
        return ((TextView) list().getChildAt(position).findViewById(android.R.id.text2)).getText().toString();
    }

    private String marked(String state) {
        return app.getString(R.string.track_cache_state, "track", state);
    }

    /** Long-presses the track and chooses the context menu's item of that text. */
    private void choose(int position, int text) {
        // Cleared so the dialog read next is the menu from this long press, not an earlier one.
        ShadowAlertDialog.reset();
        list().getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Items are matched by their label text, so the menu's order does not matter.
            if (menu.getListView().getAdapter().getItem(i).toString().equals(app.getString(text))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + app.getString(text));
    }
}

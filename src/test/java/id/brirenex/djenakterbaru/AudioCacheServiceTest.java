/*
 * Drives AudioCacheService through start intents and through its bound AudioCacheApi, against a
 * loopback HTTP server whose responses a latch can hold halfway. The await method drains the
 * service starts Robolectric has recorded, builds one controller per service class and delivers
 * each intent, then idles the main looper. Idling the looper lets local broadcasts reach the
 * receiver, which appends them to a list that awaitBroadcast consumes. setUp must run before any
 * send or await, because it starts the server, registers the receiver and creates the first
 * service instance.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * AudioCacheService as the album screens use it (intents and ServiceBinder), with the services it
 * starts run for real (Robolectric only records them) and a loopback HTTP server. Its files are
 * 40000 bytes; "slow" ones stall halfway until release.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * X prefixes every extra name and CACHE every action and broadcast name, so "DOWNLOAD" goes
     * out as CACHE + "action.DOWNLOAD" and "SAVED" is received as CACHE + "broadcast.SAVED".
     */
    private static final String X = "id.brirenex.djenakterbaru.extra.", CACHE = "id.brirenex.djenakterbaru.AudioCache.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by service class name so that await reuses the controller of a class already running.
     * For AudioCacheService that is the instance built by newService, so a startService aimed at
     * it reaches the same object the test inspects.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * A copy-on-write list: awaitBroadcast iterates a snapshot, so removing the matched intent
     * inside its loop does not disturb that iteration.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    /**
     * Counted down once, by a test or by tearDown. Until then, each response for a path containing
     * "slow" stops after its first 20000 bytes, for at most 10 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final ExecutorService serverThreads = Executors.newCachedThreadPool();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private HttpServer server;
    private AudioCacheService service;
    private AudioCacheApi api;
    private int startId;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths ending in ".html" are served as text/html, which unacceptedMimeTypeEndsInError
            // relies on to provoke an ERROR; every other path is served as audio/mpeg.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "audio/mpeg");
            // The declared length of 40000 is the maximum awaitProgress expects in the
            // notification and the size the finished file must have.
            exchange.sendResponseHeaders(200, 40000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[20000]);
                // Flushing before the wait pushes the first half to the client, so a slow download
                // shows progress above zero while it is stalled.
                out.flush();
                if (path.contains("slow"))
                    release.await(10, TimeUnit.SECONDS);
                out.write(new byte[20000]);
            } catch (InterruptedException e) {
                // shutdownNow in tearDown interrupts a handler that is still waiting; the
                // interrupt flag is restored rather than dropped.
                Thread.currentThread().interrupt();
            }
        });
        server.setExecutor(serverThreads);
        server.start();
        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"DOWNLOADING", "DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "ERROR", "SAVED", "LOADED"})
            filter.addAction(CACHE + "broadcast." + name);
        // IntentFilter matching requires each category of an intent to be in the filter, so the
        // default category is added for broadcasts that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        newService();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Destroys each service started during the test, including those await built from recorded
        // startService calls.
        for (ServiceController<? extends Service> controller : services.values())
            controller.destroy();
        // Opens the latch before stopping the server, so a handler still holding a slow response
        // can return instead of waiting out its 10 seconds.
        release.countDown();
        server.stop(0);
        serverThreads.shutdownNow();
    }

    @SuppressWarnings("unchecked")
    private void newService() {
        ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        services.put(AudioCacheService.class.getName(), controller);
        service = controller.get();
        // The object returned by the binder's getService is used through AudioCacheApi for direct
        // calls that bypass intents.
        api = ((ServiceBinder<AudioCacheService>) service.onBind(new Intent())).getService();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void send(String action, String extra, String value) {
        // Calls onStartCommand directly on the current instance, with a new start id each time and
        // one string extra under the X prefix.
        service.onStartCommand(new Intent(CACHE + "action." + action).putExtra(X + extra, value), 0, ++startId);
    }

    /** Starts the services started meanwhile (one instance per class) and runs the main looper until done. */
    @SuppressWarnings("unchecked")
    private void await(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds with a 10 ms sleep after each failed check, about 10 seconds in all,
        // before the timeout error.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            Intent next;
            // Drains each startService recorded since the last round. A class gets a controller
            // the first time it is seen, and each intent becomes a startCommand with a fresh start
            // id.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                if (!services.containsKey(name))
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), next).create());
                services.get(name).withIntent(next).startCommand(0, ++startId);
            }
            // Idling the main looper runs posted work and delivers queued local broadcasts before
            // done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call())
                return;
        }
        throw new AssertionError("timed out");
    }

    /** The next AudioCache broadcast of that name. */
    private Intent awaitBroadcast(String name) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            // The assignment stores the match in found so the lambda can hand it out. Removing it
            // means a later wait for the same name needs a new broadcast. The scan goes in arrival
            // order, so the oldest unconsumed match is returned.
            for (Intent intent : broadcasts)
                if (intent.getAction().equals(CACHE + "broadcast." + name) && broadcasts.remove(found[0] = intent))
                    return true;
            return false;
        });
        return found[0];
    }

    /** Until the foreground notification shows part of the 40000 bytes downloaded. */
    private void awaitProgress() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> {
            Notification n = shadowOf(notifications).getNotification(R.id.audio_download_notification);
            // A maximum of 40000 ties the notification to the server's declared length. With a
            // slow path, progress stops at 20000 until the latch opens.
            return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0
                    && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 40000;
        });
    }

    @Test
    public void downloadShowsProgressIsThenAlreadyInCacheAndDeleted() throws Exception {
        String url = url("/slow.mp3");
        send("DOWNLOAD", "FROM_URI", url);
        // The slow path keeps the download running, so the progress notification can be seen
        // before release lets the download finish.
        awaitProgress();
        release.countDown();
        String path = awaitBroadcast("DOWNLOADED").getStringExtra(X + "TO_PATH");
        assertEquals(api.getCachePath(url), path);
        assertTrue(path.startsWith(app.getFilesDir().getPath()));
        assertEquals(40000, new File(path).length());
        assertTrue(api.getCacheItem(url).complete);
        assertEquals(CacheItem.CacheState.DOWNLOADED, api.getCacheItem(url).state);

        // Once the download ends the service is out of the foreground; the repeated request below
        // must not put it back there.
        assertTrue(shadowOf(service).isForegroundStopped());
        send("DOWNLOAD", "FROM_URI", url);
        assertEquals(path, awaitBroadcast("ALREADY_IN_CACHE").getStringExtra(X + "TO_PATH"));
        assertTrue(shadowOf(service).isForegroundStopped());   // no download: no notification

        send("DELETE", "FROM_URI", url);
        assertEquals(url, awaitBroadcast("DELETED").getStringExtra(X + "FROM_URI"));
        assertFalse(new File(path).exists());
        assertFalse(api.getCacheItem(url).complete);
    }

    @Test
    public void cancelStopsADownloadAndOfflineRefusesOne() throws Exception {
        String url = url("/slow.mp3");
        // download returns true when it accepts the request; await inside awaitProgress then
        // delivers the service start.
        assertTrue(api.download(url));
        awaitProgress();
        assertEquals(CacheItem.CacheState.DOWNLOADING, api.getCacheItem(url).state);
        api.cancelDownload(url);
        // The server handler is still stalled here. The latch opens only after the cancelled state
        // is seen, so the handler can finish only after the cancel is recorded.
        await(() -> api.getCacheItem(url).state == CacheItem.CacheState.CANCELLED);
        release.countDown();
        String path = api.getCachePath(url);
        // Waits until the partial file (the cache path plus ".part") is gone; neither it nor a
        // finished file may remain after a cancel.
        await(() -> !new File(path + ".part").exists());
        assertFalse(new File(path).exists());
        assertTrue(broadcasts.stream().noneMatch(i -> i.getAction().endsWith("DOWNLOADED")));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a disconnected Wi-Fi network as the active network, download refuses the next
        // request: it returns false, records no service start and adds no cache entry.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(api.download(url("/other.mp3")));
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(api.hasCache(url("/other.mp3")));
    }

    @Test
    public void unacceptedMimeTypeEndsInError() throws Exception {
        String url = url("/page.html");
        assertTrue(api.download(url));
        // The server's text/html content type must appear in the error message.
        assertTrue(awaitBroadcast("ERROR").getStringExtra(X + "ERROR_MESSAGE").contains("text/html"));
        assertEquals(CacheItem.CacheState.ERROR, api.getCacheItem(url).state);
        assertFalse(new File(api.getCachePath(url)).exists());
    }

    @Test
    public void saveCacheThenLoadCacheRestoresTheItems() throws Exception {
        String url = url("/saved.mp3");
        api.switchCache("saved.cache");
        api.setItemSizeAndState(url, 7, CacheItem.CacheState.DOWNLOADED);
        api.setItemComplete(url, true);
        // SAVE_CACHE names the file to write, and the SAVED broadcast echoes that name.
        send("SAVE_CACHE", "FILENAME", "saved.cache");
        assertEquals("saved.cache", awaitBroadcast("SAVED").getStringExtra(X + "FILENAME"));

        // A new service, with nothing of that file in memory.
        services.remove(AudioCacheService.class.getName()).destroy();
        // Clearing the static registry entry after destroying the first service leaves only the
        // saved file, so the values checked below must come from disk.
        AudioCacheService.registerCache("saved.cache", null);
        newService();
        send("LOAD_CACHE", "FILENAME", "saved.cache");
        // getCache is static, so its entry becoming non-null marks the end of the load on the
        // service's side.
        await(() -> AudioCacheService.getCache("saved.cache") != null);
        api.switchCache("saved.cache");
        CacheItem item = api.getCacheItem(url);
        assertEquals(CacheItem.CacheState.DOWNLOADED, item.state);
        assertEquals(7, item.size);
        assertTrue(item.complete);

        // The same file loaded again (it is not the current one of the first load).
        AudioCacheService.registerCache("saved.cache", null);
        // Clearing the entry again makes this second LOAD_CACHE read the file anew, and it too
        // must end with a registry entry.
        send("LOAD_CACHE", "FILENAME", "saved.cache");
        await(() -> AudioCacheService.getCache("saved.cache") != null);
    }

    @Test
    public void downloadFinishingAfterSwitchCacheIsRecordedInTheEarlierFile() throws Exception {
        String url = url("/slow.mp3");
        api.switchCache("early.cache");
        assertTrue(api.download(url));
        // The response is still held by the latch, so the state stays DOWNLOADING.
        await(() -> api.getCacheItem(url).state == CacheItem.CacheState.DOWNLOADING);
        String path = api.getCachePath(url);
        // Switching away saves the earlier file, reported by a SAVED broadcast with its name,
        // while the download is still running.
        api.switchCache("late.cache");
        assertEquals("early.cache", awaitBroadcast("SAVED").getStringExtra(X + "FILENAME"));
        release.countDown();
        // The download finishes after the switch with the path computed under early.cache, yet
        // late.cache does not list the url.
        assertEquals(path, awaitBroadcast("DOWNLOADED").getStringExtra(X + "TO_PATH"));
        assertFalse(api.hasCache(url));

        // Read back from the file: forget the map in memory, switch back, wait for LOADED.
        AudioCacheService.registerCache("early.cache", null);
        // With the in-memory entry cleared, switching back reads early.cache from disk and
        // announces it with LOADED. The completed item found there shows the late finish was
        // written into the earlier file.
        api.switchCache("early.cache");
        awaitBroadcast("LOADED");
        assertTrue(api.getCacheItem(url).complete);
        assertEquals(CacheItem.CacheState.DOWNLOADED, api.getCacheItem(url).state);
        assertEquals(path, api.getCachePath(url));
    }

    @Test
    public void mergeAndDeleteCacheMergesAFileAndDeletesIt() throws Exception {
        String url = url("/old.mp3");
        // The item is put only in old.cache, which the switch to new.cache saves, so new.cache
        // starts without it.
        api.switchCache("old.cache");
        api.setItemSizeAndState(url, 3, CacheItem.CacheState.DOWNLOADED);
        api.switchCache("new.cache");
        assertEquals("old.cache", awaitBroadcast("SAVED").getStringExtra(X + "FILENAME"));
        assertFalse(api.hasCache(url));

        AudioCacheService.registerCache("old.cache", null);
        // With the in-memory entry cleared, merging has to read old.cache from disk: LOADED names
        // it, its item appears in the current cache, and then the file and its registry entry are
        // removed.
        api.mergeAndDeleteCache("old.cache");
        assertEquals("old.cache", awaitBroadcast("LOADED").getStringExtra(X + "FILENAME"));
        assertEquals(3, api.getCacheItem(url).size);
        assertEquals(CacheItem.CacheState.DOWNLOADED, api.getCacheItem(url).state);
        await(() -> !app.getFileStreamPath("old.cache").exists());
        assertNull(AudioCacheService.getCache("old.cache"));
    }
}

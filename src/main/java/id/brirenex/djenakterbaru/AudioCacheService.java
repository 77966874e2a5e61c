/*
 * Keeps a table of cached audio files keyed by source uri and runs as an Android service that
 * other code either starts with action intents or binds to call its public methods. It does no
 * downloading, saving or loading itself. Each job goes out as an intent to FileDownloader,
 * AudioCacheSaver, AudioCacheLoader or AudioCacheUpdater, and four inner receivers take their
 * local broadcasts back. Those receivers update item states, the set of pending downloads and the
 * foreground notification, then re-announce the outcome under AudioCache broadcast actions. The
 * active map sits in `cache`, and maps for other cache file names sit in a static table that
 * outlives any one instance. `savingFilename` and `loadingFilename` allow one save and one load in
 * flight per name. `onCreate` must run first, because it sets the broadcast manager that every
 * sender and registration uses.
 */
package id.brirenex.djenakterbaru;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only one AudioCacheMap is active at a time, the one named by `currentFilename`; maps for other
 * names are kept in the static `caches` table so switching back can reuse them without a reload.
 */
public class AudioCacheService extends Service implements AudioCacheApi {

    /**
     * The size of each AudioCacheMap created in this class.
     */
    static int getDefaultCacheSize() {

        return 1024;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind returns a new ServiceBinder built around this instance, which is how bound
        // clients reach the public methods directly.
        return new ServiceBinder<AudioCacheService>(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Every broadcast helper and receiver registration below goes through this manager, so
        // nothing may send or register before this assignment.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // This id must match the one passed to the builder in getNotificationBuilder; on O and
            // later a notification posted to an unknown channel is not shown.
            String channelId = "audio_cache";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW
            );
            // The progress notification is reposted on every PROGRESS broadcast, so the channel is
            // kept silent and hidden from the lock screen, with no badge, light or vibration.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // The field initializer has already built a map, so a new one is made here only when the
        // field holds null or the shared `AudioCacheMap.EMPTY` value.
        if (cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap(getDefaultCacheSize(), this.deleteCallback);

        // Start listening for status changes in the cache:

        cache.statusListener = statusListener;

        // Prepare broadcast receivers

        if (downloaderReceiver == null) {

            // Lists the five FileDownloader outcomes that FileDownloaderReceiver handles. The null
            // check pairs with onDestroy, which unregisters each receiver and sets it back to
            // null.
            IntentFilter downloadFilter = new IntentFilter("id.brirenex.djenakterbaru.FileDownloader.broadcast.DOWNLOADED");
            downloadFilter.addAction("id.brirenex.djenakterbaru.FileDownloader.broadcast.DOWNLOADING");
            downloadFilter.addAction("id.brirenex.djenakterbaru.FileDownloader.broadcast.PROGRESS");
            downloadFilter.addAction("id.brirenex.djenakterbaru.FileDownloader.broadcast.CANCELLED");
            downloadFilter.addAction("id.brirenex.djenakterbaru.FileDownloader.broadcast.ERROR");
            // An intent matches a filter only if the filter holds all of the intent's categories,
            // so CATEGORY_DEFAULT lets intents that carry that category get through.
            downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                broadcastManager.registerReceiver(downloaderReceiver, downloadFilter);
            }
        }

        if (saverReceiver == null) {

            IntentFilter saverFilter = new IntentFilter("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                broadcastManager.registerReceiver(saverReceiver, saverFilter);
                // An empty `savingFilename` means no save is in flight; startSaver refuses a name
                // equal to it, and the saver receiver ignores results for any other name.
                savingFilename = "";
            }
        }

        if (loaderReceiver == null) {

            IntentFilter loaderFilter = new IntentFilter("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            loaderFilter.addAction("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                broadcastManager.registerReceiver(loaderReceiver, loaderFilter);
                // An empty `loadingFilename` means no load is in flight. startLoader skips a name
                // equal to it, and the loader receiver's CANCELLED, FILE_NOT_FOUND and ERROR
                // branches only act on the name held here.
                loadingFilename = "";
            }
        }

        if (updaterReceiver == null) {

            IntentFilter updaterFilter = new IntentFilter("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.SAVED");
            updaterFilter.addAction("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.CANCELLED");
            updaterFilter.addAction("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.ERROR");
            updaterFilter.addCategory(Intent.CATEGORY_DEFAULT);
            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                broadcastManager.registerReceiver(updaterReceiver, updaterFilter);
            }
        }
    }

    @Override
    public void onDestroy() {

        // The receivers are unregistered before the final save, so the outcome of the save started
        // below never reaches this instance, and `lastSaveTime` is not updated from it.
        if (downloaderReceiver != null) {
            broadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
            broadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFilename = "";
        }

        if (loaderReceiver != null) {
            broadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFilename = "";
        }

        if (updaterReceiver != null) {
            broadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }

        // Saves only when a change is newer than the last confirmed save. startSaver also
        // registers the current map in the static table under `currentFilename` before starting
        // the saver.
        saveIfChanged();

        // The maps may stay registered in the static table after the service is gone, so their
        // callbacks into this instance are cut.
        if (cache != null) {
            cache.statusListener = null;
            cache.deleteListener = null;
        }

        if (caches != null) {
            for (AudioCacheMap map : caches.values()) {
                map.statusListener = null;
                map.deleteListener = null;
            }
        }

        // Clearing the field makes the accessors fall back to their empty results, and the setters
        // do nothing, if they are called after destruction.
        cache = null;

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again after every client has unbound.
        return true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each command is handled on the main thread and only starts other services or broadcasts;
        // every branch ends in START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        final String action = intent.getAction();

        // START does no work; it only puts the service into the started state, so it keeps running
        // after clients unbind.
        if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.START")) {
            return START_NOT_STICKY;
        }
        else if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.SAVE_CACHE")) {
            // A missing or empty FILENAME falls back to the current cache name. If both are empty,
            // startSaver rejects the empty name and nothing is saved.
            String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");
            if ((filename == null || filename.length() == 0) &&
                    currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // With ONLY_IF_CHANGED the save is skipped unless `lastChangeTime` is later than
            // `lastSaveTime`; without it, the save runs even when nothing has changed.
            if (intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.ONLY_IF_CHANGED", false)) {
                if (hasUnsavedChanges())
                    saveCache(filename);
            }
            else {
                saveCache(filename);
            }
        }
        else if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");
            if ((filename == null || filename.length() == 0) &&
                    currentFilename != null && currentFilename.length() > 0) {
                filename = currentFilename;
            }
            // startLoader ignores an empty name and a name that is already loading, so a repeated
            // LOAD_CACHE for the same file starts at most one load.
            startLoader(filename);
        }
        else if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.SET_ITEM")) {
            // Not handled
        }
        else if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.DOWNLOAD")) {
            // OVERWRITE and AUTOPLAY default to false when the extras are absent, and a missing
            // AUTOPLAY_INTENT arrives as null.
            startDownload(intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI"),
                    intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.OVERWRITE", false),
                    intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY", false),
                    intent.getParcelableExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY_INTENT"));
        }
        else if (action.equals("id.brirenex.djenakterbaru.AudioCache.action.DELETE")) {
            // The boolean result, which says whether a delete was attempted, is dropped; outcomes
            // reach listeners as DELETED or ERROR broadcasts.
            deleteCache(intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI"));
        }

        return START_NOT_STICKY;
    }

    private void startForegroundNotification(Notification notification) {

        // `pendingCount` counts the foreground starts made for downloads. The receivers decrement
        // it as downloads finish and call stopForeground at zero. All downloads share one
        // notification id, so each start replaces the previous notification.
        pendingCount++;
        startForeground(R.id.audio_download_notification, notification);
    }

    private NotificationCompat.Builder getNotificationBuilder() {

        // One builder is created and then reused. Later setContentText and setProgress calls
        // change this shared builder, so each build carries whatever was last set on it, including
        // progress left over from an earlier download.
        if (notificationBuilder == null) {

            notificationBuilder = new NotificationCompat.Builder(
                    getApplicationContext(),
                    "audio_cache"
            )
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }

        return notificationBuilder;
    }

    /**
     * `currentFilename` names the cache file whose map is in `cache`; it stays empty while the
     * service uses its unnamed default map. `nextFilename` is a name to load once the save in
     * flight ends with any outcome.
     */
    private String currentFilename = "";
    private String nextFilename = "";
    private String savingFilename;
    private String loadingFilename;
    /**
     * The table is static, so every instance shares it and it survives onDestroy. registerCache
     * creates it on first use, and a null map removes a name from it.
     */
    private static Map<String, AudioCacheMap> caches;
    /**
     * Uris with a download started or reported as downloading. The set is replaced by null
     * whenever it becomes empty, so every reader checks for null first.
     */
    private Set<String> pendingDownloads;
    LocalBroadcastManager broadcastManager;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    /**
     * `lastChangeTime` is stamped on every status change and after each completed load or merge;
     * `lastSaveTime` moves only when a save reports SAVED. Together they drive hasUnsavedChanges.
     */
    private long lastChangeTime;
    private long lastSaveTime;
    /** When the save in flight started; SAVED makes it lastSaveTime. */
    private long saveStartTime;
    private int pendingCount;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Declared before `cache` because field initializers run in textual order; the map built in
     * the next initializer would otherwise receive a null callback. Every map this service creates
     * or adopts gets this callback, which turns each delete outcome into a DELETED or ERROR
     * broadcast.
     */
    private AudioCacheMap.DeleteListener deleteCallback = new AudioCacheMap.DeleteListener() {

        @Override
        public final void onDelete(String fromUri, String filePath, boolean success) {

            if (success)
                broadcastDeleted(fromUri, filePath);
            else
                broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, filePath));
        }
    };
    private AudioCacheMap cache = new AudioCacheMap(getDefaultCacheSize(), deleteCallback);
    /**
     * Attached to each map that becomes current. Because it stamps `lastChangeTime`, every item
     * state change counts as an unsaved change for hasUnsavedChanges.
     */
    private AudioCacheApi.StatusListener statusListener = new AudioCacheApi.StatusListener() {

        @Override
        public final void onStatusChanged(String key, CacheItem.CacheState status) {

            lastChangeTime = System.currentTimeMillis();

            // Notify any receivers that the status of a cached item has changed

            Intent intent = new Intent();
            intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.STATUS_CHANGE");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The state is sent as its enum name, so a receiver can turn it back with
            // `CacheItem.CacheState.valueOf`.
            intent.putExtra("id.brirenex.djenakterbaru.extra.STATUS", status.name());
            intent.putExtra("id.brirenex.djenakterbaru.extra.FILE", key);
            broadcastManager.sendBroadcast(intent);

            if (AudioCacheService.this.listener != null)
                AudioCacheService.this.listener.onStatusChanged(key, status);
        }
    };

    /**
     * An empty name and the current name are both ignored. For example, switching from "a" to "b"
     * registers the current map under "a", starts saving "a", and then selects "b" from the table
     * or loads it. When there is no current name, the unnamed map is not saved; it is merged into
     * "b" if "b" is already registered.
     */
    public final void switchCache(String filename) {

        if (filename.length() > 0) {

            if (this.cache != null) {

                if (filename.equals(currentFilename))
                    return;

                if (currentFilename != null && currentFilename.length() > 0) {

                    registerCache(currentFilename, this.cache);
                    saveCache(currentFilename);
                } else {

                    // With no current name, `queued` set to true tells selectCache to fold the
                    // unnamed map's items into the target map. If the target is not registered
                    // yet, a fresh map is loaded and no merge happens here.
                    selectCache(filename, true);
                    return;
                }
            }

            selectCache(filename, false);
        }
    }

    /**
     * Asks AudioCacheLoader to load a cache file so the loader receiver can merge it into the
     * current map and delete it. Nothing happens if the file is the current one, or if it was
     * earlier marked not found.
     */
    public final void mergeAndDeleteCache(String filename) {

        if (filename.length() > 0) {

            boolean notfound = false;

            if (filename.length() > 0) {

                // The `notfound_` flag is written by markNotFound after a completed merge or a
                // FILE_NOT_FOUND reply. It is stored in shared preferences, so once a name is
                // marked, this method never requests it again, even after a restart.
                final SharedPreferences settings = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);

                if (settings != null)
                    notfound = settings.getBoolean("notfound_" + filename, false);
            }

            if (!notfound && !filename.equals(currentFilename)) {

                Intent loadIntent = new Intent(this, AudioCacheLoader.class);

                loadIntent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);
                loadIntent.putExtra("id.brirenex.djenakterbaru.extra.MERGE_AND_DELETE", true);

                startService(loadIntent);
            }
        }
    }

    /**
     * This and the next three setters pass straight through to the current map and do nothing
     * while `cache` is null.
     */
    public final void setItemComplete(String fromUri, boolean full) {

        if (this.cache != null) {

            this.cache.setComplete(fromUri, full);
        }
    }

    public final void setItemState(String fromUri, CacheItem.CacheState cacheState) {

        if (this.cache != null) {

            this.cache.setState(fromUri, cacheState);
        }
    }

    public final void setItemSize(String fromUri, int size) {

        if (this.cache != null) {

            this.cache.setSize(fromUri, size);
        }
    }

    public final void setItemSizeAndState(
            String fromUri,
            int size,
            CacheItem.CacheState cacheState
    ) {

        if (this.cache != null) {

            this.cache.setSizeAndState(fromUri, size, cacheState);
        }
    }

    /**
     * Returns true when the uri is already pending, is already on disk, or a download was started.
     * It returns false for an empty uri, a missing cache or no network. The notification is shown
     * only when a download starts.
     */
    public final boolean startDownload(
            String fromUri,
            boolean overwrite,
            boolean autoplay,
            PendingIntent playIntent
    ) {

        // A uri that is already pending returns true before any other check. A second request
        // therefore starts no second download and does not raise `pendingCount` again.
        if (isPending(fromUri)) {

            return true;
        }

        boolean result = false;

        if (this.cache != null && fromUri != null && fromUri.length() > 0) {

            // Without overwrite, an entry whose file is still on disk is only marked READY and
            // announced as ALREADY_IN_CACHE. If the file has gone, the request goes on to download
            // it again.
            if (!overwrite && this.cache.hasCache(fromUri)) {

                String path = this.cache.getPath(fromUri);

                if (new File(path).exists()) {

                    this.cache.setState(fromUri, CacheItem.CacheState.READY);
                    broadcastAlreadyInCache(fromUri, path);
                    return true;
                }
            }

            // When offline, the item's state is left unchanged and the method returns false; no
            // notification or service is started.
            if (NetworkUtil.isOnline()) {

                // The item becomes QUEUED before the download starts, which is one of the two
                // states cancelDownload accepts.
                this.cache.setState(fromUri, CacheItem.CacheState.QUEUED);

                File folder = new File(this.cache.getDirectory());

                // The return value of mkdirs is ignored; it is false when the directory already
                // exists, and that case is normal.
                folder.mkdirs();

                // The new path is stored in the map first, and TO_PATH is read back from the map,
                // so the downloader writes exactly where the map expects the file.
                String path = this.cache.createPath(fromUri);

                this.cache.setPath(fromUri, path);

                Intent downloadIntent = new Intent(this, FileDownloader.class);

                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.TO_PATH", this.cache.getPath(fromUri));
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.ACCEPT_HEADER", "audio/*");
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY", autoplay);
                // Tags the download with the cache that is current when it starts. The downloader
                // receiver compares this tag with `currentFilename` to tell whether the cache was
                // switched while the download ran.
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.AUDIO_CACHE_FILENAME", this.currentFilename);
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.TIMESTAMP", System.currentTimeMillis());

                if (playIntent != null)
                    downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY_INTENT", playIntent);

                // The downloader always gets OVERWRITE set to false. The `overwrite` parameter
                // only decides whether the in-cache shortcut above is skipped.
                downloadIntent.putExtra("id.brirenex.djenakterbaru.extra.OVERWRITE", false);

                ArrayList<String> unacceptable = new ArrayList<String>();

                unacceptable.add("text/html");

                downloadIntent.putStringArrayListExtra("id.brirenex.djenakterbaru.extra.UNACCEPTABLE_MIME_TYPES", unacceptable);

                // The foreground notification starts with empty content text; PROGRESS broadcasts
                // later fill in the file name and progress bar.
                startForegroundNotification(getNotificationBuilder().setContentText("").build());

                startService(downloadIntent);

                addPendingDownload(fromUri);

                result = true;
            }
        }

        return result;
    }

    /**
     * A plain download with no overwrite and no autoplay; it returns whatever startDownload
     * returns.
     */
    public final boolean download(String fromUri) {

        return this.startDownload(fromUri, false, false, null);
    }

    /**
     * Acts only on items that are QUEUED or DOWNLOADING. The state does not change here; it
     * becomes CANCELLED when the downloader's CANCELLED broadcast arrives.
     */
    public final void cancelDownload(String fromUri) {

        if (this.cache != null && fromUri != null && fromUri.length() > 0) {

            CacheItem.CacheState cacheState = this.cache.getState(fromUri);

            if (cacheState == CacheItem.CacheState.QUEUED ||
                    cacheState == CacheItem.CacheState.DOWNLOADING) {

                Intent cancelIntent = new Intent(
                        "id.brirenex.djenakterbaru.FileDownloader.action.CANCEL",
                        null,
                        this.getApplicationContext(),
                        FileDownloader.class
                );

                cancelIntent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
                cancelIntent.putExtra("id.brirenex.djenakterbaru.extra.TIMESTAMP", System.currentTimeMillis());
                cancelIntent.putExtra("id.brirenex.djenakterbaru.extra.AUDIO_CACHE_FILENAME", this.currentFilename);

                startService(cancelIntent);
            }
        }
    }

    /**
     * Returns true as soon as a delete is under way or the entry was reset, before any file is
     * removed. The entry stays in the map, marked READY with `complete` set to false. A failure is
     * reported only by the ERROR broadcast sent from the callback.
     */
    public final boolean deleteCache(String fromUri) {

        // The network check comes first, so an offline device gets false and the file stays on
        // disk.
        if (this.cache != null &&
                fromUri != null && fromUri.length() > 0 &&
                NetworkUtil.isOnline() &&
                this.cache.hasCache(fromUri)) {

            final String path = this.cache.getPath(fromUri);

            if (path != null && path.length() > 0) {

                if (new File(path).exists()) {

                    FileDeleteTask fileDeleteTask = new FileDeleteTask(

                            new FileDeleteTask.FileDeleteCallback() {

                                @Override
                                public final void onResult(boolean success) {

                                    // The callback reads the `cache` field when it runs, so it
                                    // updates whichever map is current at that moment, which may
                                    // not be the map that was current when the delete started.
                                    if (success) {

                                        cache.setComplete(fromUri, false);

                                        cache.setState(fromUri, CacheItem.CacheState.READY);

                                        broadcastDeleted(fromUri, path);
                                    }
                                    else {

                                        broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
                                    }
                                }
                            }
                    );

                    fileDeleteTask.execute(path);
                }
                else {

                    // When the file is already missing, the entry is reset the same way but no
                    // DELETED broadcast is sent.
                    this.cache.setComplete(fromUri, false);
                    this.cache.setState(fromUri, CacheItem.CacheState.READY);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * The local `cache` shadows the field, so `this.cache` is always the current map. When the
     * name is not registered, a new empty map is made, registered and filled by a loader.
     * Otherwise the registered map is adopted, merging in the current map when `queued` is true.
     */
    private void selectCache(String filename, boolean queued) {

        AudioCacheMap cache = getCache(filename);

        if (cache == null) {

            this.cache = new AudioCacheMap(getDefaultCacheSize(), this.deleteCallback);

            this.cache.statusListener = statusListener;

            registerCache(filename, this.cache);

            startLoader(filename);
        } else {

            // Listeners are attached again here because onDestroy clears them on every registered
            // map, and the map may have been left in the table by an earlier instance.
            cache.deleteListener = deleteCallback;
            cache.statusListener = statusListener;

            if (queued && this.cache != null && cache != this.cache) {

                cache.mergeFrom(this.cache);
            }

            this.cache = cache;
        }

        // The name is set in both branches, before any load finishes, so the LOADED broadcast for
        // it reaches the loader receiver's current-file branch.
        currentFilename = filename;
    }

    public final String getCacheDirectory() {

        // This and the following accessors return "" or an empty item while `cache` is null.
        return this.cache != null ? this.cache.getDirectory() : "";
    }

    public final CacheItem getCacheItem(String fromUri) {

        return this.cache != null ? this.cache.getItem(fromUri) : CacheItem.empty();
    }

    public final boolean isCached(String fromUri) {

        return this.cache != null && this.cache.isCached(fromUri);
    }

    public final boolean hasCache(String fromUri) {

        return this.cache != null && this.cache.hasCache(fromUri);
    }

    public final String getCachePath(String fromUri) {

        return this.cache != null ? this.cache.getPath(fromUri) : "";
    }

    public final String getCacheUrl(String fromUri) {

        return this.cache != null ? this.cache.getUrl(fromUri) : "";
    }

    /**
     * Registering a null map removes the name. A null or empty name is ignored in every case, so
     * the unnamed default map never enters the table.
     */
    public static void registerCache(String filename, AudioCacheMap cache) {

        if (filename != null && filename.length() > 0) {

            if (caches == null) {

                caches = new ConcurrentHashMap<String, AudioCacheMap>();
            }

            if (caches != null) {

                if (cache != null)
                    caches.put(filename, cache);
                else
                    caches.remove(filename);
            }
        }
    }

    /**
     * Returns null for a null or empty name, before the table exists, or when no map is registered
     * under the name.
     */
    public static AudioCacheMap getCache(String filename) {

        if (filename != null && filename.length() > 0 && caches != null)
            return caches.get(filename);

        return null;
    }

    /**
     * Writes the `notfound_` flag that mergeAndDeleteCache checks. apply() commits to memory at
     * once and writes to disk in the background.
     */
    private static void markNotFound(Context context, String filename) {

        if (filename != null && filename.length() > 0) {

            SharedPreferences settings = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);

            if (settings != null) {

                SharedPreferences.Editor editor = settings.edit();

                if (editor != null) {

                    editor.putBoolean("notfound_" + filename, true);

                    editor.apply();
                }
            }
        }
    }

    /**
     * ArraySet ignores duplicates, so a uri added by both startDownload and the DOWNLOADING
     * broadcast is held once.
     */
    private void addPendingDownload(String fromUri) {

        if (this.pendingDownloads == null) {

            this.pendingDownloads = new ArraySet<String>();
        }

        this.pendingDownloads.add(fromUri);
    }

    boolean isPending(String fromUri) {

        return this.pendingDownloads != null && fromUri != null && this.pendingDownloads.contains(fromUri);
    }

    /**
     * For example, a change at 1000 ms with the last save at 900 ms counts as unsaved. A SAVED
     * result for a save started at 1200 ms clears that.
     */
    private boolean hasUnsavedChanges() {

        return this.lastChangeTime > this.lastSaveTime;
    }

    /**
     * Saves the current map under the given name even when it differs from `currentFilename`;
     * because startSaver registers it, the current map is then also registered under that name.
     */
    private void saveCache(String filename) {

        startSaver(filename, this.cache);
    }

    /**
     * With an empty `currentFilename`, startSaver rejects the name, so changes to the unnamed
     * default map are never saved this way.
     */
    private void saveIfChanged() {

        if (hasUnsavedChanges()) {

            startSaver(currentFilename, this.cache);
        }
    }

    /**
     * Only one name is tracked as loading. Starting a load for another name replaces it, and from
     * then on results reporting the earlier name are ignored by the loader receiver's CANCELLED,
     * FILE_NOT_FOUND and ERROR branches.
     */
    final void startLoader(String filename) {

        if (filename != null && filename.length() > 0 && !filename.equals(loadingFilename)) {

            Intent loadIntent = new Intent(this, AudioCacheLoader.class);

            loadIntent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);

            loadingFilename = filename;

            startService(loadIntent);

            // Clears a queued load of this name so the saver receiver does not start it a second
            // time after the save ends.
            if (filename.equals(nextFilename))
                nextFilename = "";
        }
    }

    /**
     * A second save of a name that is still saving is dropped. For example, a save starts at 1000
     * ms and a change comes at 1100 ms. Since SAVED records 1000 as `lastSaveTime`, the change
     * still counts as unsaved and the next saveIfChanged writes it.
     */
    private void startSaver(String filename, AudioCacheMap map) {

        if (filename != null && filename.length() > 0 && map != null &&
                !filename.equals(savingFilename)) {

            Intent saveIntent = new Intent(this, AudioCacheSaver.class);

            // The map is registered under the name before the saver starts, which puts it in the
            // static table under that name.
            registerCache(filename, map);

            saveIntent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);

            savingFilename = filename;

            saveStartTime = System.currentTimeMillis();

            // On Android O and later, a service started with startForegroundService must call
            // startForeground soon after it starts, or the system stops it.
            ContextCompat.startForegroundService(this, saveIntent);
        }
    }

    final private void broadcastAlreadyInCache(String fromUri, String filePath) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
        intent.putExtra("id.brirenex.djenakterbaru.extra.TO_PATH", filePath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String filePath) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
        intent.putExtra("id.brirenex.djenakterbaru.extra.TO_PATH", filePath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String filePath) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
        intent.putExtra("id.brirenex.djenakterbaru.extra.TO_PATH", filePath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastLoaded(String filename) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastCancelled(String filename) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends an ERROR with an empty FILE and no message, so a receiver cannot tell which item or
     * file failed.
     */
    final void broadcastError() {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FILE", "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * `key` is an item's source uri when called from delete handling.
     */
    final void broadcastErrorMessage(String key, String message) {

        Intent intent = new Intent();
        intent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("id.brirenex.djenakterbaru.extra.ERROR_MESSAGE", message);
        intent.putExtra("id.brirenex.djenakterbaru.extra.FILE", key);
        broadcastManager.sendBroadcast(intent);
    }

    private AudioCacheApi.StatusListener listener;

    /**
     * Tracks each download's progress and outcome. An event counts when its download was tagged
     * with the current cache name, or when the current map has the uri cached. For example, a
     * download started under "a" still updates cache "b" after a switch if "b" also holds the uri.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            String cacheFilename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.AUDIO_CACHE_FILENAME");
            boolean isCurrent = (cacheFilename != null && cacheFilename.equals(AudioCacheService.this.currentFilename));

            if ("id.brirenex.djenakterbaru.FileDownloader.broadcast.DOWNLOADING".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI");

                // Only registered between onCreate and onDestroy, and onDestroy unregisters before
                // clearing `cache`, so the field holds a map whenever this runs.
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || AudioCacheService.this.cache.isCached(fromUri))) {

                    String filePath = intent.getStringExtra("id.brirenex.djenakterbaru.extra.TO_PATH");

                    AudioCacheService.this.cache.setState(fromUri, CacheItem.CacheState.DOWNLOADING);

                    // Marks the uri pending, so a repeated startDownload for it returns early
                    // while the download runs.
                    addPendingDownload(fromUri);

                    Intent downloadingIntent = new Intent();
                    downloadingIntent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.DOWNLOADING");
                    downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    downloadingIntent.putExtra("id.brirenex.djenakterbaru.extra.FROM_URI", fromUri);
                    downloadingIntent.putExtra("id.brirenex.djenakterbaru.extra.TO_PATH", filePath);
                    broadcastManager.sendBroadcast(downloadingIntent);
                }
            }

            if ("id.brirenex.djenakterbaru.FileDownloader.broadcast.DOWNLOADED".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0) {

                    if (isCurrent || AudioCacheService.this.cache.isCached(fromUri)) {

                        String filePath = intent.getStringExtra("id.brirenex.djenakterbaru.extra.TO_PATH");

                        // The item is marked complete before the DOWNLOADED state is set.
                        cache.setComplete(fromUri, true);

                        cache.setState(fromUri, CacheItem.CacheState.DOWNLOADED);

                        if (intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY", false)) {

                            PendingIntent playIntent = intent.getParcelableExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY_INTENT");

                            if (playIntent != null) {

                                // A PendingIntent cancelled by its owner throws CanceledException;
                                // it is swallowed, so playback does not start and the download
                                // result still stands.
                                try {

                                    playIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                }
                            }
                        }

                        // Read before the uri is removed from the set below, since removing it
                        // first would make isPending return false.
                        boolean pending = (isCurrent || isPending(fromUri));

                        if (pendingDownloads != null) {

                            pendingDownloads.remove(fromUri);

                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }

                        broadcastDownloaded(fromUri, filePath);

                        // For example, two downloads raise the count to 2. The first result brings
                        // it to 1, and the notification stays. The second brings it to 0, starts a
                        // save if anything changed, and stopForeground(true) removes the
                        // notification. The clamp keeps the count from going below zero.
                        if (pending) {
                            pendingCount--;
                            if (pendingCount <= 0) {
                                pendingCount = 0;
                                saveIfChanged();
                                stopForeground(true);
                            }
                        }
                    }

                    // For a download tagged with another cache, that cache's entry is updated
                    // through AudioCacheUpdater. This happens whether or not the block above also
                    // updated the current map.
                    if (!isCurrent) {

                        String filePath = intent.getStringExtra("id.brirenex.djenakterbaru.extra.TO_PATH");

                        if (cacheFilename != null && cacheFilename.length() > 0 &&
                                fromUri != null && fromUri.length() > 0 &&
                                filePath != null && filePath.length() > 0) {

                            // Use AudioCacheUpdater to set the corresponding item
                            // of the switched-from cache to DOWNLOADED

                            Intent updateIntent = new Intent(
                                    "id.brirenex.djenakterbaru.AudioCacheUpdater.action.SET_DOWNLOADED",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheUpdater.class
                            );

                            if (intent != null) {
                                // All of the downloader's extras are copied, including AUTOPLAY
                                // and its PendingIntent, before the lines below replace the ones
                                // that differ.
                                updateIntent.putExtras(intent.getExtras());
                            }

                            // The block above has already sent the autoplay intent when the uri
                            // is cached here too.
                            if (AudioCacheService.this.cache.isCached(fromUri))
                                updateIntent.putExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY", false);

                            // AUDIO_CACHE_FILENAME is written again after the copy, so the updater
                            // gets the tag under which the download started.
                            updateIntent.putExtra("id.brirenex.djenakterbaru.extra.AUDIO_CACHE_FILENAME", cacheFilename);
                            updateIntent.putExtra("id.brirenex.djenakterbaru.extra.KEY", fromUri);
                            updateIntent.putExtra("id.brirenex.djenakterbaru.extra.PATH", filePath);

                            // Started as a foreground service, so on Android O and later the
                            // updater has to call startForeground soon after it starts.
                            ContextCompat.startForegroundService(AudioCacheService.this, updateIntent);
                        }
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.FileDownloader.broadcast.PROGRESS".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && (isCurrent || AudioCacheService.this.cache.isCached(fromUri))) {

                    long progressBytes = intent.getLongExtra("id.brirenex.djenakterbaru.extra.PROGRESS_BYTES", 0);

                    long totalBytes = intent.getLongExtra("id.brirenex.djenakterbaru.extra.TOTAL_BYTES", 0);

                    final String filePath = intent.getStringExtra("id.brirenex.djenakterbaru.extra.TO_PATH");

                    String fileName = "";

                    if (filePath != null) {

                        // Takes the name after the last separator. For example, "/data/x/song.mp3"
                        // shows "song.mp3"; a backslash is tried only when there is no slash, and
                        // a path with neither is shown whole.
                        int lastIndex = filePath.lastIndexOf('/');

                        if (lastIndex < 0)
                            lastIndex = filePath.lastIndexOf('\\');

                        if (lastIndex < 0)
                            fileName = filePath;
                        else
                            fileName = filePath.substring(lastIndex + 1);
                    }

                    // Byte counts are cast to int for setProgress. For example, 1500000 of 3000000
                    // bytes gives a bar that is half full.
                    Notification progressNotification =
                            getNotificationBuilder()
                                    .setContentText(fileName)
                                    .setProgress(
                                            (int)totalBytes,
                                            (int)progressBytes,
                                            false
                                    )
                                    .build();

                    // Uses the same id as startForeground, so this replaces the foreground
                    // notification instead of adding a second one.
                    notificationManager.notify(R.id.audio_download_notification, progressNotification);
                }
            }

            if ("id.brirenex.djenakterbaru.FileDownloader.broadcast.CANCELLED".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && (isCurrent || AudioCacheService.this.cache.isCached(fromUri))) {

                    AudioCacheService.this.cache.setState(fromUri, CacheItem.CacheState.CANCELLED);

                    // Pending bookkeeping works as it does for DOWNLOADED: the uri leaves the set,
                    // and the count drops toward the point where a save is made and the foreground
                    // is stopped.
                    if (isCurrent || isPending(fromUri)) {

                        if (pendingDownloads != null) {

                            pendingDownloads.remove(fromUri);

                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }

                        pendingCount--;
                        if (pendingCount <= 0) {
                            pendingCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.FileDownloader.broadcast.ERROR".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FROM_URI");

                if (fromUri != null && fromUri.length() > 0 && (isCurrent || AudioCacheService.this.cache.isCached(fromUri))) {

                    AudioCacheService.this.cache.setState(fromUri, CacheItem.CacheState.ERROR);

                    // With a message, the ERROR names the uri and passes the text along; without
                    // one, broadcastError sends an ERROR with an empty FILE.
                    String message = intent.getStringExtra("id.brirenex.djenakterbaru.extra.ERROR_MESSAGE");

                    if (message != null && message.length() > 0) {

                        Intent errorIntent = new Intent();
                        errorIntent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.ERROR");
                        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        errorIntent.putExtra("id.brirenex.djenakterbaru.extra.ERROR_MESSAGE", message);
                        errorIntent.putExtra("id.brirenex.djenakterbaru.extra.FILE", fromUri);
                        broadcastManager.sendBroadcast(errorIntent);
                    }
                    else
                        broadcastError();

                    if (isCurrent || isPending(fromUri)) {

                        if (pendingDownloads != null) {

                            pendingDownloads.remove(fromUri);

                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }

                        pendingCount--;
                        if (pendingCount <= 0) {
                            pendingCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the outcome of a save started by startSaver, matched by name against
     * `savingFilename`. Any outcome frees the name for another save and starts the queued load in
     * `nextFilename`.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.SAVED".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                if (filename != null && filename.equals(savingFilename)) {

                    // The save's start time is recorded, not the time the result arrives, so
                    // changes made while the save ran still count as unsaved.
                    AudioCacheService.this.lastSaveTime = saveStartTime;

                    Intent savedIntent = new Intent();
                    savedIntent.setAction("id.brirenex.djenakterbaru.AudioCache.broadcast.SAVED");
                    savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    savedIntent.putExtra("id.brirenex.djenakterbaru.extra.FILENAME", filename);
                    broadcastManager.sendBroadcast(savedIntent);

                    // Clearing the name lets startSaver accept this name again.
                    savingFilename = "";

                    if (nextFilename != null && nextFilename.length() > 0) {

                        startLoader(nextFilename);

                        nextFilename = "";
                    }
                }
            }

            // A cancelled or failed save leaves `lastSaveTime` unchanged, so the changes stay
            // unsaved and the next saveIfChanged tries again.
            if ("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                if (filename != null && filename.equals(savingFilename)) {

                    broadcastCancelled(filename);

                    savingFilename = "";

                    if (nextFilename != null && nextFilename.length() > 0) {

                        startLoader(nextFilename);

                        nextFilename = "";
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheSaver.broadcast.ERROR".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                if (filename != null && filename.equals(savingFilename)) {

                    broadcastError();

                    savingFilename = "";

                    if (nextFilename != null && nextFilename.length() > 0) {

                        startLoader(nextFilename);

                        nextFilename = "";
                    }
                }
            }
        }
    }

    /**
     * Handles load results. A merge-and-delete result folds a loaded file into the current map and
     * removes the file. A result for the current name adopts the loaded map. Other results only
     * clear `loadingFilename`.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.LOADED".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                if (filename != null && filename.length() > 0) {

                    // For example, with "b" current and "a" merged: the map registered as "a"
                    // takes in b's items, becomes current and is registered as "b". The file "a"
                    // is deleted and marked not found, and "a" leaves the table.
                    if (intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.MERGE_AND_DELETE", false)) {

                        boolean deletePerformed = false;

                        if (!filename.equals(currentFilename)) {

                            AudioCacheMap map = getCache(filename);

                            // When no map is registered under the name, nothing is merged or
                            // deleted and no LOADED broadcast is sent.
                            if (map != null) {

                                if (map != null) {

                                    map.deleteListener = AudioCacheService.this.deleteCallback;

                                    map.statusListener = AudioCacheService.this.statusListener;

                                    // The current map's items are merged into the loaded map. The
                                    // loaded map then replaces the current map both here and in
                                    // the table under `currentFilename`.
                                    if (map != cache && cache != null) {

                                        map.mergeFrom(cache);
                                    }

                                    cache = map;

                                    registerCache(currentFilename, cache);
                                }

                                // The file is looked up in the app's private files directory, the
                                // one getFileStreamPath resolves against.
                                File file = getFileStreamPath(filename);

                                String path = file.getAbsolutePath();

                                if (file.exists()) {

                                    // The callback does nothing; the name is marked not found
                                    // below either way, so a delete that fails is never retried
                                    // through mergeAndDeleteCache.
                                    FileDeleteTask fileDeleteTask = new FileDeleteTask(

                                            new FileDeleteTask.FileDeleteCallback() {

                                                @Override
                                                public final void onResult(boolean success) {
                                                }
                                            }
                                    );

                                    fileDeleteTask.execute(path);
                                }

                                markNotFound(AudioCacheService.this, filename);

                                if (filename != null && filename.length() > 0 && caches != null)
                                    caches.remove(filename);

                                deletePerformed = true;
                            }
                        }

                        if (deletePerformed) {

                            // Stamping a change makes the next saveIfChanged write the merged map
                            // under the current name.
                            lastChangeTime = System.currentTimeMillis();

                            broadcastLoaded(filename);
                        }
                    } else if (filename.equals(currentFilename)) {

                        // With `queued` set to true, selectCache adopts the map now registered
                        // under this name, attaches the listeners, and merges in the previous
                        // current map if they are different objects.
                        selectCache(filename, true);

                        if (filename.equals(nextFilename)) {

                            nextFilename = "";
                        }

                        // Marks the loaded content as changed, so the next saveIfChanged writes it
                        // back.
                        lastChangeTime = System.currentTimeMillis();

                        broadcastLoaded(filename);

                        loadingFilename = "";
                    } else if (filename.equals(loadingFilename)) {

                        // A LOAD_CACHE for a file that is not the current one: the loaded map is
                        // registered under its name.
                        loadingFilename = "";
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                // A cancel is reported only for the load being tracked; results for names replaced
                // by a later startLoader are ignored.
                if (filename != null && filename.equals(loadingFilename)) {

                    broadcastCancelled(filename);

                    loadingFilename = "";
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                // Missing merge sources are marked so they are not requested again. A missing file
                // for a normal load is reported only when it is the load being tracked.
                if (intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.MERGE_AND_DELETE", false)) {

                    markNotFound(AudioCacheService.this, filename);
                } else if (filename != null && filename.equals(loadingFilename)) {

                    broadcastError();
                    loadingFilename = "";
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheLoader.broadcast.ERROR".equals(action)) {

                String filename = intent.getStringExtra("id.brirenex.djenakterbaru.extra.FILENAME");

                boolean mergeAndDelete = intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.MERGE_AND_DELETE", false);

                // Errors from merge-and-delete loads are dropped without marking the name, so a
                // later mergeAndDeleteCache can request the same file again.
                if (!mergeAndDelete && filename != null && filename.equals(loadingFilename)) {
                    broadcastError();
                    loadingFilename = "";
                }
            }
        }
    }

    /**
     * Handles the outcome of an update sent for a download that finished under a cache other than
     * the current one. The pending count is settled here for such downloads.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if ("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.SAVED".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.KEY");

                if (fromUri != null && fromUri.length() > 0) {

                    String path = intent.getStringExtra("id.brirenex.djenakterbaru.extra.PATH");

                    // AUTOPLAY is false here when the current map also held the uri, because the
                    // downloader receiver has already sent the play intent in that case.
                    if (intent.getBooleanExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY", false)) {

                        PendingIntent playIntent = intent.getParcelableExtra("id.brirenex.djenakterbaru.extra.AUTOPLAY_INTENT");

                        if (playIntent != null) {

                            try {
                                playIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                            }
                        }
                    }

                    boolean pending = isPending(fromUri);

                    if (pending) {

                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty())
                                pendingDownloads = null;
                        }
                    }

                    // DOWNLOADED is re-announced even when the uri was not pending; only the count
                    // and the foreground state depend on `pending`.
                    broadcastDownloaded(fromUri, path);

                    if (pending) {
                        pendingCount--;
                        if (pendingCount <= 0) {
                            pendingCount = 0;
                            saveIfChanged();
                            stopForeground(true);
                        }
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.KEY");

                // Cancelled and failed updates are acted on only for pending uris, and neither
                // sends a broadcast; they only release the uri and the foreground count.
                if (fromUri != null && fromUri.length() > 0 && isPending(fromUri)) {

                    if (pendingDownloads != null) {

                        pendingDownloads.remove(fromUri);

                        if (pendingDownloads.isEmpty())
                            pendingDownloads = null;
                    }

                    pendingCount--;
                    if (pendingCount <= 0) {
                        pendingCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }

            if ("id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast.ERROR".equals(action)) {

                String fromUri = intent.getStringExtra("id.brirenex.djenakterbaru.extra.KEY");

                if (fromUri != null && fromUri.length() > 0 && isPending(fromUri)) {

                    if (pendingDownloads != null) {

                        pendingDownloads.remove(fromUri);

                        if (pendingDownloads.isEmpty())
                            pendingDownloads = null;
                    }

                    pendingCount--;
                    if (pendingCount <= 0) {
                        pendingCount = 0;
                        saveIfChanged();
                        stopForeground(true);
                    }
                }
            }
        }
    }
}

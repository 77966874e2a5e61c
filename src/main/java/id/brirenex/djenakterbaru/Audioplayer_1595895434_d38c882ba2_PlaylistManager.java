/*
 * Runs playlist jobs on an IntentService worker thread: it loads a playlist from a named file,
 * expands the loaded playlist with tracks read from string-array resources, and saves it back to a
 * file. Callers start it with load, expand, save or cancel intents, and it reports results as
 * local broadcasts that carry a filename, playlist id or status name. Each step records a
 * PlaylistStatus in a volatile field and in private shared preferences, so the static helpers can
 * query progress from any ContextWrapper. The current playlist sits in a static field, so an
 * expand or save works on whatever the last successful load or expand stored there.
 */
package id.brirenex.djenakterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1595895434_d38c882ba2_PlaylistManager extends IntentService
{
    //***** Start PlaylistManager-specific Constants *****//
    public static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595895434_d38c882ba2.PlaylistManager.";

    /**
     * Names the shared-preferences file that holds the status; putStatus writes it and getStatus
     * reads it, so both depend on this one name.
     */
    private static final String PLAYLIST_MANAGER_ID = "id.brirenex.djenakterbaru.Audioplayer_1595895434_d38c882ba2.PlaylistManager";
    private static final String STATUS = "STATUS";
    /**
     * Used by onHandleIntent as the max age when a load intent has no max-age extra;
     * createLoadIntent always puts 0, so only load intents built elsewhere fall back to one day.
     */
    private static final long ONE_DAY_MILLISECS = 86400000L;

    //***** Start Action Constants *****//
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    //***** End Action Constants *****//

    //***** Start Extra Constants *****//
    public static final String EXTRA_PREFIX = "id.brirenex.djenakterbaru.PlaylistManager.extra.";

    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    /**
     * These four extras hold string-array resource ids, and onHandleIntent reads each with a
     * default of 0 when absent.
     */
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    /**
     * Honoured only when the filename extra is not the empty string; see the saveAfter computation
     * in onHandleIntent.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    //***** End Extra Constants *****//

    //***** Start Broadcast Constants *****//
    public static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    /**
     * Holds PlaylistStatus.name(), sent with the error and not-loaded broadcasts so listeners can
     * rebuild the enum with valueOf.
     */
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    //***** End Broadcast Constants *****//

    private LocalBroadcastManager broadcaster;

    /**
     * Each load and each save replaces this; it is volatile because onStartCommand and onDestroy
     * run on the main thread and must see the instance the worker thread created in order to
     * cancel it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Static, so it outlives a single service instance and is shared with callers through
     * getLoadedPlaylist and setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;
    /**
     * Mirrors the last value passed to setStatus; the broadcasts read it, so a status must be set
     * before the broadcast that reports it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set on the main thread by ACTION_CANCEL and read on the worker thread before and after
     * loading and expanding.
     */
    private volatile boolean cancelled;

    //***** Start IntentBuilder Methods *****//
    static Intent createLoadIntent(Context context, String filename)
    {
        // Uses an explicit component, so the intent reaches only this service.
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1595895434_d38c882ba2_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check.
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }
    //***** End IntentBuilder Methods *****//

    //***** Start Getter Methods *****//
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; a stored string is turned back into the
     * enum with valueOf, which throws IllegalArgumentException for a name that is not a
     * PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus loadedStatus = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_ID, Context.MODE_PRIVATE);

        if ((prefs != null) && prefs.contains(STATUS))
        {
            loadedStatus = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return loadedStatus;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
    //***** End Getter Methods *****//

    //***** Start Setter Methods *****//
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }
    //***** End Setter Methods *****//

    public Audioplayer_1595895434_d38c882ba2_PlaylistManager() {
        super("Audioplayer_1595895434_d38c882ba2_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // used to send results to local broadcast receivers
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While SAVING, the loader field holds the loader writing the file (savePlaylist replaces
        // it), so it is left alone, and only a load in progress or pending is marked cancelled.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if ((expander != null) && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * IntentService queues intents and handles them one at a time, so a cancel handled only in
     * onHandleIntent would wait for the current job to finish; catching it here lets it mark the
     * running loader or expander at once. The intent is still passed on to super, and
     * onHandleIntent ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action))
            {
                cancelled = true;

                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread, one queued intent at a time; every branch ends by setting a
     * status and, in most cases, sending a broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // For example, a load intent without the extra gets 86400000, so a file saved more
                // than one day ago counts as stale; createLoadIntent passes 0 instead, which turns
                // the check off.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY_MILLISECS);

                if ((filename != null) && (!"".equals(filename)))
                {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // Checked after loadPlaylist returns, so a cancel that arrives during the load
                    // discards the result even if a playlist was read.
                    if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            // Broadcast the Intent for listeners in the main thread to pick up...
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Stored before the broadcast goes out, so a receiver that calls
                            // getLoadedPlaylist finds the new playlist.
                            loadedPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                    }
                    else
                    {
                        // Broadcast the Intent for listeners to pick up...
                        Intent broadcastIntent = new Intent();
                        // Carries the status left by loadPlaylist, so listeners can tell why
                        // nothing loaded. It is STALE, NOT_FOUND or ERROR_LOADING.
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries the status name, so listeners can tell why nothing loaded.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // Taken once, so the rest of the expansion uses one playlist even if the static
                // field changes.
                final Playlist playlist = loadedPlaylist;

                if (playlist != null)
                {
                    final String playlistId = playlist.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename also passes this check, because "".equals(null) is false; in
                    // that case savePlaylist finds no filename and reports ERROR_SAVING.
                    final boolean saveAfter = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;

                    // Stops before any resources are read when a cancel has already arrived.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    }
                    else if (playlist != null)
                    {
                        Resources resources = getResources();

                        if (resources != null)
                        {
                            // Kept in the field, not in a local, so onStartCommand and onDestroy
                            // can cancel it while tracks are being added.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);

                            if (expander != null)
                            {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = playlist.description;
                                expander.category = playlist.category;
                                expander.author = playlist.author;
                                expander.artwork = playlist.artwork;
                                // The four arrays are passed together, and the description,
                                // category, author and artwork are carried over from the loaded
                                // playlist, so the expanded playlist keeps the same id, name and
                                // metadata.
                                expandedPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Checked after build, so a cancel that arrives during expansion discards the
                    // expanded playlist even if one was built.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expandedPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told before the broadcast is sent.
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null)
                        {
                            // Broadcast the Intent for listeners in the main thread to pick up...
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            loadedPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

                            broadcaster.sendBroadcast(broadcastIntent);
                        }

                        // The save runs after the expanded broadcast, so the status moves from
                        // EXPANDED through SAVING to SAVED or ERROR_SAVING.
                        if (saveAfter) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                // Saves whatever playlist the static field holds; when it is null, savePlaylist
                // reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getLoadedPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    /**
     * Returns the playlist only when the load succeeds and the data is fresh enough; every other
     * outcome returns null and leaves a status behind. For example, with a max age of 86400000 and
     * a file timestamp 90000000 ms before now, the age 90000000 exceeds the limit, so the status
     * becomes STALE and the result is null. A timestamp later than now gives a negative age, which
     * also counts as stale.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        Playlist loadedPlaylist = null;
        loader = new Playlist.PlaylistLoader();

        if (loader != null)
        {
            try {
                // The time is read before the load, so time spent reading the file does not add to
                // the data's age.
                long date = System.currentTimeMillis();
                loader.load(this, filename);

                // A cancelled load returns null and leaves the status at LOADING; onHandleIntent
                // then sees loader.isCancelled() and sets CANCELLED_LOADING.
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) { setStatus(PlaylistStatus.ERROR_LOADING); }
                    return loadedPlaylist;
                }

                final long dataAgeMilliseconds = date - loader.timestamp;

                if ((maxAgeMillisecs > 0) && ((dataAgeMilliseconds < 0) || (dataAgeMilliseconds > maxAgeMillisecs)))
                {
                    setStatus(PlaylistStatus.STALE);
                }
                else
                {
                    loadedPlaylist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(loadedPlaylist);
                }
            }
            catch (FileNotFoundException fnfe) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to report NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return loadedPlaylist;
    }

    /**
     * Wraps the playlist in a new loader and writes it to the file. A null playlist, a null or
     * empty filename, or an IOException all end with ERROR_SAVING and an error broadcast that
     * carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if ((playlist != null) && (filename != null) && (!"".equals(filename)))
        {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) {
                return;
            }

            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Uses commit, not apply, so the value is written before setStatus returns and a getStatus
     * call from another component afterwards sees it.
     */
    private void putStatus(String property, PlaylistStatus status)
    {
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_ID, Context.MODE_PRIVATE);

        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null)
            {
                editor.putString(property, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The field is set first, so a broadcast sent right after this call carries the new status.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        putStatus(STATUS, status);
    }

    /**
     * Always carries the current status; the filename and playlist id are added only when they are
     * not null, so receivers must allow for either one being missing.
     */
    private void broadcastError(String filename, String playlistId)
    {
        // Broadcast the Intent for listeners in the main thread to pick up...
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent only after loader.save returns without an exception.
     */
    private void broadcastSaved(String filename)
    {
        // Broadcast the Intent for listeners in the main thread to pick up
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }
}

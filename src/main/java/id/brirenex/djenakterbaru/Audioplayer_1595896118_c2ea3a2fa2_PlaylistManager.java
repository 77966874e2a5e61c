/*
 * Loads a playlist from a file, expands the current playlist with tracks from string-array
 * resources, and saves a playlist, choosing the work by the action of each incoming intent.
 * onHandleIntent handles the intents one at a time on the IntentService worker thread and records
 * each step through setStatus. setStatus keeps the status in a volatile field and also in private
 * SharedPreferences, so the static readStatus helpers can query it from any ContextWrapper.
 * Results go out as local broadcasts that carry the file name, playlist id or status name. The
 * loaded or expanded playlist is kept in a static field, and a cancel action is handled in
 * onStartCommand, which flags the running loader and expander.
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

/**
 * 再生リストのロード、展開と保存。
 */
public class Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager extends IntentService {

    /**
     * Passed to the IntentService constructor, which uses it as the name of the worker thread.
     */
    private static final String TAG =
            Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.class.getSimpleName();
    /**
     * Every action and broadcast name declared here starts with this prefix, and getActionPrefix
     * returns it to other code.
     */
    private static final String ACTION_PREFIX =
            "id.brirenex.djenakterbaru.Audioplayer_1595896118_c2ea3a2fa2.PlaylistManager.";

    private static final String ACTION_LOAD_PLAYLIST = ACTION_PREFIX + "action.LOAD";
    private static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits before it widens to long.
     * It is used only when a load intent has no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    /**
     * A value of zero or less turns off the staleness check in loadPlaylist; createLoadIntent
     * always puts 0L here.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";

    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX +
            "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX +
            "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_EXPAND_PLAYLIST = ACTION_PREFIX + "action.EXPAND";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra" +
            ".SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra" +
            ".DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra" +
            ".TRACK_TYPES_RES_ID";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX +
            "broadcast.PLAYLIST_EXPANDED";
    /**
     * Private preferences file that holds the persisted status, stored under
     * SHARED_PREFS_STATUS_KEY as the enum name.
     */
    private static final String SHARED_PREFS_NAME =
            "id.brirenex.djenakterbaru.Audioplayer_1595896118_c2ea3a2fa2.PlaylistManager";
    private static final String SHARED_PREFS_STATUS_KEY = "STATUS";

    // 以下は、ブロードキャストインテントのパラメーター用キー。
    // EXTRA_FILENAME : ロード/保存エラーの際にファイル名を含めるのに使用される。
    private static final String PLAYLIST_ID_KEY = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Same string as EXTRA_FILENAME, so one key names the file both in requests and in outgoing
     * broadcasts; the save action reads it at the start.
     */
    private static final String FILENAME_KEY = EXTRA_FILENAME;
    private static final String ACTION_SAVE_PLAYLIST = ACTION_PREFIX + "action.SAVE";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX +
            "broadcast.PLAYLIST_SAVED";
    /**
     * Carries status.name() in error and not-loaded broadcasts, so receivers can tell which
     * failure happened.
     */
    private static final String PLAYLIST_STATUS_KEY = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast" +
            ".ERROR";
    /**
     * Acted on in onStartCommand; when the queued copy reaches onHandleIntent it matches an empty
     * branch and does nothing.
     */
    private static final String ACTION_CANCEL_TASK = ACTION_PREFIX + "action.CANCEL";
    private LocalBroadcastManager broadcastManager;
    // 現在の再生リスト
    private static Playlist currentPlaylist;
    // 現在実行中のローダー
    private volatile Playlist.PlaylistLoader loader;
    // 現在実行中の展開タスク
    private volatile Playlist.PlaylistExpander expander;
    // 再生リストマネージャーのタスクがキャンセルされているかどうかを示す。
    private volatile boolean cancelled;
    // 再生リストマネージャーの現在の状態
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * IntentService needs a name for its worker thread, so the no-argument constructor supplies
     * TAG.
     */
    public Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager() {
        super(TAG);
    }

    static Intent createLoadIntent(Context context, final String filename) {
        // Explicit intent aimed at this service, so only this class receives the load request.
        Intent intent = new Intent(
                ACTION_LOAD_PLAYLIST, null, context, Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.class
        );
        intent.putExtra(EXTRA_FILENAME, filename);
        // With 0 the age check is skipped, so a load started through this intent never ends as
        // STALE.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * 保存された {@code PlaylistStatus} 値を読み取る。
     *
     * @param context 状態値を含む {@code Context}。
     * @return 文脈中の保存された {@code PlaylistStatus} 値。ただし、その際は値が取得できる事が
     * 前提となる。状態値が存在しない場合は、 {@code PlaylistStatus.UNKNOWN} を返す。
     * @throws 該当なし
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Starts as UNKNOWN and is replaced only when the key exists. It reads the same file that
        // setStatus writes, so no service instance is needed.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(SHARED_PREFS_STATUS_KEY)) {
            // The stored string is the enum name written by saveStatus, and valueOf turns it back
            // into the constant.
            status = PlaylistStatus.valueOf(
                    prefs.getString(SHARED_PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name())
            );
        }
        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(final Playlist newPlaylist) {
        // Replaces the playlist that later expand and save actions work on, without a status
        // change or a broadcast.
        currentPlaylist = newPlaylist;
    }

    /**
     * Returns a playlist only when the load finishes without cancel or failure and the file is
     * fresh enough. Otherwise it returns null, and the status it leaves gives the reason.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        Playlist playlist = null;
        // Stored in the shared field so that onStartCommand and onDestroy can cancel this load
        // while it runs.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before the load, so the age is measured from when the request
                // began.
                final long ms = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled loader that has not failed gets no status change here; the caller
                // sees isCancelled and records CANCELLED_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: with a max age of 86,400,000 and a timestamp 90,000,000 ms before
                    // ms, fileAge is 90,000,000, which exceeds the limit, so the status becomes
                    // STALE. A negative age, from a timestamp later than now, is also STALE.
                    final long fileAge = ms - loader.timestamp;
                    if ((maxAgeMillisecs > 0)
                            && ((fileAge < 0) || (fileAge > maxAgeMillisecs))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before the caller stores
                        // it in currentPlaylist and broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * @param filename プレイリストを保存するファイルの名前。
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist, or a null or empty file name, ends as ERROR_SAVING at once. The error
        // broadcast then carries whatever file name was given.
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        } else {
            // onDestroy checks for SAVING and leaves the loader alone, so destroying the service
            // does not mark a save in progress as cancelled.
            setStatus(PlaylistStatus.SAVING);
        }
        // The loader wraps the given playlist for writing and is kept in the shared field, just
        // like a loader used for reading.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader != null) {
            try {
                loader.save(this, filename);
                // SAVED is stored before the broadcast, so receivers that call readStatus already
                // see it.
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * プレイリストマネージャーの状態を設定し、現在の状態を保存する機能。
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is set first and then persisted, so both copies hold the same value when
        // setStatus returns.
        status = newStatus;
        saveStatus(SHARED_PREFS_STATUS_KEY, newStatus);
    }

    /**
     * {@code PLAYLIST_SAVED} インテントをブロードキャストする。
     */
    private void broadcastPlaylistSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(FILENAME_KEY, filename);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * @param newStatus 保存する {@code PlaylistStatus} 。
     */
    private void saveStatus(final String statusKey, PlaylistStatus newStatus) {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(statusKey, newStatus.name());
                // commit writes synchronously on the calling thread, so readStatus sees the new
                // value as soon as this returns.
                editor.commit();
            }
        }
    }

    /**
     * @param playlistId プレイリストのID。
     * @throws 該当なし
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Callers set the status before they broadcast, so this carries the failure reason, e.g.
        // ERROR_SAVING or CANCELLED_EXPANDING.
        intent.putExtra(PLAYLIST_STATUS_KEY, status.name());
        // The file name and id are added only when they are non-null, so receivers must check
        // whether each extra is present.
        if (filename != null) {
            intent.putExtra(FILENAME_KEY, filename);
        }
        if (playlistId != null) {
            intent.putExtra(PLAYLIST_ID_KEY, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /* ***************************************************************************
     * 現在の {@code 再生リスト} を取得する。
     *
     * @return サービスで保存された現在の再生リスト。存在しない場合は {@code null} 。
     * @throws 該当なし
     */
    static Playlist getCurrentPlaylist() {
        // Returns the stored object itself, so the expand action, and any caller, work with the
        // same instance.
        return currentPlaylist;
    }

    /* ***************************************************************************
     * {@code PlaylistStatus} が {@code EXPANDING} である場合、{@code true} を返し、
     * それ以外の場合、 {@code false} を返す。
     *
     * @param context プレイリストマネージャを含む{@code Context}。
     * @return {@code PlaylistStatus} に応じて、該当する{@code boolean}値を返す。
     */
    static boolean isExpanding(final ContextWrapper context) {
        // Reads the persisted status, not the instance field, so it reflects the last status
        // written by any instance.
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    /* ***************************************************************************
     * {@code PlaylistStatus} が {@code LOADING} または {@code EXPANDING} のとき、
     * {@code true} を返す。
     * それ以外の場合は {@code false} を返す。
     *
     * @param context プレイリストマネージャを含む {@code Context} 。
     * @return {@code PlaylistStatus} に応じて、{@code true}または{@code false}を返す。
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        // Any status other than these two, including SAVING and every finished or failed state,
        // gives false.
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    /* ***************************************************************************
     * {@code PlaylistStatus} が {@code SAVING} または {@code EXPANDING} の場合、
     * {@code true} を返す。
     * それ以外の場合は {@code false} を返す。
     *
     * @param context プレイリストマネージャを含む {@code Context} 。
     * @return {@code PlaylistStatus} に応じた {@code true} または {@code false} を返す。
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        // SAVING is stored at the start of a save action, before savePlaylist checks its inputs,
        // so this can be briefly true even for a save that then fails.
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onCreate runs before any intent is handled, and every broadcast in
        // this class goes through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Only a loader that is pending or running is marked, and only when no save is in
        // progress. Setting the state field directly has the same effect as the cancel path in
        // onStartCommand.
        if ((status != PlaylistStatus.SAVING) &&
                (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and no status is written.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_LOAD_PLAYLIST.equals(action)) {
            // LOADING is stored before the file name is checked, so a request that fails at once
            // still shows LOADING for a moment.
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // If the extra is absent, the one-day default applies.
            long maxAgeMillisecs = intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS
            );
            if ((filename != null) && !("".equals(filename))) {
                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // Cancellation is checked after the load returns. It also covers an expander
                // cancelled during an earlier expand on this instance, and it overrides any status
                // loadPlaylist set, such as FRESH.
                if (cancelled ||
                        ((loader != null) && loader.isCancelled()) ||
                        ((expander != null) && expander.isCancelled())
                ) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced only when a load succeeds; a failed
                            // or stale load leaves the previous one in place.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(FILENAME_KEY, filename);
                            broadcastIntent.putExtra(PLAYLIST_ID_KEY, playlist.id);
                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status gives the reason: STALE, NOT_FOUND or ERROR_LOADING.
                        broadcastIntent.putExtra(PLAYLIST_STATUS_KEY, status.name());
                        broadcastIntent.putExtra(FILENAME_KEY, filename);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else {
                // A null or empty file name skips the load and is reported as ERROR_LOADING.
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            }
        } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
            // EXPANDING is stored first, so isExpanding is true for the whole expand, including an
            // early error exit.
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = currentPlaylist;
            String playlistId = null;
            if (playlist != null) {
                playlistId = playlist.id;
                // Each resource id defaults to 0 when its extra is missing.
                final int filesResId =
                        intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId =
                        intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId =
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId =
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename =
                        intent.getStringExtra(EXTRA_FILENAME);
                // A null file name passes the empty-string test, so the save still runs when the
                // flag is set, and savePlaylist then reports ERROR_SAVING.
                final boolean saveAfterExpanding =
                        ("".equals(filename) == false) &&
                                intent.getBooleanExtra(
                                        EXTRA_SAVE_AFTER_EXPANDING, false
                                );
                Playlist expandedPlaylist = null;
                // A cancel flag that is already set stops the expand before any resources are
                // read. The early return skips the checks below.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // The new playlist keeps the id and name of the current one; the four
                        // lines below copy its current track, repeat and shuffle modes, and
                        // position.
                        expander = new Playlist.PlaylistExpander(
                                playlist.id,
                                playlist.name);
                        if (expander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.currentTrack = playlist.currentTrack;
                            expander.repeatMode = playlist.repeatMode;
                            expander.shuffleMode = playlist.shuffleMode;
                            expander.position = playlist.position;
                            // The four arrays are passed in order: files, titles, descriptions,
                            // track types. The object addTracks returns yields the expanded
                            // playlist through build().
                            expandedPlaylist = expander.addTracks(
                                    files, titles, descriptions, trackTypes
                            ).build();
                        }
                    }
                }
                // A cancel during the expansion wins over a built result, so that result is
                // dropped and currentPlaylist stays as it was.
                if ((expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the expanded playlist before it replaces
                    // currentPlaylist and before the broadcast.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(PLAYLIST_ID_KEY, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                    // The save runs after EXPANDED is stored, so the status then changes to SAVING
                    // and ends as SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else {
                // With no current playlist there is no id to report, so the error broadcast
                // carries neither a file name nor an id.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError( null, null );
            }
        } else if (ACTION_SAVE_PLAYLIST.equals(action)) {
            setStatus( PlaylistStatus.SAVING );
            // currentPlaylist は null である可能性がある
            final Playlist playlist = currentPlaylist;
            // FILENAME_KEY is the same string as EXTRA_FILENAME, so callers use one extra name for
            // both load and save.
            final String filename = intent.getStringExtra( FILENAME_KEY );
            savePlaylist( playlist, filename );
        } else if (ACTION_CANCEL_TASK.equals(action)) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread when the intent arrives, so a cancel takes effect
        // while the worker is still busy with an earlier intent.
        if ((intent != null) &&
                ACTION_CANCEL_TASK.equals( intent.getAction() ) ) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() with no start id asks the service to stop even if other intents are still
            // queued.
            stopSelf();
        }
        // The superclass call still queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

}

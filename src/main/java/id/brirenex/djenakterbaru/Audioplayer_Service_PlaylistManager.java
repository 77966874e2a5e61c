/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. onHandleIntent dispatches by action: loading
 * goes through loadPlaylist, expanding builds a new playlist from four string-array resources, and
 * saving goes through savePlaylist. Every status change passes through setStatus, which writes
 * both a volatile field and shared preferences, so the static query helpers can read progress from
 * any context. A static currentPlaylist holds the last loaded or expanded playlist, which expand
 * and save requests read. Cancel requests are caught in onStartCommand on the main thread, so they
 * can flag tasks already running.
 */
package id.brirenex.djenakterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_Service_PlaylistManager extends IntentService {
	private static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.action.LOAD";
	private static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.action.CANCEL";
	private static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.action.EXPAND";
	private static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Read with a default of 86400000 ms (24 hours) when absent; a value of 0 or less turns the
	 * staleness check in loadPlaylist off.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID ="id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Ignored when the expand request's filename is the empty string.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING =
			"id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Public so receivers can register for them; every broadcast below carries the
	 * CATEGORY_DEFAULT category.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED =
			"id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED =
			"id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
            "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR =
			"id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.broadcast.ERROR";

	/**
	 * Private preferences file in which the status is stored under the key "STATUS".
	 */
	private static final String PREFERENCES_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager";

	/**
	 * Static, so it is shared by every instance and outlives a destroyed service within the same
	 * process.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * runs on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Set only by a cancel request; the load path checks it after loading and the expand path
	 * checks it before building.
	 */
	private volatile boolean cancelled;
	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	private volatile Playlist.PlaylistLoader loadTask;
	private volatile Playlist.PlaylistExpander expandTask;

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_Service_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist accept the stored playlist whatever its timestamp.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); //Always fresh
		return intent;
	}

	/**
	 * Returns the playlist only when loading succeeded and the stored timestamp is fresh enough;
	 * every other outcome returns null, with the status telling which case occurred.
	 */
	private  Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		try {
			loadTask = new Playlist.PlaylistLoader();
			if (loadTask != null) {
				// The time is taken before loading. With maxAge 86400000 and a timestamp 90000000
				// ms earlier, age exceeds maxAge, so the result is STALE and null; a timestamp in
				// the future (negative age) is also STALE.
				long time = System.currentTimeMillis();
				loadTask.load(this, filename);
				// A cancelled load that did not fail sets no status here and leaves LOADING;
				// onHandleIntent then reports CANCELLED_LOADING.
				if ((!loadTask.isCancelled()) && (!loadTask.hasFailed())) {	// not cancelled and no error occurred
					long age = time - loadTask.timestamp;
					if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loadTask.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is notified only for a fresh playlist, before the LOADED
						// broadcast is sent.
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (loadTask.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
		} catch (FileNotFoundException e) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		return playlist;
	}

	/**
	 * Returns UNKNOWN when nothing has been stored yet; valueOf throws if the stored string is not
	 * a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if ((prefs != null) && (prefs.contains("STATUS"))) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	/**
	 * Matches the start of the action and broadcast strings, but not of the extra keys.
	 */
	public static String getActionPrefix() {
		return "id.brirenex.djenakterbaru.Audioplayer_1595895724_eaeebfd6db.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audioplayer_Service_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	/**
	 * Rejects a null playlist or a null or empty filename with ERROR_SAVING. Otherwise it wraps
	 * the playlist in a new loader for writing, replacing loadTask, and ends with SAVED or
	 * ERROR_SAVING plus a broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || ("".equals(filename))) {
			// signal error
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		loadTask = new Playlist.PlaylistLoader(playlist);
		if (loadTask == null) return;
		try {
			loadTask.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * commit writes synchronously, so readStatus called from another thread sees the new value
	 * once this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putPreference("STATUS", status);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	private void putPreference(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name()); // status != null at this point
				editor.commit();
			}
		}
	}

	/**
	 * Carries the status current at the time of the call; the filename and playlist id are added
	 * only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * These helpers read the persisted status rather than an instance field, so they need only a
	 * context, not the running service.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	public Audioplayer_Service_PlaylistManager() {
		super("Audioplayer_1595895724_eaeebfd6db_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here because onCreate runs before any onHandleIntent call, and every broadcast
		// method depends on it.
		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader running while the status is SAVING is not flagged, so a save in progress is
		// left to finish writing.
		if ((status != PlaylistStatus.SAVING) && (loadTask != null) && ((loadTask.isPending()) || (loadTask.isRunning()))) {
			loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if ((expandTask != null) && ((expandTask.isPending()) || (expandTask.isRunning()))) {
			expandTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A restarted service can receive a null intent; it is ignored.
		if (intent == null) return;
		Playlist playlist;
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
			if ((filename == null) || ("".equals(filename))) {
				// signal error
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			playlist = loadPlaylist(filename, maxAge);
			// Because && binds tighter than ||, this is true when the flag is set, or the loader
			// was cancelled, or an earlier expander was cancelled.
			if (cancelled
					|| (loadTask != null) && (loadTask.isCancelled()) || (expandTask != null) && (expandTask.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			if (playlist != null) {
				handlePostExpandingOrLoadingTasks(playlist, BROADCAST_PLAYLIST_LOADED, filename);
			} else {
				Intent notLoadedIntent = new Intent();
				notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
				notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
				broadcastManager.sendBroadcast(notLoadedIntent);
			}
		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			// Expanding needs a current playlist from an earlier load, expand or
			// setCurrentPlaylist call.
			playlist = currentPlaylist;
			if (playlist == null) {
				// signal error
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			String playlistId = playlist.id;
			// Callers must supply all four resource ids, since each is passed straight to
			// getStringArray.
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descrResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// An empty filename disables saving; a null filename does not, and savePlaylist then
			// reports ERROR_SAVING.
			boolean save = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				playlist = null;
				return;
			} else {
				Resources resources = (playlist != null ? this.getResources() : null);
				if (resources != null) {
					// The expander takes the current playlist's id, name and metadata, then adds
					// tracks from the four parallel arrays and builds a new playlist.
					expandTask = new Playlist.PlaylistExpander(playlist.id, playlist.name);
					if (expandTask != null) {
						String[] filenames = resources.getStringArray(filesResId);
						String[] titles = resources.getStringArray(titlesResId);
						String[] descrs = resources.getStringArray(descrResId);
						String[] trackTypes = resources.getStringArray(trackTypesResId);
						expandTask.title = playlist.title;
						expandTask.author = playlist.author;
						expandTask.description = playlist.description;
						expandTask.artwork = playlist.artwork;
						playlist = expandTask.addTracks(filenames, titles, descrs, trackTypes).build();
					} else {
						playlist = null;
					}
				} else {
					playlist = null;
				}
			}
			// Catches a cancel that arrived from onStartCommand or onDestroy while the tracks were
			// being built.
			if ((expandTask != null) && (expandTask.isCancelled())) {
				// expanding task was cancelled externally in the meantime
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				// signal error
				broadcastError(null, playlistId);
				return;
			}
			if (playlist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				// AudioService gets the expanded playlist. The next call makes it current too.
				AudioService.onPlaylistExpanded(playlist);
				// No filename is passed, so the EXPANDED broadcast carries only the playlist id.
				handlePostExpandingOrLoadingTasks(playlist, BROADCAST_PLAYLIST_EXPANDED, null);
				// save the expanded playlist if requested
				if (save) {
					// Runs after the EXPANDED broadcast, so the status moves on from EXPANDED to
					// SAVING and then SAVED or ERROR_SAVING.
					savePlaylist(playlist, filename);
				}
			} else {
				// signal error
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
		} else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// Saves whatever the static field holds at this moment; savePlaylist sets SAVING
			// again.
			savePlaylist(currentPlaylist, filename);
		} else if (ACTION_CANCEL.equals(action)) {
			// handled in onStartCommand
		}
	}

	private void handlePostExpandingOrLoadingTasks(Playlist playlist, String actionBroadcast, String filename) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(actionBroadcast);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Assigned before the broadcast, so receivers calling getCurrentPlaylist see the new
			// playlist.
			currentPlaylist = playlist;
			if (filename != null) {
				intent.putExtra(EXTRA_FILENAME, filename);
			}
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loadTask != null) {
					loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (expandTask != null) {
					expandTask.cancel();
				}
				// Asks the service to stop, which leads to onDestroy and its own cancellation
				// checks.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}

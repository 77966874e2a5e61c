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
 * Handles loading, expanding, and saving playlists in a background service.
 *
 * <div>Start the service with an <code>Intent</code> carrying one of the
 * actions below, for example one built by
 * {@link #createLoadIntent(Context, String)}. Results are reported through
 * local broadcasts, and the last status is kept in
 * <code>SharedPreferences</code>.
 * </div>
 */
public class Audioplayer_1595856281_35e2270775_PlaylistManager extends IntentService {
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and reach these fields
	 * while onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	// Operation status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a cancel request. Nothing here sets it back to false, so it stays true for the
	 * life of this service instance.
	 */
	private volatile boolean cancelled;

	// Local broadcast
	private LocalBroadcastManager broadcaster;

	/**
	 * Actions and broadcasts use this prefix, but extras use extraPrefix. Receivers must match
	 * these exact strings.
	 */
	private static final String actionPrefix = "id.brirenex.djenakterbaru.Audioplayer_1595856281_35e2270775.PlaylistManager.";
	// Leading part of the extras
	private static final String extraPrefix = "id.brirenex.djenakterbaru.PlaylistManager.";
	// Name of the SharedPreferences holding the status
	private static final String PREFERENCES_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595856281_35e2270775.PlaylistManager";
	// Actions:
	private static final String ACTION_LOAD = actionPrefix + "action.LOAD";
	private static final String ACTION_SAVE = actionPrefix + "action.SAVE";
	private static final String ACTION_EXPAND = actionPrefix + "action.EXPAND";
	private static final String ACTION_CANCEL = actionPrefix + "action.CANCEL";
	// Key under which the status is saved in SharedPreferences
	private static final String STATUS = "STATUS";
	// Extras:
	private static final String EXTRA_FILES_RES_ID = extraPrefix
			+ "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = extraPrefix
			+ "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = extraPrefix
			+ "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = extraPrefix
			+ "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_FILENAME = extraPrefix + "extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = extraPrefix
			+ "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = extraPrefix + "extra.STATUS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = extraPrefix
			+ "extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = extraPrefix
			+ "extra.PLAYLIST_ID";
	// Broadcasts:
	private static final String BROADCAST_PLAYLIST_LOADED = actionPrefix
			+ "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = actionPrefix
			+ "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = actionPrefix
			+ "broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = actionPrefix
			+ "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = actionPrefix + "broadcast.ERROR";

	// Default time before a loaded playlist is considered "stale": 24 hours
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	public Audioplayer_1595856281_35e2270775_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1595856281_35e2270775_PlaylistManager");
	}

	/**
	 * Creates an <code>Intent</code> that loads a playlist.
	 *
	 * @param context
	 *            Context from which to load the playlist.
	 * @param filename
	 *            Name of file containing playlist to load.
	 * 
	 * @return <code>Intent</code> for starting the service.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1595856281_35e2270775_PlaylistManager.class);
		// A null or empty filename is only rejected later, in onHandleIntent, which sets
		// ERROR_LOADING.
		intent.putExtra(EXTRA_FILENAME, filename);
		// A maximum age of 0 accepts a playlist of any age
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Loads a playlist from the specified file. A playlist older than
	 * <code>maxAgeMillis</code> is treated as stale and not returned.
	 *
	 * @param filename
	 *            Name of file to load.
	 * 
	 * @param maxAgeMillis
	 *            Is the maximum age in millisecs of a file; 0 or less accepts
	 *            any age.
	 * 
	 * @return The loaded <code>Playlist</code>, or null.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		// A new loader replaces the old one on every load, so a cancel request acts only on the
		// most recent loader.
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (loader != null) {
			long startTime = System.currentTimeMillis();
			try {
				loader.load(this, filename);
				// Only use the result if loading was neither cancelled nor failed
				if (!loader.isCancelled() 
						&& !loader.hasFailed()) {
					// Example: a start of 1,000,000 and a timestamp of 900,000 give an age of
					// 100,000 ms. A timestamp later than startTime gives a negative age, which
					// counts as stale.
					long age = startTime - loader.timestamp;

					// With the default 86,400,000 ms, a file 25 hours old (age 90,000,000) is
					// STALE. A max of 0 or less accepts any age, including a negative one.
					if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
						// If the loader was cancelled, no status is set here, so it stays
						// LOADING and null is returned.
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Pass the loaded playlist on to AudioService
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				// This catch must stay before the IOException catch, because FileNotFoundException
				// is a subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns the last status saved by this service
	 *
	 * @param contextWrapper
	 *            is a ContextWrapper.
	 * 
	 * @return The last <code>PlaylistStatus</code> saved in the
	 *         <code>SharedPreferences</code> of <code>contextWrapper</code>, or
	 *         UNKNOWN.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = contextWrapper.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The contains check makes a missing key return UNKNOWN.
		if (preferences != null && preferences.contains(STATUS)) {
			String statusName = PlaylistStatus.UNKNOWN.name();
			statusName = preferences.getString(STATUS, statusName);
			// valueOf throws IllegalArgumentException for a name that is not a constant. Renaming
			// a PlaylistStatus constant therefore breaks reading a status saved under the old
			// name.
			status = PlaylistStatus.valueOf(statusName);
		}

		return status;
	}

	/**
	 * Returns a <code>String</code> that is the leading part of actions used by
	 * <code>PlaylistManager</code>.
	 * 
	 * @return String that is the leading string in the actions used by this class.
	 */
	public static String getActionPrefix() {
		return actionPrefix;
	}

	// Playlist most recently loaded, expanded or set
	private static Playlist currentPlaylist;
	/**
	 * Sets the current playlist.
	 * 
	 * @param playlist
	 *            <code>Playlist</code> to set as the current one.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		// Static, so every caller and service instance shares it. Broadcasts carry only the
		// playlist id, and receivers fetch the playlist here.
		currentPlaylist = playlist;
	}

	/**
	 * Returns the current playlist.
	 *
	 * @return The current <code>Playlist</code>, or null.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Saves the specified playlist to a file with the specified filename. If the
	 * filename is null or empty, sends an error response back to the caller.
	 * 
	 * @param playlist
	 *            <code>Playlist</code> to be saved to a local file.
	 * @param filename
	 *            Name of file to save to.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, falls through to ERROR_SAVING and an error
		// broadcast.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// This loader replaces the field, and onDestroy leaves it alone while the status is
			// SAVING.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				// The status is persisted before the broadcast, so a receiver calling readStatus
				// sees SAVED.
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} 
		}
		// If we didn't return above, this was an error saving the playlist
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	private void setStatus(PlaylistStatus newStatus) {
		this.status = newStatus;
		// The field is set first, because the broadcast methods report the field rather than the
		// stored value.
		saveStatus(STATUS, newStatus);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent saveIntent = new Intent();
		saveIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		saveIntent.addCategory(Intent.CATEGORY_DEFAULT);
		saveIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(saveIntent);
	}

	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the value is stored before any broadcast that
				// follows setStatus.
				editor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Callers must call setStatus before this, since it reports the current field.
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(errorIntent);
	}

	/**
	 * Returns whether the saved status says a playlist is being expanded.
	 * 
	 * @param contextWrapper
	 *            is a ContextWrapper.
	 * 
	 * @return True if the <code>PlaylistStatus</code> is EXPANDING.
	 * 
	 * @see #readStatus(ContextWrapper)
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns whether the saved status says a playlist is being loaded or
	 * expanded.
	 * 
	 * @param contextWrapper
	 *            is a ContextWrapper.
	 * 
	 * @return True if the <code>PlaylistStatus</code> is LOADING or EXPANDING.
	 * 
	 * @see #readStatus(ContextWrapper)
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus readStatus = readStatus(contextWrapper);
		return readStatus == PlaylistStatus.LOADING
				|| readStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns whether the saved status says a playlist is being saved or
	 * expanded.
	 * 
	 * @param contextWrapper
	 *            is a ContextWrapper.
	 * 
	 * @return True if the <code>PlaylistStatus</code> is SAVING or EXPANDING.
	 * 
	 * @see #readStatus(ContextWrapper)
	 */
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus readStatus = readStatus(contextWrapper);
		return readStatus == PlaylistStatus.SAVING
				|| readStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Every broadcast method relies on this being set before onHandleIntent runs.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Cancel a pending or running load, but not a save.
		if (status != PlaylistStatus.SAVING && loader != null
				&& (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	// Runs the requested operation on the worker thread.
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// LOADING is persisted first, so isLoadingOrExpanding is true as soon as work starts.
			if (ACTION_LOAD.equals(action)) {
				// First, save a status, so we know the operation has started
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// createLoadIntent always puts 0 here. Only intents without this extra use the
				// 24-hour default.
				final long maxAgeMillis = intent.getLongExtra(
						EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);

					// Stop here if the operation was cancelled.
					if (cancelled || (loader != null && loader.isCancelled()) 
							|| (expander != null && expander.isCancelled())) {
						// This check comes after the load, so CANCELLED_LOADING overrides any
						// FRESH or STALE status already saved.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}

					if (playlist != null) {
						// The playlist is shared through the static field; the
						// broadcast carries only its id.
						broadcastPlaylistLoaded(filename, playlist);
					} else {
						broadcastPlaylistNotLoaded(filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// A snapshot of currentPlaylist. The expansion works on it even if the field
				// changes meanwhile.
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String playlistId = playlist.id;
					Playlist expandedPlaylist = null;
					// All four array ids must be supplied. getStringArray throws
					// Resources.NotFoundException for the default 0.
					int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty filename turns off saving. A null filename still tries to
					// save, and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = "".equals(filename) ? false
							: intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						Resources res = getResources();

						if (res != null) {
							// Kept in the field so a cancel request or onDestroy can reach it
							// while addTracks runs.
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

							if (expander != null) {
								String[] files = res.getStringArray(filesResID);
								String[] title = res.getStringArray(titlesResID);
								String[] desc = res.getStringArray(descResID);
								String[] trackTypes = res.getStringArray(trackTypesResID);

								// Use the original playlist as a template
								expander.description = playlist.description; 
								expander.author = playlist.author; 
								expander.type = playlist.type; 
								expander.artwork = playlist.artwork; 

								expandedPlaylist = expander
										.addTracks(files, title, desc, trackTypes).build();
							}
						}
					}

					// Was the expansion cancelled along the way? If so, bail.
					if (expander != null && expander.isCancelled()) {
						// Cancellation wins even when build returned a playlist.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);

							// Update AudioService's version too.
							AudioService.onPlaylistExpanded(expandedPlaylist);

							if (expandedPlaylist != null) {
								// This makes the expanded playlist current before any save below.
								broadcastPlaylistExpanded(expandedPlaylist);
							}

							// If necessary, save the expanded playlist to file.
							if (saveAfterExpanding) {
								// This runs after the EXPANDED broadcast, so the final status is
								// SAVED or ERROR_SAVING.
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					// With no current playlist the error carries neither a filename nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again. With no current playlist it ends in
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is already handled in onStartCommand().
			}
		}
	}

	/*
	 * Broadcast if a playlist (path) is loaded, so anyone else can respond.
	 */
	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
		// Make the playlist the current one, then post the Intent.
		if (playlist != null) {
			Intent playlistIntent = new Intent();
			playlistIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Set before the broadcast, so receivers calling getCurrentPlaylist get this playlist.
			Audioplayer_1595856281_35e2270775_PlaylistManager.setCurrentPlaylist(playlist);
			playlistIntent.putExtra(EXTRA_FILENAME, filename);
			playlistIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(playlistIntent);
		}
	}

	/*
	 * Broadcast if a playlist (file) is not loaded, so anyone else can respond.
	 */
	private void broadcastPlaylistNotLoaded(String filename) {
		// The current status tells why the playlist was not loaded.
		Intent nullPlaylistIntent = new Intent();
		nullPlaylistIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		nullPlaylistIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// This is STALE, NOT_FOUND or ERROR_LOADING.
		nullPlaylistIntent.putExtra(EXTRA_STATUS, status.name());
		nullPlaylistIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(nullPlaylistIntent);
	}

	/*
	 * Broadcast if a playlist is expanded, so anyone else can respond.
	 */
	private void broadcastPlaylistExpanded(Playlist playlist) {
		// Make the expanded playlist the current one, then post the Intent.
		if (playlist != null) {
			Intent expandedIntent = new Intent();
			expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Set before the broadcast, so receivers see the expanded playlist as current.
			Audioplayer_1595856281_35e2270775_PlaylistManager.setCurrentPlaylist(playlist);
			expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(expandedIntent);
		}
	}

	/**
	 * Runs on the main thread before the intent is queued. This lets a cancel reach a running
	 * operation instead of waiting behind it in the queue.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A cancel request stops the running operation right away
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			// Define cancellation for the whole service, then for the loader
			// and the expander
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}

			if (expander != null) {
				expander.cancel();
			}

			// After the service is destroyed, intents still queued are not handled.
			stopSelf();
		}
		// The cancel intent is still queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}

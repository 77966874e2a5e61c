/*
 * Runs playlist loading, expanding and saving one request at a time on the IntentService worker
 * thread, choosing the job by the intent action. Each step records a PlaylistStatus both in a
 * field and in SharedPreferences, so the static query methods can read progress from other
 * components without a service reference. LOAD stores its result in the static currentPlaylist,
 * EXPAND reads it and replaces it with the expanded playlist, and SAVE writes it to a file.
 * Outcomes go to AudioService and out as local broadcasts, and a CANCEL intent is handled in
 * onStartCommand so it acts while a job is still running.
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

public class Audioplayer_1595895797_8cca1870b5_PlaylistManager extends IntentService {
	/**
	 * Every action and broadcast string is built from this prefix, so receivers must register the
	 * full concatenated strings.
	 */
	static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595895797_8cca1870b5.PlaylistManager.";

	// Input actions
	static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	// Input extras
	static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	/**
	 * Value is in milliseconds. Zero or a negative value turns off the staleness check in
	 * loadPlaylist, because that check requires maxAge > 0.
	 */
	static final String EXTRA_MAX_AGE = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/**
	 * Only read for EXPAND. An empty filename turns the save off, while a null filename still
	 * reaches savePlaylist, which reports ERROR_SAVING.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	// Status extra
	static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	// Playlist id sent in the broadcast
	static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	// Output broadcasts
	static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Carries the current status name in EXTRA_STATUS, plus the filename and playlist id when the
	 * failing step knows them.
	 */
	static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

	// SharedPreferences file and key
	private static final String PREFS_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595895797_8cca1870b5.PlaylistManager";
	/**
	 * The status is stored as the enum constant's name, and readStatus turns it back with valueOf.
	 */
	private static final String PREF_STATUS = "STATUS";
	/**
	 * Static, so it is shared by every instance of this service and by the static accessors, and
	 * it outlives a single service run.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and cancel these
	 * objects while the worker thread is using them.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Set only by a CANCEL intent and never cleared here, so once set it makes later LOAD and
	 * EXPAND requests handled by this instance report cancellation.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1595895797_8cca1870b5_PlaylistManager() {
		super("Audioplayer_1595895797_8cca1870b5_PlaylistManager");
	}

	/**
	 * Sets max age to 0, so a saved playlist of any age is accepted as fresh.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595895797_8cca1870b5_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, filename);
		loadIntent.putExtra(EXTRA_MAX_AGE, 0L);
		return loadIntent;
	}

	/**
	 * Returns a playlist only when loading succeeds and is fresh. Otherwise it returns null, with
	 * status STALE, ERROR_LOADING or NOT_FOUND, or with status still LOADING if the loader was
	 * cancelled.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long loadStartTime = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					// Age is measured from when this load started. Example: maxAge 86400000 and a
					// timestamp two days earlier give age 172800000, which is over the limit, so
					// the result is STALE. A timestamp in the future gives a negative age, which
					// also counts as stale.
					long age = loadStartTime - loader.timestamp;
					if (maxAge > 0 && (age < 0 || age > maxAge)) // Stale
					{
						setStatus(PlaylistStatus.STALE);
					} else // Not stale
					{
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService gets the playlist here, before onHandleIntent decides
						// whether to broadcast it as loaded or as cancelled.
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet. Any stored value comes from setStatus
	 * via name(), so valueOf can parse it.
	 */
	static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// Read the status from preferences
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if ((prefs != null) && prefs.contains(PREF_STATUS))
			status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

		return status;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * Lets other components supply a playlist for a later EXPAND or SAVE without running LOAD
	 * first.
	 */
	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Rejects a null playlist or a null or empty filename with ERROR_SAVING and an error
	 * broadcast. Otherwise the status moves from SAVING to SAVED, or to ERROR_SAVING if an
	 * IOException occurs.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if ((playlist == null) || (filename == null) || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Replaces the shared loader with one wrapping the playlist. Because the status is SAVING,
		// onDestroy will not cancel this loader.
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null)
			return;

		try {
			loader.save(this, filename);

			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Updates the in-memory copy, which broadcasts read, and the persisted copy, which the static
	 * queries read. Both must change together.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		// Keep the last status
		status = newStatus;
		saveStatusPref(PREF_STATUS, newStatus);
	}

	private void broadcastPlaylistSaved(final String filename) {
		// Broadcast the completion
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * commit() writes synchronously, so a readStatus call made after setStatus returns already
	 * sees the new value. This runs on the worker thread.
	 */
	private void saveStatusPref(final String key, final PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	/**
	 * Reports the status field as it is when called, so every caller sets the failure status
	 * before calling this.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Reads the persisted status, so the answer reflects the last status written by any instance
	 * of this service, not only a running one.
	 */
	static boolean isExpanding(final ContextWrapper contextWrapper) {
		boolean isExpanding = false;

		PlaylistStatus status = readStatus(contextWrapper);
		switch (status) {
		case EXPANDING:
			isExpanding = true;
			break;
		}

		return isExpanding;
	}

	/**
	 * True only for LOADING or EXPANDING. Any other status, including UNKNOWN, gives false.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
		boolean busy = false;

		PlaylistStatus status = readStatus(contextWrapper);
		switch (status) {
		case LOADING:
		case EXPANDING:
			busy = true;
			break;
		}

		return busy;
	}

	/**
	 * Returns true if the PlaylistManager is currently saving or expanding a playlist
	 *
	 * @return True if the PlaylistManager is currently saving or expanding a playlist, false otherwise
	 */
	static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
		// Uses the same persisted status as the other queries.
		boolean busy = false;

		PlaylistStatus status = readStatus(contextWrapper);
		switch (status) {
		case SAVING:
		case EXPANDING:
			busy = true;
			break;
		}

		return busy;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set here because every broadcast path in onHandleIntent uses it, and onCreate
		// runs before any intent is handled.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * The loader is cancelled by setting its state directly, but only when not saving, so a save
	 * in progress is left alone. An active expander is always cancelled.
	 */
	@Override
	public void onDestroy() {
		// Cancel the loader unless the status is saving
		if (status != PlaylistStatus.SAVING) {
			if ((loader != null) && (loader.isRunning() || loader.isPending())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if ((expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// If the extra is missing, the default is 24 hours: 1000*60*60*24 = 86400000 ms.
				// createLoadIntent always sets it to 0.
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, 1000 * 60 * 60 * 24);
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					final Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation wins even when a playlist was loaded. In that case
					// currentPlaylist is left unchanged, although AudioService has already been
					// given the playlist.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// Broadcast the completion
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Only a successful, uncancelled load replaces the shared playlist.
						currentPlaylist = playlist;

						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					} else {
						// Broadcast the failure
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// This is the status loadPlaylist set.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Takes a local snapshot of the static field, so the rest of the expansion works
				// on one playlist.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				final String sourcePlaylistId = sourcePlaylist.id;
				// Each resource id defaults to 0 when its extra is missing.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Example: filename "" gives false whatever the flag is, while "list.m3u" with the
				// flag true gives true.
				final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				Playlist playlist = null;

				// A CANCEL received before or during an earlier job stops the expansion before any
				// resources are read.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylistId);
					return;
				}

				else if (sourcePlaylist != null) // A playlist has been loaded or
												 // built
				{
					Resources resources = getResources();
					if (resources != null) {
						// The expanded playlist keeps the source playlist's id and name. Its
						// description, artwork, author and genre are copied below, and the four
						// resource arrays are passed together to addTracks.
						expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.name);
						if (expander != null) {
							// Get the parameters and pass them to the
							// PlaylistExpander
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descs = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);

							// Copy the source playlist's attributes
							// to the expander
							expander.description = sourcePlaylist.description;
							expander.artwork = sourcePlaylist.artwork;
							expander.author = sourcePlaylist.author;
							expander.genre = sourcePlaylist.genre;

							playlist = expander.addTracks(files, titles, descs, trackTypes).build();
						}
					}
				}

				// A cancellation during the build takes priority over a playlist that was built.
				if ((expander != null) && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, sourcePlaylistId);
				} else if (playlist != null) {
					// The order is: status EXPANDED, AudioService notified, shared playlist
					// replaced, broadcast sent, then the optional save. A SAVED broadcast
					// therefore always comes after EXPANDED.
					setStatus(PlaylistStatus.EXPANDED);

					// AudioService receives the expanded playlist.
					AudioService.onPlaylistExpanded(playlist);

					// Broadcast the completion of the expanding process
					if (playlist != null) {
						// Broadcast the completion
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						currentPlaylist = playlist;

						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}

					if (saveAfterExpanding) {
						// Save
						savePlaylist(playlist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, sourcePlaylistId);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever playlist is current. If it is null, savePlaylist changes the
				// status to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				final Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// NOP
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
			cancelled = true;
			// Cancel
			if (loader != null)
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

			if (expander != null)
				expander.cancel();

			// Stops the service
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}

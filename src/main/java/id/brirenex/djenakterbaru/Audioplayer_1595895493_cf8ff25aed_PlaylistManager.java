/*
 * Runs playlist work on the single IntentService worker thread: LOAD reads a playlist file and
 * checks its age, EXPAND builds a new playlist from the current one plus tracks listed in
 * string-array resources, and SAVE writes the current playlist to a file. Results go out as local
 * broadcasts carrying filename, playlist id or status extras, and a loaded or expanded playlist is
 * kept in a static field that EXPAND and SAVE read. Every status change is also written to private
 * SharedPreferences, so the static isLoading, isSaving and isExpanding checks work without a
 * service instance. CANCEL is acted on in onStartCommand, which sets volatile flags the worker
 * polls.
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

public class Audioplayer_1595895493_cf8ff25aed_PlaylistManager extends IntentService {
	/**
	 * Set in onCreate, which runs before any intent is handled, so every broadcast helper can use
	 * it; LocalBroadcastManager keeps these broadcasts inside the app process.
	 */
	private android.support.v4.content.LocalBroadcastManager broadcaster;
	
	/**
	 * Written by the worker thread and read by onStartCommand and onDestroy on the main thread,
	 * hence volatile; savePlaylist also replaces it with a saving loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * In-memory copy of the status; setStatus keeps it equal to the value stored under
	 * USER_PREF_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by ACTION_CANCEL and never cleared, so once set, every later LOAD with a filename
	 * or EXPAND with a current playlist handled by this instance ends as cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Static, so it outlives service instances within the process; set only after a successful
	 * load or expand, just before the matching broadcast.
	 */
	private static Playlist currentPlaylist;

	public static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.action.CANCEL";

	public static final String BROADCAST_ACTION_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ACTION_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	public static final String USER_PREF_STATUS = "STATUS";

	/**
	 * Shared prefix of the ACTION_ and BROADCAST_ACTION_ constants; the EXTRA_ keys use a
	 * different prefix and do not start with it.
	 */
	public static String getActionPrefix() {
		return "id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager.";
	}

	/**
	 * Passes a max age of 0, which turns off the staleness check in loadPlaylist, so any
	 * successfully read file counts as FRESH.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595895493_cf8ff25aed_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns a playlist only when the load succeeded and is fresh, otherwise null. A cancelled
	 * loader leaves the status unchanged, normally LOADING; a failed one sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			PlaylistStatus errorStatus = PlaylistStatus.UNKNOWN;

			try {
				// Taken before load, so time spent reading does not add to the file's age.
				long currentTimeMillis = System.currentTimeMillis();
				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long fileAge = currentTimeMillis - loader.timestamp;

					// Staleness applies only when maxAgeMillis is positive. Example: max 86400000
					// and a file written 90000000 ms ago give fileAge 90000000 > max, so STALE and
					// null is returned; a timestamp in the future gives a negative age, also
					// STALE.
					if ((maxAgeMillis > 0) && ((fileAge < 0) || (fileAge > maxAgeMillis))) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (loader.hasFailed()) {
					errorStatus = PlaylistStatus.ERROR_LOADING;
				}
			} catch (final FileNotFoundException e) {
				errorStatus = PlaylistStatus.NOT_FOUND;
			} catch (final IOException e) {
				e.printStackTrace();
				errorStatus = PlaylistStatus.ERROR_LOADING;
			}

			// UNKNOWN here means no error was seen, so a cancelled, stale or fresh load keeps the
			// status already set.
			if (errorStatus != PlaylistStatus.UNKNOWN) {
				setStatus(errorStatus);
			}
		}

		return playlist;
	}

	/**
	 * Static reader for callers outside the service. Only putStatus writes this key, always with
	 * an enum name(), so valueOf finds a constant; any other stored text would make valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(
				"id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager", Context.MODE_PRIVATE);

		if (prefs != null && prefs.contains(USER_PREF_STATUS)) {
			status = PlaylistStatus.valueOf(prefs.getString(USER_PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist, a null or empty filename, or an IOException all end at ERROR_SAVING and
		// an error broadcast with no playlist id; only a completed save returns early.
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader == null) {
				return;
			}

			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Every status change goes through here so the field and the stored preference stay in step.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		putStatus(USER_PREF_STATUS, status);
	}

	private void putStatus(final String name, final PlaylistStatus status) {
		final SharedPreferences settings = getSharedPreferences(
				"id.brirenex.djenakterbaru.Audioplayer_1595895493_cf8ff25aed.PlaylistManager", Context.MODE_PRIVATE);

		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();

			if (editor != null) {
				editor.putString(name, status.name());
				// commit writes before returning, so a readStatus call right after sees the new
				// value.
				editor.commit();
			}
		}
	}

	private void broadcastError(final String filename, final String playlistId) {
		final Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ACTION_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// All failures share this one action, so the status tells receivers which one happened,
		// for example CANCELLED_LOADING versus ERROR_LOADING.
		broadcast.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcaster.sendBroadcast(broadcast);
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcast);
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isLoading(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = readStatus(contextWrapper);

		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSaving(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = readStatus(contextWrapper);

		// EXPANDING counts as saving here and as loading in isLoading, so during an expand both
		// checks return true.
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(final ContextWrapper contextWrapper) {
		final PlaylistStatus status = readStatus(contextWrapper);

		return status == PlaylistStatus.EXPANDING;
	}

	public Audioplayer_1595895493_cf8ff25aed_PlaylistManager() {
		// The name passed to IntentService names its worker thread.
		super("Audioplayer_1595895493_cf8ff25aed_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While status is SAVING the loader is left alone, so destroying the service does not
		// cancel a save in progress; otherwise a pending or running loader is marked CANCELLED.
		if (status != PlaylistStatus.SAVING) {
			if ((loader != null) && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Runs on the worker thread, one queued intent at a time, so LOAD, EXPAND and SAVE never
		// overlap within this service.
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra the limit is 86400000 ms, that is 24 hours; createLoadIntent
				// passes 0 to disable it.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
				Playlist playlist = null;

				if ((filename != null) && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillis);

					// A cancel seen through the flag, the loader or the expander ends as
					// CANCELLED_LOADING, overriding whatever status loadPlaylist set.
					if (!cancelled && ((loader == null) || !loader.isCancelled()) && ((expander == null) || !expander.isCancelled())) {
						if (playlist != null) {
							if (playlist != null) {
								final Intent loadedIntent = new Intent();
								loadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Stored before the broadcast so receivers calling
								// getCurrentPlaylist already get the new playlist.
								setCurrentPlaylist(playlist);
								loadedIntent.putExtra(EXTRA_FILENAME, filename);
								loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								broadcaster.sendBroadcast(loadedIntent);
							}
						} else {
							final Intent notLoadedIntent = new Intent();
							notLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
							notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Here status is STALE, NOT_FOUND or ERROR_LOADING.
							notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
							notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
							broadcaster.sendBroadcast(notLoadedIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND works on the playlist stored by the last successful LOAD or EXPAND; with
				// none it fails with ERROR_EXPANDING and no id.
				final Playlist oldPlaylist = getCurrentPlaylist();

				if (oldPlaylist != null) {
					final String oldId = oldPlaylist.id;
					Playlist newPlaylist = null;

					// All four ids must name string arrays: a missing extra defaults to 0, which
					// getStringArray rejects with Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String newFilename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test and savePlaylist rejects it later. Example:
					// no EXTRA_FILENAME and the flag true give true here, so after expanding the
					// status moves on to ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(newFilename)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.id);
						return;
					} else if (oldPlaylist != null) {
						final Resources resources = getResources();

						if (resources != null) {
							// Built with the old id and title; description, artwork, author and
							// genre are copied below before the new tracks are added.
							expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);

							if (expander != null) {
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);

								expander.description = oldPlaylist.description;
								expander.artwork = oldPlaylist.artwork;
								expander.author = oldPlaylist.author;
								expander.genre = oldPlaylist.genre;
								newPlaylist = expander.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// A cancel that arrived during addTracks or build is caught here, and the
					// current playlist is then left unchanged.
					if (expander != null) {
						if (expander.isCancelled()) {
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, oldId);
							return;
						}
					}

					if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService receives the new playlist, before the current playlist is
						// replaced below.
						AudioService.onPlaylistExpanded(newPlaylist);

						if (newPlaylist != null) {
							final Intent expandedIntent = new Intent();
							expandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(newPlaylist);
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
							broadcaster.sendBroadcast(expandedIntent);
						}

						// Saving runs after the expanded broadcast, so the status goes on to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(newPlaylist, newFilename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, oldId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves the static current playlist; when none is set, savePlaylist ends at
				// ERROR_SAVING.
				final Playlist playlist = getCurrentPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Runs on the main thread, so a cancel reaches a load or expand still running on the
		// worker through the volatile fields.
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;

				if (loader != null) {
					// The status is not checked here, unlike onDestroy, so a loader that is saving
					// is marked cancelled too.
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// stopSelf requests the stop that leads to onDestroy, which also cancels a pending
				// or running expander.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}

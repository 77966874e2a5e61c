/*
 * Runs playlist loading, expanding and saving as queued background jobs, one job per intent.
 * Callers start it with a load, expand, save or cancel action. A successful load or expand stores
 * the result in a static field, and the expand and save jobs then read from it. Each step writes a
 * status both to a field and to shared preferences, so other components can poll it through the
 * static readers. Results go out as local broadcasts.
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

public class Audioplayer_1595895354_af50c92afb_PlaylistManager extends IntentService {
	/**
	 * Set on the worker thread and read on the main thread by onDestroy and onStartCommand, hence
	 * volatile; savePlaylist also puts its saving loader here.
	 */
	private volatile Playlist.PlaylistLoader loadTask;
	private volatile Playlist.PlaylistExpander expandTask;
	/**
	 * Mirrors the last value written to preferences; broadcastError and broadcastNotLoaded send
	 * its name as the reason.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcaster;
	/**
	 * Set only by a cancel intent on the main thread; the load and expand jobs check it after
	 * their main work finishes.
	 */
	private volatile boolean cancelled;
	/**
	 * Static, so the playlist outlives each service instance and is still there for a later expand
	 * or save job.
	 */
	private static Playlist loadedPlaylist;

	public Audioplayer_1595895354_af50c92afb_PlaylistManager() {
		super("Audioplayer_1595895354_af50c92afb_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A save in progress keeps its playlist in loadTask, so the loader is left alone while
		// status is SAVING; a pending or running expander is always cancelled.
		if (status != PlaylistStatus.SAVING) {
			if (loadTask != null
					&& (loadTask.isPending() || loadTask.isRunning())) {
				loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if (expandTask != null
				&& (expandTask.isPending() || expandTask.isRunning())) {
			expandTask.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancel is caught here because onStartCommand runs on the main thread before queuing. A
		// cancel handled in onHandleIntent would wait behind the job it is meant to stop.
		if (intent != null
				&& Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (loadTask != null) {
				loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expandTask != null) {
				expandTask.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				final String path = intent.getStringExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME);
				// Defaults to one day (86,400,000 ms) when the extra is absent. createLoadIntent
				// passes 0, which turns the age check off.
				final long maxAge = intent.getLongExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 86400000);

				if (path == null || "".equals(path)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(path, null);
					return;
				}

				// A cancelled load comes back as null with status still LOADING, so the next check
				// sets CANCELLED_LOADING before the not-loaded broadcast can run.
				final Playlist playlist = loadPlaylist(path, maxAge);

				if (cancelled
						|| (loadTask != null && loadTask.isCancelled())
						|| (expandTask != null && expandTask.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(path, null);
					return;
				}

				if (playlist != null) {
					// broadcastLoaded also stores the playlist as the loaded one.
					// broadcastNotLoaded carries the status loadPlaylist set, such as STALE or
					// NOT_FOUND.
					broadcastLoaded(playlist, path);
				} else {
					broadcastNotLoaded(path);
				}
			} else if (Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				String playlistId = null;
				// Expanding needs a playlist from an earlier load or expand, or one set through
				// setLoadedPlaylist; without one the job ends with ERROR_EXPANDING.
				final Playlist playlist = Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist;
				if (playlist != null) {
					playlistId = playlist.id;
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// Each of these ids names a string array resource; a missing extra gives 0.
				final int filesResId     = intent.getIntExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILES_RES_ID, 0);
				final int titlesResId    = intent.getIntExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
				final int descrsResId    = intent.getIntExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME);

				// Saving is considered only when the filename differs from the empty string. A
				// null filename still reads the flag, and savePlaylist then ends with
				// ERROR_SAVING.
				final boolean save = (!"".equals(filename) ? intent.getBooleanExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false) : false);

				final Playlist newPlaylist;

				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					newPlaylist = null;
					return;
				} else if (playlist != null) {
					final Resources res = this.getResources();

					if (res == null) {
						newPlaylist = null;
					} else {
						expandTask = new Playlist.PlaylistExpander(playlist.id, playlist.name);
						if (expandTask != null) {
							final String[] filesVals      = res.getStringArray(filesResId);
							final String[] titlesVals     = res.getStringArray(titlesResId);
							final String[] descrVals      = res.getStringArray(descrsResId);
							final String[] trackTypesVals = res.getStringArray(trackTypesResId);

							// The expander gets the playlist id and name through its constructor
							// and the rest of the metadata here, so the rebuilt playlist keeps the
							// source's metadata alongside the tracks from the four arrays.
							expandTask.description = playlist.description;
							expandTask.version     = playlist.version;
							expandTask.author      = playlist.author;
							expandTask.artwork     = playlist.artwork;

							newPlaylist = expandTask.addTracks(filesVals, titlesVals, descrVals, trackTypesVals)
									.build();
						} else { newPlaylist = null; }
					}
				} else {
					newPlaylist = null;
				}

				if (expandTask != null && expandTask.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}

				if (newPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);

					// The audio service is told about the new playlist before the broadcast, and
					// broadcastExpanded then makes it the loaded playlist.
					AudioService.onPlaylistExpanded(newPlaylist);

					broadcastExpanded(newPlaylist);

					if (save) {
						savePlaylist(newPlaylist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if (Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				final String filename = intent.getStringExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME);
				final Playlist playlist = Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist;

				// Saves whatever playlist is currently loaded; savePlaylist reports an error if
				// none is loaded.
				savePlaylist(playlist, filename);
			} else if (Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand
			}
		}
	}

	private Playlist loadPlaylist(String path, long maxAge) {
		loadTask = new Playlist.PlaylistLoader();

		Playlist playlist = null;

		if (loadTask != null) {
			try {
				final long start = System.currentTimeMillis();

				// load may throw FileNotFoundException, which maps to NOT_FOUND; any other
				// IOException maps to ERROR_LOADING.
				loadTask.load(this, path);

				if (loadTask.isCancelled()
						|| loadTask.hasFailed()) {
					// A cancelled but not failed load leaves status unchanged; onHandleIntent
					// reports the cancellation.
					if (loadTask.hasFailed()) { setStatus(PlaylistStatus.ERROR_LOADING); }
					return playlist;
				}

				// A negative age means the stored timestamp is later than the start time, and that
				// also counts as stale. For example, with maxAge 86,400,000 and a timestamp 25
				// hours before start, age is 90,000,000 and the load returns null as STALE.
				final long age = start - loadTask.timestamp;

				if (maxAge > 0
						&& (age < 0 || age > maxAge)) {
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}

				playlist = loadTask.getPlaylist(this);

				setStatus(PlaylistStatus.FRESH);
				// The audio service is notified only for a fresh load, never for a stale or failed
				// one.
				AudioService.onPlaylistLoaded(playlist);
			} catch (final FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Reads the status that setStatus persisted, using the same preferences file name as
	 * saveStatus, so any component with a context can query it without binding to the service. It
	 * returns UNKNOWN when no status has been written.
	 */
	static PlaylistStatus readStatus(ContextWrapper c) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		final SharedPreferences sp = c.getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null) {
			if (sp.contains(Audioplayer_1595895354_af50c92afb_PlaylistManager.KEY_STATUS)) {
				status = PlaylistStatus.valueOf(sp.getString(Audioplayer_1595895354_af50c92afb_PlaylistManager.KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}

		return status;
	}

	/**
	 * Lets other code replace the playlist that expand and save jobs work on.
	 */
	static void setLoadedPlaylist(Playlist newPlaylist) {
		Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist = newPlaylist;
	}

	static Playlist getLoadedPlaylist() {
		return Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist;
	}

	static boolean isExpanding(ContextWrapper c) {
		return (Audioplayer_1595895354_af50c92afb_PlaylistManager.readStatus(c) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper c) {
		final PlaylistStatus status = Audioplayer_1595895354_af50c92afb_PlaylistManager.readStatus(c);

		return (status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper c) {
		final PlaylistStatus status = Audioplayer_1595895354_af50c92afb_PlaylistManager.readStatus(c);

		return (status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Every status change goes through here, so the field and the persisted copy stay equal.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;

		saveStatus(Audioplayer_1595895354_af50c92afb_PlaylistManager.KEY_STATUS, newStatus);
	}

	private void broadcastSaved(String path) {
		final Intent intent = new Intent();
		intent.setAction(Audioplayer_1595895354_af50c92afb_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME, path);

		broadcaster.sendBroadcast(intent);
	}

	/**
	 * The status name lets receivers tell which stage failed or was cancelled. The filename and
	 * playlist id are added only when they are known.
	 */
	private void broadcastError(String filename, String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(Audioplayer_1595895354_af50c92afb_PlaylistManager.BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_STATUS, status.name());

		if (filename != null) {
			intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcaster.sendBroadcast(intent);
	}

	private void broadcastLoaded(final Playlist playlist, final String path) {
		if (playlist != null) {
			final Intent intent = new Intent();
			intent.setAction(Audioplayer_1595895354_af50c92afb_PlaylistManager.BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// Replacing the loaded playlist here, just before the broadcast, means receivers that
			// read getLoadedPlaylist get the new one.
			Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist = playlist;

			intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME, path);
			intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);

			broadcaster.sendBroadcast(intent);
		}
	}

	private void broadcastNotLoaded(final String path) {
		final Intent intent = new Intent();
		intent.setAction(Audioplayer_1595895354_af50c92afb_PlaylistManager.BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_STATUS, status.name());
		intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_FILENAME, path);

		broadcaster.sendBroadcast(intent);
	}

	private void broadcastExpanded(final Playlist playlist) {
		if (playlist != null) {
			final Intent intent = new Intent();
			intent.setAction(Audioplayer_1595895354_af50c92afb_PlaylistManager.BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			Audioplayer_1595895354_af50c92afb_PlaylistManager.loadedPlaylist = playlist;

			intent.putExtra(Audioplayer_1595895354_af50c92afb_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);

			broadcaster.sendBroadcast(intent);
		}
	}

	/**
	 * Works for both the save action and the save that can follow an expand. A missing playlist or
	 * an empty filename gives ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null
				|| filename == null
				|| "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// Writing goes through a loader built around the playlist, and it is kept in loadTask,
		// which onDestroy spares while status is SAVING.
		loadTask = new Playlist.PlaylistLoader(playlist);
		if (loadTask == null) {
			return;
		}

		try {
			loadTask.save(this, filename);

			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} catch (final IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void saveStatus(String key, PlaylistStatus status) {
		final SharedPreferences sp = getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager", Context.MODE_PRIVATE);
		if (sp != null) {
			final SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus call after setStatus returns sees
				// the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Builds an explicit load intent for this service with maxAge 0, so the age check is skipped
	 * and a stored playlist of any age loads as FRESH.
	 */
	static Intent createLoadIntent(Context context, String path) {
		final Intent intent = new Intent(Audioplayer_1595895354_af50c92afb_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1595895354_af50c92afb_PlaylistManager.class);

		intent.putExtra(EXTRA_FILENAME, path);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}

	/**
	 * Preference key under which setStatus stores the status name.
	 */
	private static final String KEY_STATUS = "STATUS";

	public static final String ACTION_LOAD      = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND    = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE      = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL    = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.action.CANCEL";

	/**
	 * Extra keys do not use the getActionPrefix prefix.
	 */
	private static final String EXTRA_FILENAME                 = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS        = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public  static final String EXTRA_FILES_RES_ID             = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	public  static final String EXTRA_TITLES_RES_ID            = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	public  static final String EXTRA_DESCRIPTIONS_RES_ID      = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public  static final String EXTRA_TRACK_TYPES_RES_ID       = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public  static final String EXTRA_SAVE_AFTER_EXPANDING     = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID              = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS                   = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";

	private static final String BROADCAST_PLAYLIST_LOADED      = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED  = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED    = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED       = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public  static final String BROADCAST_ERROR                 = "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.broadcast.ERROR";

	/**
	 * Returns the prefix shared by every ACTION_ and BROADCAST_ string above, which lets code
	 * match this service's actions and broadcasts by prefix.
	 */
	public static String getActionPrefix() {
		return "id.brirenex.djenakterbaru.Audioplayer_1595895354_af50c92afb.PlaylistManager.";
	}
}

/*
 * Runs playlist work on an IntentService worker thread, one intent at a time. LOAD reads a
 * playlist file and keeps it only if it is fresh enough. EXPAND builds a larger playlist from the
 * loaded one plus four string-array resources, and can then save it. SAVE writes the loaded
 * playlist to a file. Each result is kept in the static loadedPlaylist and announced through local
 * broadcasts, and each status change is also stored in private shared preferences so the static
 * helpers can report progress. CANCEL is caught in onStartCommand on the main thread, where it
 * flags the work in progress.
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

public class Audioplayer_1595895982_d5a0f3b58b_PlaylistManager extends IntentService {

	/**
	 * These keys are used both on incoming intents and on outgoing broadcasts, where the filename
	 * and playlist id tell receivers which request a result belongs to.
	 */
	private static final String FILENAME_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	private static final String MAX_AGE_MILLISECS_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String FILES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String SAVE_AFTER_EXPANDING_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String STATUS_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	private static final String PLAYLIST_ID_EXTRA = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Prefix for every action and broadcast name. With its trailing dot removed, it is also the
	 * shared preferences file name used by readStatus and storeStatus.
	 */
	private static final String ACTION_PREFIX = "id.brirenex.djenakterbaru.Audioplayer_1595895982_d5a0f3b58b.PlaylistManager.";
	private static final String LOAD_ACTION = ACTION_PREFIX + "action.LOAD";
	private static final String EXPAND_ACTION = ACTION_PREFIX + "action.EXPAND";
	private static final String SAVE_ACTION = ACTION_PREFIX + "action.SAVE";
	private static final String CANCEL_ACTION = ACTION_PREFIX + "action.CANCEL";

	private static final String STATUS_PREF = "STATUS";

	private static final String PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String ERROR = ACTION_PREFIX + "broadcast.ERROR";
	private static final String PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and touch these while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled = false;
	private LocalBroadcastManager broadcaster;

	public static String getActionPrefix()
	{
		return ACTION_PREFIX;
	}

	/**
	 * LOAD and EXPAND set this before their success broadcast, EXPAND uses it as its base, and
	 * SAVE writes it out, so a playlist must be loaded first.
	 */
	private static Playlist loadedPlaylist;

	static Playlist getLoadedPlaylist()
	{
		return loadedPlaylist;
	}

	static void setLoadedPlaylist(Playlist playlist)
	{
		loadedPlaylist = playlist;
	}

	/**
	 * A zero max age makes loadPlaylist accept the file however old it is. Without this extra,
	 * onHandleIntent would apply its one-day default instead.
	 */
	static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(LOAD_ACTION, null, context, Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.class);
        
		intent.putExtra(FILENAME_EXTRA, filename);
        intent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);

        return intent;
    }

    /**
     * Returns UNKNOWN when nothing is stored yet. A stored name is turned back into the enum with
     * valueOf, so it must match a PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences settings = context.getSharedPreferences(ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1), Context.MODE_PRIVATE);

		if (settings != null && settings.contains(STATUS_PREF))
		{
			status = PlaylistStatus.valueOf(settings.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	private void broadcastSaved(String filename)
	{
		Intent localIntent = new Intent();
		localIntent.setAction(PLAYLIST_SAVED);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra(FILENAME_EXTRA, filename);
		broadcaster.sendBroadcast(localIntent);
	}

	/**
	 * Receivers learn which failure occurred from the current status name. Filename and id are
	 * added only when known, so either may be absent.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent localIntent = new Intent();
		localIntent.setAction(ERROR);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);

		localIntent.putExtra(STATUS_EXTRA, status.name());

		if (filename != null)
			localIntent.putExtra(FILENAME_EXTRA, filename);

		if (playlistId != null)
			localIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);

		broadcaster.sendBroadcast(localIntent);
	}

	/**
	 * Sets the field and the preferences together. commit writes synchronously, so anyone reading
	 * the status after the broadcast that follows already sees the new value.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		storeStatus(STATUS_PREF, status);
	}

	private void storeStatus(String prefKey, PlaylistStatus status)
	{
		SharedPreferences settings = getSharedPreferences(ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1),
														  Context.MODE_PRIVATE);

		if (settings != null)
		{
			SharedPreferences.Editor editor = settings.edit();

			if (editor != null)
			{
				editor.putString(prefKey, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Returns null unless the file loads and is fresh enough. The status says why, except when the
	 * loader cancels, which leaves it at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();

		if (loader != null)
		{
			try
			{
				// The time is sampled before loading, so age is measured from when the request
				// started.
				long currentTime = System.currentTimeMillis();

				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasFailed())
				{
					long age = currentTime - loader.timestamp;

					// A limit of zero or less accepts any age. Otherwise age must lie from zero to
					// the limit. With the one-day limit of 86,400,000 ms, a file stamped 7,200,000
					// ms earlier is FRESH. One stamped 25 hours earlier, or in the future
					// (negative age), is STALE and null is returned.
					if (maxAgeMillisecs <= 0 || age >= 0 && age <= maxAgeMillisecs)
					{
						playlist = loader.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
				else if (loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist or a null or empty filename fails at once, without creating a loader.
		if (playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);

			// Kept in the loader field, where onStartCommand and onDestroy can reach it during the
			// save.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader == null)
			{
				return;
			}

			try
			{
				loader.save(this, filename);

				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			}
			catch (IOException e)
			{
				e.printStackTrace();

				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * These helpers read the stored status, not the field, so any component with a context can
	 * call them without a service instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);

		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public Audioplayer_1595895982_d5a0f3b58b_PlaylistManager() {
		super("Audioplayer_1595895982_d5a0f3b58b_PlaylistManager");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// A pending or running load is marked cancelled, but nothing is marked while the status is
		// SAVING. An unfinished expander is cancelled either way.
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning()))
		{
			this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning()))
		{
			this.expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand runs on the main thread as soon as the intent arrives, whereas
		// onHandleIntent would only see CANCEL after the current intent finished.
		if (intent != null && CANCEL_ACTION.equals(intent.getAction()))
		{
			this.cancelled = true;

			if (this.loader != null)
			{
				this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}

			if (this.expander != null)
			{
				this.expander.cancel();
			}
			
			stopSelf();
		}

		// The CANCEL intent is still queued and later reaches onHandleIntent, which ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (LOAD_ACTION.equals(action)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(FILENAME_EXTRA);
				// Without this extra the limit is one day: 1000*60*60*24 = 86,400,000 ms.
				long maxAgeMillisecs = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 1000 * 60 * 60 * 24);

				if (filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

					// Cancellation overrides any result. A playlist that was read is dropped and
					// CANCELLED_LOADING is reported.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist == null) {
						Intent localIntent = new Intent();
						localIntent.setAction(PLAYLIST_NOT_LOADED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						localIntent.putExtra(STATUS_EXTRA, status.name());
						localIntent.putExtra(FILENAME_EXTRA, filename);
						
						broadcaster.sendBroadcast(localIntent);
				 	}
					else if (playlist != null)
					{
						Intent localIntent = new Intent();
						localIntent.setAction(PLAYLIST_LOADED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						// Stored before broadcasting so a receiver that calls getLoadedPlaylist
						// gets this playlist.
						Audioplayer_1595895982_d5a0f3b58b_PlaylistManager
								.setLoadedPlaylist(playlist);
						
						localIntent.putExtra(FILENAME_EXTRA, filename);
						localIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
	
						broadcaster.sendBroadcast(localIntent);
				 	}
				}
			}
			else if (EXPAND_ACTION.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlistBase = Audioplayer_1595895982_d5a0f3b58b_PlaylistManager
						.getLoadedPlaylist();

				if (playlistBase != null)
				{
					String playlistId = playlistBase.id;

					// Each id defaults to 0 when missing, and each must name a string-array
					// resource for getStringArray below.
					int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					int titlesResId	= intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
					String filename = intent.getStringExtra(FILENAME_EXTRA);
					// Saving is skipped for an empty filename. A missing filename passes this test
					// and then ends in ERROR_SAVING inside savePlaylist.
					boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
					Playlist playlist = null;

					// A CANCEL received before this point stops the work before any resources are
					// read.
					if (cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistBase.id);
						return;
					}
					else
					{
						if (playlistBase != null)
						{
							Resources resources = getResources();

							if (resources != null)
							{
								expander = new Playlist.PlaylistExpander(playlistBase.id, playlistBase.name);

								if (expander != null)
								{
									String[] files = resources.getStringArray(filesResId);
									String[] titles = resources.getStringArray(titlesResId);
									String[] descriptions = resources.getStringArray(descriptionsResId);
									String[] trackTypes = resources.getStringArray(trackTypesResId);

									// carry the base playlist's settings over to the expanded one
									expander.artist = playlistBase.artist;
									expander.artwork = playlistBase.artwork;
									expander.album = playlistBase.album;
									expander.genre = playlistBase.genre;
									playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
								}
							}
						}
					}
					// The expander can be cancelled from the main thread while it builds. In that
					// case any built playlist is discarded.
					if (this.expander != null && this.expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else
					{
						if (playlist != null)
						{
							// The expanded playlist replaces the loaded one, so a later SAVE
							// writes the expanded version.
							setStatus(PlaylistStatus.EXPANDED);
							AudioService.onPlaylistExpanded(playlist);
							
							if (playlist != null)
							{
								Intent localIntent = new Intent();
								localIntent.setAction(PLAYLIST_EXPANDED);
								localIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								Audioplayer_1595895982_d5a0f3b58b_PlaylistManager
										.setLoadedPlaylist(playlist);
								
								localIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
								
								broadcaster.sendBroadcast(localIntent);
						 	}
			
							// The save runs on this same thread, so the status moves from EXPANDED
							// to SAVING and then to SAVED or ERROR_SAVING, each with its own
							// broadcast.
							if (saveAfterExpanding)
							{
								savePlaylist(playlist, filename);
							}
						}
						else
						{
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				}
				else
				{
					// Without a loaded playlist, the error broadcast carries neither a filename
					// nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (SAVE_ACTION.equals(action))
			{
				// Saves whatever loadedPlaylist holds. If nothing is loaded, savePlaylist reports
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra(FILENAME_EXTRA);

				savePlaylist(Audioplayer_1595895982_d5a0f3b58b_PlaylistManager
						.getLoadedPlaylist(), filename);
			}
			else if (CANCEL_ACTION.equals(action))
			{
				// cancelling is handled in onStartCommand
			}
		}
	}
	
}

/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. Every step records a PlaylistStatus in the
 * volatile status field and in private SharedPreferences, so other components can poll it through
 * readStatus and the is* helpers. A successful load or expand stores its result in a static field.
 * EXPAND and SAVE act on whatever that field holds, so a LOAD or a setCurrentPlaylist call must
 * come first. CANCEL is acted on in onStartCommand on the main thread, which sets flags that the
 * worker checks after each long step.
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

/*
    This service performs the playlist related tasks that are not part of the
   normal playback operations, which are handled by AudioService.

    This service handles 4 tasks:
   - Loading playlists from local storage
   - Expanding the current playlist with the tracks listed in resource arrays
   - Saving a playlist
   - Canceling the load/expand/save.
*/
public class Audioplayer_1595895670_fe77bb7f4d_PlaylistManager extends IntentService
{
	/**
	 * Set by CANCEL and not cleared anywhere in this class, so for the rest of this instance's
	 * life every LOAD reports cancellation and every EXPAND stops before doing any work.
	 */
	private volatile boolean						cancelled;
	/**
	 * Holds the loader of the latest load or save. It is volatile because onStartCommand and
	 * onDestroy read it on the main thread while the worker thread replaces it.
	 */
	private volatile Playlist.PlaylistLoader		playlistLoader;
	private volatile Playlist.PlaylistExpander		playlistExpander;
	/**
	 * Mirrors the last status written to preferences. The error and not-loaded broadcasts copy its
	 * name into STATUS_EXTRA, and onDestroy checks it for SAVING.
	 */
	private volatile PlaylistStatus					status			= PlaylistStatus.UNKNOWN;

	private LocalBroadcastManager	broadcastManager;

	/**
	 * Static, so it is shared by every instance of the service and outlives a destroyed one. It is
	 * replaced only by a successful load or expand, or by setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	/**
	 * Key under which the status name is stored in the PREFERENCES_NAME file.
	 */
	static final String STATUS							= "STATUS";

	private static final String PREFERENCES_NAME		= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager";

	private static final String LOAD					= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.action.LOAD";
	private static final String EXPAND					= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.action.EXPAND";
	private static final String SAVE					= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.action.SAVE";
	private static final String CANCEL					= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.action.CANCEL";

	static final String PLAYLIST_LOADED_BROADCAST		= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_EXPANDED_BROADCAST	= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED_BROADCAST	= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.broadcast.PLAYLIST_SAVED";
	static final String PLAYLIST_NOT_LOADED_BROADCAST	= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String ERROR_BROADCAST			= "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.broadcast.ERROR";

	static final String FILENAME_EXTRA					= "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	private static final String SAVE_AFTER_EXPANDING	= "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String FILES_RES_ID_EXTRA		= "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA		= "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA =
		"id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA	= "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
			static final String PLAYLIST_ID_EXTRA			= "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	private static final String STATUS_EXTRA				= "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	/**
	 * Extra for the load age limit. A value of 0 or less turns the staleness check in loadPlaylist
	 * off, and DEFAULT_MAX_AGE_MILLISECS applies only when the extra is absent.
	 */
	private static final String MAX_AGE_MILLISECS			= "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	// 24 hours.
	private static final long DEFAULT_MAX_AGE_MILLISECS		= 24*60*60*1000;

	/**
	 * Builds an explicit LOAD intent with a max age of 0, so a playlist loaded through it is never
	 * rejected as stale.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent loadIntent = new Intent(LOAD, null, context, Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.class);
		loadIntent.putExtra(FILENAME_EXTRA, filename);
		loadIntent.putExtra(MAX_AGE_MILLISECS, 0L);
		return loadIntent;
	}

	/**
	   Read the playlist-related status stored in the shared preferences.
	   @param context Context of the app process that should be used to access
	                  SharedPreferences.
	   @return Playlist status
	*/
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		// UNKNOWN is returned when the preferences are missing or no status has been stored yet.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences =
			context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			if (preferences.contains(STATUS))
			{
				// valueOf throws IllegalArgumentException for a string that is not a constant
				// name. putStatus only ever stores name() values.
				result = PlaylistStatus.valueOf(
					preferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return result;
	}

	/**
	 * Shared prefix of the action and broadcast names. The extra keys use a different, shorter
	 * prefix and do not start with it.
	 */
	public static String getActionPrefix()
	{
		return "id.brirenex.djenakterbaru.Audioplayer_1595895670_fe77bb7f4d.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	public Audioplayer_1595895670_fe77bb7f4d_PlaylistManager()
	{
		super("Audioplayer_1595895670_fe77bb7f4d_PlaylistManager");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// onCreate runs before any onHandleIntent call, so the broadcast helpers can rely on this
		// being set.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		boolean operationCancelled;

		if (intent != null)
		{
			final String action = intent.getAction();
			if (LOAD.equals(action))
			{
				// LOADING is written first, so pollers see it even when the filename check below
				// fails right away.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				final long maxAgeMilliSecs = intent.getLongExtra(MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if ((filename == null) || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
					return;
				}

				// loadPlaylist sets the final status for every outcome except cancellation, which
				// is handled below.
				Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);

				// Unless the loading has been cancelled...
				operationCancelled =
					(cancelled ||
					 ((playlistLoader != null) && playlistLoader.isCancelled()) ||
					 ((playlistExpander != null) && playlistExpander.isCancelled()));

				// The expander flag is checked too, so a cancelled earlier expansion still held in
				// playlistExpander makes this load report CANCELLED_LOADING as well.
				if (operationCancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					sendErrorBroadcast(filename, null);
				}
				// If a playlist has been loaded, broadcast its existence.
				else if (playlist != null)
				{
					if (playlist != null)
					{
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_LOADED_BROADCAST);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Only a successful load replaces the shared playlist. A failed or stale
						// load leaves the previous one in place.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(FILENAME_EXTRA, filename);
						broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else
				{
					// The STATUS extra tells STALE, NOT_FOUND and ERROR_LOADING apart.
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(STATUS_EXTRA, status.name());
					broadcastIntent.putExtra(FILENAME_EXTRA, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				return;
			}

			if (EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);
				// The static field is read once, so a setCurrentPlaylist call during the expansion
				// cannot change which playlist is expanded.
				final Playlist playlistToExpand = currentPlaylist;

				if (playlistToExpand != null)
				{
					final String playlistId = playlistToExpand.id;

					// A missing resource id defaults to 0, which getStringArray rejects with
					// Resources.NotFoundException. The caller must therefore supply all four
					// arrays.
					final int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
					final int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
					final int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
					final int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);

					final String filename = intent.getStringExtra(FILENAME_EXTRA);
					// A null filename passes the empty-string test. In that case savePlaylist
					// later rejects it and reports ERROR_SAVING after the expansion has already
					// succeeded.
					final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);

					Playlist playlist = null;

					// Unless the operation has been cancelled ...
					if (cancelled)
					{
						// This check sees only a cancel that arrived before the expansion started.
						// A cancel that arrives during the work is caught by the expander's own
						// flag further down.
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, playlistToExpand.id);
						return;
					}
					else if (playlistToExpand != null)
					{
						Resources resources = getResources();
						if (resources != null)
						{
							playlistExpander =
								new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.name);
							if (playlistExpander != null)
							{
								// The four arrays go to addTracks in the order they were read. The
								// metadata copied below carries the source playlist's author,
								// artwork, description and genre over to the built playlist.
								String filesArray[] = resources.getStringArray(filesResId);
								String titlesArray[] = resources.getStringArray(titlesResId);
								String descriptionsArray[] = resources.getStringArray(descriptionsResId);
								String trackTypesArray[] = resources.getStringArray(trackTypesResId);
								playlistExpander.author = playlistToExpand.author;
								playlistExpander.artwork = playlistToExpand.artwork;
								playlistExpander.description = playlistToExpand.description;
								playlistExpander.genre = playlistToExpand.genre;
								playlist = playlistExpander
											.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
											.build();
							}
						}
					}
					// Unless the expansion has been cancelled...
					operationCancelled =
						(((playlistExpander != null) && playlistExpander.isCancelled()));

					// Only the expander's flag is checked here, because the cancelled field was
					// already tested before the work began.
					if (operationCancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, playlistId);
					}
					else if (playlist != null)
					{

						setStatus(PlaylistStatus.EXPANDED);

						// Notify AudioService about the expanded playlist.
						AudioService.onPlaylistExpanded(playlist);

						if (playlist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_EXPANDED_BROADCAST);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						if (saveAfterExpanding)
						{
							// Save performs a broadcast if it has ended successfully.
							savePlaylist(playlist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, playlistId);
					}
					return;
				}
				// Reached only when no current playlist exists, so the error broadcast carries
				// neither a filename nor an id.
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				sendErrorBroadcast(null, null);
				return;
			}
			if (SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				// A null current playlist or a missing filename ends in ERROR_SAVING inside
				// savePlaylist.
				savePlaylist(currentPlaylist, filename);
				return;
			}
			if (CANCEL.equals(action))
			{
				// The cancellation is done in onStartCommand() instead,
				// so the cancel command is ignored here.
			}
		}
	}

	/**
	 * Runs on the main thread for every start request before the intent is queued. This lets
	 * CANCEL reach a load or expansion that the worker thread is still running. The CANCEL intent
	 * is queued anyway and then ignored by onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand() is called for every Intent received so we can use
		// it to attempt to cancel the load/expand/save of a playlist.
		if (intent != null)
		{
			final String action = intent.getAction();
			if (CANCEL.equals(action))
			{
				cancelled = true;
				if (playlistLoader != null)
				{
					// The loader is cancelled by writing its state directly, because it has no
					// cancel method like the expander's.
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null)
				{
					playlistExpander.cancel();
				}
				// stopSelf without a start id asks the service to stop whatever other start
				// requests are still queued.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// Unless we're saving the playlist, cancel a pending or running load.
		if (status != PlaylistStatus.SAVING)
		{
			if (playlistLoader != null)
			{
				if (playlistLoader.isPending() || playlistLoader.isRunning())
				{
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		// Cancel a pending or running expansion.
		if (playlistExpander != null)
		{
			if (playlistExpander.isPending() || playlistExpander.isRunning())
			{
				playlistExpander.cancel();
			}
		}

		super.onDestroy();
	}

	/**
	 * Returns null for a stale, missing, unreadable, failed or cancelled load. Only a cancelled
	 * load sets no status of its own.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
	{
		Playlist result = null;
		// Each call replaces the loader, so onStartCommand and onDestroy can only cancel the most
		// recent one.
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null)
		{
			try
			{
				// The time is taken before loading, so the load's own duration does not count
				// toward the playlist's age.
				long timeNow = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				// Unless the loading has been cancelled or has failed...
				if (!playlistLoader.isCancelled() &&
					!playlistLoader.hasFailed())
				{
					// Check if the playlist is not too old.
					long lastModifiedTime = playlistLoader.timestamp;
					// Example: with a max age of 86,400,000 ms and a timestamp from 90,000,000 ms
					// ago, the age is over the limit and the status becomes STALE. A negative age,
					// meaning a timestamp in the future, is also treated as stale.
					long age = timeNow - lastModifiedTime;
					// If the max age is set,
					// check if the playlist file is not older than the specified time limit.
					if ((maxAgeMilliSecs > 0) &&
						((age < 0) || (age > maxAgeMilliSecs)))
					{
						setStatus(PlaylistStatus.STALE);
						return null;
					}
					// FRESH is set even if getPlaylist returns null. In that case onHandleIntent
					// sends the not-loaded broadcast with status FRESH.
					result = playlistLoader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);

					// Notify AudioService about the loaded playlist.
					AudioService.onPlaylistLoaded(result);
				}
				else if (playlistLoader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e)
			{
				// This catch must stay before the IOException one, because FileNotFoundException
				// is a subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	   Save the contents of a playlist to local storage.
	   @param playlist
	                  Playlist to be saved.
	   @param filename
	                  Filename to use.
	*/
	private void savePlaylist(Playlist playlist, String filename)
	{
		// A rejected save still sends an error broadcast, carrying whatever filename was passed
		// in.
		if ((playlist == null) || (filename == null) || ("".equals(filename)))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// The playlist is wrapped in a new loader that replaces the field. This way CANCEL targets
		// the save, while onDestroy leaves it alone because the status is SAVING.
		playlistLoader = new Playlist.PlaylistLoader(playlist);
		if (playlistLoader == null)
		{
			return;
		}
		try
		{
			playlistLoader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			sendSavedBroadcast(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
		}
	}

	private void setStatus(PlaylistStatus newStatus)
	{
		// The field is updated before the preferences write, so a broadcast sent right after this
		// call carries the new status.
		status = newStatus;
		putStatus(STATUS, newStatus);
	}

	private void putStatus(String key, PlaylistStatus newStatus)
	{
		SharedPreferences preferences =
			getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				editor.putString(key, newStatus.name());
				// commit writes synchronously on the worker thread, so a readStatus call made
				// after setStatus returns sees the new value.
				editor.commit();
			}
		}
	}

	private void sendSavedBroadcast(String filename)
	{
		Intent broadcastIntent;
		broadcastIntent = new Intent();
		broadcastIntent.setAction(PLAYLIST_SAVED_BROADCAST);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(FILENAME_EXTRA, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * The filename and id extras are added only when they are non-null, so receivers must handle
	 * either one being absent.
	 */
	private void sendErrorBroadcast(String filename, String playlistId)
	{
		Intent broadcastIntent;
		broadcastIntent = new Intent();
		broadcastIntent.setAction(ERROR_BROADCAST);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(STATUS_EXTRA, status.name());
		if (filename != null)
		{
			broadcastIntent.putExtra(FILENAME_EXTRA, filename);
		}
		if (playlistId != null)
		{
			broadcastIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	/**
	 * These helpers read the stored status, not the field, so they work without a service
	 * instance. A status such as LOADING stays stored if the process dies before the step
	 * finishes.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) ||
			(status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) ||
			(status == PlaylistStatus.EXPANDING));
	}
}

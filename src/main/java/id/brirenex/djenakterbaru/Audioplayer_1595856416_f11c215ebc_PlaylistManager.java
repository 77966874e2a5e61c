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
 * A service to load, save and expand playlists in the background.
 * @see AudioService
 * @see Playlist
 * @see Playlist.PlaylistLoader
 * 
 */
public class Audioplayer_1595856416_f11c215ebc_PlaylistManager extends IntentService {
	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader playlistLoader = null;
	private volatile Playlist.PlaylistExpander playlistExpander = null;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile boolean cancelled = false;
	
	private android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;

	/**
	 * Static, so the playlist outlives each service instance. IntentService stops when its queue
	 * drains, and a later intent gets a new instance. EXPAND and SAVE act on this value.
	 */
	private static Playlist currentPlaylist = null;
	
	
	public Audioplayer_1595856416_f11c215ebc_PlaylistManager() 
	{		
		super("Audioplayer_1595856416_f11c215ebc_PlaylistManager");
	}
	
	/**
	 * Create an intent to instruct the service to load a playlist.
	 * @param context The application context.
	 * @param filename The filename of the playlist to be loaded.
	 * @return An intent representing the action to be performed
	 * @see Playlist.PlaylistLoader
	 */
	static Intent createLoadIntent(Context context, String filename) 
	{
		// The action and extra strings must match the ones compared in onHandleIntent exactly.
		Intent intent = new Intent("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.LOAD", null, context, Audioplayer_1595856416_f11c215ebc_PlaylistManager.class);
		intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
		
		// Specify an invalid max age so that we don't check the file's age.
		intent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		
		return intent;
	}
	
	/**
	 * Load and return a new playlist.
	 * @param filename The filename of the playlist file to be loaded.
	 * @param maxAgeMillis The maximum number of milliseconds that the loaded playlist's 
	 * 			timestamp can differ from the current system time, before the loaded 
	 * 			playlist is considered to be stale and unusable.
	 * @return The loaded playlist, or null if there was an error or the loaded playlist was stale.
	 * @see Playlist.PlaylistLoader
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		
		Playlist playlist = null;
		
		playlistLoader = new Playlist.PlaylistLoader();
		
		if (playlistLoader != null) {
						
			try {
				// The time is taken before loading, so time spent loading does not add to the age.
				long currentTime = System.currentTimeMillis();
				
				playlistLoader.load(this, filename);
				
				// If the loader was cancelled or failed without throwing, null is returned. A cancel
				// leaves the status as the caller left it, a failure sets ERROR_LOADING.
				if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
				
					// With maxAgeMillis 86400000 (24 hours), a timestamp 25 hours old gives age
					// 90000000, which is stale. A timestamp 1000 ms in the future gives age -1000,
					// which is also stale.
					long age = currentTime - playlistLoader.timestamp;
					
					// If the playlist is stale...
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						
						// A stale playlist is not returned, so the caller broadcasts
						// PLAYLIST_NOT_LOADED with STATUS set to STALE.
						setStatus(PlaylistStatus.STALE);
					}
					else {
					
						playlist = playlistLoader.getPlaylist(this);
	
						setStatus(PlaylistStatus.FRESH);
						
						// Tell the audio service that the loaded playlist has changed.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}

	/**
	 * The status is persisted so it can be read without a service instance. The preference file
	 * name must match the one in saveStatus.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// Default to UNKNOWN.
		PlaylistStatus value = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences = context.getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager", Context.MODE_PRIVATE);
		
		if (preferences != null) {
			if (preferences.contains("STATUS")) {
				// valueOf throws IllegalArgumentException for a stored name that is not a
				// constant, so renaming a PlaylistStatus constant breaks reading values stored
				// earlier.
				value = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return value;
	}

	/**
	 * Every action and broadcast string in this class starts with this prefix, so keep them in
	 * step.
	 */
	public static String getActionPrefix() {
		return "id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.";
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Save a playlist.
	 * @param playlist The playlist to be saved.
	 * @param filename The name to use for the saved playlist.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		// If the object to be saved or the filename have not been provided...
		if (playlist == null || filename == null || "".equals(filename)) {
		
			// Return an error without saving the playlist.
			setStatus(PlaylistStatus.ERROR_SAVING);
			// The status is set before broadcastError because the broadcast copies the current
			// status into its STATUS extra.
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		
		playlistLoader = new Playlist.PlaylistLoader(playlist);
		
		if (playlistLoader != null) {
 			
			try {
				// Save the playlist to file filename.
				playlistLoader.save(this, filename);
				
				setStatus(PlaylistStatus.SAVED);
				
				broadcastPlaylistSaved(filename);
			}
			catch (IOException e) {
				e.printStackTrace();
				
				setStatus(PlaylistStatus.ERROR_SAVING);
				
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Keeps the in-memory status and the persisted copy together. The static checks below see only
	 * the persisted one.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		saveStatus("STATUS", status);
	}

	/**
	 * Reflects the last status written by any run of the service, since it reads the preference
	 * file.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (readStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
	    return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
	    return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.broadcast.PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);

		localBroadcastManager.sendBroadcast(broadcastIntent);
	}
	
	private void saveStatus(String key, PlaylistStatus status) 
	{
		SharedPreferences preferences = getSharedPreferences("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager", Context.MODE_PRIVATE);
		
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			
			if (editor != null) {
				editor.putString(key, status.name());
				// commit() writes synchronously. Every caller runs on the worker thread, so the
				// main thread is not held up.
				editor.commit();
			}
		}
	}

	/**
	 * The STATUS extra comes from the current status, so callers must call setStatus first. A null
	 * filename or playlistId leaves that extra out.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		localBroadcastManager.sendBroadcast(broadcastIntent);
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	//----------------------------------------------------------
	// Service overrides
	//----------------------------------------------------------

	@Override
	public void onCreate()
	{
		super.onCreate();

		localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {

		// The loader is not marked cancelled while the status is SAVING, so a write in progress is
		// left to finish.
		if (status != PlaylistStatus.SAVING) {

			if (playlistLoader != null) {
				if (playlistLoader.isPending() || playlistLoader.isRunning()) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}
		
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread and handles one queued intent at a time, in arrival order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {			
		
		if (intent != null) {
			
			final String action = intent.getAction();
			
			if ("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.LOAD".equals(action)) {
				
				// LOADING is set first so that isLoadingOrExpanding reports true for the whole
				// load.
				setStatus(PlaylistStatus.LOADING);
				
				String filename = intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME");
				
				// A missing extra defaults to 86400000 ms (24 hours). createLoadIntent passes 0,
				// which skips the age check.
				long maxAgeMilliSecs = intent.getLongExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				
				if (filename == null || "".equals(filename)) {
				
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
				
				// Checked after loading because CANCEL is handled in onStartCommand on another
				// thread and may arrive mid-load. cancelled is only ever set to true, so later
				// intents in this instance also end here.
				if (cancelled
						|| (playlistLoader != null && playlistLoader.isCancelled())
						|| (playlistExpander != null && playlistExpander.isCancelled())) {

					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				if (playlist != null) {
					
					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.broadcast.PLAYLIST_LOADED");
						
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						// currentPlaylist changes only on a successful load, and later EXPAND and
						// SAVE intents use it.
						currentPlaylist = playlist;
						
						broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
						broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
						
						localBroadcastManager.sendBroadcast(broadcastIntent);
					}					
				}
				else {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// STATUS tells receivers why the load failed: STALE, NOT_FOUND or ERROR_LOADING.
					broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name());
					broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename);
					
					localBroadcastManager.sendBroadcast(broadcastIntent);
				}
				
				return;
			}
			
			if ("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.EXPAND".equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
						
				// Expands the playlist from the last successful LOAD or EXPAND, so a LOAD must be
				// queued first.
				Playlist playlist = getCurrentPlaylist();
				
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				else {
					Playlist expandedPlaylist = null;
				
					// The id is kept so that error broadcasts name the source playlist.
					String originalPlaylistId = playlist.id;
					
					// The resource ids default to 0, which getStringArray rejects with
					// Resources.NotFoundException, so callers must supply all four.
					int filesResId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME");
					// A null filename passes this test, so with the flag set savePlaylist still
					// runs and reports ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					}
					else if (playlist != null) {
					
						Resources resources = getResources();
						
						if (resources != null) {
							
							// Each EXPAND replaces the expander, so onDestroy and CANCEL reach
							// only the latest one.
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
							
							if (playlistExpander != null) {
							
								String[] filesArray = resources.getStringArray(filesResId);
								String [] titlesArray = resources.getStringArray(titlesResId);
								String [] descriptionsArray = resources.getStringArray(descriptionsResId);
								String [] trackTypesArray = resources.getStringArray(trackTypesResId);
										
								playlistExpander.title = playlist.title;
								playlistExpander.author = playlist.author;
								playlistExpander.description = playlist.description;
								playlistExpander.artwork = playlist.artwork;
								
								expandedPlaylist = playlistExpander.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
							}								
						}						
					}
					
					// Checked after build() returns, since a CANCEL can arrive during expansion.
					if ((playlistExpander != null && playlistExpander.isCancelled())) {

						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalPlaylistId);
						return;
					}
					
					if (expandedPlaylist != null) {

						setStatus(PlaylistStatus.EXPANDED);

						// Tell the audio service that the expanded playlist has been created.
						AudioService.onPlaylistExpanded(expandedPlaylist);

						if (expandedPlaylist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// The expanded playlist replaces the current one, so a following SAVE
							// writes it.
							currentPlaylist = expandedPlaylist;

							broadcastIntent.putExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);

							localBroadcastManager.sendBroadcast(broadcastIntent);
						}

						// Runs after the EXPANDED broadcast. The status then moves on to SAVING,
						// and then to SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							// Save the expanded playlist to file filename.
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, originalPlaylistId);
					}
						
					return;
				}
			}
			
			if ("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.SAVE".equals(action)) {
				
				// savePlaylist sets SAVING again, or sets ERROR_SAVING at once when there is no
				// current playlist or the filename is null or empty.
				setStatus(PlaylistStatus.SAVING);
				
				savePlaylist(currentPlaylist, intent.getStringExtra("id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME"));
				
				return;
			}
			
			// The cancel itself took effect in onStartCommand when this intent arrived.
			if ("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.CANCEL".equals(action)) {
				
				// nothing to do
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// onStartCommand() gets called whenever a client starts the service with startService().
		// onHandleIntent() gets called only when the intent queue reaches the current intent.
		
		// Therefore, onStartCommand() allows us to respond immediately to ACTION_CANCEL intents,
		// which is useful when the intent queue contains multiple intents such as
		// ACTION_LOAD followed by ACTION_EXPAND, for example.
		
		// Handle ACTION_CANCEL now and leave other actions to onHandleIntent().
		
		if (intent != null) {
			// If an ACTION_CANCEL intent has been received...
			if ("id.brirenex.djenakterbaru.Audioplayer_1595856416_f11c215ebc.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
				// Cancel any operation that is in progress.
				cancelled = true;
			
				// The loader is cancelled by setting its state field, as onDestroy also does.
				if (playlistLoader != null) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				// Stop the service.
				stopSelf();
			}
		}
		
		// Allow the superclass (i.e. IntentService) to perform its own startup processing.
		return super.onStartCommand(intent, flags, startId);
	}
}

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
 * IntentService that loads, expands and saves the application-wide playlist on its worker thread.
 * Each step is stored in SharedPreferences so the static getters can read it, and results go out
 * as local broadcasts.
 */
public class Audioplayer_1595896238_e0478984e2_PlaylistManager extends IntentService
{
	/** Extra: the name of the playlist file */
	public static final String EXTRA_FILENAME = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME";
	
	/** Extra: the ID of the playlist */
	public static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID";
	
	/** The parameter we read for {@link #ACTION_EXPAND} */
	public static final String EXTRA_FILES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID";
	
	/** The parameter we read for {@link #ACTION_EXPAND} */
	public static final String EXTRA_TITLES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID";
	
	/** The parameter we read for {@link #ACTION_EXPAND} */
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	
	/** The parameter we read for {@link #ACTION_EXPAND} */
	public static final String EXTRA_TRACK_TYPES_RES_ID = "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	/** The parameter we read for {@link #ACTION_EXPAND} */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/** The parameter we read for {@link #ACTION_LOAD} */
	public static final String EXTRA_MAX_AGE_MILLISECS = "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	/** Extra: the status name, sent with error broadcasts */
	public static final String EXTRA_STATUS = "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS";
	
	/** Action to load a playlist from a file */
	private static final String ACTION_LOAD = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.action.LOAD";
	
	/** Action to expand the current playlist with the tracks from resources */
	private static final String ACTION_EXPAND = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.action.EXPAND";
	
	/** Action to save the playlist to a file */
	private static final String ACTION_SAVE = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.action.SAVE";
	
	/** Action to cancel the load/expand/save */
	private static final String ACTION_CANCEL = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.action.CANCEL";
	
	/** Broadcast action from when the playlist has been successfully loaded */
	public static final String BROADCAST_PLAYLIST_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.broadcast.PLAYLIST_LOADED";
	
	/** Broadcast action from when the playlist could not be loaded */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	/** Broadcast action from when the playlist has been successfully expanded */
	public static final String BROADCAST_PLAYLIST_EXPANDED = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	
	/** Broadcast action from when the playlist has been successfully saved */
	public static final String BROADCAST_PLAYLIST_SAVED = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	/** Broadcast action from when an error occurs */
	public static final String BROADCAST_ERROR = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.broadcast.ERROR";
	
	private static final String PREFS_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	
	/**
	 * Static, so it outlives any service instance. It is replaced by setCurrentPlaylist and by the
	 * loaded and expanded broadcasts, and read as a snapshot when expanding and saving.
	 */
	private static Playlist currentPlaylist;
	
	/** The current status */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/** Used when loading and saving the playlist: playlist loader */
	private volatile Playlist.PlaylistLoader playlistLoader;
	
	/** Used when expanding the playlist: playlist expander */
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	/** Allows us to broadcast information */
	private LocalBroadcastManager broadcastManager;
	
	/** Set to true if we are cancelled. */
	private volatile boolean cancelled;
	
	public Audioplayer_1595896238_e0478984e2_PlaylistManager()
	{
		// The name given to the IntentService worker thread.
		super("Audioplayer_1595896238_e0478984e2_PlaylistManager");
	}

	/**
	 * Requests loading the playlist with the specified file name.
	 * 
	 * @param context a context
	 * @param filename the name of the file to load
	 * 
	 * @return an intent to load this playlist
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent loadIntent;
		
		loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1595896238_e0478984e2_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, filename);
		// 0 means any age is accepted. Without this extra, onHandleIntent falls back to one day.
		loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		
		return(loadIntent);
	}
	
	/**
	 * Loads the playlist. Calls setStatus to indicate the progress.
	 * 
	 * @param filename the name of the file containing the playlist
	 * @param maxAgeMillisecs maximum accepted age of the loaded playlist;
	 * 0 or less accepts any age
	 * 
	 * @return the playlist which was loaded, or null if this fails or the
	 * playlist is too old
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist;
		
		playlist = null;
		playlistLoader = new Playlist.PlaylistLoader();
		
		if (playlistLoader != null) {
			try {
				long now;
				
				// Taken before the load, so the age is measured against the start of the load.
				now = System.currentTimeMillis();

				// Load the playlist from the file
				// Could be a long-running task
				playlistLoader.load(this, filename);
				
				// A cancelled load sets no status here and returns null; the caller
				// decides what to report.
				if ( (playlistLoader.isCancelled() == false) && (playlistLoader.hasFailed() == false) ) {
					long elapsed;
					
					elapsed = now - playlistLoader.timestamp;
					// Example: timestamp 1000 and now 5000 give elapsed 4000, which is accepted if
					// maxAgeMillisecs is 0 or at least 4000. A timestamp later than now gives a
					// negative elapsed, which is stale unless maxAgeMillisecs is 0 or less.
					if ( (maxAgeMillisecs <= 0L) || ( (elapsed >= 0L) && (elapsed <= maxAgeMillisecs) ) ) {
						playlist = playlistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is told before onHandleIntent sends the loaded broadcast.
						AudioService.onPlaylistLoaded(playlist);
					} else {
						// the run might have been successful, but it is very old.
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// Must stay before the IOException catch, because FileNotFoundException is a
				// subclass of it.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return(playlist);
	}
	
	/**
	 * @param context a context to load the preferences
	 * 
	 * @return the status of the playlist loading
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus status;
		SharedPreferences prefs;

		status = PlaylistStatus.UNKNOWN;

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (prefs != null) {
			if (prefs.contains(PREF_STATUS)) {
				// valueOf throws if the stored text is not a constant name, so renaming
				// PlaylistStatus constants breaks previously stored values.
				status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		
		return(status);
	}
	
	/**
	 * @return the prefix for action constants, to be used in intent filters or
	 * in broadcast intents
	 */
	public static String getActionPrefix()
	{
		// Matches the start of the ACTION_ and BROADCAST_ constants only. The EXTRA_ constants use
		// a shorter prefix.
		return("id.brirenex.djenakterbaru.Audioplayer_1595896238_e0478984e2.PlaylistManager.");
	}

	/**
	 * Makes the given playlist available immediately to the rest of the
	 * application.
	 * 
	 * Important: since playlists are shared for the complete application, any
	 * code that uses this static method should be aware that it may
	 * have various effects on the application.
	 * 
	 * @param playlist the current playlist to be put available immediately
	 * to the rest of the application.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	/**
	 * Saves the playlist to a file at the specified filename. Calls setStatus 
	 * to indicate the progress.
	 * 
	 * @param playlist the playlist to save
	 * @param filename the filename to write the playlist to
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		// A null playlist or a null or empty filename skips SAVING and reports ERROR_SAVING with
		// an error broadcast.
		if ( (playlist == null) || (filename == null) || ("".equals(filename)) ) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the shared field so cancel requests can reach it. onDestroy leaves it
			// alone while the status is SAVING.
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			
			if (playlistLoader != null) {
				try {
					playlistLoader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}
	
	/**
	 * @param context a context which can request the preferences
	 * 
	 * @return true if the playlist is being expanded
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return(getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * @param context a context which can request the preferences
	 * 
	 * @return true if the playlist is being loaded or expanded
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status;
		
		status = getStatus(context);
		
		return( (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING) );
	}
	
	/**
	 * @param context a context which can request the preferences
	 * 
	 * @return true if the playlist is being saved or expanded
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status;
		
		status = getStatus(context);
		
		return( (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING) );
	}
	
	/**
	 * Stores the status of the service 
	 * 
	 * @param key the preference key
	 * @param status the status
	 */
	private void saveStatus(String key, PlaylistStatus status)
	{
		SharedPreferences prefs;

		prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor;
			
			editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the stored status is in place before any
				// broadcast that follows.
				editor.commit();
			}
		}
	}
	
	/**
	 * Sets the status of the service and stores the value of the status
	 * in a global place (SharedPreferences, for instance) so that anyone
	 * can request it again.
	 * 
	 * @param status the status
	 */
	private void setStatus(PlaylistStatus status)
	{
		// The field feeds EXTRA_STATUS in broadcasts. The stored copy serves getStatus and the
		// is... helpers.
		this.status = status;
		saveStatus(PREF_STATUS, status);
	}
	
	/**
	 * Broadcasts a message indicating that the playlist has been properly
	 * loaded.
	 * 
	 * @param playlist the playlist that was loaded
	 * @param filename the filename we were loading
	 */
	private void broadcastPlaylistLoaded(Playlist playlist, String filename)
	{
		Intent intent;
		
		if (playlist != null) {
			intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			// Set before sending, so receivers calling getCurrentPlaylist see the new playlist. A
			// null playlist sends nothing and changes nothing.
			currentPlaylist = playlist;

			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Broadcasts a message indicating that the playlist has not been properly
	 * loaded.
	 * 
	 * @param filename the filename we were loading
	 */
	private void broadcastPlaylistNotLoaded(String filename)
	{
		Intent intent;
		
		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Sent as the enum name; receivers can turn it back with PlaylistStatus.valueOf.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts a message indicating that the playlist has been properly
	 * expanded.
	 * 
	 * @param playlist the playlist that was expanded
	 */
	private void broadcastPlaylistExpanded(Playlist playlist)
	{
		Intent intent;
		
		if (playlist != null) {
			intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			currentPlaylist = playlist;

			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	/**
	 * Broadcasts a message indicating that the playlist has been properly
	 * saved.
	 * 
	 * @param filename the filename used to save the playlist
	 */
	private void broadcastPlaylistSaved(String filename)
	{
		Intent intent;
		
		intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		intent.putExtra(EXTRA_FILENAME, filename);
		
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts a message indicating that an operation on the playlist
	 * failed or was cancelled.
	 * 
	 * @param filename the filename to load/save
	 * @param playlistId the ID of the playlist concerned
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent intent;
		
		intent = new Intent();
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
	
	/**
	 * @return the current playlist, if available
	 */
	static Playlist getCurrentPlaylist()
	{
		return(currentPlaylist);
	}

	@Override
	public void onCreate()
    {
        super.onCreate();
        // Every broadcast helper uses this, so they only work after onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * This notifies the playlist loader/expander if we need to cancel it.
     */
	@Override
    public void onDestroy()
    {
    	// Do not interrupt the playlist loader if we are currently saving
    	if (status != PlaylistStatus.SAVING) {
    		// The loader is cancelled by setting its state directly, while the expander is
    		// cancelled through cancel().
    		if ( (playlistLoader != null) && (playlistLoader.isPending() || playlistLoader.isRunning()) ) {
    			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    		}
    	}
		if ( (playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning()) ) {
			playlistExpander.cancel();
		}
    	
    	super.onDestroy();
    }

    /**
     * <p>Handles the load, expand and save requests. This can be a long
     * operation, so it runs in a separate thread. Calls setStatus() to update
     * the progress, and sets it to a PlaylistStatus constant when done.</p> 
     */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null) {
			final String action;
			
			action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				final String filename;
				
				// LOADING is stored before the filename is checked, so even a rejected request
				// passes through it.
				setStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs;
				
				// defaults to one day
				maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				if ( (filename != null) && (!"".equals(filename)) ) {
					Playlist loadedPlaylist;
					
					loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);
		
					// Unless cancelled, broadcast whether the playlist has been loaded
					if ( (cancelled == false) && ( (playlistLoader == null) || (playlistLoader.isCancelled() == false) ) && ( (playlistExpander == null) || (playlistExpander.isCancelled() == false) ) ) {
						if (loadedPlaylist != null) {
							broadcastPlaylistLoaded(loadedPlaylist, filename);
						} else {
							broadcastPlaylistNotLoaded(filename);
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
				final int filesResId;
				final int titlesResId;
				final int descriptionsResId;
				final int trackTypesResId;
				final Playlist playlist;
				boolean mustSave;
				final String filename;
				Playlist expandedPlaylist;

				setStatus(PlaylistStatus.EXPANDING);

				// Works on a snapshot; a null playlist gives ERROR_EXPANDING with no playlist ID
				// in the broadcast.
				playlist = currentPlaylist;
				
				if (playlist != null) {
					final String playlistId;
					
					playlistId = playlist.id;
					
					// The four resource IDs have no fallback, so callers are expected to supply
					// all of them.
					filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);

					expandedPlaylist = null;
					// An empty filename disables saving. A null filename still allows it, and
					// savePlaylist then reports ERROR_SAVING.
					mustSave = ("".equals(filename) == false) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else {
						Resources resources;
						
						resources = getResources();
						if (resources != null) {
							playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							
							if (playlistExpander != null) {
								String[] files;
								String[] titles;
								String[] descriptions;
								String[] trackTypes;
								
								files = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(trackTypesResId);
								
								// The expander is built from only the ID and title, so the
								// remaining metadata is copied from the current playlist.
								playlistExpander.author = playlist.author;
								playlistExpander.info = playlist.info;
								playlistExpander.description = playlist.description;
								playlistExpander.artwork = playlist.artwork;

								expandedPlaylist = playlistExpander.addTracks(files, titles,
										descriptions, trackTypes).build();
							}
						}
					}
						
					if ( (playlistExpander == null) || (playlistExpander.isCancelled() == false) ) {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							// AudioService and the broadcast both get the expanded playlist.
							AudioService.onPlaylistExpanded(expandedPlaylist);
							broadcastPlaylistExpanded(expandedPlaylist);
							if (mustSave) {
								// Saving runs after the expanded broadcast, so receivers see
								// EXPANDED before SAVED or the save error.
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			} else if (ACTION_SAVE.equals(action)) {
				String filename;

				// savePlaylist sets SAVING again or goes straight to ERROR_SAVING for bad input.
				setStatus(PlaylistStatus.SAVING);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Nothing to do here, anyway
			}
		}
	}
	
	/**
	 * Handles cancel requests right away, then queues the Intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel reaches work already
		// running instead of waiting behind it.
		if ( (intent != null) && (ACTION_CANCEL.equals(intent.getAction())) ) {
			// Never reset in this instance, so later requests handled by the same instance are
			// reported as cancelled.
			cancelled = true;
			
			if (playlistLoader != null) {
				playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			
	        stopSelf();
		}
		
		// The cancel intent is still queued, and onHandleIntent treats it as a no-op.
		return(super.onStartCommand(intent, flags, startId));
	}
}

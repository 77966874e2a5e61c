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
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. A cancel request
 * is acted on in onStartCommand on the main thread, so it can flag a job that is already running.
 */
public class Audioplayer_1595856492_911b598018_PlaylistManager extends IntentService {
	// Actions
	private static final String action_prefix = "id.brirenex.djenakterbaru.Audioplayer_1595856492_911b598018.PlaylistManager.";
	private static final String action_load_playlist = action_prefix + "action.LOAD";
	private static final String action_save_playlist = action_prefix + "action.SAVE";
	private static final String action_expand_playlist = action_prefix + "action.EXPAND";
	private static final String action_cancel_playlist_builder = action_prefix + "action.CANCEL";
	
	private static final String broadcast_playlist_loaded = action_prefix + "broadcast.PLAYLIST_LOADED";
	private static final String broadcast_playlist_not_loaded = action_prefix + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String broadcast_playlist_expanded = action_prefix + "broadcast.PLAYLIST_EXPANDED";
	private static final String broadcast_playlist_saved = action_prefix + "broadcast.PLAYLIST_SAVED";
	private static final String broadcast_error = action_prefix + "broadcast.ERROR";
	
	// Keys for Intent extras
	private static final String extra_prefix = "id.brirenex.djenakterbaru.PlaylistManager.";
	public static final String extra_filename = extra_prefix + "extra.FILENAME";
	public static final String extra_max_age = extra_prefix + "extra.MAX_AGE_MILLISECS";
	public static final String extra_status = extra_prefix + "extra.STATUS";
	public static final String extra_playlist_id = extra_prefix + "extra.PLAYLIST_ID";
	public static final String extra_file_names_res_id = extra_prefix + "extra.FILES_RES_ID";
	public static final String extra_track_titles_res_id = extra_prefix + "extra.TITLES_RES_ID";
	public static final String extra_descriptions_res_id = extra_prefix + "extra.DESCRIPTIONS_RES_ID";
	public static final String extra_track_type_res_id = extra_prefix + "extra.TRACK_TYPES_RES_ID";
	public static final String extra_save_after_expanding = extra_prefix + "extra.SAVE_AFTER_EXPANDING";
	
	// Preferences
	private static final String pref_file_name = "id.brirenex.djenakterbaru.Audioplayer_1595856492_911b598018.PlaylistManager";
	private static final String pref_playlist_status = "STATUS";
	
	/**
	 * Static, so it is shared by every instance of the service and outlives the service itself.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onDestroy on the main thread reads it while the worker thread writes it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	// Broadcast manager to inform receivers of playlist events
	private LocalBroadcastManager broadcastManager;
	
	// Loads and saves playlist files
	private volatile Playlist.PlaylistLoader loader;
	// Expands a playlist from resource arrays
	private volatile Playlist.PlaylistExpander builder;
	
	/**
	 * Set only by a cancel request and never cleared on this instance, so every later load or
	 * expand it handles reports cancellation.
	 */
	private volatile boolean cancelled;
	
	public Audioplayer_1595856492_911b598018_PlaylistManager() {
		super("Audioplayer_1595856492_911b598018_PlaylistManager");
	}
	
	// Create an intent that loads a playlist file
	static Intent createLoadIntent(Context context, String filename) {
		Intent service = new Intent(action_load_playlist, null, context, Audioplayer_1595856492_911b598018_PlaylistManager.class);
		
		// Add filename to intent
		service.putExtra(extra_filename, filename);
		// Overrides the one-day default that onHandleIntent uses when no max age is given.
		service.putExtra(extra_max_age, 0l);		// default = load whenever
		
		return service;
	}
	
	// Load a playlist from a file
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		
		try {
			long start = System.currentTimeMillis();
			
			if(loader != null) {
				// Load playlist
				loader.load(this, filename);
				
				// Continue only if the loader was neither cancelled nor failed
				if(!loader.isCancelled() && !loader.hasFailed()) {

					// Check the age of the plist
					boolean isOK = true;
					// A max age of 0 or less skips the check. Example: with maxAge 86400000 (one
					// day) and a file saved 25 hours ago, age is 90000000, so the status is STALE
					// and null is returned. A timestamp later than start gives a negative age and
					// is also STALE.
					if(maxAge > 0) {
						long age = start - loader.timestamp;
						if(age < 0 || age > maxAge) {
							isOK = false;
						}
					}
					
					if(isOK) {
						// Read the playlist
						playlist = loader.getPlaylist(this); 
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				}
				else if(loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
		}
		catch(FileNotFoundException ignored) {
			// Must be caught before IOException, because FileNotFoundException is a subclass of
			// it.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch(IOException ex) {
			ex.printStackTrace();			
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
	
		// Returns null when the file is stale, missing or unreadable, or when the loader was
		// cancelled or failed. A cancel leaves the status LOADING, a failure sets ERROR_LOADING.
		return playlist;

	}
		
	// Get the last saved playlist status
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(pref_file_name, Context.MODE_PRIVATE);
		if(prefs != null) {
			if(prefs.contains(pref_playlist_status)) {
				// valueOf throws on a string that is not a PlaylistStatus name. putStatus only
				// ever stores status.name(), so values written here read back.
				status = PlaylistStatus.valueOf(prefs.getString(pref_playlist_status, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	// Return the service's action prefix
	public static String getActionPrefix() {
		return action_prefix;
	}
	
	// Set the current playlist
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist, or a null or empty filename, gives ERROR_SAVING without touching any file.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Check that the playlist is not null and the filename is not empty
		if(playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		setStatus(PlaylistStatus.SAVING);
		
		// Save playlist to file
		loader = new Playlist.PlaylistLoader(playlist);
		if(loader == null) {
			return;
		}
		
		try {
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);						
		}
		catch(IOException ex) {
			ex.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Keeps the in-memory status and the stored one in step. commit() writes synchronously, so
	 * getStatus sees the new value once this returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		putStatus(pref_playlist_status, newStatus);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent resultIntent = new Intent();
		resultIntent.setAction(broadcast_playlist_saved);

		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Send status result
		resultIntent.putExtra(extra_filename, filename);
		broadcastManager.sendBroadcast(resultIntent);		
	}

	// Save the status of a playlist task in SharedPreferences so
	// it can be checked later.
	private void putStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(pref_file_name, Context.MODE_PRIVATE);
		if(prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if(editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * extra_status carries the current status, so setStatus must run before this is called.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent resultIntent = new Intent();
		resultIntent.setAction(broadcast_error);

		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// Send status result
		resultIntent.putExtra(extra_status, status.name());
						
		// Send filename or playlistId when known
		if(filename != null) {
			resultIntent.putExtra(extra_filename, filename);
		}
		if(playlistId != null) {
			resultIntent.putExtra(extra_playlist_id, playlistId);
		}
		
		broadcastManager.sendBroadcast(resultIntent);		
	}

	// Get the current playlist
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	// *** Status checks based on the last saved status

	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		// EXPANDING counts as both loading and saving.
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING); 
	}
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING); 
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// Cancel tasks when the service is stopped
		// Don't cancel save operations
		if(status != PlaylistStatus.SAVING
				&& loader != null && (loader.isPending() || loader.isRunning())) { 
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if(builder != null && (builder.isPending() || builder.isRunning())) {
			builder.cancel();
		}
		// Cancellation comes first, while the worker thread can still observe it.
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			final String action = intent.getAction();
			if(action_load_playlist.equals(action)) {
				
				// Set before the filename check, so even a rejected request passes through
				// LOADING.
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(extra_filename);

				// Optional: if defined, only load the playlist if the file age 
				// is less than this value (0 = load whenever, default = one day)
				long maxAge = intent.getLongExtra(extra_max_age, 86400000L);
				
				if(filename != null && !"".equals(filename)) {
					// Load the playlist from the file
					Playlist playlist = loadPlaylist(filename, maxAge);
					
					// Stop if loading or expanding was cancelled
					if(cancelled
							|| (loader != null && loader.isCancelled())
							|| (builder != null && builder.isCancelled())) {
						
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
					
					if(playlist != null) {
						// Notify receivers to display the playlist
						if(playlist != null) {
							Intent resultIntent = new Intent();
							resultIntent.setAction(broadcast_playlist_loaded);
	
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Keep the playlist for the receivers
							currentPlaylist = playlist;
							
							resultIntent.putExtra(extra_filename, filename);
							resultIntent.putExtra(extra_playlist_id, playlist.id);
							
							broadcastManager.sendBroadcast(resultIntent);
						}
					}
					else {
						// Notify receivers that the playlist was not loaded

						Intent resultIntent = new Intent();
						resultIntent.setAction(broadcast_playlist_not_loaded);

						resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
						
						// Send status and filename back 
						resultIntent.putExtra(extra_status, status.name());
						resultIntent.putExtra(extra_filename, filename);

						// Use Local broadcasts to ensure that other apps can't 
						// intercept these notifications.
						broadcastManager.sendBroadcast(resultIntent);
						
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}				
			}
			else if(action_expand_playlist.equals(action)) {
				// Build a playlist from string array resources
				
				setStatus(PlaylistStatus.EXPANDING);

				Playlist oldPlaylist = currentPlaylist;
				
				if(oldPlaylist != null) {
					Playlist newPlaylist = null;
					String playlistId = oldPlaylist.id;
					// All four ids must be supplied. A missing one reads as 0, and
					// getStringArray(0) throws Resources.NotFoundException.
					int file_names_res_id = intent.getIntExtra(extra_file_names_res_id, 0);
					int track_titles_res_id = intent.getIntExtra(extra_track_titles_res_id, 0);
					int track_descriptions_res_id = intent.getIntExtra(extra_descriptions_res_id, 0);
					int track_type_res_id = intent.getIntExtra(extra_track_type_res_id, 0);
					
					// Optionally save playlist to a file after expanding
					String filename = intent.getStringExtra(extra_filename);
					boolean saveAfterExpanding = false;
					// A null filename passes this check. savePlaylist then rejects it with
					// ERROR_SAVING.
					if(!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(extra_save_after_expanding, false); 
					}
					
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.id);
						return;
					}
					else {
						Resources resources = getResources();
						if(resources != null) {
							builder = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.name);
							
							if(builder != null) {	
								// Get String arrays from resources
								String[] file_names = resources.getStringArray(file_names_res_id);
								String[] track_titles = resources.getStringArray(track_titles_res_id);
								String[] track_descriptions = resources.getStringArray(track_descriptions_res_id);
								String[] track_types = resources.getStringArray(track_type_res_id);
								
								// Pass parameters to the playlist builder
								builder.repeatMode = oldPlaylist.repeatMode;
								builder.playMode = oldPlaylist.playMode;
								builder.shuffleMode = oldPlaylist.shuffleMode;
								builder.displayMode = oldPlaylist.displayMode;
								
								// Expand playlist
								newPlaylist = builder.addTracks(file_names, 
										track_titles, 
										track_descriptions,
										track_types).build();
							}
						}
					}
					
					if(builder != null && builder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
					 
					if(newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						AudioService.onPlaylistExpanded(newPlaylist);
						
						// Pass the new playlist back to the receivers
						if(newPlaylist != null) {
							Intent resultIntent = new Intent();
							resultIntent.setAction(broadcast_playlist_expanded);

							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Keep the playlist for the receivers
							currentPlaylist = newPlaylist;
							
							resultIntent.putExtra(extra_playlist_id, newPlaylist.id);
							
							broadcastManager.sendBroadcast(resultIntent);
						}
						
						// Save the playlist after expanding
						if(saveAfterExpanding) {
							savePlaylist(newPlaylist, filename); 
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}			
			else if(action_save_playlist.equals(action)) {
				// Save the current playlist to the given file
				
				setStatus(PlaylistStatus.SAVING);
				
				String filename = intent.getStringExtra(extra_filename);
				
				// Saves whatever playlist is current. If none is set, the result is ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				savePlaylist(playlist, filename);
			}
			else if(action_cancel_playlist_builder.equals(action)) {
				// This is unused - the onStartCommand method handles cancellation instead.
			}
		}		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent != null) {
			// Check if this is a request to cancel
			final String action = intent.getAction();
			if(action_cancel_playlist_builder.equals(action)) {
				// The flags are set before super.onStartCommand queues this intent, so the job
				// already running on the worker thread sees them.
				cancelled = true;
				
				if(loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
				if(builder != null) {
					builder.cancel();
				}
				
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}

/*
 * Runs playlist loading, expanding and saving as queued background work in an IntentService and
 * reports each result through local broadcasts. Each step sets a status that setStatus keeps in a
 * field and also persists to SharedPreferences, so the static query methods can read it from any
 * component. broadcastError and notLoaded copy that status into their intents, so it must be set
 * before they are called. Loaded and expanded playlists become the static currentPlaylist, which
 * EXPAND builds on and SAVE writes to a file. A CANCEL intent is acted on in onStartCommand on the
 * main thread: it sets a volatile flag and cancels the current loader or expander, and the worker
 * checks this once its work returns.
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

public class Audioplayer_1595896350_e21e3311aa_PlaylistManager extends IntentService {
	/**
	 * Actions and broadcast names are built on PKG, while every extra key is built on the shorter
	 * EXTRA_PKG prefix, so senders and receivers must use these constants rather than rebuild the
	 * strings.
	 */
	private static final String PKG = "id.brirenex.djenakterbaru.Audioplayer_1595896350_e21e3311aa.PlaylistManager";
	private static final String EXTRA_PKG = "id.brirenex.djenakterbaru.PlaylistManager";
	private static final String ACTION_LOAD = PKG + ".action.LOAD";
	private static final String ACTION_SAVE = PKG + ".action.SAVE";
	private static final String ACTION_EXPAND = PKG + ".action.EXPAND";
	private static final String ACTION_CANCEL = PKG + ".action.CANCEL";
	private static final String EXTRA_FILENAME = EXTRA_PKG + ".extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PKG + ".extra.PLAYLIST_ID";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PKG + ".extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PKG + ".extra.STATUS";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PKG + ".extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PKG + ".extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PKG + ".extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PKG + ".extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PKG + ".extra.SAVE_AFTER_EXPANDING";
	
    private static final String BROADCAST_PLAYLIST_LOADED = PKG + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PKG + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = PKG + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PKG + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = PKG + ".broadcast.ERROR";
    private LocalBroadcastManager broadcastManager;
    /**
     * Every broadcast carries this category, and an IntentFilter matches only when it lists each
     * category of the intent, so receivers must include the default category.
     */
    private static final String BROADCAST_CATEGORY = Intent.CATEGORY_DEFAULT;
    /**
     * Set on the worker thread in onHandleIntent and read or changed from the main thread in
     * onStartCommand and onDestroy, hence volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Static, so it outlives a service instance and is visible to the static accessors; loaded and
     * expanded replace it, and SAVE and EXPAND read it.
     */
    private static Playlist currentPlaylist;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;
    private static final String PREFERENCES_NAME = PKG;
    private static final String STATUS_KEY = "STATUS";
    /**
     * 86400000 ms is 24 hours; used only when a LOAD intent carries no max-age extra.
     */
    private static final long MAX_PERSISTED_PLAYLIST_AGE_MS = 86400000L;
	
	public Audioplayer_1595896350_e21e3311aa_PlaylistManager() {
		super("Audioplayer_1595896350_e21e3311aa_PlaylistManager");
	}

	/**
	 * A max age of 0 turns off the age check in loadPlaylist, so a load started through this
	 * intent never ends as STALE.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1595896350_e21e3311aa_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
	}

	/**
	 * Returns the playlist only on a fresh successful read; every other outcome returns null and
	 * leaves the reason in status, which notLoaded later reports.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAge) {
		loader = new Playlist.PlaylistLoader();
		if (loader == null) {
			return null;
		}
		Playlist result = null;
		PlaylistStatus statusAfterLoading;
		try {
			final long loadStart = System.currentTimeMillis();
			loader.load(this, filename);
			// A cancelled header read returns null without touching status, so status stays at
			// whatever the caller set. A failed one sets ERROR_LOADING.
			final boolean stopped = loader.isCancelled() || loader.hasFailed();
			if (!stopped) {
				// Example: with maxAge 86400000 and a file stamped 90000000 ms before loadStart,
				// fileAge is 90000000, which exceeds maxAge, so the result is STALE; a timestamp
				// later than loadStart gives a negative age and is STALE as well.
				final long fileAge = loadStart - loader.timestamp;
				if ((maxAge > 0) && ((fileAge < 0) || (fileAge > maxAge))) {
					this.setStatus(PlaylistStatus.STALE);
					return result;
				}
				result = loader.getPlaylist(this);
				this.setStatus(PlaylistStatus.FRESH);
				// AudioService receives the playlist here, before onHandleIntent publishes it
				// through loaded.
				AudioService.onPlaylistLoaded(result);
			} else if (loader.hasFailed()) {
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
			return result;
		} catch (final FileNotFoundException e) {
			statusAfterLoading = PlaylistStatus.NOT_FOUND;
		} catch (final IOException e) {
			e.printStackTrace();
			statusAfterLoading = PlaylistStatus.ERROR_LOADING;
		}
		this.setStatus(statusAfterLoading);
		return result;
	}
	
	/**
	 * Reads the persisted status rather than the service's field, so any component can query it
	 * without the service running. valueOf throws IllegalArgumentException if the stored text is
	 * not a constant name; saveStatus only writes names.
	 */
	static PlaylistStatus getStatus(final ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences preferences =
				context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null) {
			if (preferences.contains(STATUS_KEY)) {
				final String status = preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
				result = PlaylistStatus.valueOf(status);
			}
		}
		return result;
	}
	
	/**
	 * Gives PKG followed by a dot, while the status preferences are opened under PKG itself.
	 */
	public static String getPreferencesName() {
		return PKG + ".";
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Success returns early after SAVED and the saved broadcast; a null playlist, a null or empty
	 * filename, or an IOException all end in ERROR_SAVING with an error broadcast. The loader
	 * field is replaced by a saver, which onDestroy leaves alone while status is SAVING.
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			this.setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				this.setStatus(PlaylistStatus.SAVED);
				this.broadcastPlaylistSaved(filename);
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(filename, null);
	}
	
	/**
	 * commit writes synchronously, so the static status queries see the new value as soon as this
	 * returns.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		this.saveStatus(STATUS_KEY, status);
	}

	private void broadcastPlaylistSaved(final String filename) {
		final Intent i = new Intent();
		i.setAction(BROADCAST_PLAYLIST_SAVED);
		i.addCategory(BROADCAST_CATEGORY);
		i.putExtra(EXTRA_FILENAME, filename);
		this.broadcastManager.sendBroadcast(i);
	}

	private void saveStatus(final String name, final PlaylistStatus status) {
		final SharedPreferences preferences =
				this.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		if (preferences != null) {
			final SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(name, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * The status extra is taken from the field at send time, so it reports whatever status was set
	 * just before this call.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(BROADCAST_CATEGORY);
		i.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			i.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		this.broadcastManager.sendBroadcast(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast path depends on this manager; IntentService calls onCreate before any
		// intent reaches onHandleIntent.
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Except while a save is in progress, a pending or running loader is cancelled by writing
		// its state directly; a pending or running expander is cancelled through its own method.
		if (this.status != PlaylistStatus.SAVING) {
			if (loader != null) {
				if (loader.isPending() || loader.isRunning()) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so LOAD, EXPAND and SAVE
	 * never overlap within one instance.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		String filename = null;
		String playlistId = null;
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				this.setStatus(PlaylistStatus.LOADING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				Playlist playlist = null;
				final long maxAge =
						intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
								MAX_PERSISTED_PLAYLIST_AGE_MS);
				if ((filename != null) && !"".equals(filename)) {
		            playlist = this.loadPlaylist(filename, maxAge);
					// Cancellation is checked only after loading returns, using the flag from
					// onStartCommand and the loader and expander states; an expander left from an
					// earlier EXPAND in this instance counts too.
					if (this.cancelled ||
							(loader != null && loader.isCancelled()) ||
							(expander != null) && expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_LOADING);
						this.broadcastError(filename, null);
					} else if (playlist != null) {
		            	this.loaded(playlist, filename);
		            } else {
		            	this.notLoaded(filename);
		            }
				} else {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				// Snapshot of the shared playlist, so later writes to currentPlaylist do not
				// affect this run.
				final Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist != null) {
					playlistId = sourcePlaylist.id;
					boolean save = false;
					// A missing resource id extra defaults to 0, which getStringArray rejects with
					// Resources.NotFoundException.
					final int filesResId =
							intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId =
							intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId =
							intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId =
							intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filenameForSaving =
							intent.getStringExtra(EXTRA_FILENAME);
					// Example: a filename of "" means no save whatever the flag; a null filename
					// with the flag true gives save true, and savePlaylist then reports
					// ERROR_SAVING.
					save = ("".equals(filenameForSaving) == false)
							&& intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist playlist = null;
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, sourcePlaylist.id);
						return;
					} else {
						if (sourcePlaylist != null) {
							final Resources resources = getResources();
							if (resources != null) {
								expander = new Playlist.PlaylistExpander(sourcePlaylist.id,
										sourcePlaylist.name);
								if (expander != null) {
									final String[] filesArray =
											resources.getStringArray(filesResId);
									final String[] titlesArray =
											resources.getStringArray(titlesResId);
									final String[] descriptionsArray =
											resources.getStringArray(descriptionsResId);
									final String[] trackTypesArray =
											resources.getStringArray(trackTypesResId);
									// The expanded playlist keeps the source's id, name,
									// description, author, category and artwork; only the tracks
									// come from the resource arrays.
									expander.description = sourcePlaylist.description;
									expander.author = sourcePlaylist.author;
									expander.category = sourcePlaylist.category;
									expander.artwork = sourcePlaylist.artwork;
									playlist =
											expander.addTracks(filesArray,
													titlesArray,
													descriptionsArray,
													trackTypesArray).build();
								}
							}
						}
					}
					// A cancel from the main thread that reached the expander during the build
					// takes precedence over any built result.
					if (expander != null && expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.broadcastError(null, playlistId);
					} else	if (playlist != null) {
						// EXPANDED is set before AudioService gets the expanded playlist and before
						// expanded replaces currentPlaylist. A save afterwards overwrites EXPANDED
						// with SAVED or ERROR_SAVING.
						this.setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						this.expanded(playlist);
						if (save) {
							this.savePlaylist(playlist, filenameForSaving);
						}						
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.broadcastError(null, playlistId);
					}	
				} else {
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again; a null currentPlaylist or a null or empty
				// filename ends in ERROR_SAVING.
				this.setStatus(PlaylistStatus.SAVING);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				this.savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while an
	 * earlier intent is still being handled. The CANCEL intent is still passed to super and later
	 * reaches onHandleIntent, which does nothing with it.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
			// Nothing shown resets this flag, so later intents in the same instance see it set:
			// LOAD ends as CANCELLED_LOADING and EXPAND as CANCELLED_EXPANDING.
			this.cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * These helpers read the persisted status, so they reflect the last status written, even by a
	 * service instance that is no longer running.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING) ||
			(status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING) ||
			(status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Replaces currentPlaylist before the broadcast, so a receiver calling getCurrentPlaylist sees
	 * the new playlist.
	 */
	private void loaded(final Playlist playlist, final String filename) {
		if (playlist != null) {
			final Intent i = new Intent();
			i.setAction(BROADCAST_PLAYLIST_LOADED);
			i.addCategory(BROADCAST_CATEGORY);
			currentPlaylist = playlist;
			i.putExtra(EXTRA_FILENAME, filename);
			i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			this.broadcastManager.sendBroadcast(i);
		}
	}

	/**
	 * Follows the same order as loaded; after an expand, a later SAVE writes the expanded
	 * playlist.
	 */
	private void expanded(final Playlist playlist) {
		if (playlist != null) {
			final Intent i = new Intent();
			i.setAction(BROADCAST_PLAYLIST_EXPANDED);
			i.addCategory(BROADCAST_CATEGORY);
			currentPlaylist = playlist;
			i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			this.broadcastManager.sendBroadcast(i);
		}
	}

	/**
	 * The status extra tells why: STALE, NOT_FOUND or ERROR_LOADING.
	 */
	private void notLoaded(final String filename) {
		// The filename extra is never empty here, because LOAD reaches this only with a non-empty
		// filename.
		final Intent i = new Intent();
		i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		i.addCategory(BROADCAST_CATEGORY);
		i.putExtra(EXTRA_STATUS, this.status.name());
		i.putExtra(EXTRA_FILENAME, filename);
		this.broadcastManager.sendBroadcast(i);
	}

}

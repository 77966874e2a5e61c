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
 * IntentService that handles LOAD, EXPAND, SAVE and CANCEL one at a time on its worker thread.
 * Status is stored in shared preferences so the static queries can read it from any context, and
 * results go out as local broadcasts.
 */
public class Audioplayer_1595896039_23788256c6_PlaylistManager extends IntentService
{
	static Intent createLoadIntent( Context context, String filename )
	{
		Intent intent = new Intent( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix() + "action.LOAD", null, context, Audioplayer_1595896039_23788256c6_PlaylistManager.class );
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
		// A max age of 0 turns off the age test in loadPlaylist. Without this extra,
		// onHandleIntent falls back to one day (24 * 60 * 60 * 1000 = 86,400,000 ms).
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L );
		return intent;	
	}
	
	private Playlist loadPlaylist( String filename, long maxAgeMilliSecs )
	{
		Playlist playlist = null;
		
		try
		{
			//create the loader, and note when this started
			this.loader = new Playlist.PlaylistLoader( );
			if( this.loader == null )
			{
				return null;
			}
			// The time is taken before the file is opened, so time spent opening does not count
			// toward the age.
			long now = System.currentTimeMillis( );
			
			//open the playlist file
			this.loader.load( this, filename );
			
			//stop if loading was cancelled or has failed
			if( loader.isCancelled( ) || loader.hasFailed( ) )
			{
				// A failed load is ERROR_LOADING. A cancel writes no status here; the caller then
				// checks the loader for cancellation.
				if( loader.hasFailed( ) )
				{
					this.updateStatus( PlaylistStatus.ERROR_LOADING );
				}
				return null;
			}
			
			//check that the playlist isn't too old, and if it is confirm status and break out.
			//if maximum age is zero, then do no age test
			long age = now - loader.timestamp;
			// A negative age means the timestamp is later than now, and that also counts as stale.
			// Example: with a max age of 86,400,000 ms, a file modified 25 hours ago has an age of
			// 90,000,000 ms, so the result is STALE.
			if( ( maxAgeMilliSecs > 0L ) && ( ( age < 0 ) || ( age > maxAgeMilliSecs ) ) )
			{
				this.updateStatus( PlaylistStatus.STALE );
				return null;
			}
			
			// read the loaded playlist
			playlist = loader.getPlaylist( this );
			
			// FRESH is stored before the playlist is published to AudioService.
			this.updateStatus( PlaylistStatus.FRESH );
			
			//publish this as the playlist for the service to load
			AudioService.onPlaylistLoaded( playlist );
			
			//return the loaded playlist
			return playlist;
		}
		catch( FileNotFoundException exception )
		{
			this.updateStatus( PlaylistStatus.NOT_FOUND );
		}
		catch( IOException exception )
		{
			exception.printStackTrace( );
			
			this.updateStatus( PlaylistStatus.ERROR_LOADING );
		}

		// Only the exception paths reach this point, and on them playlist is still null.
		return playlist;
	}

	static PlaylistStatus getStatus( ContextWrapper context )
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences preferences = context.getSharedPreferences( "id.brirenex.djenakterbaru.Audioplayer_1595896039_23788256c6.PlaylistManager", Context.MODE_PRIVATE );
		if( ( preferences != null ) && preferences.contains( "STATUS" ) )
		{
			// The stored text must be the name of a PlaylistStatus constant, because valueOf
			// throws IllegalArgumentException for any other string.
			status = PlaylistStatus.valueOf( preferences.getString( "STATUS", PlaylistStatus.UNKNOWN.name( ) ) );
		}
		
		return status;
	}

	/**
	 * Returns the prefix used to build the actions and broadcasts of this service.
	 * @return	Action and broadcast prefix
	 */
	public static String getActionPrefix( )
	{
		return "id.brirenex.djenakterbaru.Audioplayer_1595896039_23788256c6.PlaylistManager.";
	}
	
	
	static void setCurrentPlaylist( Playlist playlist )
	{
		Audioplayer_1595896039_23788256c6_PlaylistManager.currentPlaylist = playlist;
	}


	private void savePlaylist( Playlist playlist, String filename )
	{
		if( ( playlist == null ) || ( filename == null ) || ( "".equals( filename ) ) )
		{
			this.updateStatus( PlaylistStatus.ERROR_SAVING );
			this.broadcastError( filename, null );
			return;
		}
		
		// SAVING is stored before the write, so isSaving reports true while it runs, and onDestroy
		// leaves this loader alone.
		this.updateStatus( PlaylistStatus.SAVING );
		this.loader = new Playlist.PlaylistLoader( playlist );
		if( this.loader == null )
		{
			return;
		}

		try
		{
			this.loader.save( this, filename );
			this.updateStatus( PlaylistStatus.SAVED );
			this.broadcastPlaylistSaved( filename );
		}
		catch( IOException exception )
		{
			exception.printStackTrace( );

			this.updateStatus( PlaylistStatus.ERROR_SAVING );
			this.broadcastError( filename, null );
		}
	}


	/**
	 * The status is kept in memory for the STATUS extra of broadcasts and in preferences for the
	 * static queries.
	 */
	private void updateStatus( PlaylistStatus newStatus )
	{
		this.status = newStatus;
		
		this.putStatusPreference( "STATUS", newStatus );
	}

	
	private void broadcastPlaylistSaved( String filename )
	{
		Intent intent = new Intent( );
		intent.setAction( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ) + "broadcast.PLAYLIST_SAVED" );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
		
		this.broadcastManager.sendBroadcast( intent );
	}

	
	private void putStatusPreference( String key, PlaylistStatus status )
	{
		SharedPreferences preferences = this.getSharedPreferences( "id.brirenex.djenakterbaru.Audioplayer_1595896039_23788256c6.PlaylistManager", Context.MODE_PRIVATE );
		if( preferences != null )
		{
			SharedPreferences.Editor editor = preferences.edit( );
			if( editor != null )
			{
				editor.putString( key, status.name( ) );
				// commit writes synchronously, so the status is on disk before the next step runs.
				// This happens on the worker thread.
				editor.commit( );
			}
		}
	}
	
	
	private void broadcastError( String filename, String playlistID )
	{
		Intent intent = new Intent( );
		intent.setAction( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ) + "broadcast.ERROR" );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		// This carries the last status set, so callers must update the status before calling
		// broadcastError.
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", this.status.name( ) );
		
		if( null != filename )
		{
			intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
		}
		
		if( null != playlistID )
		{
			intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlistID );
		}

		this.broadcastManager.sendBroadcast( intent );
	}

	
	static Playlist getCurrentPlaylist( )
	{
		return currentPlaylist;
	}
	
	static boolean isExpanding( ContextWrapper context )
	{
		return ( Audioplayer_1595896039_23788256c6_PlaylistManager.getStatus( context ) == PlaylistStatus.EXPANDING );
	}
	
	
	static boolean isLoading( ContextWrapper context )
	{
		PlaylistStatus status = Audioplayer_1595896039_23788256c6_PlaylistManager.getStatus( context );
		// EXPANDING counts as loading here and also as saving in isSaving.
		return ( ( status == PlaylistStatus.LOADING ) || ( status == PlaylistStatus.EXPANDING ) );
	}


	static boolean isSaving( ContextWrapper context )
	{
		PlaylistStatus status = Audioplayer_1595896039_23788256c6_PlaylistManager.getStatus( context );
		return ( ( status == PlaylistStatus.SAVING ) || ( status == PlaylistStatus.EXPANDING ) );
	}
	
	
	public Audioplayer_1595896039_23788256c6_PlaylistManager( )
	{
		super( "Audioplayer_1595896039_23788256c6_PlaylistManager" );
	}

	@Override
	public void onCreate( )
	{
		super.onCreate( );
		
		this.broadcastManager = LocalBroadcastManager.getInstance( this );
	}


	@Override
	public void onDestroy( )
	{
		// While the status is SAVING, the loader is not marked cancelled, so a write that is under
		// way is left to finish.
		if( ( this.status != PlaylistStatus.SAVING ) && ( this.loader != null ) )
		{
			if( this.loader.isRunning( ) || this.loader.isPending( ) )
			{
				// stop the loader while it is still working
				this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		
		if( ( this.expander != null ) && ( ( this.expander.isRunning( ) ) || ( this.expander.isPending( ) ) ) )
		{
			this.expander.cancel( );
		}
		
		super.onDestroy( );
	}


	@Override
	protected void onHandleIntent( Intent intent )
	{
		if( null != intent )
		{
			final String action = intent.getAction( );
			
			// Action strings are the prefix plus a suffix, and they must match what
			// createLoadIntent builds.
			if( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "action.LOAD" ).equals( action ) )
			{
				this.updateStatus( PlaylistStatus.LOADING );
				
				final String filename = intent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" );
				final long maxAge = intent.getLongExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 60L * 60L * 1000L );
				
				// filename is vital, so don't bother continuing
				if( ( null == filename ) || "".equals( filename ) )
				{
					this.updateStatus( PlaylistStatus.ERROR_LOADING );
					this.broadcastError( filename, null );
					return;
				}
				
				// load playlist, and finalise status to be either failure or playlist uuid
				Playlist playlist = this.loadPlaylist( filename, maxAge );
				
				// finish early if we've been cancelled, and send a broadcast status
				if( this.cancelled || ( (this.loader != null) && (this.loader.isCancelled( )) ) || ( (this.expander != null) && (this.expander.isCancelled( )) ) )
				{
					// Cancellation wins over the load result and replaces any status loadPlaylist
					// set, but a playlist that was read has already been passed to AudioService.
					this.updateStatus( PlaylistStatus.CANCELLED_LOADING );
					this.broadcastError( filename, null );
					return;
				}
				
				// if we failed to load the playlist, broadcast failure
				if( null == playlist )
				{
					intent = new Intent( );
					intent.setAction( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "broadcast.PLAYLIST_NOT_LOADED" ) );
					intent.addCategory( Intent.CATEGORY_DEFAULT );
					// This is STALE, NOT_FOUND or ERROR_LOADING from loadPlaylist.
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", this.status.name( ) );
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
					
					this.broadcastManager.sendBroadcast( intent );
					
					return;
				}
				
				// load has succeeded, so report to broadcast manager
				if( null != playlist )
				{
					intent = new Intent( );
					intent.setAction( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "broadcast.PLAYLIST_LOADED" ) );
					intent.addCategory( Intent.CATEGORY_DEFAULT );

					// currentPlaylist changes only on success, so a failed load keeps the previous
					// playlist.
					Audioplayer_1595896039_23788256c6_PlaylistManager.currentPlaylist = playlist;

					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
					
					this.broadcastManager.sendBroadcast( intent );
				}
				
				return;
			}
			
			else if( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "action.EXPAND" ).equals( action ) )
			{
				this.updateStatus( PlaylistStatus.EXPANDING );
				
				// Expansion works on whatever playlist was last published by a successful LOAD,
				// EXPAND or setCurrentPlaylist.
				final Playlist basePlaylist = Audioplayer_1595896039_23788256c6_PlaylistManager.currentPlaylist;
				String basePlaylistID = null;
				Playlist expandedPlaylist = null;
				
				if( basePlaylist != null )
				{
					basePlaylistID = basePlaylist.id;
				}
				else
				{
					this.updateStatus( PlaylistStatus.ERROR_EXPANDING );
					this.broadcastError( null, null );
					return;
				}
				
				// All four resource ids must be supplied. With the default of 0, getStringArray
				// throws Resources.NotFoundException.
				final int filesID = intent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID", 0 );
				final int titlesID = intent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID", 0 );
				final int descriptionsID = intent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
				final int trackTypesID = intent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
				final String filename = intent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" );
				// An empty filename disables saving here. A null filename passes this test, and
				// savePlaylist then reports ERROR_SAVING.
				final boolean saveAfterExpanding = ( ! "".equals( filename ) ) && intent.getBooleanExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );

				// if we've been cancelled, send a broadcast status and skip the expansion
				if( this.cancelled )
				{
					this.updateStatus( PlaylistStatus.CANCELLED_EXPANDING );
					this.broadcastError( null, basePlaylist.id );
					return;
				}
				
				// otherwise expand the base playlist
				else if( basePlaylist != null )
				{
					Resources resources = this.getResources( );
					if( resources != null )
					{
						// found the base playlist, so expand to user-dependant playlist
						this.expander = new Playlist.PlaylistExpander( basePlaylist.id, basePlaylist.title );
						if( this.expander != null )
						{
							String[] files = resources.getStringArray( filesID );
							String[] titles = resources.getStringArray( titlesID );
							String[] descriptions = resources.getStringArray( descriptionsID );
							String[] trackTypes = resources.getStringArray( trackTypesID );
							
							// The expander receives the same object references as the base
							// playlist for these four fields.
							this.expander.artRestrictions = basePlaylist.artRestrictions;
							
							this.expander.settings = basePlaylist.settings;
							
							this.expander.extraTracks = basePlaylist.extraTracks;
		
							this.expander.extraArt = basePlaylist.extraArt;
							
							expandedPlaylist = this.expander.addTracks( files, titles, descriptions, trackTypes ).build( );
						}
					}
				}
				
				// finish early if we've been cancelled, and send a broadcast status
				if( ( this.expander != null ) && this.expander.isCancelled( ) )
				{
					this.updateStatus( PlaylistStatus.CANCELLED_EXPANDING );
					this.broadcastError( null, basePlaylistID );
					return;
				}
				
				// if we've managed to generate a playlist from the expansion, then send it off
				if( expandedPlaylist != null )
				{
					// EXPANDED is set before the broadcast and before the optional save, which
					// then moves the status on to SAVING and then SAVED or ERROR_SAVING.
					this.updateStatus( PlaylistStatus.EXPANDED );
					
					//publish the expanded playlist to the service
					AudioService.onPlaylistExpanded( expandedPlaylist );
					
					if( null != expandedPlaylist )
					{
						// report expansion success to broadcast manager
						intent = new Intent( );
						intent.setAction( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "broadcast.PLAYLIST_EXPANDED" ) );
						intent.addCategory( Intent.CATEGORY_DEFAULT );
						
						// Replacing currentPlaylist means a later SAVE writes the expanded
						// playlist.
						Audioplayer_1595896039_23788256c6_PlaylistManager.currentPlaylist = expandedPlaylist;
						
						intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id );
						
						this.broadcastManager.sendBroadcast( intent );
					}
					
					if( saveAfterExpanding )
					{
						// initiate save, as we have a file to save to
						this.savePlaylist( expandedPlaylist, filename );
					}
				}
				else
				{
					// otherwise report the failure to the broadcast manager
					this.updateStatus( PlaylistStatus.ERROR_EXPANDING );
					this.broadcastError( null, basePlaylistID );
				}
				
				return;
			}
			
			else if( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "action.SAVE" ).equals( action ) )
			{
				// savePlaylist sets SAVING again, or ERROR_SAVING if the playlist or filename is
				// missing.
				this.updateStatus( PlaylistStatus.SAVING );
				
				final String filename = intent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" );
				
				// attempt playlist write, which sends its own broadcast messages
				this.savePlaylist( Audioplayer_1595896039_23788256c6_PlaylistManager.currentPlaylist, filename );
				
				return;
			}
			
			else if( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "action.CANCEL" ).equals( action ) )
			{
				//intentionally blank: cancellation is handled in onStartCommand
				
				return;
			}
		}
	}


	@Override
	public int onStartCommand( Intent intent, int flags, int startID )
	{
		if( intent != null )
		{
			final String action = intent.getAction( );
			
		    if( Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix( ).concat( "action.CANCEL" ).equals( action ) )
		    {
				// onStartCommand runs on the main thread while onHandleIntent may still be busy on
				// the worker, so these flags reach a job that is in progress.
				this.cancelled = true;
				
				if( this.loader != null )
				{
					this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
				if( this.expander != null )
				{
					this.expander.cancel( );
				}
				
				this.stopSelf( );
			}
	    }

	    // The super call queues the intent for onHandleIntent, where a CANCEL does nothing.
	    return super.onStartCommand(intent,flags,startID);
	}


	/**
	 * This is static, so it outlives each service instance and is shared with the static getter
	 * and setter.
	 */
	private static Playlist currentPlaylist;


	private LocalBroadcastManager broadcastManager;

	
	/**
	 * The fields below are volatile because the worker thread writes them and the main thread
	 * reads them in onStartCommand and onDestroy.
	 */
	private volatile Playlist.PlaylistLoader loader;


	private volatile Playlist.PlaylistExpander expander;


	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;


	private volatile boolean cancelled;
}

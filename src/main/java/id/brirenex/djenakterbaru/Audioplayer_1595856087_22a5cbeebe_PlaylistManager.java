/*
 * Runs playlist work on the worker thread of an IntentService: LOAD reads a playlist file, EXPAND
 * builds a larger playlist from the current one plus four string-array resources, and SAVE writes
 * the current playlist. Each phase is kept as a status in a field and in private
 * SharedPreferences, so other components can poll it through the static readers. Results go out as
 * local broadcasts. LOAD and EXPAND replace the shared static current playlist that EXPAND and
 * SAVE read. Cancel requests are handled in onStartCommand on the main thread; they set flags and
 * loader or expander states that the worker checks after each step.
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

public class Audioplayer_1595856087_22a5cbeebe_PlaylistManager extends IntentService
{
	/**
	 * Serves as the SharedPreferences file name and, with a trailing dot, as the value of
	 * getPrefix.
	 */
	private static final String QUALIFIED_NAME = "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager";
	/**
	 * Static, so it is shared across service instances. LOAD and EXPAND set it, EXPAND and SAVE
	 * read it, and package code can get or set it directly.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy touch these on the main thread while
	 * onHandleIntent uses them on the worker thread.
	 */
	private volatile Playlist.PlaylistExpander playlistExpander;
	private volatile Playlist.PlaylistLoader playlistLoader;
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a cancel request in onStartCommand. The worker reads it after a load and before
	 * an expansion.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1595856087_22a5cbeebe_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1595856087_22a5cbeebe_PlaylistManager");
	}
	
	static Intent loadIntent( Context pContext, String pFilename )
	{
		final Intent intent = new Intent( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.LOAD" , null , pContext , Audioplayer_1595856087_22a5cbeebe_PlaylistManager.class );
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", pFilename );
		// Max age 0 turns off the staleness check in loadPlaylist, so loads started through this
		// intent never end as STALE.
		intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L );
		return intent;
	}
	
	/**
	 * Returns null on cancel, failure, stale data, a missing file or an I/O error. Cancel leaves
	 * the status LOADING, failure sets ERROR_LOADING. Example: now=10000, timestamp=4000,
	 * max=5000 gives age 6000 > 5000, so STALE. A timestamp later than now also counts as stale.
	 */
	private Playlist loadPlaylist( String pFilename, long pMaxAgeMillisecs )
	{
		Playlist result = null;
		// Kept in a field so that a cancel arriving on the main thread can mark this loader
		// CANCELLED while load runs.
		playlistLoader = new Playlist.PlaylistLoader();
		if ( playlistLoader == null )
			return result;
		try
		{
			final long now = System.currentTimeMillis();
			playlistLoader.load( this, pFilename );
			// Sets ERROR_LOADING before the combined check returns, so the caller's NOT_LOADED
			// broadcast can carry it.
			if ( playlistLoader.hasFailed() )
				setStatus( PlaylistStatus.ERROR_LOADING );
			if ( playlistLoader.isCancelled() || playlistLoader.hasFailed() )
				return result;
			final long loaderAge = now - playlistLoader.timestamp;
			if ( pMaxAgeMillisecs > 0 && ( loaderAge < 0 || loaderAge > pMaxAgeMillisecs ) )
			{
				setStatus( PlaylistStatus.STALE );
				return result;
			}
			// FRESH is recorded and AudioService is told before the caller publishes
			// currentPlaylist and the LOADED broadcast.
			result = playlistLoader.getPlaylist( this );
			setStatus( PlaylistStatus.FRESH );
			AudioService.onPlaylistLoaded( result );
			return result;
		}
		catch ( FileNotFoundException e )
		{	
			setStatus( PlaylistStatus.NOT_FOUND );
			return result;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			setStatus( PlaylistStatus.ERROR_LOADING );
			return result;
		}
	}
	
	static PlaylistStatus readStatus( ContextWrapper pContext )
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// Stored values are always enum names written by writeStatus, so valueOf maps them back; a
		// missing key gives UNKNOWN.
		final SharedPreferences prefs = pContext.getSharedPreferences( QUALIFIED_NAME, Context.MODE_PRIVATE );
		if ( prefs != null && prefs.contains( "STATUS" ) )
			result =  PlaylistStatus.valueOf( prefs.getString( "STATUS", PlaylistStatus.UNKNOWN.name() ) );
		return result;
	}
	
	public static String getPrefix()
	{
		return QUALIFIED_NAME + ".";
	}
	
	private void setStatus( PlaylistStatus pStatus )
	{
		// Keeps two copies: the field feeds the status extra in broadcasts, and the preference
		// serves readStatus in other components.
		this.status = pStatus;
		writeStatus( "STATUS",  pStatus );
	}
	
	private void writeStatus( String pKey, PlaylistStatus pStatus )
	{
		
		final SharedPreferences prefs = getSharedPreferences( QUALIFIED_NAME, Context.MODE_PRIVATE );
		if ( prefs == null )
			return;
		final SharedPreferences.Editor editor = prefs.edit();
		if ( editor == null )
			return;
		editor.putString( pKey, pStatus.name() );
		// commit writes synchronously, which holds up the worker thread rather than the main
		// thread, because setStatus runs from onHandleIntent.
		editor.commit();
	}
	
	private void savePlaylist( Playlist playlist, String pFilename )
	{		
		// A null playlist or a null or empty filename skips straight to ERROR_SAVING. An
		// IOException from save also falls through to that path.
		if ( playlist != null && pFilename != null && !"".equals( pFilename ) )
		{
			// Status SAVING also keeps onDestroy from cancelling the loader while the write runs.
			setStatus( PlaylistStatus.SAVING );
			playlistLoader = new Playlist.PlaylistLoader( playlist );
			if ( playlistLoader == null )
				return;
			try 
			{
				playlistLoader.save( this, pFilename );
				setStatus( PlaylistStatus.SAVED );
				broadcastSaved( pFilename );
				return;
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
		setStatus( PlaylistStatus.ERROR_SAVING );
		broadcastError( pFilename, null );
	}
	
	private void broadcastError( String pFilename, String pPlaylistId )
	{
		final Intent intent = new Intent();
        intent.setAction( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.broadcast.ERROR" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        // Carries the current status, so receivers can tell which phase failed or was cancelled.
        // The filename and id are added only when non-null.
        intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name() );
        if ( pFilename != null )
        	intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", pFilename );
        if ( pPlaylistId != null )
        	intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", pPlaylistId );
        // broadcastManager is set in onCreate, which runs before any intent is handled.
        broadcastManager.sendBroadcast( intent );
	}
	
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist( Playlist pVal )
	{
		currentPlaylist = pVal;
	}
	
	private void broadcastSaved( String pFilename )
	{
		final Intent intent = new Intent();
        intent.setAction( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.broadcast.PLAYLIST_SAVED" );
        intent.addCategory( Intent.CATEGORY_DEFAULT );
        intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", pFilename );
        broadcastManager.sendBroadcast( intent );
	}
		
    static boolean isExpanding( ContextWrapper pContext )
    {
    	return readStatus( pContext ) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding( ContextWrapper pContext )
    {
    	final PlaylistStatus status = readStatus( pContext );
    	return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding( ContextWrapper pContext )
    {
    	final PlaylistStatus status = readStatus( pContext );
    	return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate()
    {
    	super.onCreate();
    	broadcastManager = LocalBroadcastManager.getInstance( this );
    }
    
    @Override
    public void onDestroy()
    {
    	// A loader is cancelled only when not saving, so a save in progress is left to finish. It
    	// is cancelled by writing its state directly.
    	if ( status != PlaylistStatus.SAVING  && playlistLoader != null && ( playlistLoader.isRunning() || playlistLoader.isPending() ) )
    		playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		if ( playlistExpander != null && ( playlistExpander.isRunning() || playlistExpander.isPending() ))
    		playlistExpander.cancel();
    	super.onDestroy();
    }
    
	@Override
	protected void onHandleIntent( Intent pIntent )
	{
		if ( pIntent == null )
			return;
		final String action = pIntent.getAction();
		if ( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.LOAD".equals( action ) )
		{			
			// Set first so that isLoadingOrExpanding reports true to other components while the
			// file is read.
			setStatus( PlaylistStatus.LOADING );
			final String filename = pIntent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" );
			// Applies only when the extra is absent: 86400000 ms is 24 hours. loadIntent always
			// passes 0, which disables the age check.
			final long maxAge = pIntent.getLongExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L );
			if ( filename == null || "".equals( filename ) )
			{
				setStatus( PlaylistStatus.ERROR_LOADING );
				broadcastError( filename, null );
				return;
			}
			final Playlist playlist = loadPlaylist( filename, maxAge );
			// A loader cancelled mid-load makes loadPlaylist return null with status still
			// LOADING. This check catches that case first and reports CANCELLED_LOADING.
			if ( this.cancelled || ( playlistLoader != null && playlistLoader.isCancelled() )   || ( this.playlistExpander != null && this.playlistExpander.isCancelled() ) )
			{
				setStatus( PlaylistStatus.CANCELLED_LOADING );
				broadcastError( filename, null );
				return;
			}
			if ( playlist != null )
			{
				if ( playlist != null )
				{
					final Intent intent = new Intent();
					intent.setAction( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.broadcast.PLAYLIST_LOADED" );
					intent.addCategory( Intent.CATEGORY_DEFAULT );
					// Published before the broadcast, so a receiver calling getCurrentPlaylist
					// sees the new playlist.
					currentPlaylist = playlist;
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.id );
					broadcastManager.sendBroadcast( intent );
				}
			}
			else
			{
				final Intent intent = new Intent();
				intent.setAction( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
				intent.addCategory( Intent.CATEGORY_DEFAULT );
				// The status here is STALE, NOT_FOUND or ERROR_LOADING.
				intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.STATUS", status.name() );
				intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME", filename );
				broadcastManager.sendBroadcast( intent );
			}
			return;
		}
		if ( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.EXPAND".equals( action  ) )
		{			
			setStatus( PlaylistStatus.EXPANDING );
			// EXPAND relies on a playlist set earlier by LOAD or setCurrentPlaylist. Without one,
			// it fails with ERROR_EXPANDING and a bare error broadcast.
			Playlist playlist = currentPlaylist;
			if ( playlist == null )
			{
				setStatus( PlaylistStatus.ERROR_EXPANDING );
				broadcastError( null, null );
				return;
			}
			// Captured so that the cancel and error broadcasts below carry the source playlist's
			// id.
			final String origId = playlist.id;
			// The intent is expected to carry all four array ids; the default 0 names no resource.
			final int filesResId = pIntent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILES_RES_ID", 0 );
			final int titlesResId = pIntent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.TITLES_RES_ID", 0 );
			final int descriptionsResId = pIntent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
			final int trackTypesResId = pIntent.getIntExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
			final String filename = pIntent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" );
			// A null filename still counts as not empty. With the flag set, savePlaylist is then
			// called with null and ends in ERROR_SAVING.
			final boolean save = !"".equals( filename ) && pIntent.getBooleanExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false );
			Playlist expandedPlaylist = null;
			if ( cancelled )
			{
				setStatus( PlaylistStatus.CANCELLED_EXPANDING );
				broadcastError( null, playlist.id );
				return;
			}
			else if ( playlist != null )
			{
				final Resources res = getResources();
				if ( res != null )
				{
					this.playlistExpander = new Playlist.PlaylistExpander( playlist.id, playlist.name );
					if ( this.playlistExpander != null )
					{
						final String[] trackFiles = res.getStringArray( filesResId );
						final String[] trackTitles = res.getStringArray( titlesResId );
						final String[] trackDescriptions = res.getStringArray( descriptionsResId );
						final String[] trackTypes = res.getStringArray( trackTypesResId );
						// The expander takes id and name through its constructor; title,
						// description, subtitle and artwork are copied from the source playlist.
						this.playlistExpander.title = playlist.title;
						this.playlistExpander.description = playlist.description;
						this.playlistExpander.subtitle = playlist.subtitle;
						this.playlistExpander.artwork = playlist.artwork;
						expandedPlaylist = this.playlistExpander.addTracks( trackFiles, trackTitles, trackDescriptions, trackTypes ).build();
					}
				}
			}
			// Checked after build because a cancel can reach the expander from the main thread
			// while addTracks runs.
			if ( this.playlistExpander != null && this.playlistExpander.isCancelled() )
			{
				setStatus( PlaylistStatus.CANCELLED_EXPANDING );
				broadcastError( null, origId );
				return;
			}
			if ( expandedPlaylist != null )
			{
				setStatus( PlaylistStatus.EXPANDED );
				AudioService.onPlaylistExpanded( expandedPlaylist );
				if ( expandedPlaylist != null )
				{
					final Intent intent = new Intent();
					intent.setAction( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
					intent.addCategory( Intent.CATEGORY_DEFAULT );
					// The expanded playlist replaces the current one before the broadcast, so a
					// later SAVE writes the expanded version.
					currentPlaylist = expandedPlaylist;
					intent.putExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id );
					broadcastManager.sendBroadcast( intent );
				}
				if ( save )
					savePlaylist( expandedPlaylist, filename );
				return;
			}
			setStatus( PlaylistStatus.ERROR_EXPANDING );
			broadcastError( null, origId );
			return;
		}
		if ( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.SAVE".equals( action ) )
		{			
			setStatus( PlaylistStatus.SAVING );
			// currentPlaylist may be null here, which savePlaylist reports as ERROR_SAVING.
			savePlaylist( currentPlaylist, pIntent.getStringExtra( "id.brirenex.djenakterbaru.PlaylistManager.extra.FILENAME" ) );
			return;
		}
		if ( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.CANCEL".equals( action ) )
		{
			// The real cancel work is done in onStartCommand, so the queued CANCEL intent has
			// nothing left to do.
			return;
		}

	}

	
	@Override
	public int onStartCommand( Intent pIntent, int pFlags, int pStartId )
	{
		if ( pIntent != null )
		{
			final String action = pIntent.getAction();
			// A cancel request stops running work here, before it reaches the worker queue
			if ( "id.brirenex.djenakterbaru.Audioplayer_1595856087_22a5cbeebe.PlaylistManager.action.CANCEL".equals( action ) )
			{
				// Runs on the main thread, so it reaches a load or expansion already under way on
				// the worker thread. stopSelf then ends the service, and onDestroy cancels
				// anything still running.
				cancelled = true;
	    		if ( playlistLoader != null )
	        		playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	    		if ( playlistExpander != null )
	        		playlistExpander.cancel();
				stopSelf();
			}	
		}
		// Every intent, including CANCEL, is still handed to IntentService for queueing.
		return super.onStartCommand( pIntent, pFlags, pStartId );
	}
}

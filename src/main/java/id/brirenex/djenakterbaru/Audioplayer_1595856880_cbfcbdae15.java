/*
 * Shows a track-info dialog for one album's activity built on AudioplayerBase, and forwards its
 * playlist calls to the album's PlaylistManager class. newTrackInfoListener clears trackInfoError
 * and returns a TrackInfoListener. Its onError may store a message, and its onTrackInfoLoaded
 * passes metadata to the static onTrackInfoLoaded, which picks DetailsListener, ErrorToastRunnable
 * or ItemInfoRunnable. The two dialog paths fill six fields, the last being the item's URL, pass
 * them to setTrackInfoLines and show DIALOG_TRACK_INFO. The helpers share state only through the
 * activity's fields, so onError must run before onTrackInfoLoaded to reach the toast.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856880_cbfcbdae15. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856880_cbfcbdae15 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    /**
     * Set to true by both dialog paths before DIALOG_TRACK_INFO is shown; the toast path leaves it
     * unchanged.
     */
    boolean trackInfoShown;

    public Audioplayer_1595856880_cbfcbdae15() {
        // Passes the album id, its title string, its PlaylistManager class and its files, titles,
        // descriptions and track-type arrays to AudioplayerBase, all named with the same id.
        super("1595856880_cbfcbdae15", R.string.title_1595856880_cbfcbdae15,
                Audioplayer_1595856880_cbfcbdae15_PlaylistManager.class,
                R.array.files_1595856880_cbfcbdae15, R.array.titles_1595856880_cbfcbdae15,
                R.array.descriptions_1595856880_cbfcbdae15, R.array.track_types_1595856880_cbfcbdae15);
    }

    @Override
    protected String managerActionPrefix() {
        // Each manager override forwards to a static method of this album's PlaylistManager class,
        // which holds the get and set of the current playlist.
        return Audioplayer_1595856880_cbfcbdae15_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856880_cbfcbdae15_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856880_cbfcbdae15_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856880_cbfcbdae15_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared per request so a message from an earlier request cannot make a later null result
        // show the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595856880_cbfcbdae15 activity, AudioItem item, TrackMetadata info) {
        // A non-null TrackInfo always goes to DetailsListener; trackInfoError decides only between
        // the toast and ItemInfoRunnable when the result is null.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595856880_cbfcbdae15 activity) {
        // Both dialog paths call this just after removing the loading dialog, before any field is
        // written.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595856880_cbfcbdae15 activity) {
        // The sixth line is infoPath, which both dialog paths fill from item.url rather than from
        // a description.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoPath);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595856880_cbfcbdae15 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener
      implements TrackInfoLoader.TrackInfoListener
    {
      final Audioplayer_1595856880_cbfcbdae15 player;
      final AudioItem item;

      TrackInfoListener(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
      {
        this.player = player;
        this.item = item;
      }

      @Override
      public final void onTrackInfoLoaded(TrackMetadata trackInfo)
      {
        Audioplayer_1595856880_cbfcbdae15.onTrackInfoLoaded(this.player, this.item, trackInfo);
      }

      @Override
      public final void onError(String error, int code)
      {
        // Example: onError(msg, ERROR_SOURCE) then a null TrackInfo leads to the toast; any other
        // code leaves trackInfoError null, so the same null result opens the dialog through
        // ItemInfoRunnable.
        if ((code == TrackInfoLoader.ERROR_EXTRACT) || (code == TrackInfoLoader.ERROR_SOURCE))
          this.player.trackInfoError = error;
      }
    }

    static final class DetailsListener
      implements TrackDetailsListener
    {
      final Audioplayer_1595856880_cbfcbdae15 player;
      final AudioItem item;

      DetailsListener(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
      {
        this.player = player;
        this.item = item;
      }

      @Override
      public final void onTrackDetails(TrackInfo trackInfo)
      {
        // The loading dialog is removed first on every outcome, before DIALOG_TRACK_INFO or the
        // toast.
        this.player.removeDialog(DIALOG_LOADING);
        Audioplayer_1595856880_cbfcbdae15.stopTrackInfoRequest(this.player);
        this.player.infoTitle = this.item.title;
        // onTrackInfoLoaded calls this only with non-null details; the else branch sets the same
        // empty strings as ItemInfoRunnable.
        if (trackInfo != null)
        {
          this.player.infoArtist = trackInfo.artist;
          this.player.infoAlbum = trackInfo.album;
          this.player.infoGenre = trackInfo.genre;
        }
        else
        {
          this.player.infoArtist = "";
          this.player.infoAlbum = "";
          this.player.infoGenre = "";
        }
        // The comment line is an empty string; infoPath is the item's URL.
        this.player.infoComment = "";
        this.player.infoPath = this.item.url;
        Audioplayer_1595856880_cbfcbdae15.applyTrackInfo(this.player);
        this.player.trackInfoShown = true;
        Audioplayer_1595856880_cbfcbdae15.prepareTrackInfoDialog(this.player);
        // Requested last, after the lines are set, the flag is set and clearTrackInfoDialog has
        // run.
        this.player.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ItemInfoRunnable
      implements Runnable
    {
      final Audioplayer_1595856880_cbfcbdae15 player;
      final AudioItem item;

      ItemInfoRunnable(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
      {
        this.player = player;
        this.item = item;
      }

      @Override
      public final void run()
      {
        this.player.removeDialog(DIALOG_LOADING);
        Audioplayer_1595856880_cbfcbdae15.stopTrackInfoRequest(this.player);
        Audioplayer_1595856880_cbfcbdae15.prepareTrackInfoDialog(this.player);
        // Only title and path come from the item; the other four lines are empty strings rather
        // than null.
        this.player.infoTitle = this.item.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoGenre = "";
        this.player.infoComment = "";
        this.player.infoPath = this.item.url;
        Audioplayer_1595856880_cbfcbdae15.applyTrackInfo(this.player);
        this.player.trackInfoShown = true;
        this.player.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ErrorToastRunnable
      implements Runnable
    {
      final Audioplayer_1595856880_cbfcbdae15 player;

      ErrorToastRunnable(Audioplayer_1595856880_cbfcbdae15 player)
      {
        this.player = player;
      }

      @Override
      public final void run()
      {
        // This path neither calls stopInfoLoader nor touches the info fields or trackInfoShown, so
        // they keep the last dialog's values.
        this.player.removeDialog(DIALOG_LOADING);
        // Dialog 3 is removed first so it does not stay on screen behind the
        // toast.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
      }
    }
}

/*
 * Connects one album's player to its playlist manager and shows track info for an item.
 * newTrackInfoListener clears trackInfoError and gives the loader a TrackInfoListener bound to the
 * item. Its onError may store a message, and its onTrackInfoLoaded hands the item and metadata to
 * the static onTrackInfoLoaded, which picks one of three helpers. The info fields and
 * trackInfoReady are shared state that the helpers write and applyTrackInfo reads. The toast path
 * is taken only when onError ran before onTrackInfoLoaded.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856351_8b36990d2c. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856351_8b36990d2c extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl;
    boolean trackInfoReady;

    public Audioplayer_1595856351_8b36990d2c() {
        super("1595856351_8b36990d2c", R.string.title_1595856351_8b36990d2c,
                Audioplayer_1595856351_8b36990d2c_PlaylistManager.class,
                R.array.files_1595856351_8b36990d2c, R.array.titles_1595856351_8b36990d2c,
                R.array.descriptions_1595856351_8b36990d2c, R.array.track_types_1595856351_8b36990d2c);
    }

    @Override
    protected String managerActionPrefix() {
        // The manager's package prefix, which ends with a dot, serves as this player's action
        // prefix.
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.getPackagePrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        // The intent carries a max age of 0, so this load accepts a playlist file of any age.
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        // Reads the manager's static field, which is shared by every manager instance and replaced
        // whenever a load or expand succeeds.
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        // Writes the static field directly, so the manager's next EXPAND or SAVE works on this
        // playlist.
        Audioplayer_1595856351_8b36990d2c_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared for each new listener, so an error left by an earlier track cannot send this one
        // to the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595856351_8b36990d2c activity, AudioItem item, TrackMetadata info) {
        // Non-null details always win, even if an error was stored. Example: an error recorded and
        // null details gives the toast; no error and null details gives ItemInfoRunnable.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595856351_8b36990d2c activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595856351_8b36990d2c activity) {
        // The sixth line is the item's url.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoUrl);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595856351_8b36990d2c activity) {
        activity.clearTrackInfoDialog();
    }

    /**
     * Binds the player and one item, so the loader's callbacks reach the right activity with the
     * item they were made for.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
       final Audioplayer_1595856351_8b36990d2c audioPlayer;
       final AudioItem item;

       TrackInfoListener(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
          this.audioPlayer = player;
          this.item = audioItem;
       }

       @Override
       public final void onTrackInfoLoaded(TrackMetadata info) {
          // Passes the bound item along, since the metadata alone does not identify it.
          Audioplayer_1595856351_8b36990d2c.onTrackInfoLoaded(this.audioPlayer, this.item, info);
       }

       @Override
       public final void onError(String message, int code) {
          // Only error codes -3 and -1 store the message in trackInfoError. Any other code has no
          // effect.
          if(code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
             this.audioPlayer.trackInfoError = message;
          }

       }
    }

    static final class DetailsListener implements TrackDetailsListener {
       final Audioplayer_1595856351_8b36990d2c audioPlayer;
       final AudioItem item;

       DetailsListener(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
          this.audioPlayer = player;
          this.item = audioItem;
       }

       @Override
       public final void onTrackDetails(TrackInfo info) {
          // The loading dialog is closed and the info request stopped before any field is written.
          this.audioPlayer.removeDialog(DIALOG_LOADING);
          Audioplayer_1595856351_8b36990d2c.stopTrackInfoRequest(this.audioPlayer);
          this.audioPlayer.infoTitle = this.item.title;
          // A null info clears artist, album and genre, so nothing from an earlier track is kept.
          if(info != null) {
             this.audioPlayer.infoArtist = info.artist;
             this.audioPlayer.infoAlbum = info.album;
             this.audioPlayer.infoGenre = info.genre;
          } else {
             this.audioPlayer.infoArtist = "";
             this.audioPlayer.infoAlbum = "";
             this.audioPlayer.infoGenre = "";
          }

          // The comment line is always blank, whatever the details contain.
          this.audioPlayer.infoComment = "";
          // The url comes from the item, not from the details.
          this.audioPlayer.infoUrl = this.item.url;
          Audioplayer_1595856351_8b36990d2c.applyTrackInfo(this.audioPlayer);
          // Every info field is assigned before trackInfoReady is set and showDialog(DIALOG_TRACK_INFO) runs.
          this.audioPlayer.trackInfoReady = true;
          // Here prepareTrackInfoDialog runs after applyTrackInfo; ItemInfoRunnable calls it
          // before the fields are filled.
          Audioplayer_1595856351_8b36990d2c.prepareTrackInfoDialog(this.audioPlayer);
          this.audioPlayer.showDialog(DIALOG_TRACK_INFO);
       }
    }

    /**
     * Shows an item without details, using the same field values as null details in
     * DetailsListener.
     */
    static final class ItemInfoRunnable implements Runnable {
       final Audioplayer_1595856351_8b36990d2c audioPlayer;
       final AudioItem item;

       ItemInfoRunnable(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
          this.audioPlayer = player;
          this.item = audioItem;
       }

       @Override
       public final void run() {
          this.audioPlayer.removeDialog(DIALOG_LOADING);
          Audioplayer_1595856351_8b36990d2c.stopTrackInfoRequest(this.audioPlayer);
          // Called before the fields are assigned, the reverse of DetailsListener's order.
          Audioplayer_1595856351_8b36990d2c.prepareTrackInfoDialog(this.audioPlayer);
          this.audioPlayer.infoTitle = this.item.title;
          this.audioPlayer.infoArtist = "";
          this.audioPlayer.infoAlbum = "";
          this.audioPlayer.infoGenre = "";
          this.audioPlayer.infoComment = "";
          this.audioPlayer.infoUrl = this.item.url;
          Audioplayer_1595856351_8b36990d2c.applyTrackInfo(this.audioPlayer);
          // Set only after applyTrackInfo, so every info field holds this item's values when the
          // flag becomes true.
          this.audioPlayer.trackInfoReady = true;
          this.audioPlayer.showDialog(DIALOG_TRACK_INFO);
       }
    }

    /**
     * Reports failure only: it leaves the info fields and trackInfoReady unchanged and shows no
     * track-info dialog.
     */
    static final class ErrorToastRunnable implements Runnable {
       final Audioplayer_1595856351_8b36990d2c audioPlayer;

       ErrorToastRunnable(Audioplayer_1595856351_8b36990d2c player) {
          this.audioPlayer = player;
       }

       @Override
       public final void run() {
          this.audioPlayer.removeDialog(DIALOG_LOADING);
          // Dialog 3 is removed before the message shows.
          Toast.makeText(this.audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
       }
    }
}

/*
 * Connects album 1595855639_3897ec7c93 to AudioplayerBase and turns each Track info result into
 * either the info dialog or a toast. For each request, the base gets a fresh TrackInfoListener
 * from newTrackInfoListener. The base's loader reports to that listener: onError may leave a
 * message in trackInfoError, and onTrackInfoLoaded hands the metadata to the static router. The
 * activity's info fields and trackInfoError are shared by all helpers and overwritten on every
 * request. Both dialog paths set the fields, build the dialog text through applyTrackInfo, drop
 * any earlier info dialog, then set trackInfoReady and call showDialog.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595855639_3897ec7c93. Its track-info helpers are the nested classes at its end; the fields and
 * static methods above them are the ones they touch, under their names.
 */
public class Audioplayer extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean trackInfoReady;

    public Audioplayer() {
        super("1595855639_3897ec7c93", R.string.title_1595855639_3897ec7c93,
                Audioplayer_1595855639_3897ec7c93_PlaylistManager.class,
                R.array.files_1595855639_3897ec7c93, R.array.titles_1595855639_3897ec7c93,
                R.array.descriptions_1595855639_3897ec7c93, R.array.track_types_1595855639_3897ec7c93);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595855639_3897ec7c93_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Clearing here stops an error from an earlier request from sending this one to the toast.
        // The base's context menu also calls this method just to test whether track info exists,
        // which clears the error too.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer activity, AudioItem item, TrackMetadata info) {
        // The path depends on whatever TrackInfo.from makes of the metadata. A null result falls
        // through to the stored-error check and then to the item-only fallback.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer activity) {
        // Cancels and drops the base's loader, and also removes DIALOG_LOADING.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer activity) {
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoPath);
    }

    static void prepareTrackInfoDialog(Audioplayer activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener
        implements TrackInfoLoader.TrackInfoListener {
      final Audioplayer activity;
      final AudioItem item;

      TrackInfoListener(Audioplayer activity, AudioItem item)
      {
        this.activity = activity;
        this.item = item;
      }

      @Override
      public final void onError(String message, int code)
      {
        // Other codes are ignored, so trackInfoError stays null. If a result without details
        // follows, it takes the ItemInfoRunnable path instead of the toast.
        if ((code == TrackInfoLoader.ERROR_EXTRACT) || (code == TrackInfoLoader.ERROR_SOURCE)) {
          activity.trackInfoError = message;
        }
      }

      @Override
      public final void onTrackInfoLoaded(TrackMetadata info)
      {
        Audioplayer.onTrackInfoLoaded(activity, item, info);
      }
    }

    static final class DetailsListener
        implements TrackDetailsListener {
      final Audioplayer activity;
      final AudioItem item;

      DetailsListener(Audioplayer activity, AudioItem item)
      {
        this.activity = activity;
        this.item = item;
      }

      @Override
      public final void onTrackDetails(TrackInfo details)
      {
        activity.removeDialog(DIALOG_LOADING);
        Audioplayer.stopTrackInfoRequest(activity);
        activity.infoTitle = item.title;
        // Null details blank the three tag fields rather than failing. infoComment is blank on
        // both branches.
        if (details != null)
        {
          activity.infoArtist = details.artist;
          activity.infoAlbum = details.album;
          activity.infoGenre = details.genre;
        }
        else
        {
          activity.infoArtist = "";
          activity.infoAlbum = "";
          activity.infoGenre = "";
        }
        activity.infoComment = "";
        // Always the track's own url, even when the loader read the cached file.
        activity.infoPath = item.url;
        // Builds the dialog text now from title, artist, album, genre, comment and path in that
        // order, skipping blanks. For example, with only title and path set, the text is those two
        // lines joined by a newline.
        Audioplayer.applyTrackInfo(activity);
        // Set only after every info field is filled, just before showDialog(DIALOG_TRACK_INFO).
        activity.trackInfoReady = true;
        // Removing the old dialog makes showDialog call onCreateDialog again, which reads the text
        // just built. Without this, a dialog built for an earlier track would be shown again.
        Audioplayer.prepareTrackInfoDialog(activity);
        activity.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ItemInfoRunnable
            implements Runnable {
      final Audioplayer activity;
      final AudioItem item;

      ItemInfoRunnable(Audioplayer activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
      }

      /**
       * Fallback path: only title and path come from item and every tag field is blank. Unlike the
       * details path, prepareTrackInfoDialog runs before the fields are set.
       */
      @Override
      public final void run()
      {
        activity.removeDialog(DIALOG_LOADING);
        Audioplayer.stopTrackInfoRequest(activity);
        Audioplayer.prepareTrackInfoDialog(activity);
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.url;
        // The text is built here, but it is read only when onCreateDialog runs during showDialog,
        // so preparing the dialog before the fields were set still shows them.
        Audioplayer.applyTrackInfo(activity);
        activity.trackInfoReady = true;
        activity.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ErrorToastRunnable
        implements Runnable {
      final Audioplayer activity;

      ErrorToastRunnable(Audioplayer activity) {
        this.activity = activity;
      }

      /**
       * The toast shows a fixed string; the message stored in trackInfoError is not displayed.
       */
      @Override
      public final void run()
      {
        activity.removeDialog(DIALOG_LOADING);
        // Dialog 3 is removed first.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
      }
    }
}

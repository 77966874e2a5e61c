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
    /** The track-info dialog's fields, filled by DetailsListener (details) or ItemInfoRunnable (the item's own fields only). */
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
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /** Details go to DetailsListener; none and an error stored by TrackInfoListener run ErrorToastRunnable; none and no error run ItemInfoRunnable. */
    static void onTrackInfoLoaded(Audioplayer a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new ErrorToastRunnable(a).run();
        else
            new ItemInfoRunnable(a, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer a) {
        a.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer a) {
        a.setTrackInfoLines(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoPath);
    }

    static void prepareTrackInfoDialog(Audioplayer a) {
        a.clearTrackInfoDialog();
    }

    static final class TrackInfoListener
        implements TrackInfoLoader.TrackInfoListener {
      final Audioplayer this$0;
      final AudioItem val$a;

      TrackInfoListener(Audioplayer paramAudioplayer, AudioItem paramAudioItem)
      {
        this$0 = paramAudioplayer;
        val$a = paramAudioItem;
      }

      /**
       * Only status codes -3 and -1 store the message in trackInfoError. Every other code is ignored.
       */
      @Override
      public final void onError(String paramString, int paramInt)
      {
        if ((paramInt == TrackInfoLoader.ERROR_EXTRACT) || (paramInt == TrackInfoLoader.ERROR_SOURCE)) {
          this$0.trackInfoError = paramString;
        }
      }

      @Override
      public final void onTrackInfoLoaded(TrackMetadata paramTrackInfo)
      {
        Audioplayer.onTrackInfoLoaded(this$0, val$a, paramTrackInfo);
      }
    }

    static final class DetailsListener
        implements TrackDetailsListener {
      final Audioplayer this$0;
      final AudioItem val$a;

      DetailsListener(Audioplayer paramAudioplayer, AudioItem paramAudioItem)
      {
        this$0 = paramAudioplayer;
        val$a = paramAudioItem;
      }

      @Override
      public final void onTrackDetails(TrackInfo paramTrackInfo)
      {
        this$0.removeDialog(DIALOG_LOADING);
        Audioplayer.stopTrackInfoRequest(this$0);
        this$0.infoTitle = val$a.title;
        // With no details, artist, album and genre become empty strings so nothing from a previous
        // track carries over.
        if (paramTrackInfo != null)
        {
          this$0.infoArtist = paramTrackInfo.artist;
          this$0.infoAlbum = paramTrackInfo.album;
          this$0.infoGenre = paramTrackInfo.genre;
        }
        else
        {
          this$0.infoArtist = "";
          this$0.infoAlbum = "";
          this$0.infoGenre = "";
        }
        // The comment is always cleared, whatever the details contain.
        this$0.infoComment = "";
        this$0.infoPath = val$a.url;
        Audioplayer.applyTrackInfo(this$0);
        // Set only after every info field is filled, just before showDialog(DIALOG_TRACK_INFO).
        this$0.trackInfoReady = true;
        Audioplayer.prepareTrackInfoDialog(this$0);
        this$0.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ItemInfoRunnable
            implements Runnable {
      final Audioplayer this$0;
      final AudioItem val$a;

      ItemInfoRunnable(Audioplayer paramAudioplayer, AudioItem paramAudioItem) {
        this$0 = paramAudioplayer;
        val$a = paramAudioItem;
      }

      /**
       * Fallback path: only title and path come from val$a and every tag field is blank. Unlike the
       * details path, prepareTrackInfoDialog runs before the fields are set.
       */
      @Override
      public final void run()
      {
        this$0.removeDialog(DIALOG_LOADING);
        Audioplayer.stopTrackInfoRequest(this$0);
        Audioplayer.prepareTrackInfoDialog(this$0);
        this$0.infoTitle = val$a.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoPath = val$a.url;
        Audioplayer.applyTrackInfo(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(DIALOG_TRACK_INFO);
      }
    }

    static final class ErrorToastRunnable
        implements Runnable {
      final Audioplayer this$0;

      ErrorToastRunnable(Audioplayer paramAudioplayer) {
        this$0 = paramAudioplayer;
      }

      @Override
      public final void run()
      {
        this$0.removeDialog(DIALOG_LOADING);
        // Dialog 3 is removed first.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
      }
    }
}

/*
 * Binds one album's playlist manager to the shared player base and decides, per track-info
 * request, whether to show a details dialog, an item-only dialog or an error toast.
 * newTrackInfoListener resets trackInfoError and creates a TrackInfoListener, whose onError may
 * record a message and whose onTrackInfoLoaded forwards to the static onTrackInfoLoaded router.
 * The router calls DetailsListener, ErrorToastRunnable or ItemInfoRunnable. The two dialog paths
 * write the activity's six info fields, hand them to setTrackInfoLines, set showTrackInfo and open
 * the dialog; those fields are the shared state.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895610_9ab2017a41. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895610_9ab2017a41 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoHeading, infoSubheading, infoDetails, infoNote, infoDescription;
    /**
     * Set to true on both paths that open the info dialog; this class never clears it.
     */
    boolean showTrackInfo;

    public Audioplayer_1595895610_9ab2017a41() {
        // The album key, title string and four per-album arrays go to the base class along with
        // the manager class used by the next four overrides.
        super("1595895610_9ab2017a41", R.string.title_1595895610_9ab2017a41,
                Audioplayer_1595895610_9ab2017a41_PlaylistManager.class,
                R.array.files_1595895610_9ab2017a41, R.array.titles_1595895610_9ab2017a41,
                R.array.descriptions_1595895610_9ab2017a41, R.array.track_types_1595895610_9ab2017a41);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895610_9ab2017a41_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895610_9ab2017a41_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895610_9ab2017a41_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895610_9ab2017a41_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Resetting here keeps an error from a previous request from turning this request's empty
        // result into the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595895610_9ab2017a41 activity, AudioItem item, TrackMetadata info) {
        // With details null, the stored error picks the path; for example, a recorded message with
        // no details yields only the toast, while no message yields the item-only dialog.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    /**
     * Called by both dialog paths just after the loading dialog is removed.
     */
    static void stopTrackInfoRequest(Audioplayer_1595895610_9ab2017a41 activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895610_9ab2017a41 activity) {
        // Field order maps to the dialog lines: infoHeading carries the artist, infoSubheading the
        // album and infoDetails the genre.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoHeading, activity.infoSubheading,
                activity.infoDetails, activity.infoNote, activity.infoDescription);
    }

    /**
     * The two dialog paths call this at different points relative to applyTrackInfo.
     */
    static void prepareTrackInfoDialog(Audioplayer_1595895610_9ab2017a41 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {

        TrackInfoListener(
                Audioplayer_1595895610_9ab2017a41 activity,
                AudioItem audioItem) {
            // The fields are declared at the end of the class but are final and set only here.
            owner = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata result) {
            Audioplayer_1595895610_9ab2017a41.onTrackInfoLoaded(owner, item,
                    result);
        }

        @Override
        public final void onError(String message, int code) {
            // Any other code records nothing, so that failure later leads to the item-only dialog
            // if no details arrive.
            if ((code == TrackInfoLoader.ERROR_EXTRACT) || (code == TrackInfoLoader.ERROR_SOURCE)) {
                // Only the presence of this message is checked afterwards; its text is not
                // displayed.
                owner.trackInfoError = message;
            }
        }
        final Audioplayer_1595895610_9ab2017a41 owner;
        final AudioItem item;
    }

    static final class DetailsListener implements TrackDetailsListener {

        DetailsListener(
                Audioplayer_1595895610_9ab2017a41 activity,
                AudioItem audioItem) {
            owner = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo info) {
            // Every result begins by removing the loading dialog.
            owner.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895610_9ab2017a41.stopTrackInfoRequest(owner);
            owner.infoTitle = item.title;
            // A null argument blanks the three detail lines. For example, an item titled Intro
            // with description Live then gives Intro, "", "", "", "", Live.
            if (info != null) {
                owner.infoHeading = info.artist;
                owner.infoSubheading = info.album;
                owner.infoDetails = info.genre;
            } else {
                owner.infoHeading = "";
                owner.infoSubheading = "";
                owner.infoDetails = "";
            }
            // The note line stays blank even when details are present.
            owner.infoNote = "";
            owner.infoDescription = item.description;
            Audioplayer_1595895610_9ab2017a41.applyTrackInfo(owner);
            owner.showTrackInfo = true;
            // Clearing happens after the fields were applied on this path.
            Audioplayer_1595895610_9ab2017a41.prepareTrackInfoDialog(owner);
            owner.showDialog(DIALOG_TRACK_INFO);
        }

        final Audioplayer_1595895610_9ab2017a41 owner;
        final AudioItem item;
    }

    /**
     * Fills the same fields as the details callback with no info, but calls prepareTrackInfoDialog before the
     * fields are set rather than after.
     */
    static final class ItemInfoRunnable implements Runnable {

        ItemInfoRunnable(
                Audioplayer_1595895610_9ab2017a41 activity,
                AudioItem audioItem) {
            owner = activity;
            item = audioItem;
        }

        @Override
        public final void run() {
            owner.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895610_9ab2017a41.stopTrackInfoRequest(owner);
            Audioplayer_1595895610_9ab2017a41.prepareTrackInfoDialog(owner);
            // The title and description come from the item itself; no loaded data is used.
            owner.infoTitle = item.title;
            owner.infoHeading = "";
            owner.infoSubheading = "";
            owner.infoDetails = "";
            owner.infoNote = "";
            owner.infoDescription = item.description;
            Audioplayer_1595895610_9ab2017a41.applyTrackInfo(owner);
            owner.showTrackInfo = true;
            owner.showDialog(DIALOG_TRACK_INFO);
        }

        final Audioplayer_1595895610_9ab2017a41 owner;
        final AudioItem item;
    }

    static final class ErrorToastRunnable implements Runnable {
        ErrorToastRunnable(
                Audioplayer_1595895610_9ab2017a41 activity) {
            owner = activity;
        }

        @Override
        public final void run() {
            // No info dialog opens and showTrackInfo keeps its previous value.
            owner.removeDialog(DIALOG_LOADING);
            // The toast text is a fixed resource; trackInfoError is not passed in.
            Toast.makeText(
                                    owner,
                                    R.string.unable_to_get_track_info,
                                    Toast.LENGTH_LONG).show();
        }

        final Audioplayer_1595895610_9ab2017a41 owner;
    }
}

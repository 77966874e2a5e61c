package id.brirenex.djenakterbaru;

/**
 * The track details shown in the track-info dialog, made from what the loader read.
 */
public class TrackInfo {
    public String artist;
    public String album;
    public String genre;
    public String year;

    /**
     * The details of {@code info}; null when {@code info} is null or holds none of artist, album, genre, year.
     */
    public static TrackInfo from(TrackMetadata info) {
        if (info == null
                || (info.artist == null && info.album == null && info.genre == null && info.year == null)) {
            return null;
        }
        TrackInfo details = new TrackInfo();
        details.artist = info.artist;
        details.album = info.album;
        details.genre = info.genre;
        details.year = info.year;
        return details;
    }
}

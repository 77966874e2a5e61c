package id.brirenex.djenakterbaru;

/**
 * What {@link TrackInfoLoader} read from a track's metadata. A field is null when the source has no such tag.
 */
public class TrackMetadata {
    public String title;
    public String artist;
    public String album;
    public String genre;
    public String year;
}

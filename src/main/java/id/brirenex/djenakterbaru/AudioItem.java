package id.brirenex.djenakterbaru;

/**
 * One track of a playlist, built from the album's four parallel string arrays.
 */
public class AudioItem {
    /** The track's file URL (the files array entry). */
    public String url;
    public String title;
    public String description;
    public String trackType;

    public AudioItem(String url, String title, String description, String trackType) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.trackType = trackType;
    }
}

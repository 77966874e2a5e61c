package id.brirenex.djenakterbaru;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * An album's playlist: its id and name, the metadata the playlist managers copy when they expand
 * it, and its tracks. Playlists are read and written by {@link PlaylistLoader} and made from the
 * album's string arrays by {@link PlaylistExpander}.
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String title;

    // Metadata: each manager copies its own few of these from the source playlist when expanding.
    public String description, author, genre, artwork, album, artist, category, subtitle, baseUrl,
            trackType, type, entryUrl, trackUrl, thumbnailUrl, link, info, comment, activity,
            groupsVisitedStr, typesVisitedStr, version, artRestrictions, settings, extraTracks,
            extraArt, options, flags, attributes, extras;
    public boolean displayNumbers, playNumbers, playAll, showTitlesOnDisplay;
    public int repeatMode, shuffleMode, playMode, displayMode, currentTrack, position, trackSelectionMode;
    public long created;

    /** Never null. Transient because the playlist file holds the tracks after the fields. */
    public transient List<AudioItem> tracks = new ArrayList<>();

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** A copy of the source's id, name, metadata and tracks (a new list of the same items). */
    private Playlist(Playlist source) {
        this(source.id, source.name);
        title = source.title; description = source.description; author = source.author;
        genre = source.genre; artwork = source.artwork; album = source.album; artist = source.artist;
        category = source.category; subtitle = source.subtitle; baseUrl = source.baseUrl;
        trackType = source.trackType; type = source.type; entryUrl = source.entryUrl;
        trackUrl = source.trackUrl; thumbnailUrl = source.thumbnailUrl; link = source.link;
        info = source.info; comment = source.comment; activity = source.activity;
        groupsVisitedStr = source.groupsVisitedStr; typesVisitedStr = source.typesVisitedStr;
        version = source.version; artRestrictions = source.artRestrictions; settings = source.settings;
        extraTracks = source.extraTracks; extraArt = source.extraArt; options = source.options;
        flags = source.flags; attributes = source.attributes; extras = source.extras;
        displayNumbers = source.displayNumbers; playNumbers = source.playNumbers;
        playAll = source.playAll; showTitlesOnDisplay = source.showTitlesOnDisplay;
        repeatMode = source.repeatMode; shuffleMode = source.shuffleMode; playMode = source.playMode;
        displayMode = source.displayMode; currentTrack = source.currentTrack;
        position = source.position; trackSelectionMode = source.trackSelectionMode;
        created = source.created;
        tracks.addAll(source.tracks);
    }

    /**
     * Reads a playlist file (new PlaylistLoader(), then load and getPlaylist) or writes one
     * (new PlaylistLoader(playlist), then save), on a manager's worker thread. The file is in the
     * app's private storage: a format number, the save time, the playlist's fields, then the
     * tracks (url, title, description, track type each).
     */
    public static class PlaylistLoader {

        /** A loader, or an expander, is PENDING until it starts and RUNNING until it ends. */
        public enum LoaderState { PENDING, RUNNING, FINISHED, FAILED, CANCELLED }

        private static final int FORMAT = 0x504c5331;

        private static final AtomicReferenceFieldUpdater<PlaylistLoader, LoaderState> STATE =
                AtomicReferenceFieldUpdater.newUpdater(PlaylistLoader.class, LoaderState.class, "state");

        /**
         * The managers write CANCELLED here from the main thread. The worker moves the state on
         * only by compare-and-set, so a cancel is never overwritten; load and save check it
         * between tracks.
         */
        public volatile LoaderState state = LoaderState.PENDING;

        /** When the loaded playlist was saved, in epoch milliseconds; set by load. */
        public long timestamp;

        private Playlist playlist;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * Reads the file. Returns normally when cancelled (isCancelled) or when the file is of
         * another format (hasFailed); otherwise timestamp and getPlaylist hold what was read.
         *
         * @throws java.io.FileNotFoundException when there is no such file
         * @throws IOException when the file cannot be read
         */
        public void load(Context context, String filename) throws IOException {
            if (!STATE.compareAndSet(this, LoaderState.PENDING, LoaderState.RUNNING))
                return;
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(context.openFileInput(filename)))) {
                if (in.readInt() != FORMAT)
                    return;
                timestamp = in.readLong();
                final Playlist read = (Playlist) in.readObject();
                read.tracks = new ArrayList<>();
                for (int count = in.readInt(); count > 0; count--) {
                    if (isCancelled())
                        return;
                    read.tracks.add(new AudioItem((String) in.readObject(), (String) in.readObject(),
                            (String) in.readObject(), (String) in.readObject()));
                }
                playlist = read;
                STATE.compareAndSet(this, LoaderState.RUNNING, LoaderState.FINISHED);
            } catch (ClassNotFoundException | ClassCastException e) {
                throw new IOException("Not a playlist file: " + filename, e);
            } finally {
                // Any end but success or a cancel leaves it RUNNING: that is a failure.
                STATE.compareAndSet(this, LoaderState.RUNNING, LoaderState.FAILED);
            }
        }

        /** The playlist that load read (null if it did not read one). */
        public Playlist getPlaylist(Context context) {
            return playlist;
        }

        /**
         * Writes the playlist given to the constructor, with the current time as its save time.
         *
         * @throws IOException when it cannot be written, or when cancelled (the file is then
         *                     deleted), so that a normal return always means saved
         */
        public void save(Context context, String filename) throws IOException {
            if (!STATE.compareAndSet(this, LoaderState.PENDING, LoaderState.RUNNING))
                throw new IOException("Saving cancelled: " + filename);
            try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(
                    context.openFileOutput(filename, Context.MODE_PRIVATE)))) {
                out.writeInt(FORMAT);
                out.writeLong(System.currentTimeMillis());
                out.writeObject(playlist);
                out.writeInt(playlist.tracks.size());
                for (AudioItem track : playlist.tracks) {
                    if (isCancelled())
                        break;
                    out.writeObject(track.url);
                    out.writeObject(track.title);
                    out.writeObject(track.description);
                    out.writeObject(track.trackType);
                }
            } catch (IOException e) {
                STATE.compareAndSet(this, LoaderState.RUNNING, LoaderState.FAILED);
                throw e;
            }
            if (!STATE.compareAndSet(this, LoaderState.RUNNING, LoaderState.FINISHED)) {
                context.deleteFile(filename);
                throw new IOException("Saving cancelled: " + filename);
            }
        }

        public boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        /** True when load ended without a playlist and without a cancel or an exception. */
        public boolean hasFailed() {
            return state == LoaderState.FAILED;
        }

        public boolean isPending() {
            return state == LoaderState.PENDING;
        }

        public boolean isRunning() {
            return state == LoaderState.RUNNING;
        }
    }

    /**
     * Makes an expanded playlist on a manager's worker thread: construct it with the source's id
     * and name, copy the source's metadata fields onto it, then addTracks(...).build(). The main
     * thread may cancel it at any time.
     */
    public static class PlaylistExpander extends Playlist {

        private static final long serialVersionUID = 1L;

        private static final AtomicReferenceFieldUpdater<PlaylistExpander, PlaylistLoader.LoaderState> STATE =
                AtomicReferenceFieldUpdater.newUpdater(PlaylistExpander.class, PlaylistLoader.LoaderState.class, "state");

        private volatile PlaylistLoader.LoaderState state = PlaylistLoader.LoaderState.PENDING;

        public PlaylistExpander(String id, String name) {
            super(id, name);
        }

        /** Adds track i from entry i of the four parallel arrays, until cancelled. */
        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            if (STATE.compareAndSet(this, PlaylistLoader.LoaderState.PENDING, PlaylistLoader.LoaderState.RUNNING)) {
                for (int i = 0; i < files.length && !isCancelled(); i++)
                    tracks.add(new AudioItem(files[i], titles[i], descriptions[i], trackTypes[i]));
            }
            return this;
        }

        /** The new playlist (this one's id, name, metadata and tracks), or null if cancelled. */
        public Playlist build() {
            final PlaylistLoader.LoaderState current = state;
            if (current == PlaylistLoader.LoaderState.CANCELLED
                    || !STATE.compareAndSet(this, current, PlaylistLoader.LoaderState.FINISHED))
                return null;
            return new Playlist(this);
        }

        /** Called from the main thread. */
        public void cancel() {
            state = PlaylistLoader.LoaderState.CANCELLED;
        }

        public boolean isCancelled() {
            return state == PlaylistLoader.LoaderState.CANCELLED;
        }

        public boolean isPending() {
            return state == PlaylistLoader.LoaderState.PENDING;
        }

        public boolean isRunning() {
            return state == PlaylistLoader.LoaderState.RUNNING;
        }
    }
}

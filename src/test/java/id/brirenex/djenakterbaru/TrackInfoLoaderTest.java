/*
 * Runs TrackInfoLoader against Robolectric's shadow media retriever for three sources: one with
 * tags, one that throws and one with no tags. It also checks which tags TrackInfo needs before it
 * builds details. load collects the error codes and the final metadata callback in order, idling
 * the main looper while the loader works.
 */
package id.brirenex.djenakterbaru;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_GENRE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoLoaderTest {
    /** Starts a loader and returns its callbacks in order, as seen on the main looper. */
    private static List<Object> load(String source) throws InterruptedException {
        final List<Object> calls = new ArrayList<>();
        // onError records its code as an Integer and onTrackInfoLoaded records its metadata, null
        // included, so the list reads as error codes followed by one result.
        new TrackInfoLoader(source, new TrackInfoLoader.TrackInfoListener() {
            @Override
            public void onTrackInfoLoaded(TrackMetadata info) {
                calls.add(info);
            }

            @Override
            public void onError(String message, int code) {
                calls.add(code);
            }
        }).start();
        long end = System.currentTimeMillis() + 5000;
        // Keeps waiting while nothing has arrived or the last entry is an error code. An
        // onTrackInfoLoaded call, even with null, ends the loop; 5 seconds without one fails the
        // test.
        while (calls.isEmpty() || calls.get(calls.size() - 1) instanceof Integer) {
            assertTrue("no result within 5 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idleMainLooper();
        }
        return calls;
    }

    @Test
    public void loaderReportsTagsErrorsAndMissingMetadata() throws InterruptedException {
        String url = "http://localhost:8000/tagged.mp3";
        // Each tag is registered for a data source made of the url and an empty header map; the
        // shadow returns tags only for a matching source.
        ShadowMediaMetadataRetriever.addMetadata(toDataSource(url, new HashMap<String, String>()), METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(toDataSource(url, new HashMap<String, String>()), METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(toDataSource(url, new HashMap<String, String>()), METADATA_KEY_GENRE, "Genre");
        ShadowMediaMetadataRetriever.addMetadata(toDataSource(url, new HashMap<String, String>()), METADATA_KEY_YEAR, "2020");
        List<Object> calls = load(url);
        assertEquals(1, calls.size());
        TrackInfo details = TrackInfo.from((TrackMetadata) calls.get(0));
        assertEquals("Artist", details.artist);
        assertEquals("Album", details.album);
        assertEquals("Genre", details.genre);
        assertEquals("2020", details.year);

        String broken = "/data/missing.mp3";
        // Opening this path throws, which must surface as one of the two codes the assertion
        // accepts, followed by a null result.
        ShadowMediaMetadataRetriever.addException(toDataSource(broken), new IllegalArgumentException("unreadable"));
        calls = load(broken);
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).equals(-1) || calls.get(0).equals(-3));
        assertNull(calls.get(1));

        // A source the retriever opens but that holds no tags.
        calls = load("/data/untagged.mp3");
        // The shadow opens an unregistered path without error but finds no tags: one error with a
        // different code, then null.
        assertEquals(2, calls.size());
        int code = (Integer) calls.get(0);
        assertTrue(code != -1 && code != -3);
        assertNull(calls.get(1));
    }

    @Test
    public void detailsNeedATag() {
        // Null metadata and metadata holding only a title both give null; setting the year is
        // enough to produce details.
        assertNull(TrackInfo.from(null));
        TrackMetadata info = new TrackMetadata();
        info.title = "Only a title";
        assertNull(TrackInfo.from(info));
        info.year = "1999";
        assertEquals("1999", TrackInfo.from(info).year);
    }
}

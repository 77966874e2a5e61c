/*
 * Launches MainActivity, checks that its album grid holds and lays out thirty tiles with the first
 * titled "Album 01", and prints the column count and each tile title.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsThirtyAlbumTiles() {
        // setup takes the activity through create, start and resume, so the grid and its adapter
        // exist.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView albums = controller.get().findViewById(R.id.albums);
        albums.measure(0, 0);
        // A height of 100000 pixels leaves room for every row, so all 30 tiles become children
        // rather than only those on screen.
        albums.layout(0, 0, 1080, 100000);
        assertEquals(30, albums.getAdapter().getItemCount());
        assertEquals(30, albums.getChildCount());
        assertEquals("Album 01", ((TextView) albums.getChildAt(0)).getText().toString());
        // What the screen shows (the README's start command prints it).
        System.out.println("columns: " + ((ColumnGridLayoutManager) albums.getLayoutManager()).getSpanCount());
        for (int i = 0; i < albums.getChildCount(); i++) {
            System.out.println("tile " + (i + 1) + ": " + ((TextView) albums.getChildAt(i)).getText());
        }
    }
}

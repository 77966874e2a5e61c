/*
 * Checks how ColumnGridLayoutManager picks its span count from the RecyclerView width at mdpi,
 * where one dp is one pixel. It covers columns fitted near 180 px each, the preferred count when
 * the view is narrow, unlaid or has fitting turned off, and recalculation on global layout and on
 * reattaching.
 */
package id.brirenex.djenakterbaru;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class ColumnGridLayoutManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays the view out at the given width and hands it to the manager through recyclerViewRef
     * directly, so calculateSpanCount reads that width without the view being attached to a
     * window.
     */
    private int spanFor(int width, int preferred) {
        RecyclerView view = new RecyclerView(context);
        view.layout(0, 0, width, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, preferred);
        manager.recyclerViewRef = new WeakReference<>(view);
        return manager.calculateSpanCount(preferred);
    }

    @Test
    public void closestColumnWidthWinsAndNeverBelowPreferred() {
        // Reference 360px at mdpi: 2 columns of 180px. 1080px fits 6 columns of 180px exactly.
        assertEquals(6, spanFor(1080, 2));
        // 1000px: 5 columns give 200 (diff 20), 6 give 166 (diff 14), 7 give 142 (diff 38): 6.
        assertEquals(6, spanFor(1000, 2));
        // Narrower than the reference: the preferred count stays.
        assertEquals(2, spanFor(200, 2));
    }

    @Test
    public void widthZeroWaitsForLayout() {
        RecyclerView view = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        view.setLayoutManager(manager);
        manager.recyclerViewRef = new WeakReference<>(view);
        // The view has not been laid out, so its width is zero and the preferred count comes back.
        // The span count of 6 after the global-layout dispatch shows the manager recomputes once a
        // width is known.
        assertEquals(2, manager.calculateSpanCount(2));
        view.layout(0, 0, 1080, 100);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(6, manager.getSpanCount());
    }

    @Test
    public void reattachedToANarrowerGridFitsFewerColumns() {
        RecyclerView view = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        view.layout(0, 0, 1080, 100);
        // Each onAttachedToWindow recomputes from the view's current width: 1080 gives 6 columns,
        // and 360 (the reference width) gives the preferred 2.
        manager.onAttachedToWindow(view);
        assertEquals(6, manager.getSpanCount());
        view.layout(0, 0, 360, 100);
        manager.onAttachedToWindow(view);
        assertEquals(2, manager.getSpanCount());
    }

    @Test
    public void fittingOffKeepsPreferredCount() {
        final Resources base = context.getResources();
        // Answers false for the column_fitting_enabled flag only and defers every other boolean to
        // the real resources.
        final Resources noFitting = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.column_fitting_enabled && super.getBoolean(id);
            }
        };
        // The flag is read through the view's context, which is why the view, not the manager,
        // gets the wrapped resources.
        RecyclerView view = new RecyclerView(new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return noFitting;
            }
        });
        view.layout(0, 0, 1080, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        manager.recyclerViewRef = new WeakReference<>(view);
        assertEquals(2, manager.calculateSpanCount(2));
    }
}

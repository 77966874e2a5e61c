package id.brirenex.djenakterbaru;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that also adjusts the number of columns in the grid based on the width
 * of its RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * A weak reference keeps the layout manager from holding its view alive. The referent is null
     * whenever the manager is detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * This mirrors the last value passed to setSpanCount.
     */
    protected int spanCount;
    /**
     * The constructor's count. Each recalculation starts from it, so a narrower width gets fewer
     * columns again.
     */
    protected final int preferredSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        preferredSpanCount = spanCount;
    }

    /**
     * Computes the number of columns from the preferred number, a reference width split into
     * that many columns, and the total available width.
     *
     * @param preferredSpanCount Desired number of columns to span the grid.
     * @return A number of columns no smaller than the preferred number.
     */
    protected final int calculateSpanCount(int preferredSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView == null) {
            return preferredSpanCount;
        }

        // The width isn't known until layout, so recalculate once the layout occurs.
        if (recyclerView.getWidth() == 0) {
            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return preferredSpanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.isColumnFittingEnabled(context)) {
            // Try up to nine column counts starting at the preferred one and keep the one whose
            // column width is closest to the preferred column width; stop once the difference
            // starts growing.
            final int totalWidth = recyclerView.getWidth();
            // Integer division throws ArithmeticException if preferredSpanCount is 0. Example: a
            // reference width of 1000 split into 2 gives 500. With totalWidth 1600, 2 columns
            // gives 800 (diff 300), 3 gives 533 (diff 33), and 4 gives 400 (diff 100), which is
            // larger than 33, so the loop stops and 3 is used.
            final int preferredColumnWidth = ScreenUtils.getReferenceWidth(context) / preferredSpanCount;
            int newSpanCount = preferredSpanCount;
            int diff = Integer.MAX_VALUE;
            int previousDiff = Integer.MAX_VALUE;
            for (int columns = 0; columns < 9; columns++) {
                int trySpanCount = preferredSpanCount + columns;
                int trialColumnWidth = totalWidth / trySpanCount;
                int trialDiff = Math.abs(trialColumnWidth - preferredColumnWidth);
                // The strict comparison means a tie keeps the smaller column count.
                if (trialDiff < diff) {
                    diff = trialDiff;
                    newSpanCount = trySpanCount;
                } else if (trialDiff > previousDiff) {
                    break;
                }
                previousDiff = trialDiff;
            }
            return newSpanCount;
        } else {
            return preferredSpanCount;
        }
    }

    /**
     * Sets the layout to have the optimal number of columns based on the size of the grid.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Recalculating on attach starts from the constructor's argument, not from the last count
        // set.
        setSpanCount(calculateSpanCount(preferredSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView view) {
            recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from API 16. Older versions use the earlier
            // method name. The listener removes itself, so it fires only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(
                    calculateSpanCount(preferredSpanCount));
        }
    }
}

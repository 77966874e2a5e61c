package id.brirenex.djenakterbaru;

import android.content.Context;

/**
 * Screen settings that ColumnGridLayoutManager reads to fit its columns to the width.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Whether the grid fits its column count to the width (res/values/settings.xml). */
    public static boolean isColumnFittingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.column_fitting_enabled);
    }

    /** The width in pixels that the preferred number of columns shares. */
    public static int getReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.reference_width);
    }
}

/*
 * Reads the accent colour from the theme of whatever context is passed in.
 */
package com.mivorio.dev750372.app887293;

import android.content.Context;
import android.util.TypedValue;

public final class ColorResolver {
    private ColorResolver() {
    }

    /**
     * The accent colour of the context's theme.
     */
    public static int resolveColor(Context context) {
        TypedValue value = new TypedValue();
        // The true flag resolves references, so data ends up holding the colour value itself.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }
}

/*
 * Reads the grid's column count from the integer resource default_columns, so resource qualifiers
 * can change it per configuration.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.content.Context;

/**
 * The grid's default column count, kept as a resource.
 */
public final class ColumnCountProvider {
    private ColumnCountProvider() {
    }

    public static int getDefaultColumns(Context context) {
        return context.getResources().getInteger(R.integer.default_columns);
    }
}

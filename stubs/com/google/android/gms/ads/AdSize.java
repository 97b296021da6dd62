// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The adaptive banner for a width in dp. */
    public static AdSize getAdSizeForWidth(Context context, int width) {
        return new AdSize(width, 50);
    }
}

/*
 * Keeps one frame layout in a public static field, reachable app-wide.
 */
package app.ads;

import android.widget.FrameLayout;

public class BannerHolder {
    public static FrameLayout frameLayout;
}

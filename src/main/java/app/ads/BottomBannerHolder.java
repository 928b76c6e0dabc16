package app.ads;

import android.widget.FrameLayout;

public class BottomBannerHolder {
    public static FrameLayout bottomBannerLayout;
}

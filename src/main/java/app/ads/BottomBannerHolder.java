package app.ads;

import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;

public class BottomBannerHolder {
    public static FrameLayout bottomBannerLayout;
    public static ATBannerView bannerView;
}

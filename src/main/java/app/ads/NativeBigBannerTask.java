package app.ads;

import android.util.Log;
import android.widget.FrameLayout;

public final class NativeBigBannerTask implements Runnable {

    public NativeBigBannerTask(final int command) {
    }

    @Override
    public void run() {
        FrameLayout frameLayout = BannerHolder.frameLayout;
        if (frameLayout == null) {
            Log.i("NativeBigBanner", "NativeBigBanner not init");
            throw null;
        }
        frameLayout.removeView(null);
        throw null;
    }
}

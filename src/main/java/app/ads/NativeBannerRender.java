/*
 * Inflates the native banner layout and fills its title, description and call-to-action from the
 * ad. Each render rebuilds viewList with those three views and points all three close views at
 * BannerAdManager.hideBanner. The close views live in static fields, so every render overwrites
 * the ones an earlier banner left there.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.cyvavel.tlsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the native banner. Its close buttons hide the banner; the views in viewList report clicks
 * once the ad is prepared with them.
 */
public final class NativeBannerRender implements ATNativeAdRenderer<CustomNativeAd> {
    public static View closeButton;
    public static View closeAdButton;
    public static View closeBigButton;

    /**
     * Cleared and refilled on every render, so it holds only the current ad's title, description
     * and button, in that order.
     */
    public final List<View> viewList = new ArrayList<>();
    private final Context context;

    public NativeBannerRender(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Inflated with no parent, so the layout's root params aren't applied until whoever
        // receives the view attaches it.
        return LayoutInflater.from(this.context).inflate(R.layout.native_banner_ad, null);
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        TextView title = view.findViewById(R.id.native_ad_title);
        TextView desc = view.findViewById(R.id.native_ad_desc);
        Button cta = view.findViewById(R.id.native_ad_cta);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescriptionText());
        cta.setText(ad.getCallToActionText());
        // Clearing first keeps repeated renders from piling up views of earlier ads.
        viewList.clear();
        viewList.add(title);
        viewList.add(desc);
        viewList.add(cta);

        View.OnClickListener hide = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdManager.hideBanner();
            }
        };
        // Stored statically so other code can reach the close views of the most recently rendered
        // banner.
        closeButton = view.findViewById(R.id.native_ad_close);
        closeAdButton = view.findViewById(R.id.native_ad_close_ad);
        closeBigButton = view.findViewById(R.id.native_ad_close_big);
        closeButton.setOnClickListener(hide);
        closeAdButton.setOnClickListener(hide);
        closeBigButton.setOnClickListener(hide);
    }
}

// Stand-in for the AnyThink ad SDK's LoadListener: callbacks of a network request.
package com.anythink.core.common.net;

import com.anythink.core.api.AdError;

public interface LoadListener {
    void onLoadStart(int numSubLoaded);

    void onLoadError(int numSubLoaded, String errorMsg, AdError adError);

    void onLoadFinish(int numSubLoaded, Object obj);

    void onLoadCanceled(int numSubLoaded);
}

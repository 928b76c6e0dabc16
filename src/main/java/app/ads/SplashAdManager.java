package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvavel.tlsdk.TLSDK;
import com.anythink.splashad.api.ATSplashAd;

import app.config.SdkConfig;

import java.util.Date;

public class SplashAdManager {
    public static ATSplashAd splashAd;
    public static FrameLayout container;
    public static Activity activity;
    public static FrameLayout splashLayout;
    public static long lastShowTime;
    public static boolean splashDisplayed = false; //记录广告展示状态

    public static boolean showSplash() {
        if(container == null || activity == null || splashAd == null || !TLSDK.initOver) {
            Log.e("SplashAd", "splash not init" + ", mFrameLayout:" + container + " act:" + activity + " splashAd:" + splashAd + " initOver:" + TLSDK.initOver);
            return false;
        }

        // 后台开屏间隔检测
        long nowTime = new Date().getTime();
        if ((nowTime - lastShowTime) < SdkConfig.splashShowInterval * 1000) {
            Log.i("SplashAd", "show splash later");
            return false;
        }

        // 避免重复展示
        if (splashDisplayed && (nowTime - lastShowTime) < 10000) {
            Log.e("SplashAd", "splash already display");
            return false;
        }

        //创建一个新的splashLayout
        if (splashLayout != null) {
            ViewGroup parent = (ViewGroup) splashLayout.getParent();
            parent.removeView(splashLayout);
            splashLayout = null;
        }
        splashLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        container.addView(splashLayout, params);
        container.bringChildToFront(splashLayout);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashLayout != null) {
                    container.bringChildToFront(splashLayout);
                }
            }
        }, 1000);
        if (splashAd.isAdReady()) {
            Log.i("SplashAd", "SplashAd is ready to show.");
            splashAd.show(activity, splashLayout);
            return true;
        } else {
            Log.i("SplashAd", "SplashAd isn't ready to show, start to request.");
            splashAd.loadAd();
            return false;
        }
    }

    public static boolean setSplashDisplayed(boolean displayed) {
        return splashDisplayed = displayed;
    }
}

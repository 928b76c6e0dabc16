// Stand-in for the TopOn (AnyThink) ad SDK's splash "eye" ad handed on dismiss; none is used here.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}

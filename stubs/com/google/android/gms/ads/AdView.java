/*
 * Stand-in for Google Mobile Ads, which no registry here serves (README). Plain: a load fills,
 * show() runs the callbacks, a rewarded show reports its RewardItem.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdSize;

public class AdView extends View {

    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The stand-in shows no creative, so neither size nor unit changes what it does. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Fills at once, on the main thread, unless the view was destroyed. */
    public void loadAd(AdRequest request) {
        // Unlike the real SDK, makes no request and never reports a failed load.
        post(() -> {
            if (!destroyed && listener != null) listener.onAdLoaded();
        });
    }

    /** Destroys the banner: later loads do nothing. */
    public void destroy() {
        destroyed = true;
    }

    /** Pauses the banner; the stand-in never refreshes, so there is nothing to hold. */
    public void pause() {
    }

    /** Resumes the banner. */
    public void resume() {
    }
}

// Stand-in for the Huanju ad SDK's reward video (com.huanju.fs.sdk): loading makes it ready at once;
// showing plays it through (shown, then closed) and it must be loaded again.
package com.huanju.fs.sdk;

import android.app.Activity;

import com.huanju.fs.sdk.listener.HjVideolistener;

public class HjVideoAd {
    private final HjVideolistener listener;
    private boolean ready;

    public HjVideoAd(String posId, Activity activity, HjVideolistener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdLoaded();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdFailed("ad not loaded");
            return;
        }
        ready = false;
        listener.onAdShown();
        listener.onAdClosed();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        ready = false;
    }
}

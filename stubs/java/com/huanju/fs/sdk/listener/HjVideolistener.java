// Stand-in for the Huanju ad SDK's reward-video listener (com.huanju.fs.sdk): what the game is told.
package com.huanju.fs.sdk.listener;

public interface HjVideolistener {

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdFailed(String error);
}

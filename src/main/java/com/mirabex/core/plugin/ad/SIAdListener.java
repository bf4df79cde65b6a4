/*
 * Callbacks an ad plugin fires for rewarded video: availability, open, close, reward and click.
 */
package com.mirabex.core.plugin.ad;

public interface SIAdListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdAvailable(boolean available);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded(SPlacement placement);

    void onRewardedVideoAdClicked(SPlacement placement);
}

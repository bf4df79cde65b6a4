/*
 * Base for ad plugins. It fixes the tag to PLUGIN_ADS, so SPluginManager initialises it only after
 * SDK init succeeds. It supplies logging-only defaults for rewarded video, banner, offerwall and
 * server-parameter calls, which a concrete ad wrapper overrides. The listener set here is how a
 * wrapper reports rewarded video events back to its caller.
 */
package com.mirabex.core.plugin.ad;

import android.app.Activity;

import com.mirabex.core.common.SLog;
import com.mirabex.core.plugin.SPlugin;

import java.util.Map;

public abstract class SBasePluginAd extends SPlugin {

    public static String TAG = "SpadeSDKAds";

    /**
     * This stays null until setAdListener is called, so subclasses must check it before firing
     * events.
     */
    public SIAdListener adListener;

    public void setAdListener(SIAdListener listener) {
        SLog.d(this.getClass().getName() + "->ad setAdListener adListener=" + listener);
        this.adListener = listener;
    }

    public void enterGame(Map<String, String> hashMap) {
        SLog.d(this.getClass().getName() + "->ad enterGame params=" + hashMap);
    }

    public void showRewardedVideoAd(String networkId) {
        SLog.d(this.getClass().getName() + "->ad showRewardedVideoAd placementName=" + networkId);
    }

    /**
     * This overload takes its parameters as one string rather than the map that the next overload
     * takes.
     */
    public void showRewardedVideoAd(String networkId, String parameter) {
        SLog.d(this.getClass().getName() + "->ad showRewardedVideoAd placementName=" + networkId + ", parameter=" + parameter);
    }

    public void showRewardedVideoAd(String networkId, Map<String, String> hashMap) {
        SLog.d(this.getClass().getName() + "->ad showRewardedVideoAd placementName=" + networkId + ", parameters=" + hashMap);
    }

    public void setServerParameter(String str) {
        SLog.d(this.getClass().getName() + "->ad setServerParameter parameter=" + str);
    }

    public void setServerParameters(Map<String, String> hashMap) {
        SLog.d(this.getClass().getName() + "->ad setServerParameters parameters=" + hashMap);
    }

    public void showBannerAd(Activity activity) {
        SLog.d(this.getClass().getName() + "->ad showBannerAd");
    }

    public void hideBannerAd(Activity activity) {
        SLog.d(this.getClass().getName() + "->ad hideBannerAd");
    }

    public void destroyBannerAd(Activity activity) {
        SLog.d(this.getClass().getName() + "->ad destroyBannerAd");
    }

    public void showOfferwallAd(String networkId) {
        SLog.d(this.getClass().getName() + "->ad showOfferwallAd placementName=" + networkId);
    }

    @Override
    public int getTag() {
        return SPlugin.PLUGIN_ADS;
    }
}

/*
 * The ad placement that a rewarded video event reports: its name and its reward.
 */
package com.mirabex.core.plugin.ad;

public class SPlacement {
    public String placementName;
    public String rewardName;
    public int rewardAmount;

    public SPlacement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ":" + rewardName + "x" + rewardAmount;
    }
}

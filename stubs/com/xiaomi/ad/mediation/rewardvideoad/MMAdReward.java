/*
 * Stand-in for the ad SDK's reward given for a watched video.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

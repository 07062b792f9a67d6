// Stand-in for the Mintegral ad SDK: the reward info handed to onAdClose (nothing reads it here).
package com.mbridge.msdk.out;

/**
 * Empty in this stub, unlike the SDK's class, which reports whether the video was fully viewed,
 * along with the reward name and amount.
 */
public class RewardInfo {
}

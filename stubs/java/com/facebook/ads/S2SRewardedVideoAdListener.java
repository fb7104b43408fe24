/* Stand-in for Facebook Audience Network (not rebuilt): the rewarded video listener with server rewards. */
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends AdListener {
	void onRewardedVideoCompleted();

	void onRewardedVideoClosed();

	void onRewardServerSuccess();

	void onRewardServerFailed();
}

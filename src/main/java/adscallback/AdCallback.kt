package adscallback

import com.google.android.gms.ads.rewarded.RewardItem

/**
 * What the ad cache reports of one ad it shows.
 */
interface AdCallback {
    fun onAdShowed()
    fun onAdFailedToShow()
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression()
    fun onUserEarnedReward(reward: RewardItem)
}

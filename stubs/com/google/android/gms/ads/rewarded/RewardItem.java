// Stand-in for Google Mobile Ads' RewardItem (the real SDK is not served here): a reward type and amount.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    /** Built by the stand-in's full-screen ads (type "reward", amount 1). */
    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}

// Stand-in for AppLovin MAX's reward (an ad service that can't be had here): the stand-in's units
// carry no reward setting, so a reward has an empty label and amount 0.
package com.applovin.mediation;

public class MaxReward {
    public String getLabel() {
        return "";
    }

    public int getAmount() {
        return 0;
    }
}

package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TalkingDataProfile (not served by any registry): the profile sent with
 * a log-in. Analytics keep nothing here, so it holds nothing.
 */
public class TalkingDataProfile {
    private TalkingDataProfile() {
    }

    public static TalkingDataProfile createProfile() {
        return new TalkingDataProfile();
    }

    public void setProperty1(String value) {
    }
}

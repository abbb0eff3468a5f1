package app.core;

import android.content.Context;

import com.pl.getaway.getaway.R;
import com.tendcloud.tenddata.TalkingDataSDK;

/**
 * Starts the second analytics reporter (TalkingData) with the channel the app came from, so its
 * events (UrlCounter) are counted per channel.
 */
public final class ChannelReporter {

    private ChannelReporter() {
    }

    public static void init(Context context, String channel) {
        TalkingDataSDK.init(context, context.getString(R.string.talking_data_app_id), channel, "");
    }
}

/*
 * Reports wake-up events through the producer that AwakeReportManager supplies. reportAsync wraps
 * its arguments in an AwakeReportJob and hands it off, while reportAwakeEvent calls
 * reportAwakeInfo to build and send the report on the calling thread. The manager's channel value
 * decides whether channels one and three receive the map; channel two receives it regardless. Each
 * channel method looks the producer up again and drops the report when it is null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class PushAwakeReporter {
    public static void reportAsync(Context ctx, String awakeInfo, int eventType, String info) {
        com.xiaomi.push.a_2.c(ctx).g(new AwakeReportJob(ctx, awakeInfo, eventType, info));
    }

    /**
     * 上报唤醒信息
     */
    public static void reportAwakeEvent(Context context, String awakeInfo, int eventType, String info) {
        reportAwakeInfo(context, awakeInfo, eventType, info);
    }

    /**
     * @see #reportAwakeEvent(Context, String, int, String)
     */
    public static void reportAwakeInfo(Context context, String awakeInfo, int eventType, String info) {
        // A null context or empty awakeInfo ends the call before anything is built; a null
        // description is still put into the map as a null value.
        if (context == null || TextUtils.isEmpty(awakeInfo)) {
            return;
        }
        try {
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("awake_info", awakeInfo);
            datas.put("event_type", String.valueOf(eventType));
            datas.put("description", info);
            int channel = AwakeReportManager.getInstance(context).getChannel();
            // 1 sends to channel one, 2 to channel three, 3 to both; any other value sends to
            // neither. E.g. channel 3 gives the order one, three, then two.
            switch (channel) {
                case 1: {
                    reportToChannelOne(context, datas);
                    break;
                }
                case 2: {
                    reportToChannelThree(context, datas);
                    break;
                }
                case 3: {
                    reportToChannelOne(context, datas);
                    reportToChannelThree(context, datas);
                    break;
                }
                default:
                    break;
            }
            // Sits outside the switch, so it runs for every channel value that got this far.
            reportToChannelTwo(context, datas);
        } catch (Exception e) {
            // Exceptions from building or sending are logged here rather than rethrown to the
            // caller.
            PushLog.logException(e);
        }
    }

    public static void reportToChannelOne(Context context, HashMap<String, String> datas) {
        AwakeDataProducer producer = AwakeReportManager.getInstance(context).getProducer();
        if (producer != null) {
            producer.reportToChannelOne(context, datas);
        }
    }

    public static void reportToChannelTwo(Context context, HashMap<String, String> datas) {
        AwakeDataProducer producer = AwakeReportManager.getInstance(context).getProducer();
        if (producer != null) {
            producer.reportToChannelTwo(context, datas);
        }
    }

    public static void reportToChannelThree(Context context, HashMap<String, String> datas) {
        AwakeDataProducer producer = AwakeReportManager.getInstance(context).getProducer();
        if (producer != null) {
            producer.reportToChannelThree(context, datas);
        }
    }

}

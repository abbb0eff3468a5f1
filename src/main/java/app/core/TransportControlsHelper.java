package app.core;

import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;

/**
 * 传输控制助手类
 * 用于处理MediaController的TransportControls操作
 * 
 * @apiNote 该类提供了准备URI的传输控制接口
 */
public final class TransportControlsHelper {
    
    /**
     * 从URI准备传输控制
     * 
     * @param transportControls 传输控制对象
     * @param uri 要准备的URI地址
     * @param extras 额外的Bundle参数
     */
    public static void prepareFromUri(MediaController.TransportControls transportControls, 
                                     Uri uri, Bundle extras) {
        // Passes the URI and extras straight to the platform controls; the extras may carry
        // player-specific options.
        transportControls.prepareFromUri(uri, extras);
    }
}

/*
 * Detects edits to a handler since its origin snapshot. Only changed handlers are uploaded, and
 * the snapshot is refreshed when a change is found.
 */
package app.core;

import android.text.TextUtils;

public final class OriginChangeChecker<T extends SituationHandler> {
    public static <T extends SituationHandler> boolean saveOriginIfChanged(CloudSyncable<T> handlerSaver) {
        T originSaver = handlerSaver.getOriginSaver();
        if (originSaver != null) {
            T handler;
            try {
                // A clone is compared, so clearing its using flag leaves the live handler
                // untouched. The origin, by contrast, has its flag cleared in place.
                handler = (T) handlerSaver.getHandler().clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            if (handler != null) {
                handler.setIsUsing(false);
                final String nowString = handler.toJson();
                originSaver.setIsUsing(false);
                // Both flags were cleared first, so two objects that differ only in their using
                // state count as unchanged.
                if (TextUtils.equals(nowString, originSaver.toJson())) {
                    return false;
                }
            }
        }
        // Reached when there is no origin, when the clone is null or when the JSON differs. All
        // three count as a change.
        handlerSaver.cloneOriginSaver();
        return true;
    }

    public static <T extends SituationHandler> void syncIfChanged(CloudSyncable<T> handlerSaver) {
        // 是否有改变，未保存前会保持一份origin，这里对比origin进行确定
        if (!handlerSaver.hadChangedFromOrigin()) {
            return;
        }
        HandlerSaverUtil.saveObjectToCloud(handlerSaver);
    }

    public static <T extends SituationHandler> void noop(CloudSyncable<T> handlerSaver) {
    }
}

package com.pl.getaway.eventbus;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Events posted on EventBus across the app.
 */
public final class Events {

    private Events() {
    }

    /**
     * Asks the monitor service to show a notice: its text, channel, whether it vibrates or sounds,
     * whether it clears itself after 8 s, its id (-1: the shared notice) and what a tap opens. It
     * crosses processes in a broadcast, so it is Parcelable.
     */
    public static class UpdateNotification implements Parcelable {
        public CharSequence text;
        public String channelId;
        public boolean vibrate;
        public boolean sound;
        public boolean autoClear;
        public int id = -1;
        /** Large icon resource; 0 for the app logo. */
        public int iconRes;
        /** Tint of the icon resource, or null. */
        public Integer color;
        public PendingIntent pendingIntent;

        public UpdateNotification(CharSequence text, String channelId) {
            this(text, channelId, false, false, false);
        }

        public UpdateNotification(CharSequence text, String channelId, boolean vibrate, boolean sound, boolean autoClear) {
            this(text, channelId, vibrate, sound, autoClear, -1, null);
        }

        public UpdateNotification(CharSequence text, String channelId, boolean vibrate, boolean sound, boolean autoClear,
                                  int id, PendingIntent pendingIntent) {
            this.text = text;
            this.channelId = channelId;
            this.vibrate = vibrate;
            this.sound = sound;
            this.autoClear = autoClear;
            this.id = id;
            this.pendingIntent = pendingIntent;
        }

        protected UpdateNotification(Parcel in) {
            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            channelId = in.readString();
            vibrate = in.readInt() != 0;
            sound = in.readInt() != 0;
            autoClear = in.readInt() != 0;
            id = in.readInt();
            iconRes = in.readInt();
            color = in.readInt() != 0 ? in.readInt() : null;
            pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            TextUtils.writeToParcel(text, dest, flags);
            dest.writeString(channelId);
            dest.writeInt(vibrate ? 1 : 0);
            dest.writeInt(sound ? 1 : 0);
            dest.writeInt(autoClear ? 1 : 0);
            dest.writeInt(id);
            dest.writeInt(iconRes);
            dest.writeInt(color != null ? 1 : 0);
            if (color != null) dest.writeInt(color);
            dest.writeParcelable(pendingIntent, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UpdateNotification> CREATOR = new Creator<UpdateNotification>() {
            @Override
            public UpdateNotification createFromParcel(Parcel in) {
                return new UpdateNotification(in);
            }

            @Override
            public UpdateNotification[] newArray(int size) {
                return new UpdateNotification[size];
            }
        };
    }

    /** Posted after a supervision setting that decides which apps are supervised changed. */
    public static class MonitorListChangedEvent {
    }
}

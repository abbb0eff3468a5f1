package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * Stand-in for Umeng share's WhatsAppShareContent (share-core is not served by any registry): a
 * share content read as an intent share. Music and video are not shared by this build, so those
 * stay null.
 */
public class WhatsAppShareContent {
    private final ShareContent content;

    public WhatsAppShareContent(ShareContent content) {
        this.content = content;
    }

    public String getText() {
        return content.mText;
    }

    public String getSubject() {
        return content.subject;
    }

    public int getmStyle() {
        return content.mStyle;
    }

    public BaseMediaObject getBaseMediaObject() {
        return content.mMedia;
    }

    public UMImage getImage() {
        return content.mMedia instanceof UMImage ? (UMImage) content.mMedia : null;
    }

    public UMWeb getUmWeb() {
        return content.mMedia instanceof UMWeb ? (UMWeb) content.mMedia : null;
    }

    public BaseMediaObject getMusic() {
        return null;
    }

    public BaseMediaObject getVideo() {
        return null;
    }
}

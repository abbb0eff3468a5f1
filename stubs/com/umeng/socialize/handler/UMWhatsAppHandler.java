package com.umeng.socialize.handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMWhatsAppHandler (share-core is not served by any registry): shares
 * to WhatsApp by an intent to its app (com.whatsapp).
 */
public class UMWhatsAppHandler extends AbsShareHandler {

    @Override
    public String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.WHATSAPP;
    }
}

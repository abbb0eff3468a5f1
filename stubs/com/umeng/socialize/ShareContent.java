package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for Umeng share's ShareContent (share-core is not served by any registry): what a share
 * carries, its text, subject and media, and the style code the media gives it.
 */
public class ShareContent {
    public String mText;
    public String subject;
    public BaseMediaObject mMedia;
    public int mStyle;
}

/*
 * Inherits all Weibo share callback handling from Umeng's WBShareCallBackActivity.
 */
package com.pl.getaway.getaway;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}

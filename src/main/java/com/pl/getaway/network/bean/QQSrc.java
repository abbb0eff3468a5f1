package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

/**
 * One contact group of the feedback page, as assets qq.json lists them: a QQ group (name, number
 * and the code of its join link) or the WeChat account (its QR-code picture url).
 */
@Keep
public class QQSrc {
    public String name;
    public String number;
    public String code;
    public boolean isWeChat;
    public String url;
}

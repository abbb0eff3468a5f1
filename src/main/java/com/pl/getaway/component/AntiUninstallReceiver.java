package com.pl.getaway.component;

/** ENGINE-SKELETON */
public class AntiUninstallReceiver {
}

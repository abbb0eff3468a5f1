package com.pl.getaway.component.appwidget;

/** ENGINE-SKELETON */
public class MottoWidgetProvider {
}

package com.pl.getaway.component.quicksetting;

/** ENGINE-SKELETON */
public class LockScreenTile {
}

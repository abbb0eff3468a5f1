package com.pl.getaway.component.Activity;

/**
 * Transparent screen that only keeps the app's process in the foreground. Its task stays out of
 * recents and it closes when it stops (both through HideTaskHelper); it never opens the entry
 * splash over itself.
 */
public class KeepAliveActivity extends BaseActivity {
}

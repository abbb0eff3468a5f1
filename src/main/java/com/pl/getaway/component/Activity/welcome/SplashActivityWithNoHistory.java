package com.pl.getaway.component.Activity.welcome;

/**
 * The splash screen under the launcher component used while the app hides its task from
 * recents; it behaves as SplashActivity.
 */
public class SplashActivityWithNoHistory extends SplashActivity {
}

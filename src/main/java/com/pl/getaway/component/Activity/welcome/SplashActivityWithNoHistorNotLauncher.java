package com.pl.getaway.component.Activity.welcome;

/**
 * The splash screen used while both the launcher icon and the task are hidden; it behaves as
 * SplashActivity.
 */
public class SplashActivityWithNoHistorNotLauncher extends SplashActivity {
}

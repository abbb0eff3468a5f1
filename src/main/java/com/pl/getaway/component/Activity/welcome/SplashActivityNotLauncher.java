package com.pl.getaway.component.Activity.welcome;

/**
 * The splash screen under the component name that the launcher alias and the foreground entry
 * overlay start; it behaves as SplashActivity.
 */
public class SplashActivityNotLauncher extends SplashActivity {
}

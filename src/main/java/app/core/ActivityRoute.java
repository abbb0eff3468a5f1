/*
 * Holds the activity class that a route leads to; target stays null when the no-argument
 * constructor is used.
 */
package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
public class ActivityRoute {
	public Class<? extends BaseActivity> target;

	public ActivityRoute(Class<? extends BaseActivity> target) {
		this.target = target;
	}

	public ActivityRoute() {
	}
}

package app.core;


/** skeleton */
public class BaseToolbarActivity extends com.pl.getaway.component.Activity.BaseActivity {
}

package app.core;


/** skeleton */
public class BaseSimpleActivity extends com.pl.getaway.component.Activity.BaseActivity {
}

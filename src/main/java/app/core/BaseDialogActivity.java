package app.core;


/** skeleton */
public class BaseDialogActivity extends com.pl.getaway.component.Activity.BaseActivity {
}

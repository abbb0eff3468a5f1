package com.pl.getaway.component.Activity;


/** skeleton */
public abstract class BaseAddISituationHandlerActivity<T extends app.core.SituationHandler> extends BaseActivity {
}

/*
 * Frame layout variant of the refreshable card, with no card styling. It registers with the
 * default EventBus while attached and calls refresh() for route events that have no target or
 * whose target matches this view.
 */
package com.pl.getaway.component.baseCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.core.ActivityRoute;
import de.greenrobot.event.EventBus;
import app.core.Refreshable;

public abstract class AbsFrameLayoutCard extends FrameLayout implements Refreshable {
    public Context context;

    public int guideResourceId = 0;

    /**
     * Each constructor calls the matching FrameLayout constructor directly and stores the context
     * for subclasses.
     */
    public AbsFrameLayoutCard(Context context) {
        super(context);
        this.context = context;
    }

    public AbsFrameLayoutCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbsFrameLayoutCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Paired with the register call in onAttachedToWindow; a view that is attached again
        // registers again there.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    // 事件总线回调：事件未指定目标或目标为本类实例时刷新
    @SuppressWarnings("unused")
    public void onEventMainThread(ActivityRoute route) {
        if (route == null){
            return;
        }
        if (route.target==null || route.target.isInstance(this)){
            refresh();
        }
    }

    @Override
    public View getView(){
        return this;
    }
    public void setGuideResourceId(int id){
        guideResourceId = id;
    }

}

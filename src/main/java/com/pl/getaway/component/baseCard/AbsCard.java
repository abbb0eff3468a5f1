/*
 * Base class for card views that refresh themselves on EventBus route events while they are on
 * screen. The card registers with the default EventBus when attached and unregisters when
 * detached. Between those calls, onEventMainThread calls the subclass's refresh() when a route
 * names no target or its target matches this card.
 */
package com.pl.getaway.component.baseCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.pl.getaway.getaway.R;

import app.core.ActivityRoute;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Refreshable;

/**
 * Base card with a white background, 6dp radius and 2dp elevation. It refreshes on matching routes
 * from EventBus while attached.
 */
public abstract class AbsCard extends CardView implements Refreshable {
    public Context context;

    /**
     * Stays 0 until setGuideResourceId is called; nothing in this class reads it.
     */
    public int guideResourceId = 0;

    public AbsCard(Context context) {
        // Every constructor funnels into the three-argument one, so the card styling is applied
        // once on each construction path, including XML inflation.
        this(context, null);
    }

    public AbsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        this.setRadius(DensityUtil.dpToPx(6));
        this.setCardElevation(DensityUtil.dpToPx(2));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering when the view detaches stops route events from reaching a card that is off
        // screen, and the bus no longer refers to it.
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
        // The card itself is the view that the Refreshable contract hands out.
        return this;
    }
    public void setGuideResourceId(int id){
        guideResourceId = id;
    }

}

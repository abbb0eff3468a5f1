/*
 * Base class for settings cards that refresh on EventBus route events and can be tied to a
 * page-level edit gate. A PageEditGate decides through checkPageEdit whether the page may be left,
 * and it supplies the close-condition key. setPageEditGate stores the gate, wraps it as a
 * SwitchTextView.CloseConditionProvider and pushes that provider to every SwitchTextView under the
 * card. While attached, the card is registered on the default EventBus and gets 8dp side margins.
 */
package com.pl.getaway.component.baseCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

import app.core.ActivityRoute;
import app.core.ModifyCheckOptions;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Refreshable;

import java.util.ArrayDeque;

public abstract class AbsSettingCard extends CardView implements Refreshable, ModifyCheckOptions {
    public Context context;

    public int guideResourceId = 0;

    @Nullable
    public PageEditGate pageEditGate;

    @Nullable
    public SwitchTextView.CloseConditionProvider modifyGate;

    public interface PageEditGate {
        boolean canLeave();

        void onBlocked();

        String getCloseConditionTargetKey();
    }

    public AbsSettingCard(Context context) {
        super(context);
        this.context = context;
        initCardStyle();
    }

    public AbsSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initCardStyle();
    }

    public AbsSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initCardStyle();
    }

    /**
     * Assigns only the field; switches inside the card get a modify gate only through
     * setPageEditGate.
     */
    public AbsSettingCard(Context context, @Nullable PageEditGate pageEditGate) {
        this(context);
        this.pageEditGate = pageEditGate;
    }

    /**
     * Being final, it cannot be overridden, so the constructors' call never runs subclass code
     * before the subclass's fields are set. Elevation comes from a dimension resource rather than
     * a fixed dp value.
     */
    public final void initCardStyle() {
        this.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        this.setRadius(DensityUtil.dpToPx(6));
        this.setCardElevation(context.getResources().getDimension(R.dimen.theme_card_elevation));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Only margin-capable layout params get the 8dp side margins; other params, or none, are
        // left as they are.
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            int p = (int) DensityUtil.dpToPx(8);
            mlp.leftMargin = p;
            mlp.rightMargin = p;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public String getCloseConditionTargetKey() {
        // Asks the gate on every call, so a change in the gate's key shows up at once.
        return pageEditGate != null ? pageEditGate.getCloseConditionTargetKey() : null;
    }

    @Nullable
    public final SwitchTextView.CloseConditionProvider createModifyGate(@Nullable PageEditGate gate) {
        if (gate == null) {
            return null;
        }
        // The method reference keeps the gate and asks it for the key each time the provider is
        // used; it does not copy the key now.
        return gate::getCloseConditionTargetKey;
    }

    public final void applyModifyGate(@Nullable View root, @Nullable SwitchTextView.CloseConditionProvider gate) {
        if (root == null) {
            return;
        }
        // Breadth-first walk over the whole subtree, root included. Every SwitchTextView found
        // gets the same provider, and a null provider is set too, which clears an earlier one.
        ArrayDeque<View> deque = new ArrayDeque<>();
        deque.add(root);
        while (!deque.isEmpty()) {
            View current = deque.removeFirst();
            if (current instanceof SwitchTextView) {
                ((SwitchTextView) current).setModifyGate(gate);
            }
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    deque.addLast(group.getChildAt(i));
                }
            }
        }
    }

    public final boolean checkPageEdit() {
        PageEditGate gate = pageEditGate;
        if (gate == null) {
            return true;
        }
        if (gate.canLeave()) {
            return true;
        }
        // onBlocked runs once for each refused check, and the false result tells the caller that
        // leaving was refused.
        gate.onBlocked();
        return false;
    }

    // 事件总线回调：事件未指定目标或目标为本类实例时刷新
    @SuppressWarnings("unused")
    public void onEventMainThread(ActivityRoute route) {
        if (route == null) {
            return;
        }
        if (route.target == null || route.target.isInstance(this)) {
            refresh();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setGuideResourceId(int id) {
        guideResourceId = id;
    }

    public void setPageEditGate(@Nullable PageEditGate gate) {
        this.pageEditGate = gate;
        // modifyGate is rebuilt from the new gate before it is pushed down, so switches do not
        // keep a previous gate's provider. Views added to the card after this call are not reached
        // by the walk.
        this.modifyGate = createModifyGate(gate);
        applyModifyGate(this, modifyGate);
    }
}

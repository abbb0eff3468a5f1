/*
 * Shows a collapsible introduction card. It starts as a small hint strip, and tapping the strip
 * expands a card that pages through an array of tip strings with next, previous and help-center
 * buttons. Subclasses fill the resource ids in initData, which every constructor calls before
 * initViews inflates the layout and wires the listeners. Tip progress and dismissal flags are kept
 * in PreferenceUtil under keys built from the runtime class name. A posted UnusedStub event makes
 * every attached card restyle its hint strip through updateHintState.
 */
package com.pl.getaway.component.baseCard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.ScrollTextView;

import app.core.FeatureFlags;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.Refreshable;
import app.core.PreferenceUtil;
import app.core.UnusedStub;

public abstract class BaseIntroduceCard extends FrameLayout implements Refreshable {

    /**
     * String-array resource holding the tip texts; refresh passes it to the scroll view only while
     * the card is expanded. Subclasses set it and the other resource ids in initData.
     */
    public int contentsRes;
    public int titleRes;
    public int helpRes;
    public int hintRes;
    /**
     * confirmed becomes true once the last tip has been shown, which turns the confirm button from
     * paging forward into closing the card.
     */
    public boolean confirmed = false;
    public boolean lastTip = false;
    public ScrollTextView scrollTextView;
    public TextView hintView;
    public CardView cardView;
    public View hintLayout;
    public View closeView;
    /**
     * expanded decides in refresh whether the hint strip or the full tip card is shown; only
     * showCard sets it to true.
     */
    public boolean expanded = false;
    /**
     * When set, updateHintState uses the muted hint style whatever the stored flags say.
     */
    public boolean forceHide = false;

    public BaseIntroduceCard(@NonNull Context context) {
        super(context);
        // initData runs first so the resource ids are already set when initViews reads them for
        // the hint, title and tips.
        initData();
        initViews(context);
    }

    public abstract void initData();

    public BaseIntroduceCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
        initViews(context);
    }

    public BaseIntroduceCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initViews(context);
    }

    // Hides the introduce hint of every card
    public static void hideAll() {
        // Every card reads this global flag in updateHintState. The posted event makes each card
        // registered while attached to a window apply it at once.
        PreferenceUtil.putBoolean("__HAD_SHOW_INTRODUCE_BEFORE____hide_all___", true);
        EventBus.getDefault().post(new UnusedStub());
    }

    /**
     * Inflates card_tips into this layout, caches the views and wires the tip pager: onTipShown
     * saves the index and onLastTipShown arms the close action. It ends with refresh, so the first
     * state shown follows the stored progress.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.card_tips, this);
        hintLayout = findViewById(R.id.tips_hint_layout);
        closeView = findViewById(R.id.tips_hint_close);

        scrollTextView = findViewById(R.id.tips);
        TextView titleView = findViewById(R.id.tips_title);
        Button confirmButton = findViewById(R.id.confirm);
        final Button showPreButton = findViewById(R.id.show_pre);//上一个显示
        final Button queryMoreButton = findViewById(R.id.query_more);//帮助中心
        hintView = findViewById(R.id.tips_hint);
        cardView = findViewById(R.id.tips_layout);

        hintView.setText(hintRes);
        onLayoutChanged();
        titleView.setText(titleRes);
        scrollTextView.setScrollingTextListener(new ScrollTextView.ScrollingTextListener() {
            @Override
            public void onTipShown(int i) {
                confirmButton.setText(R.string.next_tips);
                // 保存显示到第几条了
                PreferenceUtil.putInt("has_introduced" + BaseIntroduceCard.this.getClass().getName(), i);
                Analytics2.trackEvent("value_introduction_card_iknow", BaseIntroduceCard.this.getClass().getName() + "_" + i);
                confirmed = false;
                if(i == 0){
                    lastTip = true;
                    showPreButton.setVisibility(GONE);
                }
                else {
                    lastTip = false;
                    showPreButton.setVisibility(VISIBLE);
                }
                // The help-center button is hidden again whenever paging leaves the last tip.
                queryMoreButton.setVisibility(GONE);
            }

            @Override
            public void onLastTipShown() {
                confirmed = true;
                confirmButton.setText(R.string.base_introduce_button_close);
                // The help button needs a non-zero helpRes and is withheld when
                // FeatureFlags.isGoogleEnglish() is true.
                if (helpRes != 0 && !FeatureFlags.isGoogleEnglish())
                    queryMoreButton.setVisibility(VISIBLE);
            }
        });
        showPreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTextView.showPrevious();
            }
        });
        queryMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is visible only after onLastTipShown, so confirmed is true here and
                // the click collapses the card and stores the done marker before the help screen
                // opens. The context must be a BaseActivity or the cast throws ClassCastException.
                confirmButton.performClick();
                CommonProblemActivity.startWithQueries((BaseActivity) context, new String[]{context.getString(helpRes)});
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the last tip the button only pages forward; scrollTextView then calls
                // back onTipShown or onLastTipShown.
                if (!confirmed) {
                    scrollTextView.showNext();
                    return;
                }
                hintLayout.setVisibility(VISIBLE);
                cardView.setVisibility(GONE);
                // Once collapsed, a tap anywhere on the card is forwarded to the hint strip, which
                // reopens the card through showCard. The one-shot listener then removes itself.
                setClickable(true);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintLayout.performClick();
                        setOnClickListener(null);
                        setClickable(false);
                    }
                });
                // 1000 marks the tour as finished. showCard removes it, so the next expansion
                // starts from tip 0, since getInt defaults to 0.
                PreferenceUtil.putInt("has_introduced" + BaseIntroduceCard.this.getClass().getName(), 1000);
                PreferenceUtil.putBoolean("has_introduced_simple_mode" + BaseIntroduceCard.this.getClass().getName(), true);
                Analytics2.trackEvent("value_introduction_card_iknow", BaseIntroduceCard.this.getClass().getName());
            }
        });
        // Same one-shot forwarding for the initial collapsed state, so a tap on the whole card
        // expands it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.performClick();
                setOnClickListener(null);
                setClickable(false);
            }
        });
        refresh();
    }

    public void setForceHideMode(boolean forceHide) {
        this.forceHide = forceHide;
    }

    /**
     * The strip is muted (no background, no close icon, grey 10dip text) when force-hide is on,
     * the global hide-all flag is set, or this class's own flag is set. Otherwise it is
     * highlighted with a close icon and 12dip theme-coloured text. The per-class flag uses the
     * simple class name, while progress keys use the full name.
     */
    public final void updateHintState() {
        if (forceHide || PreferenceUtil.getBoolean("__HAD_SHOW_INTRODUCE_BEFORE____hide_all___", false) || PreferenceUtil.getBoolean("__HAD_SHOW_INTRODUCE_BEFORE__" + getClass().getSimpleName(), false)) {
            hintLayout.setBackground(null);
            closeView.setVisibility(GONE);
            hintView.setTextColor(getResources().getColor(R.color.new_ui_setting_text_light_grey));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            hintLayout.setBackgroundResource(R.color.new_ui_theme_color_light);
            closeView.setVisibility(VISIBLE);
            hintView.setTextColor(getResources().getColor(R.color.new_ui_theme_color));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    /**
     * Collapses to the hint strip and wires its two actions: the close icon permanently mutes this
     * card's strip, and tapping the strip expands the card. Returns this for chaining.
     */
    public BaseIntroduceCard showHintLayout() {
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the per-class flag. refresh then restyles this card, and the event
                // restyles the others.
                PreferenceUtil.putBoolean("__HAD_SHOW_INTRODUCE_BEFORE__" + BaseIntroduceCard.this.getClass().getSimpleName(), true);
                setForceHideMode(true);
                refresh();
                EventBus.getDefault().post(new UnusedStub());
            }
        });
        cardView.setVisibility(GONE);
        hintLayout.setVisibility(VISIBLE);
        hintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCard();
            }
        });
        return this;
    }

    /**
     * Expands the card and marks its hint as seen. If the last tour was finished (stored value
     * 1000), the entry is removed so refresh pages from tip 0; otherwise refresh resumes at the
     * saved index. The posted event lets the other cards recheck their hint style.
     */
    public void showCard() {
        expanded = true;
        hintLayout.setVisibility(GONE);
        cardView.setVisibility(VISIBLE);
        onLayoutChanged();
        setCardElevation(getResources().getDimension(R.dimen.theme_card_elevation));
        setCardBackgroundColor(getResources().getColor(R.color.new_ui_theme_color_light));

        PreferenceUtil.putBoolean("__HAD_SHOW_INTRODUCE_BEFORE__" + getClass().getSimpleName(), true);
        if (PreferenceUtil.getInt("has_introduced" + getClass().getName(), 0) == 1000) {
            PreferenceUtil.remove("has_introduced" + getClass().getName());
        }
        refresh();
        EventBus.getDefault().post(new UnusedStub());
    }

    public final void onLayoutChanged() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only cards attached to a window receive the restyle events. Unregistering on detach
        // stops the bus from delivering to detached views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus calls this on the main thread for each posted UnusedStub; it just re-evaluates the
     * hint styling.
     */
    public void onEventMainThread(UnusedStub s) {
        if(s != null)
            updateHintState();
    }

    @Override
    public void refresh() {
        // Reads the saved tip index, 0 when absent. Collapsed, the hint strip is shown. Expanded,
        // the tips are loaded and the saved index is jumped to with animation off, then animation
        // is turned back on for user paging. For example, a saved 2 shows the third tip directly.
        int index = PreferenceUtil.getInt("has_introduced" + getClass().getName(), 0);
        if (!expanded) {
            showHintLayout();
        } else {
            // The card-wide click forwarder is removed so taps reach the buttons inside the
            // expanded card.
            setOnClickListener(null);
            setClickable(false);
            if (index == 0)
                lastTip = true;
            else
                lastTip = false;
            scrollTextView.setContents(getContext().getResources().getStringArray(contentsRes));
            scrollTextView.setShowAnimation(false);
            scrollTextView.showIndex(index);
            scrollTextView.setShowAnimation(true);
        }
        updateHintState();
    }

    public void setCardElevation(float elevation) {
        cardView.setCardElevation(elevation);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setCardBackgroundColor(@ColorInt int color) {
        cardView.setCardBackgroundColor(color);
    }
}

package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the pages of a newbie guide over the activity, one after another: each page is its
 * layout on its background colour, told to its inflated-layout callback together with this
 * controller, with the layout of each of its targets placed beside it. Unless the guide always
 * shows, a label is shown only once. dismiss() takes the guide away; the guide's listener hears
 * its begin and end.
 */
public class NewbieGuideController {
    public final NewbieGuideBuilder builder;
    private FrameLayout overlay;
    private int pageIndex = -1;

    public NewbieGuideController(NewbieGuideBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        if (builder.activity == null || builder.pages.isEmpty() || overlay != null) {
            return;
        }
        String shownKey = GuideOptions.shownKey(builder.label);
        if (!builder.options.alwaysShow) {
            if (PreferenceUtil.getBoolean(shownKey, false)) {
                return;
            }
            PreferenceUtil.putBoolean(shownKey, true);
        }
        if (builder.listener != null) {
            builder.listener.onBegin();
        }
        showPage(0);
    }

    /** Shows the next page, or ends the guide after the last one. */
    public void showNextPage() {
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            dismiss();
        }
    }

    public boolean isShowing() {
        return overlay != null;
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        pageIndex = -1;
        if (builder.listener != null) {
            builder.listener.onEnd(false);
        }
    }

    private void showPage(int index) {
        Activity activity = builder.activity;
        ShowcaseBuilder page = builder.pages.get(index);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setClickable(true);
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.removeAllViews();
        pageIndex = index;
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setOnClickListener(page.isDismissOnTouch() ? v -> showNextPage() : null);
        if (page.getLayoutId() != 0) {
            View content = LayoutInflater.from(activity).inflate(page.getLayoutId(), overlay, false);
            overlay.addView(content);
            ViewCallback callback = page.getCallback();
            if (callback != null) {
                callback.bind(content, this);
            }
        }
        for (SpotlightShape target : page.getTargets()) {
            ViewConfig options = target.getOptions();
            if (options == null || options.config == null) {
                continue;
            }
            View targetLayout = options.config.createView(overlay, null);
            if (options.clickListener != null) {
                targetLayout.setOnClickListener(options.clickListener);
            }
            overlay.addView(targetLayout);
        }
    }
}

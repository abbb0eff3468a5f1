package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the pages of a newbie guide over the activity, one after another: each page is its
 * layout on its background colour, told to its inflated-layout callback together with this
 * controller. dismiss() takes the guide away; the guide's listener hears its begin and end.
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
        GuidePage page = builder.pages.get(index);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (overlay == null) {
            overlay = new FrameLayout(activity);
            overlay.setClickable(true);
            decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.removeAllViews();
        pageIndex = index;
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setOnClickListener(page.isEverywhereCancelable() ? v -> showNextPage() : null);
        if (page.getLayoutRes() != 0) {
            View content = LayoutInflater.from(activity).inflate(page.getLayoutRes(), overlay, false);
            overlay.addView(content);
            ViewCallback callback = page.getOnLayoutInflatedListener();
            if (callback != null) {
                callback.bind(content, this);
            }
        }
    }
}

/*
 * A fluent builder collects the guide's settings: the host activity or fragments, label, pages,
 * full-screen flag, options and target view. build validates them, passes the builder itself to
 * NewbieGuideController and shows it. show is an alias for build, so each call to either creates
 * and shows a new controller.
 */
package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuideBuilder {
    public Activity activity;
    public Fragment fragment;
    public androidx.fragment.app.Fragment supportFragment;
    public String label;
    public boolean fullScreen;
    public int layoutType = 1;
    public List<ShowcaseBuilder> pages = new ArrayList<>();
    public GuideListener listener;
    public GuideOptions options = new GuideOptions();
    public View targetView;

    public NewbieGuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public NewbieGuideBuilder addPage(ShowcaseBuilder page) {
        pages.add(page);
        return this;
    }

    public NewbieGuideBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /**
     * A label is required. A null activity passes unless a fragment or support fragment is set,
     * which throws IllegalStateException.
     */
    public final void checkParams() {
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        if (activity == null) {
            if (fragment != null || supportFragment != null) {
                throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
            }
        }
    }

    public NewbieGuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Shows the guide every time, not only the first time for its label.
     */
    public NewbieGuideBuilder setAlwaysShow(boolean alwaysShow) {
        options.alwaysShow = alwaysShow;
        return this;
    }

    public NewbieGuideController show() {
        return build();
    }

    public NewbieGuideController build() {
        // Validation runs first, so invalid settings throw before any controller is created.
        checkParams();
        NewbieGuideController controller = new NewbieGuideController(this);
        controller.show();
        return controller;
    }

}

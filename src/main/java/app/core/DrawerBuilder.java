package app.core;

import android.app.Activity;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pl.getaway.getaway.R;

/**
 * Puts the side menu under the activity's page: new DrawerBuilder(activity).withMenuLayout(...)
 * ... .build(), after setContentView.
 */
public class DrawerBuilder {
    private final Activity activity;
    private Toolbar toolbar;
    private boolean dragEnabled = true;
    private Bundle savedState;
    private int menuLayout;
    private float rootViewScale = 1f;
    private int dragDistanceDp = 180;
    private int rootViewElevation;
    private int contentCornerRadiusDp;
    private boolean menuOpened;

    public DrawerBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The toolbar whose navigation button opens and closes the menu.
     */
    public DrawerBuilder withToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public DrawerBuilder withDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    public DrawerBuilder withSavedState(Bundle savedState) {
        this.savedState = savedState;
        return this;
    }

    public DrawerBuilder withMenuLayout(int menuLayout) {
        this.menuLayout = menuLayout;
        return this;
    }

    /**
     * Size of the page, as a part of its full size, while the menu is open.
     */
    public DrawerBuilder withRootViewScale(float rootViewScale) {
        this.rootViewScale = rootViewScale;
        return this;
    }

    /**
     * How far (dp) the page moves aside when the menu opens.
     */
    public DrawerBuilder withDragDistance(int dragDistanceDp) {
        this.dragDistanceDp = dragDistanceDp;
        return this;
    }

    public DrawerBuilder withRootViewElevation(int elevationPx) {
        this.rootViewElevation = elevationPx;
        return this;
    }

    public DrawerBuilder withContentCornerRadius(int radiusDp) {
        this.contentCornerRadiusDp = radiusDp;
        return this;
    }

    public DrawerBuilder withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    public Drawer build() {
        float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View page = contentParent.getChildAt(0);
        contentParent.removeView(page);

        Drawer drawer = new Drawer(activity);
        drawer.menuView = LayoutInflater.from(activity).inflate(menuLayout, drawer, false);
        drawer.addView(drawer.menuView);
        drawer.addView(page);
        drawer.rootView = page;
        drawer.rootViewScale = rootViewScale;
        drawer.dragDistance = (int) (dragDistanceDp * density);
        drawer.dragEnabled = dragEnabled;
        page.setElevation(rootViewElevation);
        final float radius = contentCornerRadiusDp * density;
        if (radius > 0) {
            page.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            page.setClipToOutline(true);
        }
        contentParent.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (toolbar != null) {
            DrawerArrowDrawable icon = new DrawerArrowDrawable(activity);
            icon.setColor(ContextCompat.getColor(activity, R.color.white));
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(v -> drawer.toggle());
        }
        drawer.closeMenu(false);
        if (menuOpened) {
            drawer.openMenu(false);
        }
        drawer.restoreState(savedState);
        return drawer;
    }
}

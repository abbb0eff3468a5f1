package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.getaway.R;

/**
 * View binding of the layout fragment_simple_mode_main.xml: the container of the pages shown
 * (main_container) and the bottom navigation that switches them.
 */
public final class FragmentSimpleModeMainBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout mainContainer;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    private FragmentSimpleModeMainBinding(@NonNull View rootView, @NonNull FrameLayout mainContainer,
                               @NonNull BottomNavigationView bottomNavigation) {
        this.rootView = rootView;
        this.mainContainer = mainContainer;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSimpleModeMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSimpleModeMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_simple_mode_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSimpleModeMainBinding bind(@NonNull View rootView) {
        int id = R.id.main_container;
        FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
        if (mainContainer != null) {
            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation != null) {
                return new FragmentSimpleModeMainBinding(rootView, mainContainer, bottomNavigation);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

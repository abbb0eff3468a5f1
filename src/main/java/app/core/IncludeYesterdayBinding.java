/*
 * Binds four views of the yesterday section of the self-discipline challenge layout: an animation
 * view, a calendar card, a calendar view and a frame layout. The one-argument inflate delegates
 * with no parent; the three-argument form inflates without attaching, adds the root to the parent
 * if asked, then calls bind. bind looks up each id in order and exits the labelled block at the
 * first miss, leaving id set so the thrown exception can name it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.haibin.calendarview.VerticalCalendarView;
import com.pl.getaway.getaway.R;

public final class IncludeYesterdayBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final CardView calendarLayout;

    @NonNull
    public final VerticalCalendarView calendarView;

    /**
     * Typed as a FrameLayout, matching the type bind looks up under this id.
     */
    @NonNull
    public final FrameLayout recyclerView;

    public IncludeYesterdayBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView animationView,
            @NonNull CardView calendarLayout, @NonNull VerticalCalendarView calendarView,
            @NonNull FrameLayout recyclerView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.calendarLayout = calendarLayout;
        this.calendarView = calendarView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeYesterdayBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false means no parent is touched.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeYesterdayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout root itself, which bind needs as rootView.
        View root = inflater.inflate(R.layout.include_self_discipline_challenge_yesterday, parent, false);
        if (attachToParent) {
            // When attachToParent is true the parent must be non-null, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeYesterdayBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that after a break it holds the id that was not found.
        int id;
        missingId: {
            id = R.id.animationView;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.calendarLayout;
            CardView calendarLayout = ViewBindings.findChildViewById(rootView, id);
            if (calendarLayout == null) {
                break missingId;
            }

            id = R.id.calendarView;
            VerticalCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            FrameLayout recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new IncludeYesterdayBinding((FrameLayout) rootView, animationView, calendarLayout, calendarView,
                    recyclerView);
        }
        // Turns the missing id into its resource name for the exception message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

package core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionDeepBreathView;

/**
 * Binds the children of an OpenConditionDeepBreathView.
 */
public final class OpenConditionDeepBreathBinding implements ViewBinding {
    @NonNull
    private final OpenConditionDeepBreathView rootView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final LottieAnimationView animationView;

    public OpenConditionDeepBreathBinding(@NonNull OpenConditionDeepBreathView rootView,
            @NonNull TextView messageText, @NonNull LottieAnimationView animationView) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.animationView = animationView;
    }

    @Override
    @NonNull
    public OpenConditionDeepBreathView getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenConditionDeepBreathBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.animation_view;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            return new OpenConditionDeepBreathBinding((OpenConditionDeepBreathView) rootView,
                    messageText, animationView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

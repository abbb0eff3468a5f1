package core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout multy_detect.xml.
 */
public final class MultyDetectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView multyFrontDetect;

    public MultyDetectBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView multyFrontDetect) {
        this.rootView = rootView;
        this.multyFrontDetect = multyFrontDetect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultyDetectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultyDetectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.multy_detect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultyDetectBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.multy_front_detect;
            SwitchTextView multyFrontDetect = ViewBindings.findChildViewById(rootView, id);
            if (multyFrontDetect == null) {
                break missingId;
            }

            return new MultyDetectBinding((LinearLayout) rootView, multyFrontDetect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

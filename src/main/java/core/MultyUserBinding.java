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
 * View binding of the layout multy_user.xml.
 */
public final class MultyUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView multyUserDetect;

    public MultyUserBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView multyUserDetect) {
        this.rootView = rootView;
        this.multyUserDetect = multyUserDetect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultyUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultyUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.multy_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultyUserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.multy_user_detect;
            SwitchTextView multyUserDetect = ViewBindings.findChildViewById(rootView, id);
            if (multyUserDetect == null) {
                break missingId;
            }

            return new MultyUserBinding((LinearLayout) rootView, multyUserDetect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

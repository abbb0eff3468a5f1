package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * View binding of the layout filter_notice_show_result.xml.
 */
public final class FilterNoticeShowResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchTextView switchView;

    @NonNull
    public final TextView resultText;

    @NonNull
    public final SwitchTextView keepDaysView;

    @NonNull
    public final TextView keepDaysText;

    public FilterNoticeShowResultBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchTextView switchView, @NonNull TextView resultText,
            @NonNull SwitchTextView keepDaysView, @NonNull TextView keepDaysText) {
        this.rootView = rootView;
        this.switchView = switchView;
        this.resultText = resultText;
        this.keepDaysView = keepDaysView;
        this.keepDaysText = keepDaysText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FilterNoticeShowResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FilterNoticeShowResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.filter_notice_show_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FilterNoticeShowResultBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.switch_view;
            SwitchTextView switchView = ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.result_text;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.keep_days_view;
            SwitchTextView keepDaysView = ViewBindings.findChildViewById(rootView, id);
            if (keepDaysView == null) {
                break missingId;
            }

            id = R.id.keep_days_text;
            TextView keepDaysText = ViewBindings.findChildViewById(rootView, id);
            if (keepDaysText == null) {
                break missingId;
            }

            return new FilterNoticeShowResultBinding((LinearLayout) rootView, switchView,
                    resultText, keepDaysView, keepDaysText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

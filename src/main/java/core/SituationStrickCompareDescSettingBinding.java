package core;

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

/**
 * View binding of the layout situation_strick_compare_desc_setting.xml.
 */
public final class SituationStrickCompareDescSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView addRuleButton;

    @NonNull
    public final TextView jobRuleButton;

    @NonNull
    public final TextView pomoJobRuleButton;

    @NonNull
    public final TextView punishStrickRuleButton;

    @NonNull
    public final TextView punishWhiteRuleButton;

    @NonNull
    public final TextView cannotJudgeRuleButton;

    public SituationStrickCompareDescSettingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView addRuleButton, @NonNull TextView jobRuleButton,
            @NonNull TextView pomoJobRuleButton, @NonNull TextView punishStrickRuleButton,
            @NonNull TextView punishWhiteRuleButton, @NonNull TextView cannotJudgeRuleButton) {
        this.rootView = rootView;
        this.addRuleButton = addRuleButton;
        this.jobRuleButton = jobRuleButton;
        this.pomoJobRuleButton = pomoJobRuleButton;
        this.punishStrickRuleButton = punishStrickRuleButton;
        this.punishWhiteRuleButton = punishWhiteRuleButton;
        this.cannotJudgeRuleButton = cannotJudgeRuleButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SituationStrickCompareDescSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SituationStrickCompareDescSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.situation_strick_compare_desc_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SituationStrickCompareDescSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.add_rule_button;
            TextView addRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (addRuleButton == null) {
                break missingId;
            }

            id = R.id.job_rule_button;
            TextView jobRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (jobRuleButton == null) {
                break missingId;
            }

            id = R.id.pomo_job_rule_button;
            TextView pomoJobRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (pomoJobRuleButton == null) {
                break missingId;
            }

            id = R.id.punish_strick_rule_button;
            TextView punishStrickRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (punishStrickRuleButton == null) {
                break missingId;
            }

            id = R.id.punish_white_rule_button;
            TextView punishWhiteRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (punishWhiteRuleButton == null) {
                break missingId;
            }

            id = R.id.cannot_judge_rule_button;
            TextView cannotJudgeRuleButton = ViewBindings.findChildViewById(rootView, id);
            if (cannotJudgeRuleButton == null) {
                break missingId;
            }

            return new SituationStrickCompareDescSettingBinding((LinearLayout) rootView,
                    addRuleButton, jobRuleButton, pomoJobRuleButton, punishStrickRuleButton,
                    punishWhiteRuleButton, cannotJudgeRuleButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.fragment.usage.UsageStatisticsTodayCard;
import com.pl.getaway.getaway.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * View binding of the layout challenge.xml.
 */
public final class ChallengeBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout estimateCard;

    @NonNull
    public final LinearLayout estimateRow;

    @NonNull
    public final TextView estimateText;

    @NonNull
    public final UsageStatisticsTodayCard usageChart;

    @NonNull
    public final LinearLayout inputHeaderLayout;

    @NonNull
    public final TextView inputTitleText;

    @NonNull
    public final LinearLayout inputLayout;

    @NonNull
    public final EditText hourInput;

    @NonNull
    public final EditText minuteInput;

    @NonNull
    public final LinearLayout hourOptionsLayout;

    @NonNull
    public final TextView hourOption1;

    @NonNull
    public final TextView hourOption2;

    @NonNull
    public final TextView hourOption3;

    @NonNull
    public final TextView hourOption4;

    @NonNull
    public final TextView hourOption5;

    @NonNull
    public final TextView hourOption6;

    @NonNull
    public final SwipeMenuRecyclerView targetList;

    @NonNull
    public final HistoryLayoutBinding targetItemsLayout;

    @NonNull
    public final ImageView resultImage;

    @NonNull
    public final TextView resultCommentText;

    @NonNull
    public final LinearLayout linkLayout;

    @NonNull
    public final TextView linkText;

    @NonNull
    public final View splitTargetButton;

    @NonNull
    public final View whiteListButton;

    @NonNull
    public final View adviceButton;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    public ChallengeBinding(@NonNull ScrollView rootView, @NonNull LinearLayout contentLayout,
            @NonNull ImageView headerImage, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout estimateCard,
            @NonNull LinearLayout estimateRow, @NonNull TextView estimateText,
            @NonNull UsageStatisticsTodayCard usageChart, @NonNull LinearLayout inputHeaderLayout,
            @NonNull TextView inputTitleText, @NonNull LinearLayout inputLayout,
            @NonNull EditText hourInput, @NonNull EditText minuteInput,
            @NonNull LinearLayout hourOptionsLayout, @NonNull TextView hourOption1,
            @NonNull TextView hourOption2, @NonNull TextView hourOption3,
            @NonNull TextView hourOption4, @NonNull TextView hourOption5,
            @NonNull TextView hourOption6, @NonNull SwipeMenuRecyclerView targetList,
            @NonNull HistoryLayoutBinding targetItemsLayout, @NonNull ImageView resultImage,
            @NonNull TextView resultCommentText, @NonNull LinearLayout linkLayout,
            @NonNull TextView linkText, @NonNull View splitTargetButton,
            @NonNull View whiteListButton, @NonNull View adviceButton,
            @NonNull Button primaryButton, @NonNull Button secondaryButton) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.headerImage = headerImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.estimateCard = estimateCard;
        this.estimateRow = estimateRow;
        this.estimateText = estimateText;
        this.usageChart = usageChart;
        this.inputHeaderLayout = inputHeaderLayout;
        this.inputTitleText = inputTitleText;
        this.inputLayout = inputLayout;
        this.hourInput = hourInput;
        this.minuteInput = minuteInput;
        this.hourOptionsLayout = hourOptionsLayout;
        this.hourOption1 = hourOption1;
        this.hourOption2 = hourOption2;
        this.hourOption3 = hourOption3;
        this.hourOption4 = hourOption4;
        this.hourOption5 = hourOption5;
        this.hourOption6 = hourOption6;
        this.targetList = targetList;
        this.targetItemsLayout = targetItemsLayout;
        this.resultImage = resultImage;
        this.resultCommentText = resultCommentText;
        this.linkLayout = linkLayout;
        this.linkText = linkText;
        this.splitTargetButton = splitTargetButton;
        this.whiteListButton = whiteListButton;
        this.adviceButton = adviceButton;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ChallengeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChallengeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.challenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChallengeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.header_image;
            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.estimate_card;
            LinearLayout estimateCard = ViewBindings.findChildViewById(rootView, id);
            if (estimateCard == null) {
                break missingId;
            }

            id = R.id.estimate_row;
            LinearLayout estimateRow = ViewBindings.findChildViewById(rootView, id);
            if (estimateRow == null) {
                break missingId;
            }

            id = R.id.estimate_text;
            TextView estimateText = ViewBindings.findChildViewById(rootView, id);
            if (estimateText == null) {
                break missingId;
            }

            id = R.id.usage_chart;
            UsageStatisticsTodayCard usageChart = ViewBindings.findChildViewById(rootView, id);
            if (usageChart == null) {
                break missingId;
            }

            id = R.id.input_header_layout;
            LinearLayout inputHeaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputHeaderLayout == null) {
                break missingId;
            }

            id = R.id.input_title_text;
            TextView inputTitleText = ViewBindings.findChildViewById(rootView, id);
            if (inputTitleText == null) {
                break missingId;
            }

            id = R.id.input_layout;
            LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.hour_input;
            EditText hourInput = ViewBindings.findChildViewById(rootView, id);
            if (hourInput == null) {
                break missingId;
            }

            id = R.id.minute_input;
            EditText minuteInput = ViewBindings.findChildViewById(rootView, id);
            if (minuteInput == null) {
                break missingId;
            }

            id = R.id.hour_options_layout;
            LinearLayout hourOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (hourOptionsLayout == null) {
                break missingId;
            }

            id = R.id.hour_option1;
            TextView hourOption1 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption1 == null) {
                break missingId;
            }

            id = R.id.hour_option2;
            TextView hourOption2 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption2 == null) {
                break missingId;
            }

            id = R.id.hour_option3;
            TextView hourOption3 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption3 == null) {
                break missingId;
            }

            id = R.id.hour_option4;
            TextView hourOption4 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption4 == null) {
                break missingId;
            }

            id = R.id.hour_option5;
            TextView hourOption5 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption5 == null) {
                break missingId;
            }

            id = R.id.hour_option6;
            TextView hourOption6 = ViewBindings.findChildViewById(rootView, id);
            if (hourOption6 == null) {
                break missingId;
            }

            id = R.id.target_list;
            SwipeMenuRecyclerView targetList = ViewBindings.findChildViewById(rootView, id);
            if (targetList == null) {
                break missingId;
            }

            id = R.id.target_items_layout;
            View targetItemsLayout = ViewBindings.findChildViewById(rootView, id);
            if (targetItemsLayout == null) {
                break missingId;
            }
            HistoryLayoutBinding binding_targetItemsLayout =
                    HistoryLayoutBinding.bind(targetItemsLayout);

            id = R.id.result_image;
            ImageView resultImage = ViewBindings.findChildViewById(rootView, id);
            if (resultImage == null) {
                break missingId;
            }

            id = R.id.result_comment_text;
            TextView resultCommentText = ViewBindings.findChildViewById(rootView, id);
            if (resultCommentText == null) {
                break missingId;
            }

            id = R.id.link_layout;
            LinearLayout linkLayout = ViewBindings.findChildViewById(rootView, id);
            if (linkLayout == null) {
                break missingId;
            }

            id = R.id.link_text;
            TextView linkText = ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            id = R.id.split_target_button;
            View splitTargetButton = ViewBindings.findChildViewById(rootView, id);
            if (splitTargetButton == null) {
                break missingId;
            }

            id = R.id.white_list_button;
            View whiteListButton = ViewBindings.findChildViewById(rootView, id);
            if (whiteListButton == null) {
                break missingId;
            }

            id = R.id.advice_button;
            View adviceButton = ViewBindings.findChildViewById(rootView, id);
            if (adviceButton == null) {
                break missingId;
            }

            id = R.id.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            return new ChallengeBinding((ScrollView) rootView, contentLayout, headerImage,
                    titleText, subtitleText, estimateCard, estimateRow, estimateText, usageChart,
                    inputHeaderLayout, inputTitleText, inputLayout, hourInput, minuteInput,
                    hourOptionsLayout, hourOption1, hourOption2, hourOption3, hourOption4,
                    hourOption5, hourOption6, targetList, binding_targetItemsLayout, resultImage,
                    resultCommentText, linkLayout, linkText, splitTargetButton, whiteListButton,
                    adviceButton, primaryButton, secondaryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

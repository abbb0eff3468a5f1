package core;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionMathView;

/**
 * Binds the children of an OpenConditionMathView.
 */
public final class OpenConditionMathBinding implements ViewBinding {
    @NonNull
    private final OpenConditionMathView rootView;

    @NonNull
    public final TextView firstOperand;

    @NonNull
    public final TextView operatorText;

    @NonNull
    public final TextView secondOperand;

    @NonNull
    public final ImageView refreshButton;

    @NonNull
    public final EditText answerInput;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final TextView submitButton;

    public OpenConditionMathBinding(@NonNull OpenConditionMathView rootView,
            @NonNull TextView firstOperand, @NonNull TextView operatorText,
            @NonNull TextView secondOperand, @NonNull ImageView refreshButton,
            @NonNull EditText answerInput, @NonNull ImageView clearButton,
            @NonNull TextView submitButton) {
        this.rootView = rootView;
        this.firstOperand = firstOperand;
        this.operatorText = operatorText;
        this.secondOperand = secondOperand;
        this.refreshButton = refreshButton;
        this.answerInput = answerInput;
        this.clearButton = clearButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public OpenConditionMathView getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenConditionMathBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.first_operand;
            TextView firstOperand = ViewBindings.findChildViewById(rootView, id);
            if (firstOperand == null) {
                break missingId;
            }

            id = R.id.operator_text;
            TextView operatorText = ViewBindings.findChildViewById(rootView, id);
            if (operatorText == null) {
                break missingId;
            }

            id = R.id.second_operand;
            TextView secondOperand = ViewBindings.findChildViewById(rootView, id);
            if (secondOperand == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            ImageView refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.answer_input;
            EditText answerInput = ViewBindings.findChildViewById(rootView, id);
            if (answerInput == null) {
                break missingId;
            }

            id = R.id.clear_button;
            ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.submit_button;
            TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            return new OpenConditionMathBinding((OpenConditionMathView) rootView, firstOperand,
                    operatorText, secondOperand, refreshButton, answerInput, clearButton,
                    submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

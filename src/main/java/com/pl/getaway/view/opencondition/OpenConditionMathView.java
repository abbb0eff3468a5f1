/*
 * Runs an arithmetic gate: it shows one random problem at a time and reports true to the result
 * callback once the number of correct answers reaches the target from the saver's first long
 * parameter. The first boolean parameter turns on hard mode, which adds division to addition,
 * subtraction and multiplication. Each submit parses the answer and moves to a new problem only
 * when it is right. It then updates the remaining count on the submit button or fires the
 * callback.
 */
package com.pl.getaway.view.opencondition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;

import app.core.OpenConditionDialogController;
import core.OpenConditionMathBinding;
import app.core.ResultCallback3;
import app.core.ToastUtil;

import java.util.Random;

public class OpenConditionMathView extends RelativeLayout implements OpenConditionDialogController {
    public OpenConditionMathBinding binding;
    public boolean hardMode;
    public boolean paused;
    /**
     * Answer to the problem currently shown, set by generateProblem.
     */
    public int expectedAnswer;
    public long targetCount, solvedCount;
    public ResultCallback3<Boolean> resultCallback;

    public OpenConditionMathView(@NonNull Context context) {
        super(context);
    }

    public OpenConditionMathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionMathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showOpenConditionDialog(OpenConditionListSaver openConditionListSaver, String tag, String title, boolean canEdit, boolean canSkip, ResultCallback3<Boolean> callback) {
        resultCallback = callback;
        targetCount = openConditionListSaver.getOpenConditionLongParam1();
        hardMode = openConditionListSaver.getOpenConditionBooleanParam1();
        solvedCount = 0;
        // A target of 0 or less reports success at once, before any problem is answered.
        updateProgressText();
        generateProblem();
    }

    /**
     * Fires the callback whenever solvedCount is at or above targetCount; otherwise the submit
     * button shows the remaining count, e.g. target 3 after one correct answer shows 2.
     */
    public final void updateProgressText() {
        if (solvedCount >= targetCount) {
            resultCallback.onResult(true);
            binding.submitButton.setText(getContext().getString(R.string.open_condition_math_complete_msg));
        } else {
            binding.submitButton.setText(getContext().getString(R.string.open_condition_math_msg, targetCount - solvedCount));
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public final void generateProblem() {
        binding.answerInput.setText("");
        Random random = new Random();
        // nextInt(3) yields 0 to 2 and nextInt(4) yields 0 to 3, so division appears only in hard
        // mode.
        int opType = random.nextInt(hardMode ? 4 : 3); // 0 = 加法, 1 = 减法, 2 = 乘法, 3 = 除法
        if (opType == 0) {
            // 加法
            binding.operatorText.setText("+");
            int a = 10 + random.nextInt(90);
            int b = 10 + random.nextInt(90);
            int sum = a + b;
            expectedAnswer = sum;
            binding.firstOperand.setText(a + "");
            binding.secondOperand.setText(b + "");
        } else if (opType == 1) {
            // 减法
            binding.operatorText.setText("-");
            int a = 10 + random.nextInt(90);
            int b = 10 + random.nextInt(90);
            // Subtraction is built backwards: the problem shown is (a + b) - a, so the answer b is
            // always 10 to 99 and never negative, e.g. a 30 and b 12 show 42 - 30 = 12.
            int left = a + b;
            expectedAnswer = b;
            binding.firstOperand.setText(left + "");
            binding.secondOperand.setText(a + "");
        } else if (opType == 2) {
            // 乘法
            binding.operatorText.setText("×");
            int a = 10 + random.nextInt(90);
            // Multiplication uses a number from 10 to 99 times one from 2 to 9, so the answer
            // ranges from 20 to 891.
            int b = 2 + random.nextInt(8);
            int product = a * b;
            expectedAnswer = product;
            binding.firstOperand.setText(a + "");
            binding.secondOperand.setText(b + "");
        } else if (opType == 3) {
            // 除法
            binding.operatorText.setText("÷");
            int a = 10 + random.nextInt(90);
            int b = 2 + random.nextInt(8);
            // Division shows the product of the two factors divided by one of them at random, so
            // the answer is always a whole number; e.g. a 15 and b 4 show 60 ÷ 15 = 4 or 60 ÷ 4 =
            // 15.
            int product = a * b;
            if (random.nextBoolean()) {
                expectedAnswer = b;
                binding.secondOperand.setText(a + "");
            } else {
                expectedAnswer = a;
                binding.secondOperand.setText(b + "");
            }
            binding.firstOperand.setText(product + "");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = OpenConditionMathBinding.bind(this);
        binding.clearButton.setOnClickListener(this::clearInput);
        binding.answerInput.setOnEditorActionListener(this::handleEditorAction);
        binding.refreshButton.setOnClickListener(this::refreshProblem);
        binding.submitButton.setOnClickListener(this::checkAnswer);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void release() {
        paused = false;
        resultCallback = null;
    }

    @Override
    public void resume() {
        paused = false;
    }

    /**
     * The IME next action submits the answer; returning false leaves the editor's default handling
     * in place.
     */
    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            binding.submitButton.performClick();
        }
        return false;
    }

    private void clearInput(View view) {
        binding.answerInput.setText("");
    }

    private void checkAnswer(View view) {
        // An empty or non-numeric entry fails parsing and counts as wrong. A wrong answer keeps
        // the same problem, and the progress text is updated either way.
        String ans = binding.answerInput.getText().toString();
        Integer parse = null;
        try {
            parse = Integer.parseInt(ans);
        } catch (Throwable ignore) {
        }
        if (parse != null && expectedAnswer == parse) {
            solvedCount++;
            generateProblem();
            ToastUtil.showToast(getResources().getString(R.string.open_condition_math_right_msg));
        } else {
            ToastUtil.showToast(getResources().getString(R.string.open_condition_math_wrong_msg));
        }
        updateProgressText();
    }

    /**
     * Replaces the problem without counting it as solved.
     */
    private void refreshProblem(View view) {
        generateProblem();
    }
}

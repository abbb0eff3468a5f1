/*
 * A verification view that shows a random lowercase password and asks the user to type it back.
 * setPasswordLength makes and displays the password. As the user types, each password character
 * turns green or orange depending on whether the typed character in that position matches. The
 * verify button compares the trimmed input with the password and calls verifyCallback only on a
 * match; a mismatch shows a toast. binding is set in onFinishInflate, so setPasswordLength and
 * highlightMismatch need the view to have been inflated from XML first.
 */
package com.pl.getaway.view.closecondition;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;

import app.core.Callback2;
import app.core.RandomPasswordVerifyBinding;
import app.core.ResultCallback3;
import app.core.ToastUtil;

import java.util.Random;

public class CloseConditionRandomPasswordVerifyView extends RelativeLayout {
    public RandomPasswordVerifyBinding binding;
    public ResultCallback3<Boolean> verifyCallback;
    public ResultCallback3<Boolean> closeCallback;
    public Callback2 increaseLengthCallback;
    /**
     * Stays empty until setPasswordLength runs, and verification fails while it is empty.
     */
    public String password = "";
    public boolean inputOneByOne = false;

    public CloseConditionRandomPasswordVerifyView(@NonNull Context context) {
        super(context);
    }

    public CloseConditionRandomPasswordVerifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseConditionRandomPasswordVerifyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public final String generatePassword(int len) {
        final String letters = "abcdefghijklmnopqrstuvwxyz";
        // The random generator is seeded with the current millisecond, so two calls in the same
        // millisecond with the same length return the same string. A len of 0 gives an empty
        // string.
        Random rand = new Random(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            int index = rand.nextInt(letters.length());
            sb.append(letters.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Colors each password position by the typed character at that index. Example: password "abcd"
     * and input "abx" give a and b green, c orange and d uncolored. Typed characters past the
     * password's length are ignored.
     */
    public final void highlightMismatch(@NonNull String inputed) {
        int maxLength = password.length();
        int minLength = Math.min(inputed.length(), maxLength);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < maxLength; i++) {
            if (i < minLength) {
                if (inputed.charAt(i) == password.charAt(i)) {
                    sb.append(String.valueOf(password.charAt(i)));
                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.usage_green)), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sb.append(String.valueOf(password.charAt(i)));
                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.usage_oringe)), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                sb.append(String.valueOf(password.charAt(i)));
            }
        }
        binding.passwordText.setText(sb);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = RandomPasswordVerifyBinding.bind(this);
        // 删除整个
        binding.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.passwordInput.setText("");
            }
        });
        // 关闭
        binding.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) closeCallback.onResult(true);
            }
        });
        binding.increaseLengthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (increaseLengthCallback != null) increaseLengthCallback.call();
            }
        });
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            public String preText;
            public boolean allowChange = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preText = s.toString();
                // Example with one-by-one input on: pasting "xyz" into empty text (count 0, after
                // 3) is blocked, as is replacing two characters with three. Typing one character,
                // deleting, or replacing three characters with two is allowed.
                allowChange = !(inputOneByOne && after > 1 && after >= count);
                if (!allowChange)
                    ToastUtil.show(getContext().getString(R.string.close_condition_type_one_by_one_hint));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!allowChange) {
                    // 这边错误的输入进行了过滤，直接把之前保留的preText设置回去，制止后续的长度变化
                    binding.passwordInput.setText(preText);
                    // 调整光标位置至结尾
                    int textLength = (binding.passwordInput.getText() != null ? binding.passwordInput.getText().length() : 0);
                    binding.passwordInput.setSelection(textLength);
                    return;
                }

                // The input is trimmed before highlighting, so leading spaces do not shift the
                // comparison by position.
                highlightMismatch(s.toString().trim());
            }
        });
        binding.verifyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Editable counts as empty input, which fails verification.
                String inputed = binding.passwordInput.getText() == null ? "" : binding.passwordInput.getText().toString().trim();
                // 密码一致时才算验证通过
                boolean verifySuccess = !TextUtils.isEmpty(password) && password.equals(inputed);
                if (!verifySuccess) {
                    ToastUtil.show(getContext().getString(R.string.close_condition_verify_failed));
                } else {
                    if (verifyCallback != null) verifyCallback.onResult(true);
                }
            }
        });
    }

    public void setInputOneByOne(boolean inputOneByOne) {
        this.inputOneByOne = inputOneByOne;
    }

    public void setOnClose(@Nullable ResultCallback3<Boolean> closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setOnIncreaseLength(@Nullable Callback2 increaseLengthCallback) {
        this.increaseLengthCallback = increaseLengthCallback;
    }

    public void setOnVerifyResult(@Nullable ResultCallback3<Boolean> verifyCallback) {
        this.verifyCallback = verifyCallback;
    }
    public void setPasswordLength(int length) {
        password = generatePassword(length <= 0 ? 6 : length);
        binding.passwordInput.setText("");
        binding.passwordText.setTypeface(Typeface.DEFAULT_BOLD);
        binding.passwordText.setText(password);
        // ScrollingMovementMethod lets the password text scroll when it is longer than the view.
        binding.passwordText.setMovementMethod(new ScrollingMovementMethod());
    }
}

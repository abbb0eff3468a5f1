/*
 * Shows one text-or-time gate chosen by the saver's normalized condition string: a typed reason, a
 * chosen usage time, both, a generated random password, or a preset message to copy.
 * showOpenConditionDialog resets the inputs, reads the saver's parameters into fields, shows the
 * matching layout and points the confirm button at the matching check, which reports true or false
 * to the result callback. The reason and time checks also store the reason, duration and option
 * checkbox states on pendingSaver, and dismiss hands that entry to OpenConditionFloatManager for
 * those three modes only. A text watcher on the password field colours the expected text while the
 * user types and can reject multi-character edits.
 */
package com.pl.getaway.view.opencondition;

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

import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.JobTagBean;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.ThreeWheelPicker;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.AppLog;
import app.core.CollectionUtils;
import app.core.JobTagBeanSaver;
import app.core.OpenConditionDialogController;
import app.core.OpenConditionEntry;
import app.core.OpenConditionFloatManager;
import core.OpenConditionInputBinding;
import app.core.ResultCallback3;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OpenConditionInputView extends RelativeLayout implements OpenConditionDialogController {
    public OpenConditionInputBinding binding;
    /**
     * Text the user must type in password and message modes; setupPasswordInput overwrites it with
     * a generated password, and a null saver value becomes an empty string.
     */
    public String expectedText = "";

    public OpenConditionInputView(@NonNull Context context) {
        super(context);
    }

    public OpenConditionInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenConditionInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResultCallback3<Boolean> resultCallback;
    /**
     * True only in the reason, time and reason-plus-time modes; dismiss uses it to decide whether
     * pendingSaver is handed on.
     */
    public boolean checkEnabled;
    /**
     * Usage time picked in the wheel dialog, reset to zero on each show.
     */
    public int hours, minutes, seconds;
    /**
     * minLength holds the saver's first long parameter: the minimum reason length in the reason
     * modes and the generated password length in password mode.
     */
    public long minLength, elapsedTicks;
    /**
     * ignoreCase holds the saver's first boolean parameter. It also decides whether the reason tag
     * button shows, and in message mode it also turns on one-by-one input.
     */
    public boolean ignoreCase, inputOneByOne;
    public String tag, message;
    public DialogHost dialogContainer;
    /**
     * Created on each show after the mode setup; the confirm handlers fill it in when clicked.
     */
    public volatile OpenConditionEntry pendingSaver;
    public boolean paused;

    @Override
    public void setDialogContainer(DialogHost dialogHost) {
        dialogContainer = dialogHost;
    }

    @Override
    public void dismiss(){
        if (checkEnabled) {
            // Only the reason and time modes collect data into pendingSaver, so only they hand it
            // to the float manager.
            OpenConditionFloatManager.getInstance().addEntry(tag, pendingSaver);
        }

    }

    @Override
    public void showOpenConditionDialog(OpenConditionListSaver openConditionListSaver, String tag, String title, boolean canEdit, boolean canSkip, ResultCallback3<Boolean> callback) {
        this.tag = tag;
        message = title;
        resultCallback = callback;
        minLength = openConditionListSaver.getOpenConditionLongParam1();
        ignoreCase = openConditionListSaver.getOpenConditionBooleanParam1();
        expectedText = openConditionListSaver.getOpenConditionParam1();
        if (expectedText == null) {
            expectedText = "";
        }
        // Clearing both fields and the time lets a reused view start empty on each show.
        binding.reasonInput.setText("");
        binding.passwordInput.setText("");
        hours = 0;
        minutes = 0;
        seconds = 0;
        binding.secondOption.setVisibility(View.GONE);
        checkEnabled = false;
        inputOneByOne = false;
        // Shows the zeroed time before the mode is chosen.
        updateUsageTimeText();
        // Modes are matched against localized resource strings. A string matching none of them
        // leaves the layouts and confirm listener as they were, with checkEnabled false.
        String openConditionString = openConditionListSaver.getOpenConditionAfterNormalize();
        if(TextUtils.equals(openConditionString, getResources().getString(R.string.start_condition_options_input_reason))){
            checkEnabled = true;
            setupReasonInput();
        }else if(TextUtils.equals(openConditionString, getResources().getString(R.string.start_condition_options_input_time))){
            checkEnabled = true;
            setupTimeInput();
        }else if(TextUtils.equals(openConditionString, getResources().getString(R.string.start_condition_options_input_reason_time))){
            checkEnabled = true;
            setupReasonTimeInput();
        }else if(TextUtils.equals(openConditionString, getResources().getString(R.string.start_condition_options_input_password))){
            // Password mode takes one-by-one input from the second boolean parameter.
            inputOneByOne = openConditionListSaver.getOpenConditionBooleanParam2();
            setupPasswordInput();
        }else if(TextUtils.equals(openConditionString, getResources().getString(R.string.start_condition_options_input_message))){
            // Message mode has no separate flag, so the first boolean parameter drives both
            // case-insensitive matching and one-by-one input.
            inputOneByOne = ignoreCase;
            setupPresetMessage();
        }
        pendingSaver = new OpenConditionEntry(tag, title, canEdit, canSkip, openConditionListSaver);
        elapsedTicks = 0;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public final void setupPresetMessage() {
        binding.passwordLayout.setVisibility(VISIBLE);
        binding.reasonLayout.setVisibility(GONE);
        binding.timeLayout.setVisibility(GONE);
        // The preset message itself is the hint, which the text watcher then colours as the user
        // types.
        binding.hintText.setText(expectedText);
        binding.titleText.setText(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_preset_content));
        binding.confirmButton.setOnClickListener(this::checkText);
    }

    public final void setupReasonTimeInput() {
        binding.passwordLayout.setVisibility(GONE);
        binding.reasonLayout.setVisibility(VISIBLE);
        binding.timeLayout.setVisibility(VISIBLE);
        // In the reason modes the first boolean parameter only controls whether the tag picker is
        // offered.
        if (ignoreCase) {
            binding.reasonTagButton.setVisibility(View.VISIBLE);
        } else {
            binding.reasonTagButton.setVisibility(View.GONE);
        }
        binding.timeButton.setVisibility(View.VISIBLE);
        binding.secondOption.setVisibility(View.VISIBLE);
        binding.confirmButton.setOnClickListener(this::checkReasonAndTime);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        binding = OpenConditionInputBinding.bind(this);
        binding.clearReasonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.reasonInput.setText("");
            }
        });
        binding.clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.passwordInput.setText("");
            }
        });
        // The fields below are set once, when the view inflates, so jobTag and the last reason
        // carry over across clicks and shows.
        binding.reasonTagButton.setOnClickListener(new View.OnClickListener() {
            boolean cancelled;
            JobTagBean jobTag = JobTagBean.getJobTagBean();
            String reason = PreferenceUtil.getString("monitor_tag_last_open_condition_reason_tag",
                    GetAwayApplication.getInstance().getString(R.string.open_condition_input_have_fun));
            boolean success = false;

            @Override
            public void onClick(View v) {
                List<String> saved = new ArrayList<>();
                // The last chosen reason is passed to the dialog as the pre-selected tag.
                if (!TextUtils.isEmpty(reason)) {
                    saved.add(reason);
                }
                List<String> openConditionReasonTag = jobTag.openConditionReasonTag;
                CheckJobFragment.showTagSelectDialog(
                        dialogContainer,
                        GetAwayApplication.getInstance().getString(R.string.open_condition_input_start_reason),
                        saved,
                        openConditionReasonTag,
                        1,
                        this::onCancel,
                        this::onConfirm);
            }

            // Takes the first picked tag as the reason and remembers it in preferences; an empty
            // pick clears it. The reason is written into the reason field, and the tag bean is
            // saved both locally and in the background through JobTagBeanSaver.
            private void onConfirm(List<String> tags) {
                if (!CollectionUtils.isEmpty(tags)) {
                    reason = tags.get(0);
                    PreferenceUtil.putString("monitor_tag_last_open_condition_reason_tag", reason);
                } else {
                    reason = "";
                }
                success = true;
                if (TextUtils.isEmpty(reason)) {
                    binding.reasonInput.setText("");
                } else {
                    binding.reasonInput.setText(reason);
                }
                if (success) {
                    JobTagBean.saveJobTagBean(jobTag);
                    JobTagBeanSaver jobTagBeanSaver = new JobTagBeanSaver();
                    jobTagBeanSaver.setJobTagBean(jobTag);
                    jobTagBeanSaver.saveInBackgroundNew();
                }
            }

            private void onCancel(List<String> tags) {
                cancelled = true;
            }
        });
        binding.timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the current hours, minutes and seconds; only onResult stores
                // new values, so cancelling keeps the earlier time.
                WheelViewDialogUtil.showHourMinSecDialog(
                        dialogContainer,
                        getResources().getString(R.string.open_condition_select_use_length_title),
                        null,
                        hours, minutes, seconds,
                        new ThreeWheelPicker.WheelPickerListener() {
                            @Override
                            public void onValueChanged(int hourNow, int minNow, int secondNow) {

                            }

                            @Override
                            public void onResult(int hourNow, int minNow, int secondNow) {
                                hours = hourNow;
                                minutes = minNow;
                                seconds = secondNow;
                                updateUsageTimeText();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });
        // Lets a long expected text scroll inside the hint view.
        binding.hintText.setMovementMethod(new ScrollingMovementMethod());
        binding.passwordInput.addTextChangedListener(new TextWatcher() {
            // originText is the field content before an edit, used to undo a rejected one;
            // restoring marks the undo's own setText so that it is not rejected again.
            String originText;
            boolean allowChange = true;
            boolean restoring;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters being replaced and after the number replacing
                // them: pasting "abc" into an empty field gives count 0 and after 3 and is
                // rejected, while a single typed key gives after 1 and passes.
                originText = s.toString();
                // 逐个输入模式下，一次输入多个字符的修改会被撤回
                if (inputOneByOne && !restoring && after > 1 && after >= count) {
                    allowChange = false;
                } else {
                    allowChange = true;
                }
                if (!allowChange) {
                    AppLog.debug("beforeTextChanged", "inputOneByOne=" + inputOneByOne);
                    ToastUtil.showToast(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_type_one_by_one));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!allowChange) {
                    // The watcher's own pass during the restore is always allowed. That ends the
                    // recursion and recolours the hint.
                    restoring = true;
                    binding.passwordInput.setText(originText);
                    restoring = false;
                    // Puts the cursor at the end of the restored text; a null text counts as
                    // length 0.
                    int length = binding.passwordInput.getText() != null ? binding.passwordInput.getText().length() : 0;
                    binding.passwordInput.setSelection(length);
                } else {
                    // Colours each character of expectedText against the trimmed input at the same
                    // position: green on a match, orange on a mismatch, with case ignored when
                    // ignoreCase is set, and plain past the end of the input. For example,
                    // expected "aB3" and input "ab" without ignoreCase give a green, B orange and
                    // 3 plain. Typed characters beyond the expected length are not shown.
                    String compareString = editable.toString().trim();
                    int expectLen = expectedText.length();
                    int inputLen = compareString.length();
                    int checkLen = Math.min(inputLen, expectLen);
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                    for (int i = 0; i < expectLen; i++) {
                        if (i < checkLen) {
                            if (compareString.charAt(i) != expectedText.charAt(i) && (!ignoreCase || !(compareString.charAt(i) + "").toLowerCase().equals((expectedText.charAt(i) + "").toLowerCase()))) {
                                spanBuilder.append(expectedText.charAt(i) + "");
                                spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.usage_oringe)), spanBuilder.length() - 1, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                spanBuilder.append(expectedText.charAt(i) + "");
                                spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.usage_green)), spanBuilder.length() - 1, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            spanBuilder.append(expectedText.charAt(i) + "");
                        }
                    }

                    binding.hintText.setText(spanBuilder);
                }
            }
        });
    }

    public final void setupReasonInput() {
        binding.passwordLayout.setVisibility(GONE);
        binding.reasonLayout.setVisibility(VISIBLE);
        binding.timeLayout.setVisibility(GONE);
        binding.secondOption.setVisibility(View.VISIBLE);
        if (ignoreCase) {
            binding.reasonTagButton.setVisibility(View.VISIBLE);
        } else {
            binding.reasonTagButton.setVisibility(View.GONE);
        }
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading and trailing spaces do not count toward the minimum length.
                String compareString = binding.reasonInput.getText().toString().trim();
                if (compareString.length() < minLength) {
                    // The toast gets the minimum and the shortfall: with minLength 10 and a
                    // 4-character reason it gets 10 and 6.
                    ToastUtil.showToast(String.format(getContext().getString(R.string.open_condition_input_reason_too_short1),
                            minLength,
                            minLength - compareString.length()));
                    resultCallback.onResult(false);
                } else {
                    pendingSaver.firstOptionChecked = binding.firstOption.isChecked();
                    pendingSaver.secondOptionChecked = binding.secondOption.isChecked();
                    // Reason-only mode stores a zero duration.
                    pendingSaver.setDuration(0);
                    pendingSaver.reason = compareString;
                    resultCallback.onResult(true);
                }
            }
        });
    }

    /**
     * Accepts the trimmed input when it matches the generated password exactly, or when it matches
     * ignoring case if ignoreCase is set; any other input shows a toast and reports false.
     */
    private void checkPassword(View v) {
        String compareString = binding.passwordInput.getText().toString().trim();
        if (TextUtils.equals(compareString, expectedText) || (ignoreCase && TextUtils.equals(compareString.toLowerCase(), expectedText.toLowerCase()))) {
            resultCallback.onResult(true);
        } else {
            ToastUtil.showToast(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_wrong_password));
            resultCallback.onResult(false);
        }
    }

    /**
     * Same match rule as checkPassword, against the preset message, with its own toast text.
     */
    private void checkText(View v) {
        String compareString = binding.passwordInput.getText().toString().trim();
        if (TextUtils.equals(compareString, expectedText) || (ignoreCase && TextUtils.equals(compareString.toLowerCase(), expectedText.toLowerCase()))) {
            resultCallback.onResult(true);
        } else {
            ToastUtil.showToast(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_wrong_content));
            resultCallback.onResult(false);
        }
    }

    private void checkReasonAndTime(View v) {
        // Total seconds; for example 1 h 2 min 3 s gives 3723, stored below as 3,723,000 ms. The
        // time is checked before the reason, so a missing time is reported first.
        int duration = hours * 60 * 60 + minutes * 60 + seconds;
        if (duration <= 0) {
            ToastUtil.showToast(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_select_usage_time));
            resultCallback.onResult(false);
            return;
        }
        String compareString = binding.reasonInput.getText().toString().trim();
        if (compareString.length() < minLength) {
            ToastUtil.showToast(String.format(getContext().getString(R.string.open_condition_input_reason_too_short),
                    minLength,
                    minLength - compareString.length()));
            resultCallback.onResult(false);
        }else{
            // The cast makes the multiplication by 1000 happen in long arithmetic.
            pendingSaver.setDuration((long) duration*1000);
            pendingSaver.firstOptionChecked = binding.firstOption.isChecked();
            pendingSaver.secondOptionChecked = binding.secondOption.isChecked();
            pendingSaver.reason = compareString;
            resultCallback.onResult(true);
        }
    }

    private void checkTimeOnly(View v) {
        int duration = hours * 60 * 60 + minutes * 60 + seconds;
        if (duration <= 0) {
            ToastUtil.showToast(GetAwayApplication.getInstance().getString(R.string.open_condition_input_view_select_usage_time));
            resultCallback.onResult(false);
        } else {
            pendingSaver.setDuration((long) duration * 1000);
            pendingSaver.firstOptionChecked = binding.firstOption.isChecked();
            pendingSaver.secondOptionChecked = binding.secondOption.isChecked();
            // Time-only mode clears any reason on the entry.
            pendingSaver.reason = null;
            resultCallback.onResult(true);
        }
    }

    public final void setupTimeInput() {
        binding.passwordLayout.setVisibility(GONE);
        binding.reasonLayout.setVisibility(GONE);
        binding.timeLayout.setVisibility(VISIBLE);
        binding.timeButton.setVisibility(View.VISIBLE);
        binding.secondOption.setVisibility(View.VISIBLE);
        binding.confirmButton.setOnClickListener(this::checkTimeOnly);
    }

    public final void setupPasswordInput() {
        binding.passwordLayout.setVisibility(VISIBLE);
        binding.reasonLayout.setVisibility(GONE);
        binding.timeLayout.setVisibility(GONE);
        // The password length comes from the first long parameter, capped at 9999 characters.
        long openConditionLongParam1 = minLength;
        if (openConditionLongParam1 > 9999) {
            openConditionLongParam1 = 9999;
        }
        expectedText = generateRandomPassword(openConditionLongParam1);
        binding.hintText.setText(expectedText);
        binding.titleText.setText(R.string.open_condition_input_password_title);
        binding.confirmButton.setOnClickListener(this::checkPassword);
    }

    /**
     * Builds length characters, each drawn by a new java.util.Random from a 58-character alphabet
     * of letters without I, O, l and o, plus digits. numTime equals the alphabet length, so every
     * index is valid. A length of 0 or less gives an empty string.
     */
    public final String generateRandomPassword(long length) {
        int numTime = 58;
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz0123456789".toCharArray();
        Random seed = new Random();
        for (int i = 0; i < length; i++) {
            int index = seed.nextInt(numTime);
            stringBuilder.append(chars[index]);
        }
        return stringBuilder.toString();
    }

    public void updateUsageTimeText() {
        // Formats the total as milliseconds and passes that formatted part to buildColorSpans with
        // the theme colour and bold typeface, inside the localized usage-time sentence.
        String text = TimeUtil.formatElapsed((hours * 60 * 60 + minutes * 60 + seconds) * 1000L);
        binding.usageTimeText.setText(StringUtil.buildColorSpans(
                getContext().getString(R.string.open_condition_input_view_usage_time, text),
                text,
                getResources().getColor(R.color.new_ui_theme_color),
                Typeface.DEFAULT_BOLD));
    }

    @Override
    public void pause() {
        // pause, resume and release only change the flag reported by isPaused; release also drops
        // the callback.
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
}

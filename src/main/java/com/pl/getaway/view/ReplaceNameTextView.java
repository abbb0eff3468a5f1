/*
 * A TextView that rewrites plain String text as it is set, replacing the full-name and short-name
 * resource strings with the app name and the short app name. Text that already contains an exempt
 * name or the app name is left as it is. A styleable attribute can turn the rewrite off per view,
 * and it is skipped entirely while FeatureFlags.prefixKeys is set. The superclass constructor can
 * call setText before this class's field initializers run, so replaceEnabled is still null at that
 * point. That text is kept in initialText so readAttributes can set it again unchanged if the
 * attribute turns replacement off.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.FeatureFlags;
import java.util.HashSet;
import java.util.Set;

public class ReplaceNameTextView extends AppCompatTextView {

    /**
     * Filled once when the class loads, from two resource strings read through
     * GetAwayApplication.getInstance().
     */
    public static final Set<String> exemptNames;

    static {
        exemptNames = new HashSet<>();
        exemptNames.add(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_official_account));
        exemptNames.add(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_official_app));
    }

    // 用于存储XML属性的置换标志
    public Boolean replaceEnabled = true;

    // 父类构造期间设置的原始文本（此字段不可有初始化器）
    private CharSequence initialText;

    /**
     * Goes through readAttributes with null attrs, so the attribute takes its default of true.
     */
    public ReplaceNameTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * 将输入字符串中的全称和简称替换为应用名称。
     *
     * @param input 待处理的原字符串
     * @return 替换后的字符串
     */
    public static String replaceAppName(String input) {

        // Exempt names and the app name itself end the method early, so text that already names
        // the app keeps its wording.
        for (String exemptName : exemptNames) {
            if (input.contains(exemptName)) {
                return input;
            }
        }
        // app_name is read from the com.qq.e R class, not from this app's R.
        String appName = GetAwayApplication.getInstance().getResources().getString(com.qq.e.R.string.app_name);
        if (input.contains(appName)) {
            return input;
        }
        if (input.contains(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_full_name))) {
            // replaceAll reads its first argument as a regular expression and its second as a
            // replacement string.
            input = input.replaceAll(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_full_name), appName);
        }
        // Checked after the full-name pass, on text that pass may already have rewritten.
        if (input.contains(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_short_name))) {
            String appShortName = GetAwayApplication.getInstance().getResources().getString(R.string.app_name_short);
            input = input.replaceAll(GetAwayApplication.getInstance().getString(R.string.replace_name_text_view_short_name), appShortName);
        }
        return input;
    }

    /**
     * 读取XML属性。
     *
     * @param context 上下文对象
     * @param attrs   AttributeSet对象
     */
    public void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Index 0 is the first attribute of the ReplaceNameTextView styleable, and true is used
        // when it is absent.
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, com.pl.getaway.getaway.R.styleable.ReplaceNameTextView);
        replaceEnabled = array.getBoolean(0, true);
        array.recycle();
        // Text set during the superclass constructor was already rewritten, because replaceEnabled
        // was null then. When the attribute turns replacement off, the saved original is set again
        // unchanged.
        if (!replaceEnabled && initialText != null) {
            setText(initialText);
        }
        // Needed only during construction, so the reference is dropped here.
        initialText = null;
    }

    /**
     * 重写该方法，用于在设置文本时进行替换。
     *
     * @param text 要设置的文本
     * @param type 文本类型
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // 根据标志决定是否替换文本
        if (replaceEnabled == null) {
            // replaceEnabled is null only inside the superclass constructor, before field
            // initializers run. The text is kept for readAttributes and still goes on to be
            // rewritten below.
            initialText = text;
        }
        if (replaceEnabled != null && !replaceEnabled) {
            super.setText(text, type);
            return;
        }
        // While this flag is on, text is shown exactly as given.
        if(FeatureFlags.prefixKeys){
            super.setText(text, type);
            return;
        }
        // Only String values are rewritten. Other CharSequence types, such as spanned text, are
        // passed through as they are.
        if (text instanceof String) {
            String modifiedText = replaceAppName(text.toString());
            super.setText(modifiedText, type);
        } else {
            super.setText(text, type);
        }
    }

    public ReplaceNameTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ReplaceNameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}

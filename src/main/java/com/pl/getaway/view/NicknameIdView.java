package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a user's nickname with the account id on the line below it.
 */
public class NicknameIdView extends AppCompatTextView {

    public NicknameIdView(Context context) {
        super(context);
    }

    public NicknameIdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NicknameIdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTexts(CharSequence nickname, CharSequence id) {
        setText(id == null ? nickname : nickname + "\n" + id);
    }
}

/*
 * Types text out one line at a time: the text present at construction is kept in fullText, and
 * while the shown text is shorter, each message the handler handles appends the next chunk up to a
 * newline, then queues another after speed milliseconds. setProgress shows a prefix sized by
 * progress instead, and detaching cancels pending steps and shows all of fullText.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.typer.R;

import java.util.Random;

public class TyperLineTextView extends HTextView {
    public int speed;
    public CharSequence fullText;//这个是传过来的全部文字
    public Random random;
    public Handler handler;

    public TyperLineTextView(Context context) {
        this(context, null);
    }
    public int getTyperSpeed() {
        return speed;
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued steps so nothing is appended after detach, and leaves the full text
        // showing.
        handler.removeMessages(1895);
        setText(fullText);
    }
    @Override public void setProgress(float progress) {
        // 10 characters at progress 0.55 gives 5; progress outside 0 to 1 makes subSequence throw.
        int length = (int) (fullText.length() * progress);
        setText(fullText.subSequence(0, length));
    }
    public void setTyperSpeed(int speed) {
        this.speed = speed;
    }

    public TyperLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TyperLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TyperTextView);
        speed = a.getInt(1, 100);
        a.recycle();
        random = new Random();
        fullText = super.getText();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int length = getText().length();
                if (length < fullText.length()) {
                    // Starting at length + 1 puts a newline sitting at the current end into the
                    // next chunk: with "ab\ncd" and "ab" shown, no newline is found and "\ncd" is
                    // appended.
                    int i = fullText.toString().indexOf("\n", length + 1);
                    CharSequence sequence = i == -1 ? fullText.subSequence(length, fullText.length()) : fullText.subSequence(length, i);
                    TyperLineTextView.this.append(sequence);
                    long speed = TyperLineTextView.this.speed;
                    Handler handler = TyperLineTextView.this.handler;
                    Message obtain = Message.obtain();
                    obtain.what = 1895;
                    handler.sendMessageDelayed(obtain, speed);
                }
                return false;
            }
        });
    }
}

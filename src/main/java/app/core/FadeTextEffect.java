/*
 * Draws text one character at a time, fading each character from its own starting alpha toward
 * full opacity as the inherited progress value rises. prepareAnimation fills alphas with one
 * starting value per character of the text view's text. drawFrame then walks the layout line by
 * line and indexes both alphas and the inherited gaps list with a running character count, so
 * prepareAnimation must run for the current text before a frame is drawn. init reads the duration
 * from the FadeTextView styleable and falls back to defaultDuration.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;

import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.fade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FadeTextEffect extends TextEffect {
    public int animationDuration;
    public List<Integer> alphas;
    public int defaultDuration = 2000;
    public Random random;

    @Override
    public void drawFrame(Canvas canvas) {
        Layout layout = textView.getLayout();
        int charCount = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineLeft = layout.getLineLeft(i);
            float lineBaseline = (float) layout.getLineBaseline(i);
            String line = text.subSequence(lineStart, lineEnd).toString();
            for (int i2 = 0; i2 < line.length(); i2++) {
                int intValue = this.alphas.get(charCount).intValue();
                // Interpolates linearly from the starting alpha to 255. With a start of 55 and
                // progress 0.5, the alpha is (200 * 0.5) + 55 = 155; at progress 1 it is 255.
                paint.setAlpha((int) (((255 - intValue) * progress) + intValue));
                canvas.drawText(String.valueOf(line.charAt(i2)), lineLeft, lineBaseline, paint);
                // Advances x by this character's gap. Both gaps and alphas are indexed by
                // charCount across all lines, not reset for each line.
                lineLeft += gaps.get(charCount).floatValue();
                charCount++;
            }
        }
    }

    @Override
    public void init(HTextView hTextView, AttributeSet attributeSet, int i) {
        super.init(hTextView, attributeSet, i);
        TypedArray obtainStyledAttributes = hTextView.getContext().obtainStyledAttributes(attributeSet, R.styleable.FadeTextView);
        this.animationDuration = obtainStyledAttributes.getInt(R.styleable.FadeTextView_animationDuration, this.defaultDuration);
        obtainStyledAttributes.recycle();
    }

    @Override
    public void prepareAnimation() {
        this.random = new Random();
        if (this.alphas == null) {
            this.alphas = new ArrayList<>();
        }
        this.alphas.clear();
        // Pick a starting alpha per character from its 1-based position and one random offset.
        for (int i = 0; i < textView.getText().length(); i++) {
            // A new random value, 0 or 1, is drawn for every character, so the two moduli are
            // either 2 and 4 or 3 and 5.
            int nextInt = this.random.nextInt(2);
            int position = i + 1;
            // With nextInt 0: position 4 passes both tests and gives 55, position 2 passes only
            // the first and gives 255, position 3 passes neither and gives 0. With nextInt 1,
            // position 5 passes only the second test and also gives 55.
            if (position % (nextInt + 2) == 0) {
                if (position % (nextInt + 4) == 0) {
                    this.alphas.add(Integer.valueOf(55));
                } else {
                    this.alphas.add(Integer.valueOf(255));
                }
            } else {
                if (position % (nextInt + 4) == 0) {
                    this.alphas.add(Integer.valueOf(55));
                } else {
                    this.alphas.add(Integer.valueOf(0));
                }
            }
        }
    }

    public int getAnimationDuration() {
        return this.animationDuration;
    }

    public void setAnimationDuration(int i) {
        this.animationDuration = i;
    }
}

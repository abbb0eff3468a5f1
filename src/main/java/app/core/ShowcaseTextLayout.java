/*
 * Positions and draws a title and a detail text block around a highlighted rectangle on a canvas.
 * computeTextBounds picks the side of the rectangle with the most room, or a forced side, and
 * fills textBounds with the left x, top y and width. draw then lays out the title at that point
 * and the detail text just below it. The setters wrap text in SpannableStrings that carry the
 * current style span and mark the state dirty, so draw rebuilds its DynamicLayouts only after
 * something has changed.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;

import com.github.amlcurran.showcaseview.R;

public class ShowcaseTextLayout {
  public DynamicLayout detailLayout;
  public final Context context;
  public final float padding;
  public DynamicLayout titleLayout;
  public SpannableString titleText;
  public MetricAffectingSpan detailSpan;
  public final TextPaint detailPaint;
  public Layout.Alignment detailAlignment;
  public final float actionBarOffset;
  /**
   * Holds three values in pixels: the left x, the top y and the available width of the text block.
   */
  public float[] textBounds;
  /**
   * -1 lets computeTextBounds choose the side; 0 to 3 force left, above, right or below.
   */
  public int forcedPosition;
  /**
   * Set when text, style or bounds change; draw rebuilds its layouts only while this is set, then
   * clears it.
   */
  public boolean dirty;
  public SpannableString detailText;
  public MetricAffectingSpan titleSpan;
  public final TextPaint titlePaint;
  public Layout.Alignment titleAlignment;

  public ShowcaseTextLayout(Resources resources, Context context) {
    this.titleAlignment = Layout.Alignment.ALIGN_NORMAL;
    this.detailAlignment = Layout.Alignment.ALIGN_NORMAL;
    this.textBounds = new float[3];
    this.forcedPosition = -1;
    this.padding = resources.getDimension(R.dimen.text_padding);
    this.actionBarOffset = resources.getDimension(R.dimen.action_bar_offset);
    this.context = context;
    (this.titlePaint = new TextPaint()).setAntiAlias(true);
    (this.detailPaint = new TextPaint()).setAntiAlias(true);
  }

  public void computeTextBounds(int canvasWidth, int canvasHeight, boolean shouldCentreText, Rect showcase) {
    // Each area is a strip's depth times the full other dimension of the canvas, in the order
    // left, above, right, below. Example: a 1000×2000 canvas with showcase left 100, top 300,
    // right 400, bottom 500 gives 200000, 300000, 1200000 and 1500000, so below (3) wins.
    final int[] areas = {showcase.left * canvasHeight, showcase.top * canvasWidth, (canvasWidth - showcase.right) * canvasHeight, (canvasHeight - showcase.bottom) * canvasWidth};
    // Place the text in the largest area around the showcase unless a position is forced
    int i = 1;
    int position = 0;
    // The strict comparison keeps the earlier index on ties, so left beats above, above beats
    // right, and so on.
    while (i < 4) {
      if (areas[i] > areas[position]) {
        position = i;
      }
      ++i;
    }
    // A forced position overrides the computed one even when that side has less room; a value
    // outside 0 to 3 leaves textBounds as it was.
    if (this.forcedPosition != -1) {
      position = this.forcedPosition;
    }
    switch (position) {
      case 1: {
        // Above: the text spans the canvas width minus padding on both sides and starts below the
        // action bar offset.
        this.textBounds[0] = this.padding;
        this.textBounds[1] = this.actionBarOffset + this.padding;
        this.textBounds[2] = canvasWidth - this.padding * 2.0f;
        break;
      }
      case 2: {
        // Right: the text starts past the showcase's right edge, and its width runs to the canvas
        // edge minus double padding.
        this.textBounds[0] = showcase.right + this.padding;
        this.textBounds[1] = this.padding;
        this.textBounds[2] = canvasWidth - showcase.right - this.padding * 2.0f;
        break;
      }
      case 3: {
        this.textBounds[0] = this.padding;
        this.textBounds[1] = showcase.bottom + this.padding;
        this.textBounds[2] = canvasWidth - this.padding * 2.0f;
        break;
      }
      case 0: {
        this.textBounds[0] = this.padding;
        this.textBounds[1] = this.padding;
        // Left: the width is the showcase's left edge minus double padding, which can go negative;
        // draw clamps it at zero.
        this.textBounds[2] = showcase.left - this.padding * 2.0f;
        break;
      }
    }
    // For above and below, centring halves the width and shifts x by a quarter of the canvas
    // width. Example: width 1000 and padding 20 turn a width of 960 into 480 and an x of 20 into
    // 270. For left and right, centring moves y down by a quarter of the canvas height.
    if (shouldCentreText) {
      switch (position) {
        case 1: {
          this.textBounds[2] /= 2.0f;
          this.textBounds[0] += canvasWidth / 4;
          break;
        }
        case 2: {
          this.textBounds[1] += canvasHeight / 4;
          break;
        }
        case 3: {
          this.textBounds[2] /= 2.0f;
          this.textBounds[0] += canvasWidth / 4;
          break;
        }
        case 0: {
          this.textBounds[1] += canvasHeight / 4;
          break;
        }
      }
    }
    else if (position == 0 || position == 2) {
      // Uncentred left and right text has only padding as its top, so it is lowered below the
      // action bar here. The above case already includes the offset, and the below case sits under
      // the showcase.
      this.textBounds[1] += this.actionBarOffset;
    }
    // The bounds changed, so the next draw must rebuild its layouts with the new width.
    this.dirty = true;
  }

  public void draw(Canvas canvas) {
    if (this.hasText()) {
      final float[] textBounds = this.getTextBounds();
      // The width is truncated to int and clamped at 0, because DynamicLayout needs a non-negative
      // width.
      final int max = Math.max(0, (int)this.textBounds[2]);
      if (!TextUtils.isEmpty((CharSequence)this.titleText)) {
        canvas.save();
        // A layout is rebuilt only when dirty; otherwise the one built by an earlier draw is
        // reused.
        if (this.dirty) {
          this.titleLayout = new DynamicLayout((CharSequence)this.titleText, this.titlePaint, max, this.titleAlignment, 1.0f, 1.0f, true);
        }
        if (this.titleLayout != null) {
          canvas.translate(textBounds[0], textBounds[1]);
          this.titleLayout.draw(canvas);
          canvas.restore();
        }
      }
      if (!TextUtils.isEmpty((CharSequence)this.detailText)) {
        canvas.save();
        if (this.dirty) {
          // Detail text uses a line-spacing multiplier of 1.2, while the title uses 1.0.
          this.detailLayout = new DynamicLayout((CharSequence)this.detailText, this.detailPaint, max, this.detailAlignment, 1.2f, 1.0f, true);
        }
        final DynamicLayout titleLayout = this.titleLayout;
        // The detail block starts below the title by the title layout's height, or right at the
        // top when no title layout has been built.
        final float titleHeight = (float)((titleLayout != null) ? titleLayout.getHeight() : 0);
        if (this.detailLayout != null) {
          canvas.translate(textBounds[0], textBounds[1] + titleHeight);
          this.detailLayout.draw(canvas);
          canvas.restore();
        }
      }
    }
    // Cleared even when nothing was drawn, so later draws reuse the layouts until the next setter
    // or bounds change.
    this.dirty = false;
  }

  public float[] getTextBounds() {
    return this.textBounds;
  }

  public void setDetailTextPaint(TextPaint detailPaint) {
    // Copies the given paint's settings into the owned paint. It then swaps the old span for a
    // NoOpSpan, so the text is styled by this paint alone, and rewraps any existing text.
    this.detailPaint.set(detailPaint);
    if (this.detailText != null) {
      this.detailText.removeSpan(this.detailSpan);
    }
    this.detailSpan = new NoOpSpan();
    this.setDetailText(this.detailText);
  }

  public void setDetailText(CharSequence charSequence) {
    // Null is ignored and the previous text stays. Otherwise the text becomes a new
    // SpannableString with the current detailSpan covering all of it.
    if (charSequence != null) {
      (this.detailText = new SpannableString(charSequence)).setSpan(this.detailSpan, 0, this.detailText.length(), 0);
      this.dirty = true;
    }
  }

  public void setTitleText(CharSequence charSequence) {
    if (charSequence != null) {
      (this.titleText = new SpannableString(charSequence)).setSpan(this.titleSpan, 0, this.titleText.length(), 0);
      this.dirty = true;
    }
  }

  public void setDetailTextAppearance(int styleId) {
    // Replaces the detail style with the appearance from styleId and reapplies it to the current
    // detail text, if any.
    this.detailSpan = (MetricAffectingSpan)new TextAppearanceSpan(this.context, styleId);
    this.setDetailText(this.detailText);
  }

  public void setDetailAlignment(Layout.Alignment detailAlignment) {
    this.detailAlignment = detailAlignment;
  }

  public void setTitleTextPaint(TextPaint titlePaint) {
    this.titlePaint.set(titlePaint);
    if (this.titleText != null) {
      this.titleText.removeSpan(this.titleSpan);
    }
    this.titleSpan = new NoOpSpan();
    this.setTitleText(this.titleText);
  }

  public void setTitleTextAppearance(int styleId) {
    // Replaces the title style with the appearance from styleId and reapplies it to the current
    // title text, if any.
    this.titleSpan = (MetricAffectingSpan)new TextAppearanceSpan(this.context, styleId);
    this.setTitleText(this.titleText);
  }

  public void setTitleAlignment(Layout.Alignment titleAlignment) {
    this.titleAlignment = titleAlignment;
  }

  public boolean hasText() {
    // True when at least one of title or detail is non-empty; XOR with true negates each isEmpty
    // result.
    return TextUtils.isEmpty((CharSequence)this.titleText) ^ true || TextUtils.isEmpty((CharSequence)this.detailText) ^ true;
  }

  /**
   * A span that changes neither drawing nor measuring, so text carrying it is rendered with the
   * plain TextPaint settings.
   */
  public static class NoOpSpan extends MetricAffectingSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
    }
  }
}

package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for SegmentControlView (cn.carbs, not served by any registry): a row of segments named
 * after the pages of the attached ViewPager. The selected segment follows the pager, and selecting
 * one shows its page; tapping a segment selects it and tells the listener.
 */
public class SegmentControlView extends View {

    /**
     * Told when the user taps a segment.
     */
    public interface c {
        void a(int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager viewPager;
    private c listener;
    private int selectedIndex;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        fillPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        fillPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setOnSegmentChangedListener(c listener) {
        this.listener = listener;
    }

    /**
     * Takes the segment names from the pager's page titles and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelectedIndex(position);
                }
            });
            selectedIndex = pager.getCurrentItem();
        }
        invalidate();
    }

    /**
     * Selects the segment and shows its page in the linked pager.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
        invalidate();
    }

    private int count() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float width = (float) getWidth() / count;
        float inset = fillPaint.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            boolean selected = i == selectedIndex;
            rect.set(i * width + inset, inset, (i + 1) * width - inset, getHeight() - inset);
            fillPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawRect(rect, fillPaint);
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            textPaint.setColor(selected ? Color.WHITE : fillPaint.getColor());
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(title == null ? String.valueOf(i + 1) : title.toString(), rect.centerX(), y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0 || !isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = Math.max(0, Math.min(count - 1, (int) (event.getX() / ((float) getWidth() / count))));
            setSelectedIndex(index);
            if (listener != null) {
                listener.a(index);
            }
        }
        return true;
    }
}

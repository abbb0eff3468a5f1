/*
 * Builds the "about members" screen. A toolbar with an up button is set up, then three groups of
 * views are wired. The member card opens MemberPaymentActivity. The ad-member card, shown only
 * when ads are enabled and the user is not a paid member, opens the support page. The multi-buy
 * FAQ section appears only under test hooks and opens the refund rules. Four FAQ questions each
 * expand or collapse their answer and turn a chevron. ChipFlowLayout is a ViewGroup that places
 * children in left-to-right rows with 8 dp gaps and wraps to a new row when the width runs out.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.core.FeatureFlags;
import app.core.ShareStats;
import app.core.StatusBarUtil;
import app.core.VipManager;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.getaway.R;

public class MembersIntroActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.members_intro_surface);
        setContentView(R.layout.activity_members_intro);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_members);

        findViewById(R.id.my_member).setOnClickListener(this::openMemberPayment);
        bindAdMemberCard();
        bindMultiBuySection();
        bindFaqItems();
    }

    /**
     * Visibility is the only state: VISIBLE collapses to GONE and vice versa. The chevron animates
     * over 200 ms to an absolute 180° when opening or 0° when closing, so repeated taps never
     * accumulate rotation.
     */
    public static void toggleFaqAnswer(View answer, View chevron, View question) {
        boolean expanded = answer.getVisibility() == View.VISIBLE;
        answer.setVisibility(expanded ? View.GONE : View.VISIBLE);
        chevron.animate().rotation(expanded ? 0f : 180f).setDuration(200L).start();
    }

    private void openMemberPayment(View view) {
        startActivity(new Intent(this, MemberPaymentActivity.class));
    }

    private void openAuthorPage(View view) {
        SupportAuthorActivity.start(this, true);
    }

    private void openRefundRules(View view) {
        MemberRefundRulesActivity.start(this);
    }

    /**
     * All three ids must exist in the layout; findViewById returns null otherwise and the listener
     * call fails. The answer and chevron are captured once by the lambda.
     */
    public final void bindFaqItem(int questionId, int answerId, int chevronId) {
        View question = findViewById(questionId);
        View answer = findViewById(answerId);
        View chevron = findViewById(chevronId);
        question.setOnClickListener(view -> toggleFaqAnswer(answer, chevron, view));
    }

    public final void bindFaqItems() {
        bindFaqItem(R.id.faq_history_question, R.id.faq_history_answer, R.id.faq_history_chevron);
        bindFaqItem(R.id.faq_free_question, R.id.faq_free_answer, R.id.faq_free_chevron);
        bindFaqItem(R.id.faq_price_question, R.id.faq_price_answer, R.id.faq_price_chevron);
        bindFaqItem(R.id.faq_third_party_question, R.id.faq_third_party_answer, R.id.faq_third_party_chevron);
    }

    public final void bindAdMemberCard() {
        // The click listener is attached even when the card is hidden; it only matters once
        // visible.
        boolean showAdMember = ShareStats.isAdFeatureEnabled() && !VipManager.getInstance().isPaidMember();
        findViewById(R.id.click_ad_member_card).setVisibility(showAdMember ? View.VISIBLE : View.GONE);
        findViewById(R.id.click_ad_member).setOnClickListener(this::openAuthorPage);
    }

    /**
     * Section, question and answer share one visibility. Listeners are attached only when shown,
     * and both question and answer open the refund rules.
     */
    public final void bindMultiBuySection() {
        View section = findViewById(R.id.multy_buy_section);
        View question = findViewById(R.id.multy_buy_q_1);
        View answer = findViewById(R.id.multy_buy_a_1);
        boolean enabled = FeatureFlags.enableTestHooks;
        int visibility = enabled ? View.VISIBLE : View.GONE;
        section.setVisibility(visibility);
        question.setVisibility(visibility);
        answer.setVisibility(visibility);
        if (enabled) {
            View.OnClickListener listener = this::openRefundRules;
            question.setOnClickListener(listener);
            answer.setOnClickListener(listener);
        }
    }

    public static class ChipFlowLayout extends ViewGroup {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        /**
         * Converts 8 dp to pixels for both gaps; at density 2.75 that is 22 px.
         */
        public ChipFlowLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            horizontalSpacing = Math.round(8f * density);
            verticalSpacing = Math.round(8f * density);
        }

        @Override
        public ViewGroup.LayoutParams generateDefaultLayoutParams() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int maxWidth = right - left - getPaddingLeft() - getPaddingRight();
            int x = getPaddingLeft();
            int y = getPaddingTop();
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // A child that starts a row is always placed there, even if wider than the row.
                // Example: maxWidth 300, gap 22, three 120 px chips: the second goes at x 142
                // (ends at 262). The third would end at 404, so it wraps to a new row below the
                // tallest chip.
                if (x > getPaddingLeft() && x + width > getPaddingLeft() + maxWidth) {
                    x = getPaddingLeft();
                    y += lineHeight + verticalSpacing;
                    lineHeight = 0;
                }
                child.layout(x, y, x + width, y + height);
                x += width + horizontalSpacing;
                lineHeight = Math.max(lineHeight, height);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
            int usedWidth = 0;
            int usedHeight = 0;
            int lineWidth = 0;
            int lineHeight = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int nextLineWidth = lineWidth == 0 ? width : lineWidth + horizontalSpacing + width;
                if (lineWidth > 0 && nextLineWidth > maxWidth) {
                    usedWidth = Math.max(usedWidth, lineWidth);
                    usedHeight += lineHeight + verticalSpacing;
                    lineWidth = width;
                    lineHeight = height;
                } else {
                    lineWidth = nextLineWidth;
                    lineHeight = Math.max(lineHeight, height);
                }
            }

            // The last row is never closed inside the loop, so its width and height are added
            // here.
            usedWidth = Math.max(usedWidth, lineWidth);
            usedHeight += lineHeight;
            int measuredWidth = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            int measuredHeight = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}

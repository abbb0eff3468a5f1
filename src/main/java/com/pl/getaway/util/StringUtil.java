/*
 * Builds display text: punishment-setting summaries as HTML or plain strings, spannable text that
 * recolours, resizes and retypes keywords or numbers, small HTML wrappers, and plain helpers for
 * joining, splitting, padding and reformatting strings. The two punishment methods turn the
 * builder into a PunishTypeState, then take their values either from global preferences or from
 * the state, and write the result into a view. The span builders each attach CustomTypefaceSpan
 * objects and differ in how matches are found: every overlapping match, the first match only,
 * non-overlapping matches, or a number pattern. The single-keyword builders wrap the keyword in a
 * one-item list and build a matching list of colours or sizes, read by keyword index.
 */
package com.pl.getaway.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.NewUISwitchTextView;

import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Writes the punishment summary into the TextView as HTML: the diy_punish_type label followed
     * by small-font detail. state.enabled picks the source of the values: when true, pause, skip
     * and lock come from global settings for this tag; otherwise they come from the state's
     * primaryType, secondaryType and tertiaryType. The parts are always joined with the "、"
     * separator in the order pause, skip, lock.
     */
    public static void setPunishTypeText(TextView tv_punish_type, int tag, DialogUtil.PunishTypeCallback.PunishTypeBuilder optionsHelper) {
        String text = GetAwayApplication.getInstance().getResources().getString(R.string.diy_punish_type);
        DialogUtil.PunishTypeCallback.PunishTypeState state = DialogUtil.PunishTypeCallback.PunishTypeBuilder.toState(optionsHelper);
        boolean useGlobal = state.enabled;
        int pauseMinute = state.primaryType;
        int allowSkip = state.secondaryType;
        int lockLevel = state.tertiaryType;
        text += "<font size=8 ><small><small>";
        if (useGlobal) {
            // Replaces the state's pause minutes with the global delay for this tag; secondaryType
            // and tertiaryType are not read in this branch.
            pauseMinute = PunishStrickSettingCard.getDelayPunishMinutes(tag);

            // Bitmask of tags that may skip; with no stored value it defaults to 0x7.
            int vipEnabled = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 0x7);
            PreferenceUtil.getInt("use_clear_notice_in_punish", 0);
            boolean useUserStickMode = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
            boolean useUserReboot = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);

            // the global options are wrapped by the follow-global text, the prefix stays outside
            String globalText = "";
            if (pauseMinute > 0) {
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_can_pause_with_minutes, pauseMinute);
            }else{
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_pause);
            }
            globalText += "、";
            // Skippable only when every bit of tag is set in the mask: a mask of 0x5 with tag 0x4
            // gives 0x4 == 0x4, so skipping is allowed, while tag 0x2 gives 0, so it is not.
            if ((vipEnabled & tag) == tag) { //相等，则可跳过
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_can_skip);
            } else {
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_skip);

            }

            globalText += "、";

            // The super-strict flag is checked first, so when both flags are set the brick lock
            // label wins over the powerful one.
            if (useUserReboot) {
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_brick_machine_lock);
            } else if(useUserStickMode){
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_powerful_lock);
            }else{
                globalText += GetAwayApplication.getInstance().getString(R.string.string_util_ordinary_lock);
            }
            text += GetAwayApplication.getInstance().getString(R.string.string_util_follow_global, globalText);
        }else{
            // Custom values are shown inside literal parentheses, while the global branch gets its
            // wrapping from the follow-global format string.
            text += "(";

            if (pauseMinute > 0) {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_can_pause_with_minutes, pauseMinute);
            }else{
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_pause);
            }
            text += "、";
            if (allowSkip > 0) {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_can_skip);
            } else {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_skip);

            }

            text += "、";

            // lockLevel 0 or below means ordinary, 1 powerful and 2 brick; a value above 2 adds no
            // lock label, so the text ends in the separator.
            if(lockLevel <= 0){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_ordinary_lock);
            }else if(lockLevel == 1){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_powerful_lock);
            }else if(lockLevel == 2){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_brick_machine_lock);
            }
            text += ")";

            // The expiry note is only added in the custom branch, and only when the privilege is
            // unavailable and the builder is not allDisabled.
            if(!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)){
                if(!optionsHelper.allDisabled)
                    text += GetAwayApplication.getInstance().getString(R.string.string_util_member_expired_and_invalid);
            }
        }
        // Closes the two small tags and the font tag opened before the branch; Html.fromHtml then
        // turns the markup into styled text.
        text += "</small></small></font>";
        tv_punish_type.setText(Html.fromHtml(text));
    }

    /**
     * Plain-text version of setPunishTypeText for a switch row. It uses no HTML, and
     * positivePomo picks the pause label without the minute count.
     */
    public static void setPunishSwitchText(NewUISwitchTextView switchTextView, int tag, DialogUtil.PunishTypeCallback.PunishTypeBuilder optionsHelper) {
        String text = "";
        DialogUtil.PunishTypeCallback.PunishTypeState state = DialogUtil.PunishTypeCallback.PunishTypeBuilder.toState(optionsHelper);
        boolean useGlobal = state.enabled;
        int pauseMinute = state.primaryType;
        int allowSkip = state.secondaryType;
        int lockLevel = state.tertiaryType;
        text += "";
        if (useGlobal) {
            pauseMinute = PunishStrickSettingCard.getDelayPunishMinutes(tag);

            int vipEnabled = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 0x7);
            PreferenceUtil.getInt("use_clear_notice_in_punish", 0);
            boolean useUserStickMode = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
            boolean useUserReboot = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);

            if (pauseMinute > 0) {
                // With positivePomo the label leaves out the count, so 25 minutes shows the plain
                // can-pause text instead of one that includes 25.
                text += optionsHelper.positivePomo ? GetAwayApplication.getInstance().getString(R.string.string_util_can_pause) : GetAwayApplication.getInstance().getString(R.string.string_util_can_pause_with_minutes, pauseMinute);
            }else{
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_pause);
            }
            text += "、";
            if ((vipEnabled & tag) == tag) { //相等，则可跳过
                text += GetAwayApplication.getInstance().getString(R.string.string_util_can_skip);
            } else {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_skip);

            }

            text += "、";

            if (useUserReboot) {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_brick_machine_lock);
            } else if(useUserStickMode){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_powerful_lock);
            }else{
                text += GetAwayApplication.getInstance().getString(R.string.string_util_ordinary_lock);
            }
            // Unlike setPunishTypeText, the whole accumulated text becomes the format argument, so
            // the result is the follow-global wrapper around the three parts with nothing outside
            // it.
            text = GetAwayApplication.getInstance().getString(R.string.string_util_follow_global, text);
        }else{

            if (pauseMinute > 0) {
                text += optionsHelper.positivePomo ? GetAwayApplication.getInstance().getString(R.string.string_util_can_pause) : GetAwayApplication.getInstance().getString(R.string.string_util_can_pause_with_minutes, pauseMinute);
            }else{
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_pause);
            }
            text += "、";
            if (allowSkip > 0) {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_can_skip);
            } else {
                text += GetAwayApplication.getInstance().getString(R.string.string_util_cannot_skip);

            }

            text += "、";

            if(lockLevel <= 0){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_ordinary_lock);
            }else if(lockLevel == 1){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_powerful_lock);
            }else if(lockLevel == 2){
                text += GetAwayApplication.getInstance().getString(R.string.string_util_brick_machine_lock);
            }
            if(!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)){
                if(!optionsHelper.allDisabled)
                    text += GetAwayApplication.getInstance().getString(R.string.string_util_member_expired_and_invalid);
            }
        }
        text += "";
        String mIndicateText = text;
        // The fixed diy_punish_type label becomes the title and the built parts become the
        // description.
        switchTextView.setTitleAndDesc(GetAwayApplication.getInstance().getResources().getString(R.string.diy_punish_type), mIndicateText);
    }


    /**
     * Returns bold font markup in a fixed hex colour; the four colour helpers differ only in that
     * colour.
     */
    public static String colorBlue(String val) {
        return coloredBoldHtml(val, "#03A9F4");
    }


    public static String colorBrown(String val) {
        return coloredBoldHtml(val, "#473000");
    }

    public static String colorTeal(String val) {
        return coloredBoldHtml(val, "#009688");
    }

    public static String colorRed(String val) {
        return coloredBoldHtml(val, "#FF5435");
    }

    /**
     * Only the first occurrence of keyword gets the colour, typeface and size, because
     * buildIndexedSpans spans one match per keyword; a size of 0 keeps the paint's text size.
     */
    public static SpannableStringBuilder buildColorAndSizeSpans(String text, String keyword, int color, Typeface typeface, int size) {
        ArrayList<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        return StringUtil.buildIndexedSpans(text, keywords, CollectionUtils.map(keywords, i -> StringUtil.colorOf(color, i)), typeface, CollectionUtils.map(keywords, i -> StringUtil.sizeOf(size, i)));
    }

    /**
     * Colours every occurrence of keyword, overlapping ones included, through the list builders
     * with a size of 0.
     */
    public static SpannableStringBuilder buildColorSpans(String text, String keyword, int color, Typeface typeface) {
        ArrayList<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        return StringUtil.buildListColorSpans(text, keywords, color, typeface);
    }

    /**
     * color fills the per-keyword colour list, because sizeOfItem returns its first argument, and
     * textSize is the size given to every span.
     */
    public static SpannableStringBuilder buildSizedSpans(String text, String keyword, int color, Typeface typeface, int textSize) {

        ArrayList<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        return StringUtil.buildListSpansWithSize(text, keywords, CollectionUtils.map(keywords, i -> StringUtil.sizeOfItem(color, i)), typeface, textSize);
    }

    /**
     * The title over the subtitle, on two lines, with the title in the given colour and typeface.
     */
    public static SpannableStringBuilder formatTitleWithSubtitle(String title, String subtitle, int color, Typeface typeface) {
        // The title always matches at index 0, so the span covers exactly the first line, even
        // when the subtitle repeats the title.
        return buildColorAndSizeSpans(title + "\n" + subtitle, title, color, typeface, 0);
    }

    public static SpannableStringBuilder buildListColorSpans(String text, ArrayList<String> keywords, int color, Typeface typeface) {
        // Each keyword gets the same colour, since colorOfItem ignores the keyword and returns
        // color.
        return buildListSpans(text, keywords, CollectionUtils.map(keywords, i -> StringUtil.colorOfItem(color, i)), typeface);
    }

    public static SpannableStringBuilder buildListSpans(String text, ArrayList<String> keywords, ArrayList<Integer> spColor, Typeface typeface) {
        return buildListSpansWithSize(text, keywords, spColor, typeface, 0);
    }

    /**
     * spColor is read by keyword index, so it needs at least as many entries as keywords. Every
     * occurrence is spanned, overlaps included, because after a match the search resumes one
     * character later instead of after the keyword. For example, "aaa" with keyword "aa" gets
     * spans 0–2 and 1–3; the search from 2 then finds nothing and the loop ends.
     */
    public static SpannableStringBuilder buildListSpansWithSize(String text, ArrayList<String> keywords, ArrayList<Integer> spColor, Typeface typeface, int size) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int i1;
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            boolean first = true;
            i1 = 0;
            // The loop also stops once i1 reaches the text length, so empty text gets no span;
            // first makes the first search start at 0.
            while (i1 != -1 && i1 < text.length()) {
                if (!first) {
                    i1++;
                } else {
                    i1 = 0;
                }
                i1 = text.indexOf(keyword, i1);
                if (i1 != -1) {
                    style.setSpan(new CustomTypefaceSpan("serif", typeface, spColor.get(i), size), i1, i1 + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                first = false;
            }
        }
        return style;
    }

    /**
     * Only the first occurrence of each keyword is spanned, and a keyword that is not found is
     * skipped. Colour and size are read at the keyword's index, so both lists need at least as
     * many entries as keywords.
     */
    public static SpannableStringBuilder buildIndexedSpans(String text, ArrayList<String> keywords, ArrayList<Integer> spColor, Typeface typeface, ArrayList<Integer> sizes) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            int i1 = text.indexOf(keyword);
            if (i1 != -1) {
                style.setSpan(new CustomTypefaceSpan("serif", typeface, spColor.get(i), sizes.get(i)), i1, i1 + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }

    /**
     * Matches are spanned without overlap, because the search jumps past each match, so "abab"
     * with "ab" gets spans 0–2 and 2–4. When a keyword's search fails, start is left at -1, which
     * String.indexOf treats as 0, so the next keyword is searched from the beginning. These spans
     * carry no size.
     */
    public static SpannableStringBuilder buildRepeatedSpans(String word, ArrayList<String> keyWords, ArrayList<Integer> spColor, Typeface typeface) {
        SpannableStringBuilder style = new SpannableStringBuilder(word);
        int start = 0;
        for (int i = 0; i < keyWords.size(); i++) {
            String keyword = keyWords.get(i);
            while ((start = word.indexOf(keyword, start)) != -1) {
                style.setSpan(new CustomTypefaceSpan("serif", typeface, spColor.get(i)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start += keyword.length();
            }
        }
        return style;
    }

    /**
     * Span carrying its own typeface plus an optional colour and text size, where 0 for either
     * leaves the paint's value unchanged. The family string is only passed to TypefaceSpan, since
     * both update methods here apply this span's typeface without calling super.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {
        public final Typeface typeface;
        public final int color;
        public final int textSize;

        public CustomTypefaceSpan(String family, Typeface type, int color) {
            this(family, type, color, 0);
        }

        public CustomTypefaceSpan(String family, Typeface type, int color, int size) {
            super(family);
            typeface = type;
            this.color = color;
            this.textSize = size;
        }

        /**
         * typeface must be non-null, because its style is read. needed holds the style bits the
         * paint's current typeface has and the new one lacks, and these are imitated: fake bold
         * for BOLD and a -0.25 skew for ITALIC. For example, a bold-italic paint given a plain
         * typeface keeps both looks this way.
         */
        public final void applyStyle(Paint paint) {
            Typeface oldStyle = paint.getTypeface();
            int oldStyleInt = oldStyle == null ? 0 : oldStyle.getStyle();
            int needed = (oldStyleInt & ~typeface.getStyle());

            if ((needed & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((needed & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(typeface);
            if (color != 0) {
                paint.setColor(color);
            }
            if (textSize != 0) {
                paint.setTextSize(textSize);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Drawing and measuring apply the same style, so a size set here also changes the
            // measured width used for layout.
            applyStyle(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyStyle(paint);
        }
    }

    /**
     * Ignores the keyword and returns color; used as the per-keyword mapping so every keyword
     * receives the same value. sizeOf, colorOfItem and sizeOfItem work the same way, each
     * returning its first argument.
     */
    public static Integer colorOf(int color, String i) {
        return color;
    }

    public static Integer sizeOf(int size, String i) {
        return size;
    }

    public static Integer colorOfItem(int color, String i) {
        return color;
    }

    public static Integer sizeOfItem(int color, String i) {
        return color;
    }

    public static int lengthOf(String keyword) {
        if (keyword == null) {
            return 0;
        }
        return keyword.length();
    }

    public static SpannableStringBuilder buildNumberSpans(String text, int spColor, Typeface typeface) {
        // A size of 0 keeps the paint's text size.
        return buildNumberSpansWithSize(text, spColor, typeface, 0);
    }

    public static SpannableStringBuilder buildNumberSpansWithSize(String text, int spColor, Typeface typeface, int size) {
        // Matches an optional sign, one digit or dot, then digits only, so a decimal splits into
        // two adjacent matches: "-5 and 3.14" gets spans on "-5", "3" and ".14".
        Pattern pattern = Pattern.compile("[\\+-]?[0-9\\.]\\d*");
        Matcher matcher = pattern.matcher(text);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        while (matcher.find()) {
            style.setSpan(new CustomTypefaceSpan("serif", typeface, spColor, size), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * Returns the first run of digits with an optional leading minus, as a string: "ab-12x3" gives
     * "-12", and text with no digits gives "". text must be non-null for the matcher.
     */
    public static String extractFirstInt(String text) {
        String regEx = "-?[0-9]\\d*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        if (m.find()) {
            return text.substring(m.start(), m.end());
        }
        return "";
    }

    /**
     * Text that is null, empty or shorter than 20 characters comes back unchanged. Otherwise every
     * line not starting with "●" gets four tabs of indent. If any line already starts with a tab,
     * a space or "1、", the original text is returned untouched, even when part of the new text has
     * already been built.
     */
    public static String indentBulletNotes(String text) {
        if (!TextUtils.isEmpty(text) && text.length() >= 20) {//太短的不要修改
            StringBuilder builder = new StringBuilder();
            // Every line gets "\n" and every paragraph one more, which restores the blank line
            // between paragraphs: "First long paragraph\n\nNext" builds "\t\t\t\tFirst long
            // paragraph\n\n\t\t\t\tNext\n\n".
            for (String para : text.split("\n\n")) {
                for (String line : para.split("\n")) {
                    if (line.startsWith("\t") || line.startsWith(" ") || line.startsWith("1、")) {
                        return text;
                    } else if (line.startsWith("●")) {
                        builder.append(line).append("\n");
                    } else {
                        builder.append("\t\t\t\t").append(line).append("\n");
                    }
                }
                builder.append("\n");
            }
            //删除结尾多加的两个 \n
            for (int i = 0; i < 2; i++) {
                // Removes up to two trailing newlines, which are the ones added after the last
                // line and the last paragraph.
                if (builder.charAt(builder.length() - 1) == '\n') {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }
            text = builder.toString();
        }
        return text;
    }

    @StringRes
    public static int remainDaysRes(long difference) {
        // Differences up to 10 pick target_remain_days, and anything larger picks
        // target_remaining_days.
        return difference <= 10 ? R.string.target_remain_days : R.string.target_remaining_days;
    }

    /**
     * Joins at most size items with sep and adds "……" after the last kept item when the limit is
     * reached; the trailing sep is then removed by deleting its last occurrence. For example, sep
     * ",", size 2 and [a, b, c] build "a,b,……", which becomes "a,b……". A size of 0 or less still
     * keeps the first item.
     */
    public static String joinLimited(String sep, int size, List<? extends CharSequence> list) {
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(list)) {
            int count = 0;
            for (CharSequence s : list) {
                builder.append(s).append(sep);
                count++;
                if (count >= size) {
                    builder.append("……");
                    break;
                }
            }
            if (builder.length() > 0) {
                int last = builder.lastIndexOf(sep);
                if (last != -1) {
                    builder.delete(last, last + sep.length());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Appends each item followed by sep, then deletes the last occurrence of sep, which is the
     * trailing one: [a, b] with ", " gives "a, b".
     */
    public static String join(String sep, List<? extends CharSequence> list) {
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(list)) {
            for (CharSequence itemResult : list) {
                builder.append(itemResult).append(sep);
            }
            if (builder.length() > 0) {
                int last = builder.lastIndexOf(sep);
                if (last != -1) {
                    builder.delete(last, last + sep.length());
                }
            }
        }
        return builder.toString();
    }

    /**
     * The parts of text between the separators, empty parts left out; empty for null text.
     */
    public static List<String> split(String text, String sep) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Pattern.quote makes sep literal, so characters such as "." or "|" split as plain
            // text and not as regex.
            for (String part : text.split(Pattern.quote(sep))) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    public static String formatDecimal(double val, int scale) {
        // String.format uses the default locale, so the decimal mark can differ between devices;
        // formatDecimal(3.14159, 2) gives "3.14" where the locale uses a dot.
        return String.format("%." + scale + "f", val);
    }

    public static String formatTwoParts(long num1, long num2) {
        return joinTimeParts(num1, num2, ":");
    }

    public static String formatThreeParts(long num1, long num2, long num3) {
        return formatThreePartsWith(num1, num2, num3, ":");
    }

    /**
     * Negative values become 0, single digits get a leading zero, and values of 100 or more are
     * printed in full: (1, -2, 123) with ":" gives "01:00:123".
     */
    public static String formatThreePartsWith(long num1, long num2, long num3, String sep) {
        num1 = num1 < 0 ? 0 : num1;
        num2 = num2 < 0 ? 0 : num2;
        num3 = num3 < 0 ? 0 : num3;
        return (num1 >= 10 ? num1 : "0" + num1) + sep + (num2 >= 10 ? num2 : "0" + num2) + sep + (num3 >= 10 ? num3 : "0" + num3);
    }

    public static String joinTimeParts(long num1, long num2, String sep) {
        return TimeUtil.formatPair(num1, num2, sep);
    }

    /**
     * pre goes before the font tag, and val is wrapped in num nested big tags, with none when num
     * is 0 or negative: bigText("a", "9", 2) gives "a<font ><big><big>9</big></big></font>".
     */
    public static String bigText(String pre, String val, int num) {
        StringBuilder builder = new StringBuilder(pre + "<font >");
        for (int i = 0; i < num; i++) {
            builder.append("<big>");
        }
        builder.append(val);
        for (int i = 0; i < num; i++) {
            builder.append("</big>");
        }
        builder.append("</font>");
        return builder.toString();
    }

    public static String coloredBoldHtml(String text, String color) {
        return "<font color=\"" + color + "\"><b>" + text + "</b></font>";
    }

    /**
     * Built like bigText, but with small tags and a colour attribute on the font tag.
     */
    public static String smallColoredText(String pre, String val, String color, int num) {
        StringBuilder builder = new StringBuilder(pre + "<font color=\"" + color + "\">");
        for (int i = 0; i < num; i++) {
            builder.append("<small>");
        }
        builder.append(val);
        for (int i = 0; i < num; i++) {
            builder.append("</small>");
        }
        builder.append("</font>");
        return builder.toString();
    }

    public static String smallText(String pre, String val, int num) {
        StringBuilder builder = new StringBuilder(pre + "<font >");
        for (int i = 0; i < num; i++) {
            builder.append("<small>");
        }
        builder.append(val);
        for (int i = 0; i < num; i++) {
            builder.append("</small>");
        }
        builder.append("</font>");
        return builder.toString();
    }

    /**
     * Accepts ASCII letters and digits only: "ab1" is true, while "a b" or accented letters are
     * false, and null or empty input gives false.
     */
    public static boolean isAlphanumeric(String str) {
        if (str == null || str.isEmpty()) return false;

        String regex = "[a-zA-Z0-9]+";
        return str.matches(regex);
    }

}

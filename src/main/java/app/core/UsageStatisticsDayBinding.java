/*
 * Binds the views of the day usage statistics screen to typed final fields, so code can reach them
 * without repeated lookups. inflate builds the layout from
 * R.layout.activity_usage_statistics_of_day and passes its root to bind. bind finds each required
 * child by id and wraps the guide-confirm section in its own binding, then either returns a new
 * instance or throws with the first id not found. getRoot hands back the RelativeLayout root, to
 * be attached or set as content.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.IconTextView;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.getaway.view.UsageFrequencyLayout;

public final class UsageStatisticsDayBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to RelativeLayout, so the
   * layout's top element must stay a RelativeLayout or binding throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Each view field from here on comes from one lookup in bind and is named after its id; for
   * example, arrowLeft comes from R.id.arrow_left. After bind returns, none of them is null.
   */
  @NonNull
  public final FrameLayout arrowLeft;

  @NonNull
  public final FrameLayout arrowRight;

  @NonNull
  public final FrameLayout backTodayLayout;

  @NonNull
  public final TextView_AutoFit backTodayText;

  @NonNull
  public final IconTextView challenge;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final DividerCard detailTitle;

  @NonNull
  public final TextView guideConfirmContent;

  /**
   * A nested binding, not a view: bind wraps the view with id guide_confirm_layout in
   * GuideConfirmLayoutBinding, and that object gives access to the section's own children.
   */
  @NonNull
  public final GuideConfirmLayoutBinding guideConfirmLayout;

  /**
   * ContentLoadingProgressBar waits a short delay before showing and then stays visible for a
   * minimum time, so a quick show and hide may never display it.
   */
  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final IconTextView playDoctor;

  @NonNull
  public final LinearLayout selectDisplayTypeLayout;

  @NonNull
  public final IconTextView settingAdvice;

  @NonNull
  public final LinearLayout settingGuideLayout;

  /**
   * The column option label is a TextView_AutoFit, while the pie, day and hour labels below are
   * AppCompatTextView; each label has a matching Iv image field.
   */
  @NonNull
  public final TextView_AutoFit showTypeColumn;

  @NonNull
  public final AppCompatImageView showTypeColumnIv;

  @NonNull
  public final AppCompatTextView showTypePie;

  @NonNull
  public final AppCompatImageView showTypePieIv;

  @NonNull
  public final AppCompatTextView showUsageInDay;

  @NonNull
  public final AppCompatImageView showUsageInDayIv;

  @NonNull
  public final AppCompatTextView showUsageInHour;

  @NonNull
  public final AppCompatImageView showUsageInHourIv;

  @NonNull
  public final FrameLayout showWeekLayout;

  @NonNull
  public final TextView_AutoFit showWeekText;

  @NonNull
  public final ScrollView statisticsContainer;

  @NonNull
  public final AppCompatTextView timeTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so any view class with id toolbar_shadow passes the lookup.
   */
  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final TextView_AutoFit usageAve;

  @NonNull
  public final UsageFrequencyLayout usageFrequency;

  @NonNull
  public final AppCompatTextView usageTitle;

  @NonNull
  public final ViewPager usageWeekColumnViewpager;

  /**
   * Only stores the references and checks nothing. bind is the path that guarantees every argument
   * was found, so a direct caller must pass the matching views from the same layout itself.
   */
  public UsageStatisticsDayBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout arrowLeft, @NonNull FrameLayout arrowRight,
      @NonNull FrameLayout backTodayLayout, @NonNull TextView_AutoFit backTodayText,
      @NonNull IconTextView challenge, @NonNull LinearLayout detailLayout,
      @NonNull DividerCard detailTitle, @NonNull TextView guideConfirmContent,
      @NonNull GuideConfirmLayoutBinding guideConfirmLayout, @NonNull ContentLoadingProgressBar loading,
      @NonNull IconTextView playDoctor, @NonNull LinearLayout selectDisplayTypeLayout,
      @NonNull IconTextView settingAdvice, @NonNull LinearLayout settingGuideLayout,
      @NonNull TextView_AutoFit showTypeColumn, @NonNull AppCompatImageView showTypeColumnIv,
      @NonNull AppCompatTextView showTypePie, @NonNull AppCompatImageView showTypePieIv,
      @NonNull AppCompatTextView showUsageInDay, @NonNull AppCompatImageView showUsageInDayIv,
      @NonNull AppCompatTextView showUsageInHour, @NonNull AppCompatImageView showUsageInHourIv,
      @NonNull FrameLayout showWeekLayout, @NonNull TextView_AutoFit showWeekText,
      @NonNull ScrollView statisticsContainer, @NonNull AppCompatTextView timeTitle,
      @NonNull Toolbar toolbar, @NonNull View toolbarShadow, @NonNull TextView_AutoFit usageAve,
      @NonNull UsageFrequencyLayout usageFrequency, @NonNull AppCompatTextView usageTitle,
      @NonNull ViewPager usageWeekColumnViewpager) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.backTodayLayout = backTodayLayout;
    this.backTodayText = backTodayText;
    this.challenge = challenge;
    this.detailLayout = detailLayout;
    this.detailTitle = detailTitle;
    this.guideConfirmContent = guideConfirmContent;
    this.guideConfirmLayout = guideConfirmLayout;
    this.loading = loading;
    this.playDoctor = playDoctor;
    this.selectDisplayTypeLayout = selectDisplayTypeLayout;
    this.settingAdvice = settingAdvice;
    this.settingGuideLayout = settingGuideLayout;
    this.showTypeColumn = showTypeColumn;
    this.showTypeColumnIv = showTypeColumnIv;
    this.showTypePie = showTypePie;
    this.showTypePieIv = showTypePieIv;
    this.showUsageInDay = showUsageInDay;
    this.showUsageInDayIv = showUsageInDayIv;
    this.showUsageInHour = showUsageInHour;
    this.showUsageInHourIv = showUsageInHourIv;
    this.showWeekLayout = showWeekLayout;
    this.showWeekText = showWeekText;
    this.statisticsContainer = statisticsContainer;
    this.timeTitle = timeTitle;
    this.toolbar = toolbar;
    this.toolbarShadow = toolbarShadow;
    this.usageAve = usageAve;
    this.usageFrequency = usageFrequency;
    this.usageTitle = usageTitle;
    this.usageWeekColumnViewpager = usageWeekColumnViewpager;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageStatisticsDayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no LayoutParams from a parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageStatisticsDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent instead of the
    // layout's root, and bind would then search and cast the wrong view. Passing parent still lets
    // inflate produce LayoutParams that suit it.
    View root = inflater.inflate(R.layout.activity_usage_statistics_of_day, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be used on a root inflated elsewhere, such as a fragment's view. It reports only the
   * first missing id in lookup order, so several missing views show up one at a time.
   */
  @NonNull
  public static UsageStatisticsDayBinding bind(@NonNull View rootView) {
    // Looks up every required child; leaves the block with the id of the first one missing.
    int id;
    // break missingId jumps to the error code after the block with id still set. The only way out
    // of the block without breaking is the return at its end.
    missingId: {
      // id is set before each lookup so that it always names the view being searched for; keep
      // this order when adding a view.
      id = R.id.arrow_left;
      // findChildViewById is generic, so this assignment casts: a view with this id but of another
      // class throws ClassCastException here instead of reaching missingId.
      FrameLayout arrowLeft = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeft == null) {
        break missingId;
      }

      id = R.id.arrow_right;
      FrameLayout arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.back_today_layout;
      FrameLayout backTodayLayout = ViewBindings.findChildViewById(rootView, id);
      if (backTodayLayout == null) {
        break missingId;
      }

      id = R.id.back_today_text;
      TextView_AutoFit backTodayText = ViewBindings.findChildViewById(rootView, id);
      if (backTodayText == null) {
        break missingId;
      }

      id = R.id.challenge;
      IconTextView challenge = ViewBindings.findChildViewById(rootView, id);
      if (challenge == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.detail_title;
      DividerCard detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.guide_confirm_content;
      TextView guideConfirmContent = ViewBindings.findChildViewById(rootView, id);
      if (guideConfirmContent == null) {
        break missingId;
      }

      id = R.id.guide_confirm_layout;
      // Looked up as a plain View, then passed to GuideConfirmLayoutBinding.bind only after the
      // null check, so that call never receives null.
      View guideConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideConfirmLayout == null) {
        break missingId;
      }
      // The nested binding is built inside the block, before the remaining lookups. An exception
      // from it leaves bind at once without reaching the missingId message.
      GuideConfirmLayoutBinding binding_guideConfirmLayout = GuideConfirmLayoutBinding.bind(guideConfirmLayout);

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.play_doctor;
      IconTextView playDoctor = ViewBindings.findChildViewById(rootView, id);
      if (playDoctor == null) {
        break missingId;
      }

      id = R.id.select_display_type_layout;
      LinearLayout selectDisplayTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDisplayTypeLayout == null) {
        break missingId;
      }

      id = R.id.setting_advice;
      IconTextView settingAdvice = ViewBindings.findChildViewById(rootView, id);
      if (settingAdvice == null) {
        break missingId;
      }

      id = R.id.setting_guide_layout;
      LinearLayout settingGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingGuideLayout == null) {
        break missingId;
      }

      id = R.id.show_type_column;
      TextView_AutoFit showTypeColumn = ViewBindings.findChildViewById(rootView, id);
      if (showTypeColumn == null) {
        break missingId;
      }

      id = R.id.show_type_column_iv;
      AppCompatImageView showTypeColumnIv = ViewBindings.findChildViewById(rootView, id);
      if (showTypeColumnIv == null) {
        break missingId;
      }

      id = R.id.show_type_pie;
      AppCompatTextView showTypePie = ViewBindings.findChildViewById(rootView, id);
      if (showTypePie == null) {
        break missingId;
      }

      id = R.id.show_type_pie_iv;
      AppCompatImageView showTypePieIv = ViewBindings.findChildViewById(rootView, id);
      if (showTypePieIv == null) {
        break missingId;
      }

      id = R.id.show_usage_in_day;
      AppCompatTextView showUsageInDay = ViewBindings.findChildViewById(rootView, id);
      if (showUsageInDay == null) {
        break missingId;
      }

      id = R.id.show_usage_in_day_iv;
      AppCompatImageView showUsageInDayIv = ViewBindings.findChildViewById(rootView, id);
      if (showUsageInDayIv == null) {
        break missingId;
      }

      id = R.id.show_usage_in_hour;
      AppCompatTextView showUsageInHour = ViewBindings.findChildViewById(rootView, id);
      if (showUsageInHour == null) {
        break missingId;
      }

      id = R.id.show_usage_in_hour_iv;
      AppCompatImageView showUsageInHourIv = ViewBindings.findChildViewById(rootView, id);
      if (showUsageInHourIv == null) {
        break missingId;
      }

      id = R.id.show_week_layout;
      FrameLayout showWeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (showWeekLayout == null) {
        break missingId;
      }

      id = R.id.show_week_text;
      TextView_AutoFit showWeekText = ViewBindings.findChildViewById(rootView, id);
      if (showWeekText == null) {
        break missingId;
      }

      id = R.id.statistics_container;
      ScrollView statisticsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statisticsContainer == null) {
        break missingId;
      }

      id = R.id.time_title;
      AppCompatTextView timeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.usage_ave;
      TextView_AutoFit usageAve = ViewBindings.findChildViewById(rootView, id);
      if (usageAve == null) {
        break missingId;
      }

      id = R.id.usage_frequency;
      UsageFrequencyLayout usageFrequency = ViewBindings.findChildViewById(rootView, id);
      if (usageFrequency == null) {
        break missingId;
      }

      id = R.id.usage_title;
      AppCompatTextView usageTitle = ViewBindings.findChildViewById(rootView, id);
      if (usageTitle == null) {
        break missingId;
      }

      id = R.id.usage_week_column_viewpager;
      ViewPager usageWeekColumnViewpager = ViewBindings.findChildViewById(rootView, id);
      if (usageWeekColumnViewpager == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; this cast is the one place where a wrong
      // root type fails.
      return new UsageStatisticsDayBinding((RelativeLayout) rootView, arrowLeft, arrowRight,
          backTodayLayout, backTodayText, challenge, detailLayout, detailTitle,
          guideConfirmContent, binding_guideConfirmLayout, loading, playDoctor,
          selectDisplayTypeLayout, settingAdvice, settingGuideLayout, showTypeColumn,
          showTypeColumnIv, showTypePie, showTypePieIv, showUsageInDay, showUsageInDayIv,
          showUsageInHour, showUsageInHourIv, showWeekLayout, showWeekText, statisticsContainer,
          timeTitle, toolbar, toolbarShadow, usageAve, usageFrequency, usageTitle,
          usageWeekColumnViewpager);
    }
    // getResourceName turns the numeric id into its full resource name, which ends in id/ and the
    // entry name (for example id/toolbar), so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException at bind time rather than as a null field
    // that fails later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

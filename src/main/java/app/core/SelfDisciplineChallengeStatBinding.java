/*
 * Binding for the include_self_discipline_challenge_stat layout. inflate loads the layout and
 * passes its root to bind. bind looks up fourteen child views by id in a fixed order and throws on
 * the first one that is absent. On success it builds one object that holds typed references to the
 * LinearLayout root and to every child.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.advice.challenge.UsageCompareCard;
import com.pl.getaway.advice.challenge.UsageCompareEnterCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.IconTextView;
import com.pl.getaway.view.TextView_AutoFit;

public final class SelfDisciplineChallengeStatBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final IconTextView analysis;

  /**
   * A Lottie animation view that bind requires to be present in the layout.
   */
  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Looked up with an id from the cn.leancloud R class rather than the app's own R class; title is
   * found the same way.
   */
  @NonNull
  public final TextView_AutoFit content;

  @NonNull
  public final LinearLayout guideLayout;

  @NonNull
  public final IconTextView range;

  @NonNull
  public final TextView readMe;

  @NonNull
  public final LinearLayout readMeLayout;

  @NonNull
  public final LinearLayout selectResultLayout;

  @NonNull
  public final IconTextView settingAdvice;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final FrameLayout targetLayout;

  @NonNull
  public final TextView_AutoFit title;

  /**
   * usageCard and usageCardShort are two different card types, each found by its own id. Both must
   * exist in the layout.
   */
  @NonNull
  public final UsageCompareEnterCard usageCard;

  @NonNull
  public final UsageCompareCard usageCardShort;

  public SelfDisciplineChallengeStatBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView analysis, @NonNull LottieAnimationView animationView,
      @NonNull TextView_AutoFit content, @NonNull LinearLayout guideLayout,
      @NonNull IconTextView range, @NonNull TextView readMe, @NonNull LinearLayout readMeLayout,
      @NonNull LinearLayout selectResultLayout, @NonNull IconTextView settingAdvice,
      @NonNull TextView subTitle, @NonNull FrameLayout targetLayout,
      @NonNull TextView_AutoFit title, @NonNull UsageCompareEnterCard usageCard,
      @NonNull UsageCompareCard usageCardShort) {
    this.rootView = rootView;
    this.analysis = analysis;
    this.animationView = animationView;
    this.content = content;
    this.guideLayout = guideLayout;
    this.range = range;
    this.readMe = readMe;
    this.readMeLayout = readMeLayout;
    this.selectResultLayout = selectResultLayout;
    this.settingAdvice = settingAdvice;
    this.subTitle = subTitle;
    this.targetLayout = targetLayout;
    this.title = title;
    this.usageCard = usageCard;
    this.usageCardShort = usageCardShort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfDisciplineChallengeStatBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so no parent layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfDisciplineChallengeStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is passed to the inflater so that the parent only supplies layout
    // params. Attaching happens below, and it throws NullPointerException when attachToParent is
    // true and parent is null.
    View root = inflater.inflate(R.layout.include_self_discipline_challenge_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfDisciplineChallengeStatBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id. A break then leaves the id of the first missing view for
    // the error text. Changing the order changes which id is reported when several are missing.
    missingId: {
      id = R.id.analysis;
      IconTextView analysis = ViewBindings.findChildViewById(rootView, id);
      if (analysis == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // This id comes from the cn.leancloud R class. A layout using the app's own content id would
      // make this lookup return null.
      id = cn.leancloud.R.id.content;
      TextView_AutoFit content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.guide_layout;
      LinearLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.range;
      IconTextView range = ViewBindings.findChildViewById(rootView, id);
      if (range == null) {
        break missingId;
      }

      id = R.id.read_me;
      TextView readMe = ViewBindings.findChildViewById(rootView, id);
      if (readMe == null) {
        break missingId;
      }

      id = R.id.read_me_layout;
      LinearLayout readMeLayout = ViewBindings.findChildViewById(rootView, id);
      if (readMeLayout == null) {
        break missingId;
      }

      id = R.id.select_result_layout;
      LinearLayout selectResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectResultLayout == null) {
        break missingId;
      }

      id = R.id.setting_advice;
      IconTextView settingAdvice = ViewBindings.findChildViewById(rootView, id);
      if (settingAdvice == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.target_layout;
      FrameLayout targetLayout = ViewBindings.findChildViewById(rootView, id);
      if (targetLayout == null) {
        break missingId;
      }

      // As with content, the title id comes from the cn.leancloud R class.
      id = cn.leancloud.R.id.title;
      TextView_AutoFit title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.usage_card;
      UsageCompareEnterCard usageCard = ViewBindings.findChildViewById(rootView, id);
      if (usageCard == null) {
        break missingId;
      }

      id = R.id.usage_card_short;
      UsageCompareCard usageCardShort = ViewBindings.findChildViewById(rootView, id);
      if (usageCardShort == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view. The root is cast here, so a root that
      // is not a LinearLayout fails only after the children were found.
      return new SelfDisciplineChallengeStatBinding((LinearLayout) rootView, analysis, animationView,
          content, guideLayout, range, readMe, readMeLayout, selectResultLayout, settingAdvice,
          subTitle, targetLayout, title, usageCard, usageCardShort);
    }
    // The resource name of the missing id is looked up through the root's resources and appended
    // to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

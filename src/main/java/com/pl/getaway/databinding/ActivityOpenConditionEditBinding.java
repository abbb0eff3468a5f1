/*
 * Gives typed, named access to the views of the activity_open_condition_edit layout so callers
 * need not look each one up by id. Both inflate overloads build the view tree from that layout and
 * hand its root to bind. bind finds each required child by resource id in a fixed sequence and,
 * only when every lookup succeeds, passes the results to the constructor. If any child is absent,
 * bind stops at the first gap and throws with that id's resource name, so every binding it returns
 * has all fields non-null. The fields are final and never reassigned after construction.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * concrete type; the views behind the final fields stay mutable even though the references cannot
 * change.
 */
public final class ActivityOpenConditionEditBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts whatever view it receives to RelativeLayout, so the
   * layout's outermost element must be that type or binding fails with ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Each field below pairs with one layout id by name, for example contentDelete with
   * R.id.content_delete and coolDownWhenScreenOffCb with R.id.cool_down_when_screen_off_cb; bind
   * performs that mapping, so a field and its lookup must change together.
   */
  @NonNull
  public final ImageView contentDelete;

  @NonNull
  public final EditText coolDownEt;

  @NonNull
  public final LinearLayout coolDownInputLayout;

  @NonNull
  public final AppCompatSpinner coolDownSpinner;

  @NonNull
  public final TextView coolDownTvPre;

  @NonNull
  public final TextView coolDownTvSuf;

  /**
   * coolDownWhenScreenOffCb and the three openCondition check boxes are typed as
   * AppCompatCheckBox, so the layout must use that class or a subclass for those ids.
   */
  @NonNull
  public final AppCompatCheckBox coolDownWhenScreenOffCb;

  @NonNull
  public final EditText customPromptText;

  @NonNull
  public final LinearLayout nameLayout;

  /**
   * The openCondition, openEnvironment and waitingDuration groups, like the coolDown group above,
   * each combine a spinner, one or more EditTexts, a LinearLayout ending in InputLayout and
   * TextViews marked Pre, Suf or numbered; bind treats them no differently from any other field.
   */
  @NonNull
  public final EditText openConditionBeforeEt;

  @NonNull
  public final AppCompatCheckBox openConditionCb;

  @NonNull
  public final AppCompatCheckBox openConditionCb2;

  @NonNull
  public final AppCompatCheckBox openConditionCb3;

  @NonNull
  public final EditText openConditionEt;

  @NonNull
  public final LinearLayout openConditionInputLayout;

  @NonNull
  public final EditText openConditionName;

  @NonNull
  public final AppCompatSpinner openConditionSpinner;

  @NonNull
  public final TextView openConditionTv1;

  @NonNull
  public final TextView openConditionTvBefore;

  @NonNull
  public final TextView openConditionTvPre;

  @NonNull
  public final TextView openConditionTvPre2;

  @NonNull
  public final TextView openConditionTvSuf;

  @NonNull
  public final EditText openEnvironmentEt;

  @NonNull
  public final EditText openEnvironmentEt2;

  @NonNull
  public final LinearLayout openEnvironmentInputLayout;

  @NonNull
  public final AppCompatSpinner openEnvironmentSpinner;

  @NonNull
  public final TextView openEnvironmentTv1;

  @NonNull
  public final TextView openEnvironmentTv2;

  @NonNull
  public final TextView openEnvironmentTv3;

  @NonNull
  public final TextView openEnvironmentTvPre;

  @NonNull
  public final TextView openEnvironmentTvPre2;

  @NonNull
  public final TextView openEnvironmentTvPre3;

  @NonNull
  public final TextView openEnvironmentTvSuf;

  @NonNull
  public final AppCompatSpinner promptTextSpinner;

  @NonNull
  public final TextView save;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar, so the
   * layout's toolbar element must be the appcompat class or the cast on lookup fails.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText waitingDurationEt;

  @NonNull
  public final LinearLayout waitingDurationInputLayout;

  @NonNull
  public final AppCompatSpinner waitingDurationSpinner;

  @NonNull
  public final TextView waitingDurationTvPre;

  @NonNull
  public final TextView waitingDurationTvSuf;

  public ActivityOpenConditionEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contentDelete, @NonNull EditText coolDownEt,
      @NonNull LinearLayout coolDownInputLayout, @NonNull AppCompatSpinner coolDownSpinner,
      @NonNull TextView coolDownTvPre, @NonNull TextView coolDownTvSuf,
      @NonNull AppCompatCheckBox coolDownWhenScreenOffCb, @NonNull EditText customPromptText,
      @NonNull LinearLayout nameLayout, @NonNull EditText openConditionBeforeEt,
      @NonNull AppCompatCheckBox openConditionCb, @NonNull AppCompatCheckBox openConditionCb2,
      @NonNull AppCompatCheckBox openConditionCb3, @NonNull EditText openConditionEt,
      @NonNull LinearLayout openConditionInputLayout, @NonNull EditText openConditionName,
      @NonNull AppCompatSpinner openConditionSpinner, @NonNull TextView openConditionTv1,
      @NonNull TextView openConditionTvBefore, @NonNull TextView openConditionTvPre,
      @NonNull TextView openConditionTvPre2, @NonNull TextView openConditionTvSuf,
      @NonNull EditText openEnvironmentEt, @NonNull EditText openEnvironmentEt2,
      @NonNull LinearLayout openEnvironmentInputLayout,
      @NonNull AppCompatSpinner openEnvironmentSpinner, @NonNull TextView openEnvironmentTv1,
      @NonNull TextView openEnvironmentTv2, @NonNull TextView openEnvironmentTv3,
      @NonNull TextView openEnvironmentTvPre, @NonNull TextView openEnvironmentTvPre2,
      @NonNull TextView openEnvironmentTvPre3, @NonNull TextView openEnvironmentTvSuf,
      @NonNull AppCompatSpinner promptTextSpinner, @NonNull TextView save,
      @NonNull Toolbar toolbar, @NonNull EditText waitingDurationEt,
      @NonNull LinearLayout waitingDurationInputLayout,
      @NonNull AppCompatSpinner waitingDurationSpinner, @NonNull TextView waitingDurationTvPre,
      @NonNull TextView waitingDurationTvSuf) {
    this.rootView = rootView;
    this.contentDelete = contentDelete;
    this.coolDownEt = coolDownEt;
    this.coolDownInputLayout = coolDownInputLayout;
    this.coolDownSpinner = coolDownSpinner;
    this.coolDownTvPre = coolDownTvPre;
    this.coolDownTvSuf = coolDownTvSuf;
    this.coolDownWhenScreenOffCb = coolDownWhenScreenOffCb;
    this.customPromptText = customPromptText;
    this.nameLayout = nameLayout;
    this.openConditionBeforeEt = openConditionBeforeEt;
    this.openConditionCb = openConditionCb;
    this.openConditionCb2 = openConditionCb2;
    this.openConditionCb3 = openConditionCb3;
    this.openConditionEt = openConditionEt;
    this.openConditionInputLayout = openConditionInputLayout;
    this.openConditionName = openConditionName;
    this.openConditionSpinner = openConditionSpinner;
    this.openConditionTv1 = openConditionTv1;
    this.openConditionTvBefore = openConditionTvBefore;
    this.openConditionTvPre = openConditionTvPre;
    this.openConditionTvPre2 = openConditionTvPre2;
    this.openConditionTvSuf = openConditionTvSuf;
    this.openEnvironmentEt = openEnvironmentEt;
    this.openEnvironmentEt2 = openEnvironmentEt2;
    this.openEnvironmentInputLayout = openEnvironmentInputLayout;
    this.openEnvironmentSpinner = openEnvironmentSpinner;
    this.openEnvironmentTv1 = openEnvironmentTv1;
    this.openEnvironmentTv2 = openEnvironmentTv2;
    this.openEnvironmentTv3 = openEnvironmentTv3;
    this.openEnvironmentTvPre = openEnvironmentTvPre;
    this.openEnvironmentTvPre2 = openEnvironmentTvPre2;
    this.openEnvironmentTvPre3 = openEnvironmentTvPre3;
    this.openEnvironmentTvSuf = openEnvironmentTvSuf;
    this.promptTextSpinner = promptTextSpinner;
    this.save = save;
    this.toolbar = toolbar;
    this.waitingDurationEt = waitingDurationEt;
    this.waitingDurationInputLayout = waitingDurationInputLayout;
    this.waitingDurationSpinner = waitingDurationSpinner;
    this.waitingDurationTvPre = waitingDurationTvPre;
    this.waitingDurationTvSuf = waitingDurationTvSuf;
  }

  /**
   * Returns the same RelativeLayout passed to the constructor; the narrower return type than
   * ViewBinding's View spares callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent, so the root gets no layout parameters
   * from a parent and is not attached anywhere.
   */
  @NonNull
  public static ActivityOpenConditionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static ActivityOpenConditionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets LayoutInflater build the root's
    // layout parameters from the parent's type without adding it yet; the explicit addView below
    // attaches it only when asked.
    View root = inflater.inflate(R.layout.activity_open_condition_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that already holds this layout, not only one produced by inflate here;
   * it throws NullPointerException naming the first missing id rather than returning a partly
   * filled binding.
   */
  @NonNull
  public static ActivityOpenConditionEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id being searched when a break occurs is still
    // readable after the block ends.
    int id;
    // Every lookup sets id before searching and breaks out on null, so reaching the return at the
    // end of the block means all lookups found a view. For example, if cool_down_spinner is
    // absent, the searches for content_delete, cool_down_et and cool_down_input_layout succeed, id
    // is left holding R.id.cool_down_spinner, the break skips all later lookups, and the message
    // below names that id.
    missingId: {
      id = R.id.content_delete;
      // ViewBindings.findChildViewById searches beneath rootView and the result is cast to the
      // declared type on assignment, so a view with the right id but the wrong class fails with
      // ClassCastException here instead of producing null.
      ImageView contentDelete = ViewBindings.findChildViewById(rootView, id);
      if (contentDelete == null) {
        break missingId;
      }

      id = R.id.cool_down_et;
      EditText coolDownEt = ViewBindings.findChildViewById(rootView, id);
      if (coolDownEt == null) {
        break missingId;
      }

      id = R.id.cool_down_input_layout;
      LinearLayout coolDownInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (coolDownInputLayout == null) {
        break missingId;
      }

      id = R.id.cool_down_spinner;
      AppCompatSpinner coolDownSpinner = ViewBindings.findChildViewById(rootView, id);
      if (coolDownSpinner == null) {
        break missingId;
      }

      id = R.id.cool_down_tv_pre;
      TextView coolDownTvPre = ViewBindings.findChildViewById(rootView, id);
      if (coolDownTvPre == null) {
        break missingId;
      }

      id = R.id.cool_down_tv_suf;
      TextView coolDownTvSuf = ViewBindings.findChildViewById(rootView, id);
      if (coolDownTvSuf == null) {
        break missingId;
      }

      id = R.id.cool_down_when_screen_off_cb;
      AppCompatCheckBox coolDownWhenScreenOffCb = ViewBindings.findChildViewById(rootView, id);
      if (coolDownWhenScreenOffCb == null) {
        break missingId;
      }

      id = R.id.custom_prompt_text;
      EditText customPromptText = ViewBindings.findChildViewById(rootView, id);
      if (customPromptText == null) {
        break missingId;
      }

      // The id comes from an imported library's R class, not the app's; the lookup still compares
      // plain integers, so it matches only if the layout's view was given this same id value.
      id = com.huawei.updatesdk.R.id.name_layout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.open_condition_before_et;
      EditText openConditionBeforeEt = ViewBindings.findChildViewById(rootView, id);
      if (openConditionBeforeEt == null) {
        break missingId;
      }

      id = R.id.open_condition_cb;
      AppCompatCheckBox openConditionCb = ViewBindings.findChildViewById(rootView, id);
      if (openConditionCb == null) {
        break missingId;
      }

      id = R.id.open_condition_cb2;
      AppCompatCheckBox openConditionCb2 = ViewBindings.findChildViewById(rootView, id);
      if (openConditionCb2 == null) {
        break missingId;
      }

      id = R.id.open_condition_cb3;
      AppCompatCheckBox openConditionCb3 = ViewBindings.findChildViewById(rootView, id);
      if (openConditionCb3 == null) {
        break missingId;
      }

      id = R.id.open_condition_et;
      EditText openConditionEt = ViewBindings.findChildViewById(rootView, id);
      if (openConditionEt == null) {
        break missingId;
      }

      id = R.id.open_condition_input_layout;
      LinearLayout openConditionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (openConditionInputLayout == null) {
        break missingId;
      }

      id = R.id.open_condition_name;
      EditText openConditionName = ViewBindings.findChildViewById(rootView, id);
      if (openConditionName == null) {
        break missingId;
      }

      id = R.id.open_condition_spinner;
      AppCompatSpinner openConditionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSpinner == null) {
        break missingId;
      }

      id = R.id.open_condition_tv1;
      TextView openConditionTv1 = ViewBindings.findChildViewById(rootView, id);
      if (openConditionTv1 == null) {
        break missingId;
      }

      id = R.id.open_condition_tv_before;
      TextView openConditionTvBefore = ViewBindings.findChildViewById(rootView, id);
      if (openConditionTvBefore == null) {
        break missingId;
      }

      id = R.id.open_condition_tv_pre;
      TextView openConditionTvPre = ViewBindings.findChildViewById(rootView, id);
      if (openConditionTvPre == null) {
        break missingId;
      }

      id = R.id.open_condition_tv_pre2;
      TextView openConditionTvPre2 = ViewBindings.findChildViewById(rootView, id);
      if (openConditionTvPre2 == null) {
        break missingId;
      }

      id = R.id.open_condition_tv_suf;
      TextView openConditionTvSuf = ViewBindings.findChildViewById(rootView, id);
      if (openConditionTvSuf == null) {
        break missingId;
      }

      id = R.id.open_environment_et;
      EditText openEnvironmentEt = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentEt == null) {
        break missingId;
      }

      id = R.id.open_environment_et2;
      EditText openEnvironmentEt2 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentEt2 == null) {
        break missingId;
      }

      id = R.id.open_environment_input_layout;
      LinearLayout openEnvironmentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentInputLayout == null) {
        break missingId;
      }

      id = R.id.open_environment_spinner;
      AppCompatSpinner openEnvironmentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentSpinner == null) {
        break missingId;
      }

      id = R.id.open_environment_tv1;
      TextView openEnvironmentTv1 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTv1 == null) {
        break missingId;
      }

      id = R.id.open_environment_tv2;
      TextView openEnvironmentTv2 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTv2 == null) {
        break missingId;
      }

      id = R.id.open_environment_tv3;
      TextView openEnvironmentTv3 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTv3 == null) {
        break missingId;
      }

      id = R.id.open_environment_tv_pre;
      TextView openEnvironmentTvPre = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTvPre == null) {
        break missingId;
      }

      id = R.id.open_environment_tv_pre2;
      TextView openEnvironmentTvPre2 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTvPre2 == null) {
        break missingId;
      }

      id = R.id.open_environment_tv_pre3;
      TextView openEnvironmentTvPre3 = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTvPre3 == null) {
        break missingId;
      }

      id = R.id.open_environment_tv_suf;
      TextView openEnvironmentTvSuf = ViewBindings.findChildViewById(rootView, id);
      if (openEnvironmentTvSuf == null) {
        break missingId;
      }

      id = R.id.prompt_text_spinner;
      AppCompatSpinner promptTextSpinner = ViewBindings.findChildViewById(rootView, id);
      if (promptTextSpinner == null) {
        break missingId;
      }

      // save is fetched as a TextView, so any TextView subclass in the layout, such as a Button,
      // also satisfies this lookup.
      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waiting_duration_et;
      EditText waitingDurationEt = ViewBindings.findChildViewById(rootView, id);
      if (waitingDurationEt == null) {
        break missingId;
      }

      id = R.id.waiting_duration_input_layout;
      LinearLayout waitingDurationInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingDurationInputLayout == null) {
        break missingId;
      }

      id = R.id.waiting_duration_spinner;
      AppCompatSpinner waitingDurationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitingDurationSpinner == null) {
        break missingId;
      }

      id = R.id.waiting_duration_tv_pre;
      TextView waitingDurationTvPre = ViewBindings.findChildViewById(rootView, id);
      if (waitingDurationTvPre == null) {
        break missingId;
      }

      id = R.id.waiting_duration_tv_suf;
      TextView waitingDurationTvSuf = ViewBindings.findChildViewById(rootView, id);
      if (waitingDurationTvSuf == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all child lookups succeed, so a wrong root type
      // surfaces as ClassCastException, while a missing child is reported first as
      // NullPointerException.
      return new ActivityOpenConditionEditBinding((RelativeLayout) rootView, contentDelete,
          coolDownEt, coolDownInputLayout, coolDownSpinner, coolDownTvPre, coolDownTvSuf,
          coolDownWhenScreenOffCb, customPromptText, nameLayout, openConditionBeforeEt,
          openConditionCb, openConditionCb2, openConditionCb3, openConditionEt,
          openConditionInputLayout, openConditionName, openConditionSpinner, openConditionTv1,
          openConditionTvBefore, openConditionTvPre, openConditionTvPre2, openConditionTvSuf,
          openEnvironmentEt, openEnvironmentEt2, openEnvironmentInputLayout, openEnvironmentSpinner,
          openEnvironmentTv1, openEnvironmentTv2, openEnvironmentTv3, openEnvironmentTvPre,
          openEnvironmentTvPre2, openEnvironmentTvPre3, openEnvironmentTvSuf, promptTextSpinner,
          save, toolbar, waitingDurationEt, waitingDurationInputLayout, waitingDurationSpinner,
          waitingDurationTvPre, waitingDurationTvSuf);
    }
    // Only reached through a break; getResourceName turns the integer id into its
    // package:type/name form so the failure message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

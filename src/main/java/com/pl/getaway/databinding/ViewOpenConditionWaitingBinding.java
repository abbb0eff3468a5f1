/*
 * Wraps an inflated open-condition waiting screen, whose root is an OpenConditionWaitingView, and
 * holds direct typed references to twenty-one of its child views so callers avoid repeated
 * findViewById calls. The static bind method is the entry point. It looks up every required id
 * under a given root view in a fixed order. If all are found it passes them to the constructor;
 * otherwise it throws, naming the first id that was not found. Once built, the object only hands
 * out the stored references and does not track later changes to the view tree.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.IconTextView;
import com.pl.getaway.view.KeyRelativeLayout;
import com.pl.getaway.view.opencondition.OpenConditionWaitingView;

public final class ViewOpenConditionWaitingBinding implements ViewBinding {
  /**
   * The root keeps its concrete OpenConditionWaitingView type, so getRoot callers can use that
   * class's methods without a cast of their own; bind performs the cast once.
   */
  @NonNull
  public final OpenConditionWaitingView rootView;

  @NonNull
  public final LinearLayout animationLayout;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout appInfoLayout;

  @NonNull
  public final IconTextView backToInfo;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final IconTextView close;

  @NonNull
  public final TextView condition;

  @NonNull
  public final TextView content;

  @NonNull
  public final LinearLayout functionLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final KeyRelativeLayout keyRl;

  @NonNull
  public final IconTextView open;

  @NonNull
  public final FrameLayout openConditionContainerLayout;

  @NonNull
  public final RelativeLayout openConditionInfoLayout;

  @NonNull
  public final ImageView openConditionSplashImg;

  @NonNull
  public final IconTextView pauseAppMonitor;

  @NonNull
  public final IconTextView satisfied;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toast;

  @NonNull
  public final TextView waitingMsg;

  /**
   * Stores each reference as given, with no lookups or checks, so a caller building this directly
   * instead of through bind must pass views taken from the same tree.
   */
  public ViewOpenConditionWaitingBinding(@NonNull OpenConditionWaitingView rootView,
      @NonNull LinearLayout animationLayout, @NonNull LottieAnimationView animationView,
      @NonNull LinearLayout appInfoLayout, @NonNull IconTextView backToInfo,
      @NonNull LinearLayout bottomLayout, @NonNull IconTextView close, @NonNull TextView condition,
      @NonNull TextView content, @NonNull LinearLayout functionLayout, @NonNull ImageView image,
      @NonNull KeyRelativeLayout keyRl, @NonNull IconTextView open,
      @NonNull FrameLayout openConditionContainerLayout,
      @NonNull RelativeLayout openConditionInfoLayout, @NonNull ImageView openConditionSplashImg,
      @NonNull IconTextView pauseAppMonitor, @NonNull IconTextView satisfied,
      @NonNull TextView time, @NonNull TextView title, @NonNull TextView toast,
      @NonNull TextView waitingMsg) {
    this.rootView = rootView;
    this.animationLayout = animationLayout;
    this.animationView = animationView;
    this.appInfoLayout = appInfoLayout;
    this.backToInfo = backToInfo;
    this.bottomLayout = bottomLayout;
    this.close = close;
    this.condition = condition;
    this.content = content;
    this.functionLayout = functionLayout;
    this.image = image;
    this.keyRl = keyRl;
    this.open = open;
    this.openConditionContainerLayout = openConditionContainerLayout;
    this.openConditionInfoLayout = openConditionInfoLayout;
    this.openConditionSplashImg = openConditionSplashImg;
    this.pauseAppMonitor = pauseAppMonitor;
    this.satisfied = satisfied;
    this.time = time;
    this.title = title;
    this.toast = toast;
    this.waitingMsg = waitingMsg;
  }

  @Override
  @NonNull
  public OpenConditionWaitingView getRoot() {
    return rootView;
  }

  /**
   * Builds the binding from a view already inflated from the matching layout. rootView must be an
   * OpenConditionWaitingView, or the cast at the end throws ClassCastException, and only after
   * every lookup has succeeded.
   */
  @NonNull
  public static ViewOpenConditionWaitingBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so when a lookup fails and control leaves the
    // block, it still identifies the view that was missing.
    int id;
    // A labeled block serves as the failure path: any null lookup breaks out to the error code
    // below, while full success returns from inside, so code after the block runs only on failure.
    missingId: {
      // Lookups run in field order and stop at the first null, so when several views are missing
      // the exception reports only the earliest one in this sequence.
      id = R.id.animation_layout;
      LinearLayout animationLayout = ViewBindings.findChildViewById(rootView, id);
      if (animationLayout == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.app_info_layout;
      LinearLayout appInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (appInfoLayout == null) {
        break missingId;
      }

      id = R.id.back_to_info;
      IconTextView backToInfo = ViewBindings.findChildViewById(rootView, id);
      if (backToInfo == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.close;
      IconTextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.condition;
      TextView condition = ViewBindings.findChildViewById(rootView, id);
      if (condition == null) {
        break missingId;
      }

      // This id, and the ones for image, time and title, are read from cn.leancloud.R rather than
      // the app's R class; the lookup itself only matches the integer value against the ids
      // present in the tree.
      id = cn.leancloud.R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.function_layout;
      LinearLayout functionLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionLayout == null) {
        break missingId;
      }

      id = cn.leancloud.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.keyRl;
      KeyRelativeLayout keyRl = ViewBindings.findChildViewById(rootView, id);
      if (keyRl == null) {
        break missingId;
      }

      id = R.id.open;
      IconTextView open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.open_condition_container_layout;
      FrameLayout openConditionContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (openConditionContainerLayout == null) {
        break missingId;
      }

      id = R.id.open_condition_info_layout;
      RelativeLayout openConditionInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (openConditionInfoLayout == null) {
        break missingId;
      }

      id = R.id.open_condition_splash_img;
      ImageView openConditionSplashImg = ViewBindings.findChildViewById(rootView, id);
      if (openConditionSplashImg == null) {
        break missingId;
      }

      id = R.id.pause_app_monitor;
      IconTextView pauseAppMonitor = ViewBindings.findChildViewById(rootView, id);
      if (pauseAppMonitor == null) {
        break missingId;
      }

      id = R.id.satisfied;
      IconTextView satisfied = ViewBindings.findChildViewById(rootView, id);
      if (satisfied == null) {
        break missingId;
      }

      id = cn.leancloud.R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = cn.leancloud.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toast;
      TextView toast = ViewBindings.findChildViewById(rootView, id);
      if (toast == null) {
        break missingId;
      }

      id = R.id.waiting_msg;
      TextView waitingMsg = ViewBindings.findChildViewById(rootView, id);
      if (waitingMsg == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null, which is what backs the
      // @NonNull annotation on every field.
      return new ViewOpenConditionWaitingBinding((OpenConditionWaitingView) rootView,
          animationLayout, animationView, appInfoLayout, backToInfo, bottomLayout, close, condition,
          content, functionLayout, image, keyRl, open, openConditionContainerLayout,
          openConditionInfoLayout, openConditionSplashImg, pauseAppMonitor, satisfied, time, title,
          toast, waitingMsg);
    }
    // getResourceName turns the integer id into its package:type/name form so the message is
    // readable rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as NullPointerException. For example, if only toast is
    // absent, the nineteen earlier lookups succeed, id is left as R.id.toast, and the message ends
    // with that resource's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

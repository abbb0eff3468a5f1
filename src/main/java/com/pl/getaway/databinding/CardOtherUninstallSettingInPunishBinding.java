/*
 * Wraps the card_other_uninstall_setting_in_punish layout of three SwitchTextView options under a
 * LinearLayout root. inflate builds the tree and hands it to bind. bind finds the options, casts
 * the root and constructs the holder, in which layout is the root under another name.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class CardOtherUninstallSettingInPunishBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView closeScreenWhenPressHome;

  @NonNull
  public final SwitchTextView closeScreenWhenPressLongBack;

  @NonNull
  public final SwitchTextView closeScreenWhenPressRecentTask;

  /**
   * Refers to the root view itself; bind passes the same cast object for both rootView and layout.
   */
  @NonNull
  public final LinearLayout layout;

  public CardOtherUninstallSettingInPunishBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView closeScreenWhenPressHome,
      @NonNull SwitchTextView closeScreenWhenPressLongBack,
      @NonNull SwitchTextView closeScreenWhenPressRecentTask, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.closeScreenWhenPressHome = closeScreenWhenPressHome;
    this.closeScreenWhenPressLongBack = closeScreenWhenPressLongBack;
    this.closeScreenWhenPressRecentTask = closeScreenWhenPressRecentTask;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOtherUninstallSettingInPunishBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate can return it. When attachToParent is true,
    // the manual addView needs a non-null parent.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_in_punish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOtherUninstallSettingInPunishBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The three switches are checked in this order: home, long back, recent task. The first
      // missing one is the ID named in the exception.
      id = R.id.close_screen_when_press_home;
      SwitchTextView closeScreenWhenPressHome = ViewBindings.findChildViewById(rootView, id);
      if (closeScreenWhenPressHome == null) {
        break missingId;
      }

      id = R.id.close_screen_when_press_long_back;
      SwitchTextView closeScreenWhenPressLongBack = ViewBindings.findChildViewById(rootView, id);
      if (closeScreenWhenPressLongBack == null) {
        break missingId;
      }

      id = R.id.close_screen_when_press_recent_task;
      SwitchTextView closeScreenWhenPressRecentTask = ViewBindings.findChildViewById(rootView, id);
      if (closeScreenWhenPressRecentTask == null) {
        break missingId;
      }

      // Here the root cast comes after the lookups, so a root that is not a LinearLayout is
      // reported as ClassCastException only when all three switches exist.
      LinearLayout layout = (LinearLayout) rootView;

      return new CardOtherUninstallSettingInPunishBinding((LinearLayout) rootView,
          closeScreenWhenPressHome, closeScreenWhenPressLongBack, closeScreenWhenPressRecentTask,
          layout);
    }
    // For a root that is not a ViewGroup, every lookup returns null, so the message names
    // close_screen_when_press_home.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

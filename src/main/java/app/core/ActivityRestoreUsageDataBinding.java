/*
 * Holds typed references to the views of the restore-usage-data screen so callers get them without
 * repeated lookups. The inflate methods build the view tree from the layout resource and pass its
 * root to bind. bind looks up each required child by id and throws as soon as one is absent, then
 * hands every found view to the constructor, which only stores them. getRoot returns the outer
 * LinearLayout, which callers set as content or attach elsewhere.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

/**
 * View binding for the {@code activity_restore_usage_data} layout.
 */
public final class ActivityRestoreUsageDataBinding implements ViewBinding {
  /**
   * Outer LinearLayout of the layout; bind casts the given view to this type, so a root of another
   * type fails there with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button cancelRestore;

  @NonNull
  public final AppCompatButton complete;

  @NonNull
  public final AppCompatButton completeGiveUp;

  @NonNull
  public final LinearLayout completeGiveUpLayout;

  @NonNull
  public final TextView hint1;

  @NonNull
  public final TextView hint2;

  @NonNull
  public final AppCompatRadioButton loadFromLocal;

  @NonNull
  public final LinearLayout loginSyncHint;

  @NonNull
  public final RadioGroup manualSyncHint;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout recoverChooseLl;

  @NonNull
  public final TextView recoverDescribe;

  @NonNull
  public final TextView recoverHint;

  @NonNull
  public final LinearLayout recoverProcessLl;

  @NonNull
  public final AppCompatRadioButton saveToLocal;

  @NonNull
  public final Button startRestore;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Only stores the given views; callers normally reach it through bind, which has already checked
   * that each one was found.
   */
  public ActivityRestoreUsageDataBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelRestore, @NonNull AppCompatButton complete,
      @NonNull AppCompatButton completeGiveUp, @NonNull LinearLayout completeGiveUpLayout,
      @NonNull TextView hint1, @NonNull TextView hint2,
      @NonNull AppCompatRadioButton loadFromLocal, @NonNull LinearLayout loginSyncHint,
      @NonNull RadioGroup manualSyncHint, @NonNull ProgressBar progress,
      @NonNull LinearLayout recoverChooseLl, @NonNull TextView recoverDescribe,
      @NonNull TextView recoverHint, @NonNull LinearLayout recoverProcessLl,
      @NonNull AppCompatRadioButton saveToLocal, @NonNull Button startRestore,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelRestore = cancelRestore;
    this.complete = complete;
    this.completeGiveUp = completeGiveUp;
    this.completeGiveUpLayout = completeGiveUpLayout;
    this.hint1 = hint1;
    this.hint2 = hint2;
    this.loadFromLocal = loadFromLocal;
    this.loginSyncHint = loginSyncHint;
    this.manualSyncHint = manualSyncHint;
    this.progress = progress;
    this.recoverChooseLl = recoverChooseLl;
    this.recoverDescribe = recoverDescribe;
    this.recoverHint = recoverHint;
    this.recoverProcessLl = recoverProcessLl;
    this.saveToLocal = saveToLocal;
    this.startRestore = startRestore;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout return type, matching the cast made in
   * bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRestoreUsageDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: no parent and no attachment, so the caller attaches the root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRestoreUsageDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root afterwards, so both cases go
    // through the same bind path; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_restore_usage_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRestoreUsageDataBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still names the view that was not
    // found, for the error message below.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it; a binding
    // is returned only when the block runs to its end with all views found.
    missingId: {
      id = R.id.cancel_restore;
      // findChildViewById searches the descendants of rootView for the id and gives null when none
      // matches, which is what triggers the break.
      Button cancelRestore = ViewBindings.findChildViewById(rootView, id);
      if (cancelRestore == null) {
        break missingId;
      }

      id = R.id.complete;
      AppCompatButton complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.complete_give_up;
      AppCompatButton completeGiveUp = ViewBindings.findChildViewById(rootView, id);
      if (completeGiveUp == null) {
        break missingId;
      }

      id = R.id.complete_give_up_layout;
      LinearLayout completeGiveUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (completeGiveUpLayout == null) {
        break missingId;
      }

      id = R.id.hint1;
      TextView hint1 = ViewBindings.findChildViewById(rootView, id);
      if (hint1 == null) {
        break missingId;
      }

      id = R.id.hint2;
      TextView hint2 = ViewBindings.findChildViewById(rootView, id);
      if (hint2 == null) {
        break missingId;
      }

      id = R.id.load_from_local;
      AppCompatRadioButton loadFromLocal = ViewBindings.findChildViewById(rootView, id);
      if (loadFromLocal == null) {
        break missingId;
      }

      id = R.id.login_sync_hint;
      LinearLayout loginSyncHint = ViewBindings.findChildViewById(rootView, id);
      if (loginSyncHint == null) {
        break missingId;
      }

      id = R.id.manual_sync_hint;
      RadioGroup manualSyncHint = ViewBindings.findChildViewById(rootView, id);
      if (manualSyncHint == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recover_choose_ll;
      LinearLayout recoverChooseLl = ViewBindings.findChildViewById(rootView, id);
      if (recoverChooseLl == null) {
        break missingId;
      }

      id = R.id.recover_describe;
      TextView recoverDescribe = ViewBindings.findChildViewById(rootView, id);
      if (recoverDescribe == null) {
        break missingId;
      }

      id = R.id.recover_hint;
      TextView recoverHint = ViewBindings.findChildViewById(rootView, id);
      if (recoverHint == null) {
        break missingId;
      }

      id = R.id.recover_process_ll;
      LinearLayout recoverProcessLl = ViewBindings.findChildViewById(rootView, id);
      if (recoverProcessLl == null) {
        break missingId;
      }

      id = R.id.save_to_local;
      AppCompatRadioButton saveToLocal = ViewBindings.findChildViewById(rootView, id);
      if (saveToLocal == null) {
        break missingId;
      }

      id = R.id.start_restore;
      Button startRestore = ViewBindings.findChildViewById(rootView, id);
      if (startRestore == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The id for the title view is taken from the cn.leancloud R class rather than the app's own
      // R class, unlike every other lookup here.
      id = cn.leancloud.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here instead of the
      // missing-view error.
      return new ActivityRestoreUsageDataBinding((LinearLayout) rootView, cancelRestore, complete,
          completeGiveUp, completeGiveUpLayout, hint1, hint2, loadFromLocal, loginSyncHint,
          manualSyncHint, progress, recoverChooseLl, recoverDescribe, recoverHint, recoverProcessLl,
          saveToLocal, startRestore, subtitle, title);
    }
    // Turns the numeric id of the missing view into its package-qualified resource name, e.g. the
    // name for cancel_restore, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so only the first absent view is reported even when several
    // are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

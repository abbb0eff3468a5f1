/*
 * Holds typed references to the views of a settings card whose root is a LinearLayout. inflate
 * builds the layout and passes the root to bind. bind finds four required children by id: two
 * SwitchTextView toggles, each paired with an AppCompatTextView. It throws an exception naming the
 * first id that is missing. The resulting fields are final and non-null, so callers use them
 * without further lookups.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * A view binding class for the following layout:
 *
 * <pre>
 * R.layout.card_play_doctor_too_long_setting
 * </pre>
 */
public final class PlayDoctorTooLongSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not a separate child: bind sets it to the root itself, so it is always the same instance as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchTextView continuePlayIntervalMillis;

  @NonNull
  public final AppCompatTextView continuePlayIntervalMillisTime;

  @NonNull
  public final SwitchTextView tooLongMinimumMillis;

  @NonNull
  public final AppCompatTextView tooLongMinimumMillisTime;

  public PlayDoctorTooLongSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull SwitchTextView continuePlayIntervalMillis,
      @NonNull AppCompatTextView continuePlayIntervalMillisTime,
      @NonNull SwitchTextView tooLongMinimumMillis,
      @NonNull AppCompatTextView tooLongMinimumMillisTime) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.continuePlayIntervalMillis = continuePlayIntervalMillis;
    this.continuePlayIntervalMillisTime = continuePlayIntervalMillisTime;
    this.tooLongMinimumMillis = tooLongMinimumMillis;
    this.tooLongMinimumMillisTime = tooLongMinimumMillisTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayDoctorTooLongSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the card's own root rather than the
    // parent, which bind needs; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.card_play_doctor_too_long_setting, parent, false);
    // parent must be non-null when this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayDoctorTooLongSettingBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view error.
    LinearLayout rootView_ = (LinearLayout) rootView;
    // Tracks the id currently being looked up, so the exception below can name the one that was
    // absent.
    int id;
    // A failed lookup breaks out of this block and falls through to the throw; a full success
    // returns from inside it.
    missingId: {
      id = R.id.continue_play_interval_millis;
      SwitchTextView continuePlayIntervalMillis = (SwitchTextView) ViewBindings.findChildViewById(rootView, R.id.continue_play_interval_millis);
      if (continuePlayIntervalMillis == null) {
        break missingId;
      }

      id = R.id.continue_play_interval_millis_time;
      AppCompatTextView continuePlayIntervalMillisTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.continue_play_interval_millis_time);
      if (continuePlayIntervalMillisTime == null) {
        break missingId;
      }

      id = R.id.too_long_minimum_millis;
      SwitchTextView tooLongMinimumMillis = (SwitchTextView) ViewBindings.findChildViewById(rootView, R.id.too_long_minimum_millis);
      if (tooLongMinimumMillis == null) {
        break missingId;
      }

      id = R.id.too_long_minimum_millis_time;
      AppCompatTextView tooLongMinimumMillisTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.too_long_minimum_millis_time);
      if (tooLongMinimumMillisTime == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootLayout.
      return new PlayDoctorTooLongSettingBinding((LinearLayout) rootView, rootView_,
          continuePlayIntervalMillis, continuePlayIntervalMillisTime, tooLongMinimumMillis,
          tooLongMinimumMillisTime);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binding for the card_play_doctor_wake_up_setting layout. inflate loads the layout and passes its
 * root to bind. bind requires a LinearLayout root holding a switch view and a time text view,
 * found by id. It throws for the first one that is absent, otherwise returns one object with typed
 * references to the root and both children.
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

public final class WakeUpSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The same object as rootView: bind casts the one root view for both fields.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchTextView wakeUpMillisOfOneDay;

  @NonNull
  public final AppCompatTextView wakeUpMillisOfOneDayTime;

  public WakeUpSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull SwitchTextView wakeUpMillisOfOneDay,
      @NonNull AppCompatTextView wakeUpMillisOfOneDayTime) {
    this.rootView = rootView;
    this.container = container;
    this.wakeUpMillisOfOneDay = wakeUpMillisOfOneDay;
    this.wakeUpMillisOfOneDayTime = wakeUpMillisOfOneDayTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WakeUpSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the parent only supplies layout params. The addView below
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.card_play_doctor_wake_up_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WakeUpSettingBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException even if both children exist.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    // Each id is assigned before its lookup. A break therefore leaves the id of the first missing
    // view, the switch before the time text.
    missingId: {
      id = R.id.wake_up_millis_of_one_day;
      SwitchTextView wakeUpMillisOfOneDay = ViewBindings.findChildViewById(rootView, id);
      if (wakeUpMillisOfOneDay == null) {
        break missingId;
      }

      id = R.id.wake_up_millis_of_one_day_time;
      AppCompatTextView wakeUpMillisOfOneDayTime = ViewBindings.findChildViewById(rootView, id);
      if (wakeUpMillisOfOneDayTime == null) {
        break missingId;
      }

      return new WakeUpSettingBinding((LinearLayout) rootView, container, wakeUpMillisOfOneDay,
          wakeUpMillisOfOneDayTime);
    }
    // The resource name of the missing id is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

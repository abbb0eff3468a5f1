/*
 * Binds the card_sleep_result_setting layout. inflate builds the views and passes the root to
 * bind, which finds the SwitchTextView by id and pairs it with the root, or throws with the
 * missing id's name.
 */
package app.core;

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

public final class SleepResultSettingBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;

    @NonNull public final SwitchTextView showResultSwitch;

    public SleepResultSettingBinding(@NonNull LinearLayout rootView,
        @NonNull SwitchTextView showResultSwitch) {
      this.rootView = rootView;
      this.showResultSwitch = showResultSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static SleepResultSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching and adds the root by hand, so attachToParent true needs a
      // non-null parent.
      View root = inflater.inflate(R.layout.card_sleep_result_setting, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static SleepResultSettingBinding bind(@NonNull View rootView) {
      int id;
      // On a failed lookup, id still holds the wanted view's id when control leaves the block.
      missingId: {
        id = R.id.show_result_when_finish_sleep;
        SwitchTextView showResultSwitch = ViewBindings.findChildViewById(rootView, id);
        if (showResultSwitch == null) {
          break missingId;
        }

        // The cast requires the root to be a LinearLayout.
        return new SleepResultSettingBinding((LinearLayout) rootView, showResultSwitch);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

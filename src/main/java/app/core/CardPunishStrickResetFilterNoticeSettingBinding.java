/*
 * Holds typed references to the views of the card_punish_strick_reset_filter_notice_setting
 * layout. inflate builds the layout, optionally attaches it, and passes it to bind. bind looks up
 * the switch by id and throws at once if it is absent. The root LinearLayout is exposed twice, as
 * rootView and as layout.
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

public final class CardPunishStrickResetFilterNoticeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root view and stores it in both fields.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView resetClearNoticeSetting;

  public CardPunishStrickResetFilterNoticeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull SwitchTextView resetClearNoticeSetting) {
    this.rootView = rootView;
    this.layout = layout;
    this.resetClearNoticeSetting = resetClearNoticeSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPunishStrickResetFilterNoticeSettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout's own root is returned, then adds it by hand.
    // Passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.card_punish_strick_reset_filter_notice_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPunishStrickResetFilterNoticeSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // break missingId leaves the block with id still holding the view that was not found, so the
    // code after it can name that view.
    missingId: {
      id = R.id.reset_clear_notice_setting;
      SwitchTextView resetClearNoticeSetting = ViewBindings.findChildViewById(rootView, id);
      if (resetClearNoticeSetting == null) {
        break missingId;
      }

      return new CardPunishStrickResetFilterNoticeSettingBinding((LinearLayout) rootView, layout,
          resetClearNoticeSetting);
    }
    // Turns the id into its resource name for the message and throws NullPointerException, so a
    // layout without the switch fails at bind time rather than later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

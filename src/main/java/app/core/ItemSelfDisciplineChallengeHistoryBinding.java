/*
 * Holds a typed reference to the Lottie view in the item_self_discipline_challenge_history layout.
 * Both inflate overloads end in bind, which finds the history_item view by id and throws if it is
 * missing. The layout's LinearLayout root is returned by getRoot.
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

import com.airbnb.lottie.LottieAnimationView;
import com.pl.getaway.getaway.R;

public final class ItemSelfDisciplineChallengeHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView historyItem;

  public ItemSelfDisciplineChallengeHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView historyItem) {
    this.rootView = rootView;
    this.historyItem = historyItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelfDisciplineChallengeHistoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelfDisciplineChallengeHistoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view manually. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_self_discipline_challenge_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelfDisciplineChallengeHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // break missingId skips the constructor and keeps the missing view's id for the error message.
    missingId: {
      id = R.id.history_item;
      LottieAnimationView historyItem = ViewBindings.findChildViewById(rootView, id);
      if (historyItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemSelfDisciplineChallengeHistoryBinding((LinearLayout) rootView, historyItem);
    }
    // Names the missing view by resource name in the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

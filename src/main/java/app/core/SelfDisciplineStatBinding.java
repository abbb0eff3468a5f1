/*
 * Binds the views of the frag_self_discipline_challenge_stat layout to typed fields, including
 * nested bindings for the history and state sections. inflate inflates without attaching, adds the
 * root to the parent only when asked, then passes it to bind. bind looks up each required child by
 * id and throws a NullPointerException naming the first one missing.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class SelfDisciplineStatBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootScroll;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final HistoryLayoutBinding historyLayout;

  @NonNull
  public final Button resetButton;

  /**
   * Same object as rootScroll: bind casts the root view for both.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SelfDisciplineChallengeStatBinding stateLayout;

  public SelfDisciplineStatBinding(@NonNull ScrollView rootView, @NonNull LinearLayout container,
      @NonNull HistoryLayoutBinding historyLayout, @NonNull Button resetButton, @NonNull ScrollView scrollView,
      @NonNull SelfDisciplineChallengeStatBinding stateLayout) {
    this.rootScroll = rootView;
    this.container = container;
    this.historyLayout = historyLayout;
    this.resetButton = resetButton;
    this.scrollView = scrollView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScroll;
  }

  @NonNull
  public static SelfDisciplineStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout params, and the caller
    // decides whether to attach. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_self_discipline_challenge_stat, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfDisciplineStatBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after a break out of this labelled block id names the missing
    // view. If R.id.reset is absent, the message ends with its resource name.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.history_layout;
      View historyLayout = ViewBindings.findChildViewById(rootView, R.id.history_layout);
      if (historyLayout == null) {
        break missingId;
      }
      // Nested bindings are built as soon as their root is found, so a failure in
      // HistoryLayoutBinding.bind happens before later ids are checked.
      HistoryLayoutBinding binding_historyLayout = HistoryLayoutBinding.bind(historyLayout);

      id = R.id.reset;
      Button resetButton = ViewBindings.findChildViewById(rootView, R.id.reset);
      if (resetButton == null) {
        break missingId;
      }

      // The root itself is the scroll view, so it needs no lookup. A root that is not a ScrollView
      // fails this cast with ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.state_layout;
      View stateLayout = ViewBindings.findChildViewById(rootView, R.id.state_layout);
      if (stateLayout == null) {
        break missingId;
      }
      SelfDisciplineChallengeStatBinding binding_stateLayout = SelfDisciplineChallengeStatBinding.bind(stateLayout);

      return new SelfDisciplineStatBinding((ScrollView) rootView, container, binding_historyLayout,
          resetButton, scrollView, binding_stateLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

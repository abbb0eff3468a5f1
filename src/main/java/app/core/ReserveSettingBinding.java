/*
 * View binding for the reserve setting layout. inflate loads the layout, and bind looks up the
 * required child views by id and stores them in final fields. The root must be a LinearLayout, and
 * it also serves as the body layout. If any required child is missing, bind throws a
 * NullPointerException naming the missing resource, so removing or renaming one of these ids in
 * the layout fails at bind time.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ReserveSettingBinding implements ViewBinding {
  /**
   * rootView and bodyLayout refer to the same view object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final RecyclerView reserveSettingList;

  @NonNull
  public final Toolbar toolbar;

  public ReserveSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bodyLayout,
      @NonNull FrameLayout emptyLayout, @NonNull RecyclerView reserveSettingList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.emptyLayout = emptyLayout;
    this.reserveSettingList = reserveSettingList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReserveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReserveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the root is added to the parent by hand
    // afterwards. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reserve_setting_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReserveSettingBinding bind(@NonNull View rootView) {
    // CHECKSTYLE:OFF
    LinearLayout bodyLayout = (LinearLayout) rootView;

    int id;
    // id is set before each lookup, so when a view is missing, the break leaves id holding that
    // view's resource id for the error message.
    missingId: {
      id = R.id.empty_layout;
      FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.reserve_setting_list;
      RecyclerView reserveSettingList = ViewBindings.findChildViewById(rootView, id);
      if (reserveSettingList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ReserveSettingBinding((LinearLayout) rootView, bodyLayout, emptyLayout,
          reserveSettingList, toolbar);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    // CHECKSTYLE:ON
  }
}

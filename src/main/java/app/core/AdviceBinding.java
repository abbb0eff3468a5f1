/*
 * Binds the views of the frag_advice_main layout into one typed holder. inflate builds the layout
 * without attaching it, adds it to the parent if asked, then hands the root to bind. bind looks up
 * six child views by ID in a fixed order and builds the holder only when every one is found. The
 * first ID that is not found is reported by its resource name in a NullPointerException. The root
 * view must be a LinearLayout, because bind casts it to one.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.pl.getaway.getaway.R;

public final class AdviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button neutralBtn;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final SegmentControlView segmentControl;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  public AdviceBinding(@NonNull LinearLayout rootLayout, @NonNull Button cancelBtn,
      @NonNull Button neutralBtn, @NonNull Button saveBtn,
      @NonNull SegmentControlView segmentControl, @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager) {
    this.rootLayout = rootLayout;
    this.cancelBtn = cancelBtn;
    this.neutralBtn = neutralBtn;
    this.saveBtn = saveBtn;
    this.segmentControl = segmentControl;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AdviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and adding the view afterwards lets bind receive the inflated root itself
    // rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_advice_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdviceBinding bind(@NonNull View rootView) {
    // id keeps the ID being checked, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; a full pass
    // returns from inside it.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.neutral_btn;
      Button neutralBtn = ViewBindings.findChildViewById(rootView, id);
      if (neutralBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.scv;
      SegmentControlView segmentControl = ViewBindings.findChildViewById(rootView, id);
      if (segmentControl == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new AdviceBinding((LinearLayout) rootView, cancelBtn, neutralBtn, saveBtn,
          segmentControl, toolbar, viewPager);
    }
    // For example, if save_btn is absent, id is still R.id.save_btn here and the message ends with
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_qiao_mu_yu layout. inflate builds the view tree and passes it to bind, which
 * finds the MuYuView and the Toolbar by id and wraps them with the root. A missing child ends
 * binding with an exception that names its id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.muyu.MuYuView;

public final class QiaoMuYuBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MuYuView muYuView;

  @NonNull
  public final Toolbar toolbar;

  public QiaoMuYuBinding(@NonNull RelativeLayout rootView, @NonNull MuYuView muYuView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.muYuView = muYuView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QiaoMuYuBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QiaoMuYuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_qiao_mu_yu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QiaoMuYuBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block keeps id set to the lookup that failed, so the error
    // names that exact resource.
    missingId: {
      id = R.id.mu_yu_view;
      MuYuView muYuView = ViewBindings.findChildViewById(rootView, id);
      if (muYuView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new QiaoMuYuBinding((RelativeLayout) rootView, muYuView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

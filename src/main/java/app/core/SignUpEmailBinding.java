/*
 * Binds the email sign-up layout's views into typed final fields. inflate builds the view tree,
 * and bind looks up each required child by id, failing with an exception as soon as one is absent.
 * bind casts the root to LinearLayout, so the layout's root must be one. Callers then reach the
 * email and password fields, the confirmation field, the login button, the two text links and the
 * toolbar directly.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pl.getaway.getaway.R;

public final class SignUpEmailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextView jumpToLogin;

  @NonNull
  public final Button login;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText passwordConfirm;

  @NonNull
  public final TextView signInPhone;

  @NonNull
  public final Toolbar toolbar;

  public SignUpEmailBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText email,
      @NonNull TextView jumpToLogin, @NonNull Button login, @NonNull TextInputEditText password,
      @NonNull TextInputEditText passwordConfirm, @NonNull TextView signInPhone,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.email = email;
    this.jumpToLogin = jumpToLogin;
    this.login = login;
    this.password = password;
    this.passwordConfirm = passwordConfirm;
    this.signInPhone = signInPhone;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards if asked, so bind
    // receives the inflated root rather than the parent. When attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.activity_sign_up_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpEmailBinding bind(@NonNull View rootView) {
    // Holds the id looked up last, so when a break leaves the labelled block it names the view
    // that was missing.
    int id;
    // Each null lookup breaks out of this block, and the constructor runs only when all seven
    // views are found. If password is missing, id is R.id.password at the break, and the message
    // ends with that resource's name.
    missingId: {
      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.jump_to_login;
      TextView jumpToLogin = ViewBindings.findChildViewById(rootView, id);
      if (jumpToLogin == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_confirm;
      TextInputEditText passwordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirm == null) {
        break missingId;
      }

      id = R.id.sign_in_phone;
      TextView signInPhone = ViewBindings.findChildViewById(rootView, id);
      if (signInPhone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new SignUpEmailBinding((LinearLayout) rootView, email, jumpToLogin, login, password,
          passwordConfirm, signInPhone, toolbar);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

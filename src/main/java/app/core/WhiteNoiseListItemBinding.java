/*
 * Abstract data binding for the item_white_noise_list_normal row layout. It exposes the icon,
 * title, subtitle, detail and action text views, plus a divider and the row's RelativeLayout. The
 * bindable item is a WhiteNoiseItemViewModel that a concrete subclass sets through setItem. Both
 * inflate overloads end in inflateInternal with this layout id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import core.WhiteNoiseItemViewModel;

import com.pl.getaway.getaway.R;

public abstract class WhiteNoiseListItemBinding extends ViewDataBinding {

  @Bindable
  public WhiteNoiseItemViewModel mItem;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView detailView;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView actionView;

  /**
   * The argument order is root, title, divider, icon, subtitle, detail and action. This differs
   * from the field declaration order, so callers must follow this order.
   */
  public WhiteNoiseListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root, AppCompatTextView titleView, View divider,
      AppCompatImageView iconView, AppCompatTextView subtitleView, AppCompatTextView detailView,
      AppCompatTextView actionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.titleView = titleView;
    this.divider = divider;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.actionView = actionView;
  }

  public abstract void setItem(@Nullable WhiteNoiseItemViewModel item);

  @NonNull
  public static WhiteNoiseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component. This is the usual entry point.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WhiteNoiseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this row layout through ViewDataBinding's internal helper. attachToRoot decides
    // whether the row is added to the given parent.
    return ViewDataBinding.<WhiteNoiseListItemBinding>inflateInternal(inflater, R.layout.item_white_noise_list_normal, root, attachToRoot, component);
  }
}

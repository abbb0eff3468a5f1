package androidx.databinding;

import android.view.View;

import app.core.WhiteNoiseListItemBindingImpl;

import com.pl.getaway.getaway.R;

/**
 * Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler normally
 * generates for each app: DataBindingUtil asks it for the binding of an inflated layout. It knows
 * the layouts that the app inflates through DataBindingUtil and has a binding class for.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_white_noise_list_normal) {
            return new WhiteNoiseListItemBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

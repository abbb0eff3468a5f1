package androidx.databinding;

import android.view.View;

import app.core.PunishSettingAllDayBindingImpl;
import app.core.WhiteNoiseListItemBindingImpl;

import com.pl.getaway.getaway.R;

/**
 * Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding compiler generates
 * for each app and DataBindingUtil creates (databinding-runtime does not ship it): it maps each
 * data-bound layout of the app to the binding class that the compiler made for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.item_white_noise_list_normal) {
            return new WhiteNoiseListItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.card_punish_setting_all_day) {
            return new PunishSettingAllDayBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/card_punish_setting_all_day_0".equals(tag) ? R.layout.card_punish_setting_all_day : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

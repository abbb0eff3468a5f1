/*
 * Provides the inflated layout and a view holder for a white-noise row that has a name, a
 * selection radio and three noise-name labels. The class does not implement GroupItem and binds no
 * data itself; it only inflates item_group_normal_white_noise and looks up its views by id.
 */
package com.pl.getaway.component.Activity.listgroup.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.component.Activity.listgroup.BaseListGroupAdapter;
import com.pl.getaway.getaway.R;

public class GroupNormalWhiteNoiseItem {

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal_white_noise, parent, false);
    }

    public static BaseListGroupAdapter.GroupViewHolder createViewHolder(View itemView) {
        return new NormalViewHolder(itemView);
    }

    public static class NormalViewHolder extends BaseListGroupAdapter.GroupViewHolder {
        public AppCompatRadioButton selectedRadio;
        public TextView nameView;
        public TextView noiseName1View;
        public TextView noiseName2View;
        public TextView noiseName3View;

        /**
         * findViewById returns null for an id the layout lacks, so all five fields depend on
         * item_group_normal_white_noise defining these ids.
         */
        public NormalViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            selectedRadio = itemView.findViewById(R.id.is_selected);
            noiseName1View = itemView.findViewById(R.id.whiteNoiseName1);
            noiseName2View = itemView.findViewById(R.id.whiteNoiseName2);
            noiseName3View = itemView.findViewById(R.id.whiteNoiseName3);
        }
    }
}

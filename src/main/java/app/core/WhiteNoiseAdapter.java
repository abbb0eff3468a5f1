/*
 * Static helpers for a white-noise list item: one inflates the row layout, the other wraps it in a
 * holder that caches its views.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pl.getaway.getaway.R;

public class WhiteNoiseAdapter {


    public static class WhiteNoiseViewHolder extends CardRecyclerAdapter.CardViewHolder {
        public AppCompatRadioButton selectedRadio;
        public TextView nameText;
        public TextView noiseName1;
        public TextView noiseName2;
        public TextView noiseName3;

        /**
         * Looks up the name, the radio button and three noise-name texts once, so binding code
         * need not search the row again. findViewById gives null for any id missing from the
         * layout.
         */
        public WhiteNoiseViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            selectedRadio = itemView.findViewById(R.id.is_selected);
            noiseName1 = itemView.findViewById(R.id.whiteNoiseName1);
            noiseName2 = itemView.findViewById(R.id.whiteNoiseName2);
            noiseName3 = itemView.findViewById(R.id.whiteNoiseName3);
        }
    }

    public static View createView(ViewGroup parent) {
        // attachToRoot is false so the recycler view attaches the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_normal_white_noise, parent, false);
    }

    public static CardRecyclerAdapter.CardViewHolder createViewHolder(View itemView) {
        return new WhiteNoiseViewHolder(itemView);
    }


}

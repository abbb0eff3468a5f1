/*
 * Adapter item that shows a text label in a list, using view type 1. inflateIndicator builds the
 * row view, createViewHolder wraps it, and bindViewHolder writes the label into the holder's
 * title.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.getaway.R;

public  class IndicatorItem implements ItemAdapterDelegate {
    public String label ;
    public Context context ;

    public IndicatorItem(Context context,String label){
        this.context = context;
        this.label = label ;
    }

    public static View inflateIndicator(ViewGroup container){
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.item_problem_indicator, container, false);
        return root ;
    }

    public static ViewHolderBase.ViewHolder createViewHolder(View itemView){

        return new IndicatorViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void bindViewHolder(ViewHolderBase.ViewHolder viewHolder, int position) {
        // The cast requires a holder made by createViewHolder; any other holder type throws
        // ClassCastException.
        IndicatorViewHolder holder = (IndicatorViewHolder) viewHolder;
        holder.binding.title.setText(label);
    }

    public static class IndicatorViewHolder extends ViewHolderBase.ViewHolder{
        public DividerLayoutBinding binding ;

        public IndicatorViewHolder(View itemView){
            super(itemView);
            // The row must contain a divider_layout view. Its divider is hidden so only the title
            // shows.
            binding = DividerLayoutBinding.bind(itemView.findViewById(R.id.divider_layout));
            binding.divider.setVisibility(View.GONE);
        }
    }
}

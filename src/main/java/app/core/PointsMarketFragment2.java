/*
 * Fragment showing a points-market intro page with a back button and no main menu, titled from a
 * string resource.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.getaway.R;

public class PointsMarketFragment2 extends BaseSimpleModeFragment {

    public ProductsIntroBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flags are set before setupToolbar runs on the first inflation.
        showMainMenu = false;
        showBackButton = true;
        if (binding == null) {
            binding = ProductsIntroBinding.inflate(inflater, container, false);
            setupToolbar(binding.getRoot());
        }
        // The binding is kept across onCreateView calls, and a View can have only one parent, so
        // the kept root is detached from any old container before it is returned again.
        if ((ViewGroup) binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    @Override
    public String getTitle() {
        return getString(R.string.points_market_intro);
    }
}

/*
 * Two-tab fragment with a white-noise player and a settings card list; titles are added in the
 * same order as fragments so each index matches. When the new-style flag is on, showing the
 * fragment sets the action bar title, and the root view is hidden on every visibility change.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.BaseTableFragment;
import com.pl.getaway.getaway.R;

public class WhiteNoiseMenuFragment extends BaseTableFragment {

    @Override
    public void initTabs() {
        super.initTabs();
        fragments.add(new com.pl.getaway.component.fragment.whitenoise.WhiteNoisePlayFragment());
        fragments.add(new SettingCardsFragment2());
        titles.add(getResources().getString(R.string.play_white_noise));
        titles.add(getString(R.string.white_noise_settings));
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.white_noise_menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(FeatureFlags.newStyleSwitch){
            if(!hidden){
                // The cast assumes the host activity is a BaseActivity.
                final AppCompatActivity baseActivity = (BaseActivity)getActivity();
                if(baseActivity.getSupportActionBar() != null){
                    baseActivity.getSupportActionBar().setTitle(getResources().getString(R.string.white_noise_menu));
                }
            }
            // Runs whether the fragment was hidden or shown, as long as the flag is set.
            rootView.setVisibility(View.GONE);
        }
    }
}

/*
 * Supplies a three-tab pager. Each position maps to a newly created fragment and to a title string
 * resource, which is resolved through the stored context.
 */
package app.core;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bytedance.tools.R;

public class MainPagerAdapter extends FragmentPagerAdapter {
  @StringRes
  public static final int[] tabTitles = new int[]{R.string.tab_text_base, R.string.tab_text_config, R.string.tab_text_rit};
  public final Context context;

  public MainPagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    this.context = context;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;
    // Positions outside 0 to 2 return null; the pager asks only for positions below getCount.
    switch (position) {
      case 0:
        fragment = new BaseTabFragment();
        break;

      case 1:
        fragment = new ConfigTabFragment();
        break;

      case 2:
        fragment = new BaseListFragment();
        break;
    }
    return fragment;
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // The position indexes tabTitles directly, so it must stay below 3 or an
    // ArrayIndexOutOfBoundsException is thrown.
    return context.getResources().getString(tabTitles[position]);
  }

  @Override
  public int getCount() {
    // Must match the length of tabTitles and the cases in getItem.
    return 3;
  }
}

package app.core;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

/**
 * Screen that shows one page (a fragment) under a toolbar with the page's title and a back arrow.
 * Subclasses read which page from the intent in readIntentExtras and give it in getFragment.
 */
public abstract class BaseToolbarActivity extends BaseActivity {
    public Toolbar toolbar;

    /**
     * Reads the page and title from the intent; called first in onCreate.
     */
    public abstract void readIntentExtras();

    @Nullable
    public abstract Fragment getFragment();

    public abstract String getToolbarTitle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getToolbarTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Fragment fragment = getFragment();
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }
}

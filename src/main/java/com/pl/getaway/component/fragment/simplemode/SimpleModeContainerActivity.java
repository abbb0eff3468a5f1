/*
 * Generic activity that shows a single BaseFragment chosen by class name. createIntent puts the
 * title and the class name into extras. The two start helpers launch it, and
 * startContainerWithArgs also attaches a Bundle meant as the fragment's arguments. onCreate reads
 * the title, builds the fragment in loadFragment, applies the arguments and commits the fragment
 * into R.id.content. If the fragment manager already holds a restored fragment there, that one is
 * used instead. onPostCreate then gives the page's toolbar the opener's title if the page set
 * none.
 */
package com.pl.getaway.component.fragment.simplemode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.getaway.R;

import app.core.BaseCardFragment;
import app.core.BaseFragment;
import app.core.BaseSimpleActivity;
import app.core.BaseSimpleModeFragment;
import app.core.Analytics2;
import app.core.StatusBarUtil;

public class SimpleModeContainerActivity extends BaseSimpleActivity {
    /** The fragment shown; the tab containers of the menu (BaseTableFragment) are shown here too. */
    public BaseFragment fragment;
    public String title;
    public Class<? extends BaseFragment> fragmentClass;

    /**
     * Only the class name is sent, not an instance, so the fragment must be buildable through its
     * public no-argument constructor. loadFragment and ContainerActivityWithToolbar read these
     * same extra keys.
     */
    @NonNull
    public static Intent createIntent(Context context, String title, Class<? extends BaseFragment> fragment) {
        Intent intent = new Intent(context, SimpleModeContainerActivity.class);
        intent.putExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.title", title);
        intent.putExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.fragment", fragment.getName());
        return intent;
    }

    public static void startContainer(Context context, String title, Class<? extends BaseFragment> fragment) {
        Intent intent = createIntent(context, title, fragment);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startContainerWithArgs(Context context, String title, Class<? extends BaseFragment> fragment, Bundle arguments) {
        Intent intent = createIntent(context, title, fragment);
        // onCreate reads the bundle back with getParcelableExtra and sets it as the fragment's
        // arguments before the fragment is committed.
        intent.putExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.argues", arguments);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void loadFragment() {
        Intent i = getIntent();
        String fragmentName = i.getStringExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.fragment");
        // On any caught failure, fragment stays null and no analytics event is sent.
        try {
            Class<?> aClass = Class.forName(fragmentName);
            // Unchecked cast, so the name must be a BaseFragment subclass with a public no-arg
            // constructor.
            fragmentClass = (Class<? extends BaseFragment>) aClass;
            fragment = fragmentClass.newInstance();
            // Simple-mode pages hosted here show a back button and hide the main menu.
            if (fragment instanceof BaseSimpleModeFragment) {
                ((BaseSimpleModeFragment) fragment).setShowBackButton(true);
                ((BaseSimpleModeFragment) fragment).setShowMainMenu(false);
            }
            Analytics2.trackEvent("value_fragment_in_container", fragmentClass.getSimpleName());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignore) {
        }
    }

    /**
     * When loadFragment failed or has not run yet, the name is resolved from the intent again,
     * with the base class as the last fallback.
     */
    @Override
    public String getFragmentClassName() {
        if (fragmentClass == null) {
            Intent i = getIntent();
            String fragmentName = i.getStringExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.fragment");
            try {
                Class tmp = Class.forName(fragmentName);
                return tmp.getName();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return super.getFragmentClassName();
        } else {
            return fragmentClass.getName();
        }
    }

    @Nullable
    @Override
    public String getCloseConditionTargetKey() {
        // Only BaseCardFragment pages supply a close-condition key. Any other page, or a null
        // fragment, gives null.
        return fragment instanceof BaseCardFragment ? ((BaseCardFragment) fragment).getCloseConditionKey() : null;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and the fragment are prepared before setContentView, because the transaction
        // below needs a fragment to commit.
        title = getIntent().getStringExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.title");
        loadFragment();
        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_simple_mode_container);
        Bundle arguments = getIntent().getParcelableExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.argues");
        // Arguments are set before the fragment is added, while it is still detached. After a
        // recreation they land on the fresh instance, which is then replaced at the else branch
        // below.
        if (arguments != null) {
            getFragment().setArguments(arguments);
        }
        // 启动FragmentManager
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            // executePendingTransactions runs the commit at once, so the page's view and toolbar
            // already exist when onPostCreate reads them.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, getFragment()).commit();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            // After the activity is recreated, the manager has restored the previous page. The
            // field is pointed at that page, and the instance built by loadFragment is never
            // shown.
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The page's view exists by now; a page without a title of its own shows the one its
        // opener gave.
        if (fragment instanceof BaseSimpleModeFragment) {
            Toolbar toolbar = ((BaseSimpleModeFragment) fragment).toolbar;
            if (toolbar != null && TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(title);
            }
        }
    }

    @Override
    public void onPause() {
        // Errors from unbinding are ignored, for example when serviceConnection is not bound at
        // this point.
        try {
            unbindService(serviceConnection);
        } catch (Throwable throwable) {
        }
        super.onPause();
    }
}

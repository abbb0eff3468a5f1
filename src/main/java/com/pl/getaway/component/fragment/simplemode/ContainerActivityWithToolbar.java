/*
 * Toolbar activity that hosts one fragment chosen by class name. The class name and the title
 * arrive as intent extras, under the same keys that SimpleModeContainerActivity.createIntent
 * writes. readIntentExtras builds the fragment by reflection, and getFragment and getToolbarTitle
 * return what it stored.
 */
package com.pl.getaway.component.fragment.simplemode;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.core.BaseToolbarActivity;

public class ContainerActivityWithToolbar extends BaseToolbarActivity {
    public Fragment fragment;
    public String title;
    public Class<? extends Fragment> fragmentClass;

    @Override
    public void readIntentExtras() {
        Intent i = getIntent();
        title = i.getStringExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.title");
        String fragmentName = i.getStringExtra("com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity.fragment");
        // Lookup and construction errors are swallowed. If the class is found but cannot be built,
        // fragmentClass is set and fragment stays null.
        try {
            Class<?> aClass = Class.forName(fragmentName);
            fragmentClass = (Class<? extends Fragment>) aClass;
            fragment = fragmentClass.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignore) {
        }
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public String getToolbarTitle() {
        return title;
    }

    @Override
    public String getFragmentClassName() {
        // This runs when readIntentExtras has not set fragmentClass. It resolves the name from the
        // intent again and falls back to the base class only if that fails too.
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
}

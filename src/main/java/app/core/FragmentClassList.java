/*
 * Wraps a caller's list of Fragment classes, kept by reference, so removals also change the
 * caller's list; removing an absent class changes nothing.
 */
package app.core;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentClassList {
    public List<Class<? extends Fragment>> fragmentClasses;

    public FragmentClassList(List<Class<? extends Fragment>> fragmentClasses) {
        this.fragmentClasses = fragmentClasses;
    }
    public void removeFragmentClass(Class<? extends Fragment> fragmentClass) {
        fragmentClasses.remove(fragmentClass);
    }
}

package common;

import java.util.List;

/**
 * Tells the tab pages which fragments' tabs show a hint icon.
 */
public class TabHintEvent {
    /**
     * The fragment classes whose tabs show the hint; null clears the sticky event.
     */
    public List<Class<?>> fragmentClasses;

    /**
     * Marks the hint of this fragment class as shown.
     */
    public void consume(Class<?> fragmentClass) {
        if (fragmentClasses != null) {
            fragmentClasses.remove(fragmentClass);
        }
    }
}

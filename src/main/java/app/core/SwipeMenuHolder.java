/*
 * Holder for one swipe menu: its layout, an index and a position, plus its menu items. Items are
 * appended through addMenuItem into a list that starts with capacity 2.
 */
package app.core;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuHolder {

    public SwipeMenuLayout menuLayout;
    public List<SwipeMenuItem> menuItems;
    public int index;

    public SwipeMenuHolder(SwipeMenuLayout menuLayout, int index) {
        this.menuLayout = menuLayout;
        this.index = index;
        menuItems = new ArrayList<>(2);
    }


    public void addMenuItem(SwipeMenuItem menuItem) {
        menuItems.add(menuItem);
    }

    /**
     * Returns the live list, so changes made by a caller show up in the holder.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public int getPosition() {
        return position;
    }

    public int position;
}

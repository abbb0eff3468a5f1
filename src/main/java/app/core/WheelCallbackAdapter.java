/*
 * Adapts a wheel view's selection listener to a two-argument callback, forwarding both final
 * selections and intermediate item changes with the same index and item.
 */
package app.core;

import com.pl.wheelview.WheelView;

public class WheelCallbackAdapter implements WheelView.OnSelectListener{
    public ValueCallback2<Integer, String> delegate;
    public WheelCallbackAdapter(ValueCallback2<Integer, String> delegate){
        this.delegate = delegate;
    }
    @Override
    public void onItemSelected(int index, String item) {
        delegate.accept(index, item);
    }

    @Override
    public void onItemChanged(int index, String item) {
        delegate.accept(index, item);
    }
}

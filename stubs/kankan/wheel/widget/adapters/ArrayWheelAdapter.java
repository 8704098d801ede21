/*
 * Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the kankan.wheel library,
 * which the registry does not serve. Written from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The elements of an array as wheel items, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}

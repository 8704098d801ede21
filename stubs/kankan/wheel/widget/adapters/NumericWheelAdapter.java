/*
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the kankan.wheel library,
 * which the registry does not serve. Written from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers minValue..maxValue as wheel items, item i showing minValue + i in the given
 * format (for example "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.format(format, minValue + index);
    }
}

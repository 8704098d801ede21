/*
 * Stand-in for the text adapter base of the kankan.wheel library (kankan.wheel.widget.adapters),
 * which the registry does not serve. Written from its callers: the common type that
 * WheelView.setViewAdapter takes, with the setters the callers use.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a wheel its items as views: each item is inflated from the item layout (or is a plain
 * TextView when none is set) and its text goes into the item's text view, in the text colour.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private int itemResource;
    private int itemTextResource;
    private int textColor = Color.BLACK;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The layout each item is inflated from. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** The id of the TextView inside the item layout that shows the item's text. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The view of item index; convertView, when given, is an item view made earlier and is
     * filled again.
     */
    public View getItem(int index, View convertView) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, null);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                view = text;
            }
        }
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        text.setText(getItemText(index));
        text.setTextColor(textColor);
        return view;
    }
}

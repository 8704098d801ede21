/*
 * Stand-in for kankan.wheel.widget.OnWheelClickedListener of the kankan.wheel library (the fork
 * with WheelViewPuzzle overloads), which the registry does not serve. Written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told when an item of a wheel is tapped; itemIndex is the tapped item.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);

    void onItemClicked(WheelViewPuzzle wheel, int itemIndex);
}

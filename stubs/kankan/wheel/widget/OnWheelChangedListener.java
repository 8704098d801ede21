/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener of the kankan.wheel library (the fork
 * with WheelViewPuzzle overloads), which the registry does not serve. Written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

    void onChanged(WheelViewPuzzle wheel, int oldValue, int newValue);
}

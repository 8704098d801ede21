/*
 * Stand-in for kankan.wheel.widget.OnWheelScrollListener of the kankan.wheel library (the fork
 * with WheelViewPuzzle overloads), which the registry does not serve. Written from its callers.
 */
package kankan.wheel.widget;

/**
 * Told when a drag or fling of a wheel starts and when the wheel has come to rest again.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

    void onScrollingStarted(WheelViewPuzzle wheel);

    void onScrollingFinished(WheelViewPuzzle wheel);
}

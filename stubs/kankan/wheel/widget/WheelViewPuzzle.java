/*
 * Stand-in for kankan.wheel.widget.WheelViewPuzzle of the kankan.wheel fork, which the registry
 * does not serve. Written from its callers, which only name it in the listeners' overloads.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The puzzle variant of the wheel: a WheelView whose listeners are told through their
 * WheelViewPuzzle overloads.
 */
public class WheelViewPuzzle extends WheelView {

    public WheelViewPuzzle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

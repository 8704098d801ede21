/*
 * Stand-in for kankan.wheel.widget.WheelView of the kankan.wheel library (the fork with
 * WheelViewPuzzle overloads), which the registry does not serve. Written from its callers: the
 * members they call, the (Context, AttributeSet) constructor for layouts, and scrolling by touch.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel of items: the current item sits in the middle band with its neighbours above
 * and below. Dragging or flinging turns the wheel, item by item; tapping an item tells the
 * clicking listeners. A change of the current item (by scrolling or setCurrentItem) tells the
 * changing listeners; a drag or fling tells the scrolling listeners when it starts and when the
 * wheel rests again.
 */
public class WheelView extends View {

    /** Items shown when the height is not fixed by the layout. */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /** Item views made by the adapter, one per row drawn, filled again on each draw. */
    private final List<View> itemViews = new ArrayList<View>();
    private int itemHeight;

    /** How far the items are moved from their rest position, in pixels (down is positive). */
    private int scrollingOffset;
    private boolean scrolling;
    private float downY;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    private int lastScrollerY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Paint bandPaint = new Paint();

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollerY);
            lastScrollerY = y;
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        bandPaint.setColor(0x33FFFFFF);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        itemHeight = 0;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    /** A cyclic wheel goes on from its last item to its first one and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item (a cyclic wheel takes an index out of range modulo its item
     * count; a non-cyclic one ignores it). The wheel shows the item at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            if (this instanceof WheelViewPuzzle) {
                listener.onChanged((WheelViewPuzzle) this, old, index);
            } else {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** The item view for row slot showing item index, measured and laid out to width x itemHeight. */
    private View getItemView(int slot, int index, int width) {
        while (itemViews.size() <= slot) {
            itemViews.add(null);
        }
        View view = adapter.getItem(index, itemViews.get(slot));
        itemViews.set(slot, view);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, width, getItemHeight());
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = adapter.getItem(currentItem, null);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return Math.max(itemHeight, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (getItemsCount() > 0) {
            View view = adapter.getItem(currentItem, null);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = getItemHeight() * VISIBLE_ITEMS;
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int width = getWidth();
        float top = getHeight() / 2f - itemHeight / 2f;
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(i + half, index, width);
            canvas.save();
            canvas.translate(0, top + i * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // the band marks the current item
        canvas.drawRect(0, top, width, top + itemHeight, bandPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // a touch stops a running fling; the scrolling goes on with the drag
                removeCallbacks(flingStep);
                scroller.forceFinished(true);
                downY = event.getY();
                lastTouchY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        if (this instanceof WheelViewPuzzle) {
                            listener.onScrollingStarted((WheelViewPuzzle) this);
                        } else {
                            listener.onScrollingStarted(this);
                        }
                    }
                }
                if (scrolling) {
                    int dy = (int) (event.getY() - lastTouchY);
                    scrollItems(dy);
                    lastTouchY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                if (scrolling) {
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        scroller.fling(0, 0, 0, (int) velocity, 0, 0, -1000000, 1000000);
                        postOnAnimation(flingStep);
                    } else {
                        finishScrolling();
                    }
                } else {
                    clickAt(event.getY());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    finishScrolling();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels. An item takes the middle once it is more than half an item
     * height away, so the offset left is at most half an item; a non-cyclic wheel stops at its
     * first and last items.
     */
    private void scrollItems(int dy) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        scrollingOffset += dy;
        int steps = scrollingOffset / itemHeight;
        int rest = scrollingOffset - steps * itemHeight;
        if (rest > itemHeight / 2) {
            steps++;
        } else if (rest < -itemHeight / 2) {
            steps--;
        }
        int index = currentItem - steps;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
            steps = currentItem - index;
            if (index == 0 && scrollingOffset > steps * itemHeight) {
                scrollingOffset = steps * itemHeight;
            }
            if (index == count - 1 && scrollingOffset < steps * itemHeight) {
                scrollingOffset = steps * itemHeight;
            }
        }
        scrollingOffset -= steps * itemHeight;
        changeCurrentItem(index);
        invalidate();
    }

    /** The wheel comes to rest on its current item and tells the scrolling listeners. */
    private void finishScrolling() {
        scrollingOffset = 0;
        scrolling = false;
        invalidate();
        for (OnWheelScrollListener listener : scrollingListeners) {
            if (this instanceof WheelViewPuzzle) {
                listener.onScrollingFinished((WheelViewPuzzle) this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Tells the clicking listeners which item lies under y. */
    private void clickAt(float y) {
        int count = getItemsCount();
        int index = currentItem + Math.round((y - getHeight() / 2f) / getItemHeight());
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        for (OnWheelClickedListener listener : clickingListeners) {
            if (this instanceof WheelViewPuzzle) {
                listener.onItemClicked((WheelViewPuzzle) this, index);
            } else {
                listener.onItemClicked(this, index);
            }
        }
    }
}

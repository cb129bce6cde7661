/*
 * Stand-in for the Android Support Library's ViewPager: shows the adapter's current page, keeps
 * the pages beside it instantiated, moves one page on a horizontal swipe and tells the listener.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        /** A page is scrolling: the position of the page on the left and how far it is moved. */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** A page was selected. */
        void onPageSelected(int position);

        /** The scroll state changed. */
        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Object> items = new SparseArray<Object>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private int pageMargin;
    private boolean dragging;
    private float downX;
    private float lastX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        populate();
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * smoothScroll is ignored and the page jumps at once, unlike the library, which animates when
     * it is true.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no adapter this throws, unlike the library, which returns without moving; with no
        // pages it selects 0, where the library does nothing.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        requestLayout();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    /** Keeps the current page and its neighbours, and destroys the others. */
    private void populate() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (Math.abs(position - currentItem) > 1) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = currentItem - 1; position <= currentItem + 1; position++) {
            if (position >= 0 && position < adapter.getCount() && items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
    }

    private int getPageWidth() {
        return getWidth() + pageMargin;
    }

    private int getPosition(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position >= 0) {
                child.layout(position * pageWidth, 0, position * pageWidth + r - l, b - t);
            }
        }
        if (!dragging) {
            scrollTo(currentItem * pageWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfMoved(ev.getX());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        // ACTION_DOWN always passes through onInterceptTouchEvent first, which records it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(x);
                if (dragging) {
                    int pageWidth = getPageWidth();
                    int maxScroll = (adapter.getCount() - 1) * pageWidth;
                    scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - x))), 0);
                    lastX = x;
                    if (listener != null && pageWidth > 0) {
                        int offsetPixels = getScrollX() % pageWidth;
                        listener.onPageScrolled(getScrollX() / pageWidth, offsetPixels / (float) pageWidth, offsetPixels);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (listener != null) {
                        // The state goes straight from dragging to idle, with no
                        // SCROLL_STATE_SETTLING and no onPageScrolled while the page settles,
                        // unlike the library.
                        listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                    // Any drag past the slop moves exactly one page toward the swipe, unlike the
                    // library, which picks the target from velocity and distance and may snap
                    // back.
                    setCurrentItem(currentItem + (x < downX ? 1 : -1), true);
                }
                break;
        }
        return true;
    }

    private void startDragIfMoved(float x) {
        if (!dragging && adapter != null && Math.abs(x - downX) > touchSlop) {
            dragging = true;
            lastX = x;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }
}

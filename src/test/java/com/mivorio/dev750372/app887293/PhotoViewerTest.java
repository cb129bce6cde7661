/*
 * Drives the viewer opened by tapping the index: page contents, swiping, the captions menu item
 * across pages and across a recreate, and Up. It reads the viewer's pager and pagerAdapter fields
 * directly. Only pages whose fragment the adapter has registered, the live ones, can be inspected.
 */
package com.mivorio.dev750372.app887293;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static View page(Gallery183669_Content viewer, int position) {
        // getRegisteredFragment can return null for a page that is not live, and getView would
        // then throw, so callers pass live positions.
        return ((PhotoViewerFragment) viewer.pagerAdapter.getRegisteredFragment(position)).getView();
    }

    private static String shownTitle(Gallery183669_Content viewer) {
        View page = page(viewer, viewer.pager.getCurrentItem());
        // The pager's scroll must equal the page's left edge, which proves the page is on screen
        // and not merely selected.
        assertEquals(viewer.pager.getScrollX(), page.getLeft());
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    private static void swipe(View pager, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Each swipe sends down, a move to the midpoint, a move to the end, and up at the end, 10
        // ms apart. A swipe from 250 to 50 moves through 150 to 50.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], xs[i], 100, 0));
        }
        // Idling lets the pager settle on its new page before the test reads it.
        shadowOf(pager.getContext().getMainLooper()).idle();
    }

    private static void assertCaptionsOnLivePages(Gallery183669_Content viewer, int visibility) {
        int live = 0;
        for (int i = 0; i < viewer.pagerAdapter.getCount(); i++) {
            if (viewer.pagerAdapter.getRegisteredFragment(i) != null) {
                live++;
                assertEquals(visibility, page(viewer, i).findViewById(R.id.title).getVisibility());
                assertEquals(visibility, page(viewer, i).findViewById(R.id.caption).getVisibility());
            }
        }
        // At least two pages must be live, so the check covers a neighbour of the current page as
        // well.
        assertTrue(live >= 2);
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 1).get();

        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", shownTitle(viewer));
        assertEquals("The second photo, all green.",
                ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        View photo = page(viewer, 1).findViewById(R.id.photo);
        // The photo decodes off the main thread, so the test waits until it has a drawable.
        AppDriver.waitUntil(() -> ((android.widget.ImageView) photo).getDrawable() != null);

        // Dragging left from x=250 to 50 moves to the next page, 2. The reverse drag returns to
        // Green on page 1.
        swipe(viewer.pager, 250, 50);
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", shownTitle(viewer));
        swipe(viewer.pager, 50, 250);
        assertEquals("Green", shownTitle(viewer));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery183669_Content> controller = AppDriver.openViewer(AppDriver.startIndex(), 1);

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptionsOnLivePages(controller.get(), View.GONE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptionsOnLivePages(controller.get(), View.VISIBLE);

        // Captions are hidden before recreate. They must come back hidden, and the pager must come
        // back on page 1.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        assertCaptionsOnLivePages(controller.get(), View.GONE);
        assertEquals("Green", shownTitle(controller.get()));
    }

    @Test
    public void upGoesBackToTheIndex() {
        Gallery183669_Content viewer = AppDriver.openViewer(AppDriver.startIndex(), 0).get();

        shadowOf(viewer).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery183669.class.getName(), up.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set, as MivorioActivity adds it for Up.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

/*
 * Robolectric tests of the index screen, run with native graphics so decoded thumbnails carry real
 * pixels. They cover the grid's title, its contents and tile layout, the intent a tap sends, and a
 * re-attached DetachingRecyclerView.
 */
package com.mivorio.dev750372.app887293;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest {

    /**
     * Finds the thumbnail ImageView inside the item view that AppDriver returns for that position.
     */
    private static ImageView thumbnail(Gallery183669 index, int position) {
        return AppDriver.gridItem(index, position).findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEachThumbnailUnderTheTitleWithoutUp() throws Exception {
        Gallery183669 index = AppDriver.startIndex();

        assertEquals("Gallery", index.getActionBar().getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP gives 0 only when no Up arrow is shown.
        assertEquals(0, index.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ViewGroup grid = index.findViewById(R.id.recycler);
        assertEquals(3, grid.getChildCount());
        // Thumbnails decode on a pool thread, so the looper runs until all three drawables are set
        // before any pixel is read.
        AppDriver.waitUntil(() -> thumbnail(index, 2).getDrawable() != null
                && thumbnail(index, 0).getDrawable() != null && thumbnail(index, 1).getDrawable() != null);
        int[] reds = {0xD3, 0x38, 0x19};
        for (int i = 0; i < 3; i++) {
            // Samples the pixel at (16, 16) and lets each red value differ by up to 2.
            int pixel = ((BitmapDrawable) thumbnail(index, i).getDrawable()).getBitmap().getPixel(16, 16);
            assertEquals(reds[i], Color.red(pixel), 2);
        }
        // Square tiles, 4 dp apart (the test screen's density is 1).
        assertEquals(thumbnail(index, 0).getWidth(), thumbnail(index, 0).getHeight());
        // The gap between the first two tiles is one tile's right padding plus the next tile's
        // left padding.
        assertEquals(4, grid.getChildAt(0).getPaddingRight() + grid.getChildAt(1).getPaddingLeft());
    }

    @Test
    public void tapOpensTheViewerOnThatPosition() {
        Gallery183669 index = AppDriver.startIndex();

        AppDriver.gridItem(index, 2).performClick();

        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery183669_Content.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes the check fail if the index_position extra is missing.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void detachedGridStaysEmpty() {
        Gallery183669 index = AppDriver.startIndex();
        DetachingRecyclerView grid = index.findViewById(R.id.recycler);
        ViewGroup parent = (ViewGroup) grid.getParent();

        // Removing and re-adding the grid runs its detach and attach handling. After the looper
        // idles, the grid must have no adapter and no children.
        parent.removeView(grid);
        parent.addView(grid);
        shadowOf(index.getMainLooper()).idle();

        assertNull(grid.getAdapter());
        assertEquals(0, grid.getChildCount());
    }
}

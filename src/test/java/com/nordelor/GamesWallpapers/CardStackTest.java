/*
 * Tests the card stack opened from the drawer and from the list's card icon. A right swipe saves a
 * card, a left swipe skips it and a short drag snaps back. Every fourth card is an ad, a tap opens
 * details, and refresh appears once all 15 cards are gone. The helpers wait for the top card's
 * image before any gesture, and each swipe idles 500 ms so the 300 ms discard animation ends and
 * the stack advances.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.SwipeableCards.CardStackView;
import com.nordelor.GamesWallpapers.SwipeableCards.SwipeDirection;
import com.nordelor.GamesWallpapers.util.IdListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The card stack, from the drawer and from the list's card icon.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStackTest extends AppTestSupport {

    private static CardStackView showCards(MainActivity activity) {
        idleFor(100);
        CardStackView stack = activity.findViewById(R.id.activity_main_card_stack);
        // Waits until the top card's image has arrived before any gesture is sent.
        idleUntil(() -> ((ImageView) stack.getTopView().findViewById(R.id.imgItem)).getDrawable() != null);
        return stack;
    }

    private static CardStackView openFromDrawer(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tinder, 0);
        return showCards(activity);
    }

    private static void swipe(CardStackView stack, float share) {
        // Starts at the stack's centre and moves sideways by share of the top card's width: 0.5
        // passes the quarter threshold, 0.1 does not, and 0 gives a tap.
        drag(stack, stack.getWidth() / 2f, stack.getHeight() / 2f, share * stack.getTopView().getWidth(), 0);
        // Covers both the 300 ms discard animation and the 200 ms return.
        idleFor(500);
    }

    @Test
    public void swipeRightSavesTheCardAndLeftSkipsIt() {
        CardStackView stack = openFromDrawer(startWithList());
        View liked = stack.getTopView().findViewById(R.id.swipe_liked);
        float x = stack.getWidth() / 2f;
        float y = stack.getHeight() / 2f;
        // 0.3 of the width is past the quarter, so the release discards to the right.
        float right = 0.3f * stack.getTopView().getWidth();
        long time = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move past the slop both starts the drag and reports a ratio of 0.3.
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + right, y, 0));
        // At a drag ratio of 0.3 the like label shows at alpha 0.6.
        assertEquals(0.6f, liked.getAlpha(), 0.01f);
        stack.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + right, y, 0));
        // The release hides the label at once, before the card's animation ends.
        assertEquals(0f, liked.getAlpha(), 0f);
        idleFor(500);
        assertEquals(1, stack.getTopIndex());
        // The card at position 0, wallpaper 1, is saved.
        assertEquals(Arrays.asList(1), IdListStore.getIds());

        // released short of a quarter of the card, it comes back
        swipe(stack, 0.1f);
        // The 10% drag snaps back, leaving topIndex and the card's translation unchanged.
        assertEquals(1, stack.getTopIndex());
        assertEquals(0f, stack.getTopView().getTranslationX(), 0f);

        // Two left swipes skip positions 1 and 2 without saving them.
        swipe(stack, -0.5f);
        swipe(stack, -0.5f);
        assertEquals(3, stack.getTopIndex());
        // every fourth card is an ad, and a swipe right on it saves nothing
        assertNotNull(stack.getTopView().findViewById(R.id.dismissAd));
        swipe(stack, 0.5f);
        // The ad card advances the stack like any other card, but the saved ids are unchanged.
        assertEquals(4, stack.getTopIndex());
        assertEquals(Arrays.asList(1), IdListStore.getIds());
    }

    @Test
    public void cardIconStartsAtTheFirstVisibleWallpaperAndRecentReturnsThere() {
        MainActivity activity = startWithList();
        RecyclerView list = activity.findViewById(R.id.rView);
        // rows 0-3 are wallpapers 1-4, row 4 an ad, row 5 wallpaper 5
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(5, 0);
        // Row 5 at offset 0 is the first visible row, so the stack starts at wallpaper 5.
        idleFor(100);
        activity.findViewById(R.id.tinderIcon).performClick();
        CardStackView stack = showCards(activity);

        // a touch without a drag opens the card
        swipe(stack, 0);
        // Zero distance never passes the slop, so the up is a tap that starts details for
        // wallpaper 5.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("id", 0));

        activity.findViewById(R.id.recentIcon).performClick();
        idleFor(100);
        RecyclerView shown = activity.findViewById(R.id.rView);
        // The list returns scrolled to row 5, where the cards began.
        assertEquals(5, ((LinearLayoutManager) shown.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void adCardIsDismissedAndRefreshRestartsAfterTheLastCard() {
        MainActivity activity = startWithList();
        CardStackView stack = openFromDrawer(activity);
        View refresh = activity.findViewById(R.id.refreshIcon);
        while (stack.getTopIndex() < 3) {
            // discard(direction) moves the stack on without touches; each 500 ms idle lets one
            // animation finish.
            stack.discard(SwipeDirection.TopLeft);
            idleFor(500);
        }
        stack.getTopView().findViewById(R.id.dismissAd).performClick();
        // 600 ms leaves the ad card's dismiss animation time to end.
        idleFor(600);
        assertEquals(4, stack.getTopIndex());

        // 12 wallpapers and 3 ad cards
        while (stack.getTopView() != null) {
            // The refresh icon stays invisible while any card remains.
            assertEquals(View.INVISIBLE, refresh.getVisibility());
            stack.discard(SwipeDirection.TopLeft);
            idleFor(500);
        }
        // 15 = 12 wallpapers + 3 ad cards; an empty stack leaves topIndex at the adapter's count.
        assertEquals(15, stack.getTopIndex());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        // Refresh starts again at position 0, a wallpaper and not an ad.
        assertEquals(0, stack.getTopIndex());
        assertTrue(stack.getTopView().findViewById(R.id.imgItem) != null);
        assertNull(stack.getTopView().findViewById(R.id.dismissAd));
    }
}

/*
 * Shows up to visibleCount adapter views as a stack in a FrameLayout, the last child being the top
 * card, and turns touches on that card into drags, taps and discards. setAdapter fills the stack
 * from position 0. Every discard, whether by swipe, by discard(direction) or by a caller's
 * animator, ends in one listener. That listener removes the top view, advances topIndex and adds
 * the next adapter view at the bottom. arrangeCards then recomputes every card's offset. An
 * adapter and a listener must be set before any touch or discard, since both are used without null
 * checks.
 */
package com.nordelor.GamesWallpapers.SwipeableCards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

/**
 * A stack of cards built by an adapter. The top card follows the finger; released past a quarter
 * of its width it leaves the stack, otherwise it comes back. A touch without a drag is a tap.
 */
public class CardStackView extends FrameLayout {

    /**
     * onSwipeStarted fires once the finger passes the touch slop and onDrag on every move after
     * it. onSwipeEnded fires when a drag is released or cancelled, onCardDiscarded after the top
     * card's animation ends, and onCardTapped when a touch is released without a drag.
     */
    public interface CardStackEventListener {
        void onSwipeStarted(int index, SwipeDirection direction);

        /**
         * ratio is the signed horizontal drag as a share of the card's width, right positive.
         */
        void onDrag(float ratio);

        void onSwipeEnded(SwipeDirection direction);

        /**
         * index is the adapter position of the removed card, taken before topIndex advances.
         */
        void onCardDiscarded(int index, SwipeDirection direction);

        void onCardTapped(int index);
    }

    private ArrayAdapter<?> adapter;
    private CardStackEventListener listener;
    /**
     * Read only by setAdapter and the discard listener, so a change takes effect at the next of
     * those.
     */
    private int visibleCount = 3;
    /** Adapter position of the top card; equals the adapter's count once the stack is empty. */
    private int topIndex;
    /**
     * Pixels a finger must travel from the down point before a touch counts as a drag.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set by the move that passes touchSlop and cleared on release; it decides between a tap and a
     * swipe.
     */
    private boolean dragging;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        topIndex = 0;
        // Old cards are removed before the new ones are built, so no view from an earlier adapter
        // stays in the stack.
        removeAllViews();
        for (int i = 0; i < visibleCount && i < adapter.getCount(); i++) {
            // Index 0 puts each later position beneath the earlier ones, so position 0 ends up as
            // the last child, the top. With 5 items and visibleCount 3, the children are positions
            // 2, 1, 0.
            addView(adapter.getView(i, null, this), 0);
        }
        arrangeCards();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setCardStackEventListener(CardStackEventListener listener) {
        this.listener = listener;
    }

    public ViewGroup getTopView() {
        return getChildCount() == 0 ? null : (ViewGroup) getChildAt(getChildCount() - 1);
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void discard(SwipeDirection direction) {
        View top = getTopView();
        if (top != null) {
            boolean right = direction == SwipeDirection.TopRight || direction == SwipeDirection.BottomRight;
            boolean bottom = direction == SwipeDirection.BottomLeft || direction == SwipeDirection.BottomRight;
            // Right quadrants send the card 1.5 widths right, left ones 1.5 widths left; bottom
            // ones half a height down, top ones half a height up. On a 400x600 view, TopLeft ends
            // at (-600, -300), well outside the view.
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(top,
                    PropertyValuesHolder.ofFloat("translationX", (right ? 1.5f : -1.5f) * getWidth()),
                    PropertyValuesHolder.ofFloat("translationY", (bottom ? 0.5f : -0.5f) * getHeight()));
            animator.setDuration(300);
            discard(animator, direction);
        }
    }

    /**
     * Removes the top card once the given animation of it ends. It counts as leaving to the bottom
     * left, as an ad card that is dismissed.
     */
    public void discardWithAnimator(Animator animator) {
        discard(animator, SwipeDirection.BottomLeft);
    }

    private void discard(Animator animator, final SwipeDirection direction) {
        // Captured when the animation is set up, so the listener removes this card and not
        // whatever is on top when the animation ends.
        final View top = getTopView();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(top);
                // Post-increment: index keeps the removed card's position for the callback while
                // topIndex moves to the card beneath.
                int index = topIndex++;
                // With visibleCount 3 and topIndex now 1, position 3 is built, which keeps three
                // cards.
                int next = topIndex + visibleCount - 1;
                // Near the end of the adapter nothing is added, so the stack shrinks until it is
                // empty and topIndex equals the count.
                if (next < adapter.getCount()) {
                    addView(adapter.getView(next, null, CardStackView.this), 0);
                }
                arrangeCards();
                listener.onCardDiscarded(index, direction);
            }
        });
        animator.start();
    }

    /** Each card below the top one sits a little lower, so the stack shows. */
    private void arrangeCards() {
        // 8 dp in pixels: at density 2, each lower card sits 16 px below the one above it.
        float step = getResources().getDisplayMetrics().density * 8;
        for (int i = 0; i < getChildCount(); i++) {
            // The last child gets 0; with three children the first one moves down by 2 * step.
            getChildAt(i).setTranslationY((getChildCount() - 1 - i) * step);
        }
    }

    /**
     * Zero dy counts as top and zero dx as left, so a finger that has not moved gives TopLeft.
     */
    private static SwipeDirection directionOf(float dx, float dy) {
        if (dy > 0) {
            return dx > 0 ? SwipeDirection.BottomRight : SwipeDirection.BottomLeft;
        }
        return dx > 0 ? SwipeDirection.TopRight : SwipeDirection.TopLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getTopView();
        if (top == null) {
            return false;
        }
        // Computed before the switch, so on ACTION_DOWN these use the previous touch's start; only
        // the later cases read them.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Straight-line distance: offsets of 6 and 8 px count as 10 px against the slop.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    listener.onSwipeStarted(topIndex, directionOf(dx, dy));
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    top.setTranslationY(dy);
                    // A drag of a full card width tilts it 15 degrees, half a width 7.5.
                    top.setRotation(15 * dx / top.getWidth());
                    listener.onDrag(dx / top.getWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no drag, an up is a tap; a cancel ends the gesture with no callback.
                if (!dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.onCardTapped(topIndex);
                    }
                    break;
                }
                dragging = false;
                SwipeDirection direction = directionOf(dx, dy);
                listener.onSwipeEnded(direction);
                // Only an up past a quarter of the width discards: a 400 px card needs more than
                // 100 px either way. Vertical distance plays no part.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > top.getWidth() / 4f) {
                    discard(direction);
                } else {
                    top.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
                }
                break;
        }
        // Claiming every event while cards remain keeps the later moves and the up coming to this
        // view.
        return true;
    }
}

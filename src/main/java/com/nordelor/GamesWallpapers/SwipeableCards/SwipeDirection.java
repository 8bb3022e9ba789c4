/*
 * Four quadrants, used for swipe callbacks and discard targets.
 */
package com.nordelor.GamesWallpapers.SwipeableCards;

/**
 * The quadrant a card leaves the stack by.
 */
public enum SwipeDirection {
    TopLeft, TopRight, BottomLeft, BottomRight
}

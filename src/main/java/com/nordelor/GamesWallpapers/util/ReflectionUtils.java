/*
 * Changes a GestureDetectorCompat's touch slop by writing its private fields through reflection.
 * setTouchSlop goes from the compat wrapper to its implementation object. Above API 17 it goes one
 * step further, to the detector held in that object, then stores the squared slop there.
 */
package com.nordelor.GamesWallpapers.util;

import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;

import java.lang.reflect.Field;

public final class ReflectionUtils {

    /**
     * A missing or unreadable field yields null after printing the stack trace.
     */
    private static Object getPrivateField(Class<?> clazz, String name, Object target) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Overrides the detector's squared touch slop through its private implementation fields
    public static void setTouchSlop(GestureDetectorCompat gestureDetector, int touchSlop) {
        Object impl;
        // Any exception, such as a NullPointerException when a lookup returned null, is dropped
        // and leaves the slop as it was.
        try {
            impl = getPrivateField(GestureDetectorCompat.class, "mImpl", gestureDetector);

            // Above API 17 the field is looked up on the object in the implementation's mDetector
            // field; otherwise on the implementation itself.
            if (Build.VERSION.SDK_INT > 17) {
                Object detector = getPrivateField(impl.getClass(), "mDetector", impl);
                // The field holds the square, so a slop of 8 is stored as 64.
                setPrivateField(detector.getClass(), "mTouchSlopSquare", detector, touchSlop * touchSlop);
            } else {
                setPrivateField(impl.getClass(), "mTouchSlopSquare", impl, touchSlop * touchSlop);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Failures only print a stack trace; the caller gets no signal.
     */
    private static void setPrivateField(Class<?> clazz, String name, Object target, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

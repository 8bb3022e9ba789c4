/*
 * Replaces each tab's default label with a TextView inflated from item_tab_text once tabs are
 * built from a ViewPager. It keeps those labels' text and colors in step when the tab text colors
 * change. On state restore, it also sets a flag on the platform scroll view's saved state through
 * reflection.
 */
package com.nordelor.GamesWallpapers.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordelor.GamesWallpapers.R;

import java.lang.reflect.Field;

public final class TabLayoutEx extends TabLayout {

    /**
     * Looked up on the first restore and cached for later ones.
     */
    private Field rtlField;

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tabs without a custom view are skipped; a custom view is assumed to be a TextView.
     */
    private void updateTabTextColors() {

        for (int i = 0; i < getTabCount(); i++) {
            final Tab tab = getTabAt(i);
            final View customView = tab.getCustomView();
            if (customView != null) {
                ((TextView) customView).setText(tab.getText());
                ((TextView) customView).setTextColor(getTabTextColors());
            }
        }
    }

    private void createCustomTabViews() {

        for (int i = 0; i < getTabCount(); i++) {
            final Tab tab = getTabAt(i);
            // The layout root must be a TextView, since it is cast without a check. Text and
            // colors are copied because the custom view replaces the default label.
            final View customView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_text, null);
            ((TextView) customView).setText(tab.getText());
            ((TextView) customView).setTextColor(getTabTextColors());
            tab.setCustomView(customView);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
        // Forces the restored scroll state's isLayoutRtl flag to true via reflection
        try {
            // Any failure, such as the class or field being absent on this platform version, is
            // swallowed and the restore continues.
            if (rtlField == null) {
                final Class clazz = Class.forName("android.widget.HorizontalScrollView$SavedState");
                rtlField = clazz.getDeclaredField("isLayoutRtl");
            }
            rtlField.setBoolean(state, true);
        } catch (final Exception e) {
            // void
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTabTextColors(final ColorStateList textColor) {
        // super runs first, so getTabTextColors already returns the new colors when the labels are
        // updated.
        super.setTabTextColors(textColor);
        updateTabTextColors();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupWithViewPager(final ViewPager viewPager) {
        // super creates the tabs from the pager's adapter, so the custom views can only be made
        // afterwards.
        super.setupWithViewPager(viewPager);
        createCustomTabViews();
    }
}

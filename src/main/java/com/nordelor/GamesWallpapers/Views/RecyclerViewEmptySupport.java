/*
 * Shows a separate empty view in place of the list whenever the adapter reports no items. It
 * toggles the two views' visibility from a data observer that setAdapter registers.
 */
package com.nordelor.GamesWallpapers.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;
    /**
     * Only onChanged is overridden, so only full-change notifications toggle the views; item-range
     * notifications hit the base class's empty handlers. Nothing happens unless both an adapter
     * and an empty view are set.
     */
    private RecyclerView.AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first, so it cannot toggle this view after being
        // replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Sets the initial visibility at once.
        observer.onChanged();
    }

    /**
     * Takes effect at the next onChanged, so calling it before setAdapter shows the right state
     * immediately.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}

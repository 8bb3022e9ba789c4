package com.nordelor.GamesWallpapers.Views;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.i;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private i adView;

    /**
     * The view passed in is both the itemView and what getAdView() returns.
     */
    public AdViewHolder(i view) {
        super(view);
        adView = view;
    }

    public i getAdView() {
        return adView;
    }
}

/*
 * Wraps a banner AdView as a RecyclerView item holder and keeps it typed, so adapters can reach it
 * without casting.
 */
package com.nordelor.GamesWallpapers.Views;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private AdView adView;

    public AdViewHolder(AdView view) {
        super(view);
        adView = view;
    }

    public AdView getAdView() {
        return adView;
    }
}

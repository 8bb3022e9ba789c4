/*
 * Shows a RecyclerView list with banner ad rows placed among the content rows, and keeps those
 * banners reloading while the screen is visible. An AdPositionMapper set up from App.appSettings
 * converts between adapter positions and content indices, and getItemViewType applies the same
 * interval rule to pick ad rows. createAdView builds each ad holder, loads it at once and, after
 * every load or failure, posts another load on the shared Handler after the remote-config delay.
 * Every reload runnable is kept in refreshTasks, so the fragments can call cancelRefresh when
 * paused and scheduleRefresh when resumed to stop or restart all of them.
 */
package com.nordelor.GamesWallpapers.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.Views.AdViewHolder;
import com.nordelor.GamesWallpapers.util.AdFactory;
import com.nordelor.GamesWallpapers.util.AdPositionMapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the Context alive; contextRef.get() returns null
     * once the Context has been collected.
     */
    protected WeakReference<Context> contextRef;
    protected Handler handler;
    /**
     * One runnable is added for each ad holder that createAdView builds.
     */
    protected final List<Runnable> refreshTasks = new ArrayList<>();
    private String adUnit;
    protected AdPositionMapper gridHelper;

    public BaseAdAdapter(Context context, String adUnit) {
        contextRef = new WeakReference<>(context);
        this.adUnit = adUnit;
        gridHelper = new AdPositionMapper(App.appSettings.adsEnabled);
        // Offset and interval are both listAdInterval - 1, and must stay in step with
        // getItemViewType(); with an interval of 5, it marks positions 4, 9 and 14.
        gridHelper.setOffset(App.appSettings.listAdInterval - 1);
        gridHelper.setAdInterval(App.appSettings.listAdInterval - 1);
        // A Handler built with no arguments is bound to the Looper of the thread that runs the
        // constructor, so the reload tasks and ad loads run on that thread.
        handler = new Handler();
    }

    // view type 1 marks an ad slot, 0 a normal item
    @Override
    public int getItemViewType(int position) {
        // When ads are disabled every position is a normal item; otherwise this must agree with
        // gridHelper.isAdPosition so that rows typed 1 are the positions the mapper skips.
        return (App.appSettings.adsEnabled && (position + 1) % App.appSettings.listAdInterval == 0) ? 1 : 0;
    }

    protected AdViewHolder createAdView() {
        final AdViewHolder holder = AdFactory.createAdContainer(contextRef.get(), adUnit);
        // Each ad holder reloads its own ad; cancelRefresh and scheduleRefresh reach all of them.
        final Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // Loading again triggers the listener below, which posts this same task again, so
                // the reload repeats until cancelRefresh removes it.
                holder.getAdView().loadAd(buildAdRequest());
            }
        };
        refreshTasks.add(refreshTask);

        // The listener is set before the first loadAd so that the first result, success or
        // failure, already starts the reload cycle.
        holder.getAdView().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load schedules the next reload after the remote-config delay.
                handler.postDelayed(refreshTask, App.remoteConfig.getAdRefreshDelay());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load is retried after the same delay, so one error does not stop the
                // cycle.
                handler.postDelayed(refreshTask, App.remoteConfig.getAdRefreshDelay());
            }
        });
        holder.getAdView().loadAd(buildAdRequest());
        return holder;
    }

    public int mapPosition(int position) {
        // Turns a content index into the adapter position that includes ad rows; BrowseFragment
        // uses it to scroll back to a wallpaper.
        return gridHelper.toListPosition(position);
    }

    protected synchronized AdRequest buildAdRequest() {
        // Builds a new default request for each load, for both the first load and every reload.
        AdRequest adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    public int getSourceIndex(int position) {
        return gridHelper.toContentPosition(position);
    }

    public boolean isAdSlot(int position) {
        return gridHelper.isAdPosition(position);
    }

    public void cancelRefresh() {
        for (Runnable refreshTask : refreshTasks) {
            // Removes any pending post of each holder's reload; a task that is running or not
            // posted is not affected.
            handler.removeCallbacks(refreshTask);
        }
    }

    public void scheduleRefresh() {
        // refreshTasks stays empty until the first ad holder is built, so nothing is posted before
        // then.
        if (handler != null) {
            for (Runnable refreshTask : refreshTasks) {
                // Each holder's reload is posted after the remote-config delay; once it runs, the
                // listener keeps the cycle going.
                handler.postDelayed(refreshTask, App.remoteConfig.getAdRefreshDelay());
            }
        }
    }
}

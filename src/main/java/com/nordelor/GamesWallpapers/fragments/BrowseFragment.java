/*
 * Shows the whole catalogue in a vertical RecyclerView through BrowseAdapter. The card icon opens
 * the swipe deck at the wallpaper currently at the top of the list. Before the fragment resumes,
 * callers can set a pending content index or flag a scroll; onResume maps that index to a list
 * position and scrolls there. onResume also restarts the ad reload cycle and reloads favourites
 * from IdListStore, and onPause and onStop both cancel the reloads.
 */
package com.nordelor.GamesWallpapers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.MainActivity;
import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.adapters.BrowseAdapter;
import com.nordelor.GamesWallpapers.util.IdListStore;

public class BrowseFragment extends Fragment {

    RecyclerView recyclerView;
    BrowseAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Holds a content index until onResume() maps it to a list position that includes the ads.
     */
    private int pendingPosition;
    /**
     * Forces the scroll in onResume even when pendingPosition is 0, which the > 0 check would skip
     * on its own.
     */
    private boolean scrollPending;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.list_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrowseAdapter(getActivity(), IdListStore.getIds());
        recyclerView.setAdapter(adapter);

        ImageView tinderIcon = (ImageView) view.findViewById(R.id.tinderIcon);
        tinderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Returns RecyclerView.NO_POSITION, which is -1, when no row fits fully on
                    // screen, for example when one row is taller than the view.
                    int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    //no position reported, infer one from the layout manager instead
                    if (firstVisiblePosition < 0) {
                        // The row after the first partly visible one is assumed to be the first
                        // whole one.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + 1;
                    }
                    //this is in case we hit an ad, we simply make tinder start
                    //in the next image
                    if (adapter.isAdSlot(firstVisiblePosition)
                            && (firstVisiblePosition + 1) != adapter.getItemCount()) {
                        firstVisiblePosition++;
                    }
                    // Turns the adapter position into a content index, which showCardStack takes
                    // as the deck's start.
                    int sourceIndex = adapter.getSourceIndex(firstVisiblePosition);
                    ((MainActivity) getActivity()).showCardStack(sourceIndex);
                } catch (Exception e) {
                    // Any failure, such as the host not being a MainActivity, is printed and the
                    // tap does nothing.
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.scheduleRefresh();
        // Favourites may have changed on other screens while this one was paused, so they are read
        // from the store again.
        adapter.setFavorites(IdListStore.getIds());
        if ((pendingPosition > 0) || scrollPending) {
            scrollPending = false;
            pendingPosition = adapter.mapPosition(pendingPosition);
            layoutManager.scrollToPosition(pendingPosition);
            // Cleared so that later resumes do not scroll again unless a new position is set.
            pendingPosition = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ad reloads while the list is off screen; scheduleRefresh in onResume starts
        // them again.
        adapter.cancelRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.cancelRefresh();
    }
}

/*
 * Shows the saved favourites in a RecyclerViewEmptySupport backed by FavoritesAdapter, with a
 * separate view shown when the list is empty. The fragment puts its own menu in place of the
 * current one; its remove action asks for confirmation, then clears IdListStore and passes the now
 * empty list to the adapter. onResume reloads the favourites from the store, so likes and hearts
 * added on other screens appear, and restarts the ad reloads. onPause and onStop both stop the
 * reloads.
 */
package com.nordelor.GamesWallpapers.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.MainActivity;
import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.Views.RecyclerViewEmptySupport;
import com.nordelor.GamesWallpapers.adapters.FavoritesAdapter;
import com.nordelor.GamesWallpapers.util.IdListStore;

public class FavoritesFragment extends Fragment {
    FavoritesAdapter adapter;
    RecyclerViewEmptySupport recyclerView;

    private void showClearDialog() {
        // The dialog is themed by wrapping the activity context in the AlertDialogCustom style.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.AlertDialogCustom));
        builder.setTitle(R.string.clear_favs_title);
        builder.setMessage(R.string.clear_favs_text);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IdListStore.clearIds();
                // The store is read again after clearing, so the adapter gets the same empty state
                // the store now holds.
                adapter.setFavorites(IdListStore.getIds());
            }
        });
        // Cancel does nothing itself; the dialog closes on any button press.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.list_view_fav, null);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.rView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ImageView homeIcon = (ImageView) view.findViewById(R.id.imgIcon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showImageList(true);
            }
        });
        recyclerView.setEmptyView(view.findViewById(R.id.list_empty));
        adapter = new FavoritesAdapter(getActivity(), IdListStore.getIds());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes menu items that are already there before adding fav_menu, so only this
        // fragment's actions are shown.
        menu.clear();
        inflater.inflate(R.menu.fav_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_remove_favs:
                showClearDialog();
                result = true;
                break;
            default:
                // Other menu items are passed on to the default handling.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.scheduleRefresh();
        // Called on every resume, so the list reflects changes to the store made on other screens.
        adapter.setFavorites(IdListStore.getIds());
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause() and onStop() both cancel the refresh; removing a task that isn't posted does
        // nothing, so the double call is harmless.
        adapter.cancelRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.cancelRefresh();
    }
}

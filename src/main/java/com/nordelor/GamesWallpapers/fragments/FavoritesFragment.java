package com.nordelor.GamesWallpapers.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.k;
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

/**
 * Shows the stored favorites. The menu offers a clear-all action behind a confirmation dialog.
 */
public class FavoritesFragment extends k {
    FavoritesAdapter adapter;
    RecyclerViewEmptySupport recyclerView;

    private void showClearDialog() {
        android.support.v7.app.d.a builder = new android.support.v7.app.d.a(new android.support.v7.view.d(h(),
                R.style.AlertDialogCustom));
        builder.a(R.string.clear_favs_title);
        builder.b(R.string.clear_favs_text);
        builder.a(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store is cleared first and the adapter then reloads from it, so the list
                // matches the emptied store.
                IdListStore.clearIds();
                adapter.setFavorites(IdListStore.getIds());
            }
        });
        builder.b(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.b().show();
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.list_view_fav, null);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.rView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(h()));
        ImageView homeIcon = (ImageView) view.findViewById(R.id.imgIcon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) h()).showImageList(true);
            }
        });
        recyclerView.setEmptyView(view.findViewById(R.id.list_empty));
        adapter = new FavoritesAdapter(h(), IdListStore.getIds());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // Cleared first, so items added by other screens don't remain next to fav_menu.
        menu.clear();
        inflater.inflate(R.menu.fav_menu, menu);
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_remove_favs:
                showClearDialog();
                result = true;
                break;
            default:
                result = super.a(item);
        }
        return result;
    }

    @Override
    public void q() {
        super.q();
        // scheduleRefresh only posts once an ad holder exists. Favorites are reloaded every time,
        // so changes made in other screens show up on return.
        adapter.scheduleRefresh();
        adapter.setFavorites(IdListStore.getIds());
    }

    @Override
    public void r() {
        super.r();
        // r() and s() both cancel the refresh; removing a task that isn't posted does nothing, so
        // the double call is harmless.
        adapter.cancelRefresh();
    }

    @Override
    public void s() {
        super.s();
        adapter.cancelRefresh();
    }
}

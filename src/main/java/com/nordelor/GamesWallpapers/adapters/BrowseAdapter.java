/*
 * Lists the whole wallpaper catalogue with ad rows mixed in, using the counts and URLs from remote
 * config. Each content row loads its thumbnail by a 1-based id, which is the content index plus
 * one. A heart icon flips the id in and out of both the adapter's own favourites copy and
 * IdListStore. Tapping a thumbnail passes the id and its loaded bitmap to the hosting Context,
 * which must implement IntBitmapCallback. setFavorites replaces the copy from the store and
 * rebinds every row, so the hearts match changes made on other screens.
 */
package com.nordelor.GamesWallpapers.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.Views.ItemViewHolder;
import com.nordelor.GamesWallpapers.listeners.IntBitmapCallback;
import com.nordelor.GamesWallpapers.util.IdListStore;

import java.util.ArrayList;
import java.util.List;

public class BrowseAdapter extends BaseAdAdapter {

    /**
     * Kept as a private copy so that the heart toggles can edit it without touching the caller's
     * list.
     */
    private List<Integer> favorites;

    public BrowseAdapter(Context context, List<Integer> favorites) {
        super(context, App.remoteConfig.getAdUnitId());
        this.favorites = new ArrayList<>(favorites);
    }

    @Override
    public int getItemCount() {
        // The row count is what gridHelper.nextListPosition returns for the remote wallpaper
        // count, so ad rows are counted too.
        return gridHelper.nextListPosition(App.remoteConfig.getWallpaperCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Content index 0 becomes id 1, which loads thumbnails/1.jpg.
            final int id = getSourceIndex(position) + 1;
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ImageView imageView = itemHolder.getImageView();
            imageView.layout(0, 0, 0, 0);
            Picasso.with(contextRef.get()).load(App.remoteConfig.getBaseUrl() + "thumbnails/" + id + ".jpg").into(imageView);
            ImageView favIcon = itemHolder.getFavIcon();
            favIcon.setVisibility(View.VISIBLE);
            favIcon.bringToFront();
            //set initial image for icon
            favIcon.setImageResource(favorites.contains(id) ? R.drawable.ic_favorite_white_36dp : R.drawable.ic_favorite_border_white_36dp);

            favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView favIconView = (ImageView) v;
                    if (favorites.contains(id)) {
                        favIconView.setImageResource(R.drawable.ic_favorite_border_white_36dp);
                        // Integer.valueOf makes List.remove delete the matching value, not the
                        // element at index id.
                        favorites.remove(Integer.valueOf(id));
                        // The store and the local copy are changed together so that the icon, the
                        // list and the saved favourites stay in step.
                        IdListStore.removeId(id);
                    } else {
                        favIconView.setImageResource(R.drawable.ic_favorite_white_36dp);
                        favorites.add(id);
                        IdListStore.addId(id);
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawable is null until Picasso has put an image in, so a tap before
                    // loading does nothing.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) v).getDrawable();
                    if (bitmapDrawable != null) {
                        ((IntBitmapCallback) contextRef.get()).onImageLoaded(id, bitmapDrawable.getBitmap());
                    }
                }
            });
        }
    }

    public void setFavorites(List<Integer> favorites) {
        this.favorites = new ArrayList<>(favorites);
        // Rebinds every row so that each heart icon is set again from the new list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            //normal item
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
                holder = new ItemViewHolder(view);
                break;
            //ad item
            case 1:
                // The ad holder starts loading its banner as soon as it is built.
                holder = createAdView();
                break;
            default:
                // getItemViewType only returns 0 or 1, so a null holder is never produced in
                // practice.
                holder = null;
        }
        return holder;
    }


}

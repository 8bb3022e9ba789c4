/*
 * Lists the saved favourites with ad rows mixed in. Each content row maps its adapter position to
 * an index in favorites and loads the thumbnail for the id stored there. Tapping a thumbnail
 * passes that id and its bitmap to the hosting Context as an IntBitmapCallback. The constructor
 * keeps the caller's list as it is, while setFavorites stores a copy and rebinds the rows.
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

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdAdapter {

    private List<Integer> favorites;

    public FavoritesAdapter(Context context, List<Integer> favorites) {
        super(context, App.remoteConfig.getAdUnitId());
        // The caller's list is kept by reference until the first setFavorites call swaps in a
        // copy.
        this.favorites = favorites;
    }

    @Override
    public int getItemCount() {
        // The row count comes from gridHelper.nextListPosition for the number of favourites, so an
        // empty list gives whatever count the mapper returns for zero.
        return gridHelper.nextListPosition(favorites.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The index is captured for the click handler, which reads favorites at click time, so
            // it sees whatever list is current then.
            final int sourceIndex = getSourceIndex(position);
            ImageView imageView = itemHolder.getImageView();
            imageView.layout(0, 0, 0, 0);
            // favorites holds wallpaper ids, not content indices, so no +1 is applied here, unlike
            // in BrowseAdapter.
            String url = App.remoteConfig.getBaseUrl() + "thumbnails/" + favorites.get(sourceIndex) + ".jpg";
            Picasso.with(contextRef.get()).load(url).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null until the thumbnail has loaded, so early taps are ignored.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) v).getDrawable();
                    if (bitmapDrawable != null) {
                        ((IntBitmapCallback) contextRef.get()).onImageLoaded(favorites.get(sourceIndex), bitmapDrawable.getBitmap());
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setFavorites(List<Integer> favorites) {
        this.favorites = new ArrayList<>(favorites);
        // The copy decouples the adapter from the list the caller passes in; the empty view reacts
        // to the new item count.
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
                holder = createAdView();
                break;
            default:
                // Any other view type yields a null holder; getItemViewType() only ever returns 0
                // or 1.
                holder = null;
        }
        return holder;
    }


}

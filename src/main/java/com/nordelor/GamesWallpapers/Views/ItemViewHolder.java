/*
 * Holds the views of one grid item, looked up once by id when the holder is created, so binding
 * reuses them instead of searching the layout again.
 */
package com.nordelor.GamesWallpapers.Views;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordelor.GamesWallpapers.R;

public class ItemViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Package-private, so adapters in this package can reach cardView and progressBar, which have
     * no getters.
     */
    ImageView imageView;
    CardView cardView;
    ProgressBar progressBar;
    ImageView favIcon;

    public ItemViewHolder(View view){
        super(view);

        imageView = (ImageView)view.findViewById(R.id.imgItem);
        cardView = (CardView) view.findViewById(R.id.cardViewItem);
        favIcon = (ImageView) view.findViewById(R.id.fav_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getFavIcon() {
        return favIcon;
    }
}

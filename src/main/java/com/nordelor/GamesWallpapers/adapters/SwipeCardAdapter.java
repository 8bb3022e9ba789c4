/*
 * Feeds a CardStackView with one card for each wallpaper id, plus an ad card every cardAdInterval
 * positions. getView checks the position the same way getItemViewType does. An ad card creates its
 * AdView after the first layout, so the ad is sized to the card. It also wires a dismiss button
 * that animates the top card off the stack. A content card maps its position to an index in cards
 * and loads that id's thumbnail. setCardStack must be called before an ad card is opened or
 * dismissed, since both handlers call methods on cardStack.
 */
package com.nordelor.GamesWallpapers.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.SwipeableCards.CardStackView;
import com.nordelor.GamesWallpapers.SwipeableCards.SwipeDirection;
import com.nordelor.GamesWallpapers.util.AdFactory;
import com.nordelor.GamesWallpapers.util.AdPositionMapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class SwipeCardAdapter extends ArrayAdapter<Integer> {
    private Context context;
    /**
     * The same list is given to the ArrayAdapter super constructor, so both refer to one list of
     * ids.
     */
    private List<Integer> cards;
    private LayoutInflater inflater;
    private AdPositionMapper gridHelper;
    private CardStackView cardStack;

    public SwipeCardAdapter(List<Integer> cards, Context context) {
        super(context, R.layout.swipe_item, cards);
        this.cards = cards;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //setup helper
        gridHelper = new AdPositionMapper(App.appSettings.adsEnabled);
        // The mapper is set up the same way as in BaseAdAdapter, but with the card interval
        // instead of the list interval.
        gridHelper.setOffset(App.appSettings.cardAdInterval - 1);
        gridHelper.setAdInterval(App.appSettings.cardAdInterval - 1);
    }

    public int toSourceIndex(int listPosition) {
        // SwipeFragment uses this to turn stack indices into indices of cards, for likes, taps and
        // the end-of-deck check.
        return gridHelper.toContentPosition(listPosition);
    }

    public void setCardStack(CardStackView cardStack) {
        this.cardStack = cardStack;
    }

    @Override
    public int getCount() {
        // The count includes ad cards, and it is whatever gridHelper.nextListPosition returns for
        // the number of ids.
        return gridHelper.nextListPosition(cards.size());
    }

    @Override
    public long getItemId(int i) {
        // A card's id is its stack position, ad cards included.
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {

        // This uses the same rule as getItemViewType() in BaseAdAdapter, but with cardAdInterval;
        // an interval of 4 makes positions 3, 7 and 11 ad cards. The passed-in view is never
        // reused, and every call inflates a fresh one.
        if ((App.appSettings.adsEnabled) && (i + 1) % App.appSettings.cardAdInterval == 0) {
            itemView = inflater.inflate(R.layout.swipe_ad_item, parent, false);
            final View adItemView = itemView;
            // The ad size comes from the card's measured size, which is only known after layout,
            // so the AdView is built in the first layout pass.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout, so the listener removes itself first
                    // and the AdView is built only once per card.
                    adItemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    AdView adView = AdFactory.createAdView(context, App.remoteConfig.getAdUnitId(),
                            AdFactory.computeAdSize(context, (ViewGroup) adItemView));
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // When the ad listener's onAdOpened() fires, the ad card is discarded to
                            // the bottom left.
                            cardStack.discard(SwipeDirection.BottomLeft);
                        }
                    });
                    adView.loadAd(new AdRequest.Builder().build());
                    ((CardView) adItemView).addView(adView);
                }
            });

            final View dismissButton = itemView.findViewById(R.id.dismissAd);
            dismissButton.bringToFront();
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling the button stops a second tap from starting another discard during
                    // the 500 ms animation.
                    dismissButton.setEnabled(false);
                    ViewGroup topView = cardStack.getTopView();
                    // Over 500 ms the top card slides down 600 pixels, shrinks to 30% on both axes
                    // and fades to 0.8 alpha; the stack then discards it with this animator.
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, 600);
                    PropertyValuesHolder pvhSy = PropertyValuesHolder.ofFloat("scaleY", 1, 0.3f);
                    PropertyValuesHolder pvhSx = PropertyValuesHolder.ofFloat("scaleX", 1, 0.3f);
                    PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1, 0.8f);
                    ObjectAnimator animatorC = ObjectAnimator.ofPropertyValuesHolder(topView, pvhY, pvhSy, pvhSx, pvhA);
                    animatorC.setDuration(500);
                    cardStack.discardWithAnimator(animatorC);
                }
            });
        } else {
            // From here on i is an index into cards, not a stack position.
            i = toSourceIndex(i);
            Integer id = cards.get(i);
            itemView = inflater.inflate(R.layout.swipe_item, parent, false);
            ItemHolder holder = new ItemHolder();
            holder.image = (ImageView) itemView.findViewById(R.id.imgItem);
            // Thumbnails are loaded by id from the remote-config base URL, in the same form the
            // list adapters use.
            Picasso.with(context).load(App.remoteConfig.getBaseUrl() + "thumbnails/" + id + ".jpg").into(holder.image);
        }
        return itemView;
    }

    public class ItemHolder {
        public ImageView image;
    }
}

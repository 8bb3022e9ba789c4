/*
 * Runs the swipe-card screen over the wallpaper ids from startIndex up to the remote wallpaper
 * count. Those ids go to a SwipeCardAdapter shown in a CardStackView. Discarding a content card to
 * the right (top or bottom) saves its id in IdListStore. Dragging fades in the like or dislike
 * icon, and tapping a card passes its bitmap to the host. Reaching the last card shows a refresh
 * button that rebuilds the deck from id 1, and the recent icon returns to the list at the current
 * card. setStartIndex must be called before onCreateView for the deck to start anywhere other than
 * id 1.
 */
package com.nordelor.GamesWallpapers.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.MainActivity;
import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.SwipeableCards.CardStackView;
import com.nordelor.GamesWallpapers.SwipeableCards.SwipeDirection;
import com.nordelor.GamesWallpapers.adapters.SwipeCardAdapter;
import com.nordelor.GamesWallpapers.listeners.IntBitmapCallback;
import com.nordelor.GamesWallpapers.util.IdListStore;

import java.util.ArrayList;

public class SwipeFragment extends Fragment implements View.OnClickListener {
    private IntBitmapCallback listener;
    /**
     * A 1-based wallpaper id; setStartIndex stores the content index plus one, and 0 means it was
     * never set.
     */
    private int startIndex;
    private ArrayList<Integer> wallpaperIds;
    private SwipeCardAdapter cardAdapter;
    private CardStackView cardStack;
    private ImageView refreshButton;


    /**
     * Start values below 1 are raised to 1. With 3 wallpapers, a start of 0 gives [1, 2, 3] and a
     * start of 3 gives [3]; a start above the count gives an empty list.
     */
    private ArrayList<Integer> buildIdList(int startIndex) {
        ArrayList<Integer> indices = new ArrayList<>();
        if (startIndex < 1) {
            startIndex = 1;
        }
        for (int i = startIndex; i <= App.remoteConfig.getWallpaperCount(); i++) {
            indices.add(i);
        }
        return indices;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tinder_ui, null);
        wallpaperIds = buildIdList(startIndex);
        cardAdapter = new SwipeCardAdapter(wallpaperIds, getActivity());
        cardStack = (CardStackView) view.findViewById(R.id.activity_main_card_stack);
        cardAdapter.setCardStack(cardStack);
        // Four cards of the stack are visible at once.
        cardStack.setVisibleCount(4);
        cardStack.setAdapter(cardAdapter);
        cardStack.setCardStackEventListener(new CardStackView.CardStackEventListener() {
            @Override
            public void onSwipeStarted(int index, SwipeDirection direction) {

            }

            @Override
            public void onCardDiscarded(int index, SwipeDirection direction) {
                // Both right-hand directions count as a like; left swipes only move the deck on.
                if ((direction == SwipeDirection.TopRight) || (direction == SwipeDirection.BottomRight)) {
                    // Ad cards are skipped using the adapter's own rule; with an interval of 4,
                    // stack index 3 is an ad and is never saved.
                    if (!App.appSettings.adsEnabled || (index + 1) % App.appSettings.cardAdInterval != 0) {
                        int listPosition = cardAdapter.toSourceIndex(index);
                        IdListStore.addId(wallpaperIds.get(listPosition));
                    }
                }
                // With 10 ids, the card for content index 9 is the last one (9 + 1 >= 10), so the
                // refresh button appears.
                if (cardAdapter.toSourceIndex(index) + 1 >= wallpaperIds.size()) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrag(float ratio) {
                // findViewById returns null when the top card's layout has no such icon, which is
                // why each icon is checked before use.
                ImageView likeIcon = (ImageView) cardStack.getTopView().findViewById(R.id.swipe_liked);
                ImageView dislikeIcon = (ImageView) cardStack.getTopView().findViewById(R.id.swipe_disliked);
                if ((ratio > 0) && (likeIcon != null)) {
                    // A ratio of 0.25 gives alpha 0.5; the factor of 2 makes the icon fully opaque
                    // by a ratio of 0.5.
                    likeIcon.setAlpha(ratio * 2);
                } else if (ratio < 0) {
                    if (dislikeIcon != null) {
                        dislikeIcon.setAlpha(-ratio * 2);
                    }
                }
            }

            @Override
            public void onSwipeEnded(SwipeDirection direction) {
                View likeIcon = cardStack.getTopView().findViewById(R.id.swipe_liked);
                View dislikeIcon = cardStack.getTopView().findViewById(R.id.swipe_disliked);
                // Both icons are hidden again only when the top card has both of them.
                if ((likeIcon != null) && (dislikeIcon != null)) {
                    likeIcon.setAlpha(0);
                    dislikeIcon.setAlpha(0);
                }
            }

            @Override
            public void onCardTapped(int index) {
                View currentView = cardStack.getTopView();
                // The tapped card's id is looked up through the adapter's mapping, the same one
                // used for likes.
                int id = wallpaperIds.get(cardAdapter.toSourceIndex(index));
                ImageView gameImage = (ImageView) currentView.findViewById(R.id.imgItem);
                // Cards without imgItem, and images not loaded yet, are ignored.
                if (gameImage != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) gameImage.getDrawable();
                    if (bitmapDrawable != null) {
                        listener.onImageLoaded(id, bitmapDrawable.getBitmap());
                    }
                }
            }
        });
        refreshButton = (ImageView) view.findViewById(R.id.refreshIcon);
        refreshButton.setOnClickListener(this);
        ImageView recentIcon = (ImageView) view.findViewById(R.id.recentIcon);
        recentIcon.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (IntBitmapCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement detailsListener");
        }
    }

    public void setStartIndex(int startIndex) {
        // Converts a 0-based content index from the list into a 1-based id; content index 0 starts
        // the deck at id 1.
        this.startIndex = startIndex + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refreshIcon:
                refreshButton.setVisibility(View.INVISIBLE);
                // The deck restarts from id 1 with a new adapter, and the new adapter is given the
                // stack so that its ad handlers work.
                wallpaperIds = buildIdList(1);
                cardAdapter = new SwipeCardAdapter(wallpaperIds, getActivity());
                cardStack.setAdapter(cardAdapter);
                cardAdapter.setCardStack(cardStack);
                break;
            case R.id.recentIcon:
                try {
                    int currentCard = cardAdapter.toSourceIndex(cardStack.getTopIndex());
                    // On the last card, the position steps back by one unless it is already 0.
                    if ((currentCard > 0) && (currentCard + 1 >= wallpaperIds.size())) {
                        --currentCard;
                    }
                    ((MainActivity) getActivity()).showImageListAt(wallpaperIds.get(currentCard) - 1);
                } catch (Exception e) {
                    // Failures, such as an index out of range or a host that is not a
                    // MainActivity, are printed and the tap is ignored.
                    e.printStackTrace();
                }
                break;
        }
    }
}

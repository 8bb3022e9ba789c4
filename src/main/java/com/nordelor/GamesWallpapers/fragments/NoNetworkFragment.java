/*
 * Shows the offline screen; its button checks for a connection through FirstRunChecker and, only
 * when the network is available, reports true to the host through BooleanCallback. onAttach
 * requires the host to implement BooleanCallback, and each resume logs a Flurry event.
 */
package com.nordelor.GamesWallpapers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.listeners.BooleanCallback;
import com.nordelor.GamesWallpapers.util.FirstRunChecker;
import com.flurry.android.FlurryAgent;
import com.github.clans.fab.FloatingActionButton;

public class NoNetworkFragment extends Fragment {

    BooleanCallback listener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.no_network, null);
        FloatingActionButton imgIcon = (FloatingActionButton) view.findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is still no network, the tap does nothing and gives no feedback.
                if (FirstRunChecker.isNetworkAvailable(getActivity()))
                    listener.onResult(true);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is checked at attach time, so a host of the wrong type fails here and not
            // on the first tap.
            listener = (BooleanCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement detailsListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An event is logged each time onResume() runs.
        FlurryAgent.logEvent("NO_NETWORK");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

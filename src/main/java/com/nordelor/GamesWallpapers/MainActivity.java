/*
 * Hosts the app's main screen: a toolbar with a navigation drawer and a container that swaps
 * between browse, favorites, card-stack and no-network fragments. On create it shows a splash
 * dialog and, when a network is available, starts a ConfigLoader, passing itself. When onDone is
 * called it builds view settings from App.remoteConfig, shows the image list, loads an
 * interstitial, positions the banner and dismisses the splash. The public show methods swap the
 * container's fragment, and onImageLoaded saves a bitmap and opens DetailsActivity with its index.
 * The banner AdView is paused and resumed with the activity.
 */
package com.nordelor.GamesWallpapers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.ads.AdManager;
import com.nordelor.GamesWallpapers.fragments.BrowseFragment;
import com.nordelor.GamesWallpapers.fragments.FavoritesFragment;
import com.nordelor.GamesWallpapers.fragments.NoNetworkFragment;
import com.nordelor.GamesWallpapers.fragments.SwipeFragment;
import com.nordelor.GamesWallpapers.listeners.BooleanCallback;
import com.nordelor.GamesWallpapers.listeners.IntBitmapCallback;
import com.nordelor.GamesWallpapers.listeners.SimpleCallback;
import com.nordelor.GamesWallpapers.settings.StatusCodes;
import com.nordelor.GamesWallpapers.tasks.ConfigLoader;
import com.nordelor.GamesWallpapers.util.FirstRunChecker;
import com.nordelor.GamesWallpapers.util.ImageUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SimpleCallback, BooleanCallback, IntBitmapCallback {

    private NavigationView navigationView;
    /**
     * Non-null only while the splash is showing; dismissSplashScreen nulls it so repeated
     * dismissals do nothing.
     */
    private Dialog splashDialog;
    /**
     * Replaced on each showImageList(true); showImageListAt reuses the current instance and
     * dereferences it, so one must already exist.
     */
    private BrowseFragment imageListFragment;
    private FavoritesFragment favoritesFragment;
    /**
     * Created once in onCreate and reused, so showCardStack only updates its start index before
     * attaching it again.
     */
    private SwipeFragment cardStackFragment;
    /**
     * Set only by loadBannerAd and null until a banner is requested; onDone checks it to avoid
     * loading a second banner.
     */
    private AdView adView;

    @Override
    public void onResult(Boolean result) {
        // A true result starts a fresh ConfigLoader with the same data URL, as onCreate does;
        // false does nothing. An IOException from creating or starting the loader is only printed.
        if (result) {
            try {
                new ConfigLoader(this, App.dataUrl).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs where the rate request came from, then opens the store listing through the market
     * scheme; if no activity handles that scheme it falls back to the web listing URL for the same
     * package.
     */
    private void rateApp(String src) {
        Map<String, String> map = new HashMap<>();
        map.put("PLACE", src);
        FlurryAgent.logEvent("RATE_APP_ACTION", map);
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Keeps the returned banner view so onPause and onResume can control it and onDone can tell a
     * banner already exists.
     */
    private void loadBannerAd() {
        ViewGroup layout = (ViewGroup) findViewById(R.id.adViewBottom);
        adView = AdManager.loadBanner(layout, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The splash goes up before any config work and is removed either in the no-network branch
        // below or at the end of onDone.
        showSplashScreen();
        cardStackFragment = new SwipeFragment();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new
                ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        FlurryAgent.logEvent("MENU_OPENED");
                    }
                };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Without a network no loader is started, so the splash is dismissed here and the
        // no-network fragment fills the container.
        if (!FirstRunChecker.isNetworkAvailable(this)) {
            dismissSplashScreen();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frContainer, new NoNetworkFragment())
                    .commit();
        } else {
            try {
                new ConfigLoader(this, App.dataUrl).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // remoteConfig can still be null at this point, so it is checked before its ad mode
            // decides on an early banner.
            if (App.remoteConfig != null && StatusCodes.hasBanner(App.remoteConfig.getAdMode())) {
                loadBannerAd();
            }
        }
        // Unchecks every drawer item so none appears selected at start.
        clearMenuChecks();
    }

    private void clearMenuChecks() {
        Menu menu = navigationView.getMenu();
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            menu.getItem(i).setChecked(false);
        }
    }

    private void showSplashScreen() {
        splashDialog = new Dialog(this, R.style.SplashScreenStyle);
        splashDialog.setContentView(R.layout.splash_screen);
        splashDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; any other item goes to the superclass, whose result is
        // returned.
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.assess:
                rateApp("TOP");
                break;
            case R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Assumes App.remoteConfig is set. initAppSettings, getAppName and the ad mode checks below
     * all dereference it.
     */
    @Override
    public void onDone() {
        App.initAppSettings();
        // Passing true makes a new BrowseFragment each time this runs, dropping any earlier list
        // instance.
        showImageList(true);
        AdManager.loadInterstitial(this);
        getSupportActionBar().setTitle(App.remoteConfig.getAppName());
        ViewGroup layout = (ViewGroup) findViewById(R.id.adViewBottom);
        // Codes 0 and 2 place the banner below the content, codes 1 and 3 above it
        if(App.remoteConfig.getAdMode() == 0
                || App.remoteConfig.getAdMode() == 2) {
            // A banner may already exist from onCreate's early load; this guard keeps onDone from
            // adding a second one.
            if (adView == null) {
                loadBannerAd();
            }
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)findViewById(R.id.frContainer).
                    getLayoutParams();
            // Ad modes other than 0 to 3 add no rule here and load no banner in this method,
            // so the layout stays as inflated.
            contentParams.addRule(RelativeLayout.ABOVE, R.id.adViewBottom);
            // Pinning the banner to the parent's bottom pairs with the ABOVE rule on the content,
            // so the fragment container ends where the banner begins.
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if(App.remoteConfig.getAdMode() == 1
                || App.remoteConfig.getAdMode() == 3) {
            if (adView == null) {
                loadBannerAd();
            }
            // Mirror of the bottom case: the banner is pinned to the top and the content is laid
            // out below it.
            RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)findViewById(R.id.frContainer).
                    getLayoutParams();
            contentParams.addRule(RelativeLayout.BELOW, R.id.adViewBottom);
        }
        // The splash is dismissed last, after the content and banner are in place.
        dismissSplashScreen();
    }

    @Override
    public void onImageLoaded(Integer index, Bitmap bitmap) {
        // The bitmap is saved through ImageUtils rather than put in the intent; DetailsActivity
        // receives only the index under the key id.
        ImageUtils.saveCustomImage(this, bitmap);
        Bundle extras = new Bundle();
        extras.putInt("id", index);
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Favorites and the list get fresh fragments, the card stack always starts at index 0, and
        // rate and more-apps launch other activities.
        switch (id) {
            case R.id.nav_recent :
                showImageList(true);
                break;
            case R.id.nav_favorite:
                showFavorites();
                break;
            case R.id.nav_tinder:
                showCardStack(0);
                FlurryAgent.logEvent("CARD_STACK");
                break;
            case R.id.nav_rate:
                rateApp("DRAWER");
                break;
            case R.id.nav_more:
                FlurryAgent.logEvent("MORE_APPS_ACTION");
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( getString(R.string.more_apps) ) );
                startActivity( browse );
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning false leaves the tapped item unchecked, keeping the menu in the unselected
        // state that clearMenuChecks sets up.
        return false;
    }

    public void showImageList(boolean createNew) {
        // With createNew false the current imageListFragment is attached again with its state; it
        // must then already exist.
        if(createNew) {
            imageListFragment = new BrowseFragment();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frContainer , imageListFragment)
                .commit();
        FlurryAgent.logEvent("IMAGE_LIST");
    }

    public void showCardStack(int index) {
        // The index is set before the transaction so the reused fragment holds it when it is
        // attached again.
        cardStackFragment.setStartIndex(index);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frContainer , cardStackFragment)
                .commit();
        FlurryAgent.logEvent("SWITCH_TO_CARD_STACK");
    }

    public void showImageListAt(int pos) {
        // Marks pos as a pending scroll on the current list fragment and reattaches it instead of
        // creating a new one; it throws NullPointerException if no list fragment was ever made.
        imageListFragment.setPendingPosition(pos);
        imageListFragment.setScrollPending(true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frContainer , imageListFragment)
                .commit();
        FlurryAgent.logEvent("SWITCH_TO_IMAGE_LIST");
    }

    public void showFavorites() {
        // A new instance is built on every call, so each visit to favorites starts from a fresh
        // fragment.
        favoritesFragment = new FavoritesFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frContainer , favoritesFragment)
                .commit();
        FlurryAgent.logEvent("FAV_IMAGE_LIST");
    }

    public void dismissSplashScreen() {
        if(splashDialog != null) {
            splashDialog.dismiss();
            splashDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both lifecycle hooks skip the banner when none was loaded.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the default back
        // action run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}

package com.nordelor.GamesWallpapers;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's base activity. Its subclasses use the support action bar and fragment manager.
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Shows one wallpaper with save, share, favorite and set-as-wallpaper actions. onCreate decodes
 * the preview bitmap from the app file ImageUtils.customImageName and loads the favorite id list.
 * Share writes out that bitmap, save hands wallpaperId to WallpaperSaver, and set-as-wallpaper
 * passes the id to CropScreenActivity. The favorite icon shows whether favoriteIds contains the
 * id, and each toggle updates both the in-memory list and IdListStore.
 */
package com.nordelor.GamesWallpapers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.ads.AdManager;
import com.nordelor.GamesWallpapers.tasks.WallpaperSaver;
import com.nordelor.GamesWallpapers.util.IdListStore;
import com.nordelor.GamesWallpapers.util.ImageUtils;
import com.flurry.android.FlurryAgent;
import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DetailsActivity
  extends StoragePermissionActivity
  implements View.OnClickListener
{
  /**
   * Decoded preview. It stays null if the file could not be read, and shareImage then only shows a
   * wait toast.
   */
  private Bitmap bitmap;
  private List<Integer> favoriteIds;
  private MenuItem favoriteMenuItem;
  /**
   * Kept boxed, so contains and remove on favoriteIds compare it as an object by value.
   */
  private Integer wallpaperId;
  
  /**
   * Runs WallpaperSaver for the current id and shows an interstitial right after its saved toast.
   */
  private void saveWallpaper()
  {
    new WallpaperSaver(this, this.wallpaperId)
    {
      @Override
      protected void showSavedToast(String result)
      {
        super.showSavedToast(result);
        AdManager.showInterstitial();
      }
    }.execute();
  }
  
  /**
   * Writes the bitmap as a quality-100 JPEG to images/shared.jpeg in the cache dir, replacing any
   * earlier share. If the write fails, it returns without sharing. Otherwise it gets a
   * FileProvider URI for that file and opens a chooser. The read-grant flag lets the receiving app
   * open the content URI.
   */
  private void shareImage()
  {
    try
    {
      if (this.bitmap == null)
      {
        Toast.makeText(this, R.string.wait_image, Toast.LENGTH_LONG).show();
        return;
      }
      File localFile = new File(getCacheDir(), "images");
      localFile.mkdirs();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile + "/shared.jpeg");
      this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
      localFileOutputStream.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }
    try
    {
      File localFile = new File(getCacheDir(), "images");
      Uri localUri = FileProvider.getUriForFile(this, "com.nordelor.GamesWallpapers.fileprovider", new File(localFile, "shared.jpeg"));
      if (localUri != null)
      {
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_SEND);
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the provider's answer for this URI.
        localIntent.setDataAndType(localUri, getContentResolver().getType(localUri));
        localIntent.putExtra(Intent.EXTRA_STREAM, localUri);
        startActivity(Intent.createChooser(localIntent, "Share image using"));
      }
      FlurryAgent.logEvent("SHARE_ACTION");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onPermissionGranted()
  {
    super.onPermissionGranted();
    saveWallpaper();
  }
  
  /**
   * Save runs at once only when permission is already held; otherwise onPermissionGranted saves
   * later, and this handler does not log the save event in that case.
   */
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.setWallpaper: 
    {
      Intent localIntent = new Intent(this, CropScreenActivity.class);
      // The Integer unboxes to the int overload, matching the getIntExtra read in
      // CropScreenActivity.
      localIntent.putExtra("id", this.wallpaperId);
      startActivity(localIntent);
      break;
    }
    case R.id.save: 
      if (checkStoragePermission(readPermissionCode))
      {
        saveWallpaper();
        FlurryAgent.logEvent("SAVE_WALLPAPER_ACTION");
      }
      break;
    case R.id.share: 
      shareImage();
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_details);
    getSupportActionBar().setTitle(App.remoteConfig.getAppName());
    Bundle extras = getIntent().getExtras();
    // getInt yields 0 when the "id" extra is missing.
    this.wallpaperId = extras.getInt("id");
    ImageView imageView = (ImageView)findViewById(R.id.detailImg);
    try (InputStream localInputStream = openFileInput(ImageUtils.customImageName))
    {
      this.bitmap = BitmapFactory.decodeStream(localInputStream);
      imageView.setImageBitmap(this.bitmap);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    AdManager.loadBanner((ViewGroup)findViewById(R.id.adViewBottom), true);
    this.favoriteIds = IdListStore.getIds();
    FloatingActionButton localSaveButton = (FloatingActionButton)findViewById(R.id.save);
    FloatingActionButton localShareButton = (FloatingActionButton)findViewById(R.id.share);
    FloatingActionButton localFloatingActionButton = (FloatingActionButton)findViewById(R.id.setWallpaper);
    localSaveButton.setOnClickListener(this);
    localShareButton.setOnClickListener(this);
    localFloatingActionButton.setOnClickListener(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.photo_menu, paramMenu);
    // A filled heart shows when the id is already a favorite, an outline otherwise.
    int iconId = this.favoriteIds.contains(this.wallpaperId) ? R.drawable.ic_favorite_white_36dp : R.drawable.ic_favorite_border_white_36dp;
    this.favoriteMenuItem = paramMenu.findItem(R.id.menu_fav);
    this.favoriteMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), iconId, null));
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = true;
    switch (paramMenuItem.getItemId())
    {
    case android.R.id.home: 
      finish();
      break;
    case R.id.menu_fav: 
      if (this.favoriteIds.contains(this.wallpaperId))
      {
        this.favoriteMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_border_white_36dp, null));
        // Because wallpaperId is an Integer, this calls remove(Object) and drops the matching id,
        // not the element at that index.
        this.favoriteIds.remove(this.wallpaperId);
        IdListStore.removeId(this.wallpaperId);
        break;
      }
      this.favoriteMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_white_36dp, null));
      this.favoriteIds.add(this.wallpaperId);
      IdListStore.addId(this.wallpaperId);
      FlurryAgent.logEvent("ADD_TO_FAVORITE");
      break;
    case R.id.menu_share: 
      shareImage();
      break;
    default: 
      bool = super.onOptionsItemSelected(paramMenuItem);
      break;
    }
    return bool;
  }
}

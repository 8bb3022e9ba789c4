/*
 * Lets the user choose how an image becomes the wallpaper. The image comes either from the content
 * URI in the intent, after storage permission, or from a download of the wallpaper whose id
 * arrived in the "id" extra. onCreate binds views and builds two pager pages of mode buttons,
 * which stay disabled until the image reaches imageView; onImageReady then hands that image to
 * both previews and enables the buttons. The pager page sets modePosition, clicks mark one button
 * per group, and updateCropMode reads both to configure cropView or deviceView, which the apply
 * item passes with sourceFile to WallpaperSetter.
 */
package com.nordelor.GamesWallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.Views.CropView;
import com.nordelor.GamesWallpapers.Views.DeviceView;
import com.nordelor.GamesWallpapers.Views.TabLayoutEx;
import com.nordelor.GamesWallpapers.ads.AdManager;
import com.nordelor.GamesWallpapers.tasks.FileDownloader;
import com.nordelor.GamesWallpapers.util.DisplayHelper;
import com.nordelor.GamesWallpapers.util.FileUtils;
import com.nordelor.GamesWallpapers.util.ImageUtils;
import com.nordelor.GamesWallpapers.util.WallpaperSetter;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropScreenActivity extends StoragePermissionActivity
{
  /**
   * Local copy of the image. It stays null until a load path sets it, and hasImage checks it
   * before applying.
   */
  private File sourceFile;
  /**
   * Read from the "id" extra with -1 as default; -1 means the image comes from the intent's data
   * URI instead of a download.
   */
  private int wallpaperId;
  CropView cropView;
  DeviceView deviceView;
  /**
   * Set only by loadRemoteImage; cancelImageTask stops it on back or up navigation.
   */
  private FileDownloader loadTask;
  private ImageView imageView;
  /**
   * Current pager page: 0 is scrollable, any other value is fixed. Starting at -1 makes the first
   * setPrimaryItem call differ from it, so updateCropMode runs once at startup.
   */
  private int modePosition = -1;
  View scrollableModeView;
  TextView scrollableStandard;
  TextView scrollableEntire;
  TextView scrollableFree;
  View fixedModeView;
  TextView fixedFit;
  TextView fixedEntire;
  TextView fixedFree;
  TabLayout tabLayout;
  ViewPager viewPager;
  
  /**
   * One shared listener serves all six mode buttons and tells the two groups apart by view id.
   * Both load paths call this before the image is ready, but the buttons stay disabled until
   * onImageReady.
   */
  private void bindClickListeners()
  {
    ModeClickListener localModeClickListener = new ModeClickListener();
    this.scrollableStandard.setOnClickListener(localModeClickListener);
    this.scrollableEntire.setOnClickListener(localModeClickListener);
    this.scrollableFree.setOnClickListener(localModeClickListener);
    this.fixedFit.setOnClickListener(localModeClickListener);
    this.fixedEntire.setOnClickListener(localModeClickListener);
    this.fixedFree.setOnClickListener(localModeClickListener);
  }
  
  private void bindViews()
  {
    this.imageView = ((ImageView)findViewById(R.id.image));
    this.cropView = ((CropView)findViewById(R.id.crop));
    this.deviceView = ((DeviceView)findViewById(R.id.device));
    this.tabLayout = ((TabLayoutEx)findViewById(R.id.tab_layout));
    this.viewPager = ((ViewPager)findViewById(R.id.view_pager));
    this.scrollableModeView = findViewById(R.id.mode_scrollable);
    this.fixedModeView = findViewById(R.id.mode_fixed);
    this.scrollableStandard = ((TextView)findViewById(R.id.scrollable_standard));
    this.scrollableEntire = ((TextView)findViewById(R.id.scrollable_entire));
    this.scrollableFree = ((TextView)findViewById(R.id.scrollable_free));
    this.fixedFit = ((TextView)findViewById(R.id.fixed_fit));
    this.fixedEntire = ((TextView)findViewById(R.id.fixed_entire));
    this.fixedFree = ((TextView)findViewById(R.id.fixed_free));
  }
  
  private void cancelImageTask()
  {
    if ((this.loadTask != null) && (!this.loadTask.isCancelled())) {
      this.loadTask.cancel(true);
    }
  }
  
  /**
   * Copies the picked image into a new temp ".jpg" under the app's external "custombackgrounds"
   * folder and returns that file, so later steps read the copy and not the original URI.
   */
  private File copyStreamToCache(InputStream paramInputStream)
  {
    File localFile = createTempImageFile(this, "custombackgrounds", ".jpg");
    FileUtils.copyStreamToFile(paramInputStream, localFile);
    return localFile;
  }
  
  /**
   * Builds one mode icon: a circle of side size px filled with fillColor, with the iconId bitmap
   * centred on it and multiplied by filterColor. The resource must be a BitmapDrawable or the
   * cast throws. mutate() keeps the colour filter from reaching other drawables loaded from the
   * same resource.
   */
  private Drawable createModeDrawable(int size, int fillColor, int iconId, int filterColor)
  {
    GradientDrawable circle = new GradientDrawable();
    circle.setShape(GradientDrawable.OVAL);
    circle.setColor(fillColor);
    circle.setSize(size, size);
    BitmapDrawable icon = (BitmapDrawable)ResourcesCompat.getDrawable(getResources(), iconId, null);
    icon.mutate();
    icon.setGravity(Gravity.CENTER);
    icon.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
    return new NoTintLayerDrawable(new Drawable[] { circle, icon });
  }
  
  /**
   * Creates the folder tree if it is missing, then a uniquely named file starting with "temp"
   * inside it. On IOException it prints the trace and returns null.
   */
  public static File createTempImageFile(Context context, String folderName, String suffix)
  {
    File folder = getStorageDir(context, folderName);
    folder.mkdirs();
    try
    {
      return File.createTempFile("temp", suffix, folder);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * An empty or null folderName falls back to "Temp". For example, "custombackgrounds" resolves to
   * that name under the app's external files directory.
   */
  public static File getStorageDir(Context context, String folderName)
  {
    if (TextUtils.isEmpty(folderName)) {
      folderName = "Temp";
    }
    return new File(context.getExternalFilesDir(null), folderName);
  }
  
  /**
   * Runs once imageView holds the picture, from Picasso's success callback or after the download
   * is decoded. Both preview views take their image from imageView, so it must be filled first.
   * The callers shown ignore the return value.
   */
  private boolean onImageReady()
  {
    this.cropView.setImage(this.imageView);
    this.deviceView.setImage(this.imageView);
    setViewsEnabled(true, this.scrollableStandard, this.scrollableEntire, this.scrollableFree, this.fixedEntire, this.fixedFit, this.fixedFree);
    return true;
  }
  
  /**
   * Places a three-state circular icon above the button text. The first state set that matches
   * wins, so pressed-but-not-selected is listed before selected, and the empty set last catches
   * every other state.
   */
  private void setModeIcon(int size, int iconId, TextView paramTextView)
  {
    Drawable normal = createModeDrawable(size, Color.TRANSPARENT, iconId, -9079435);
    Drawable pressed = createModeDrawable(size, 570425344, iconId, Color.BLACK);
    Drawable selected = createModeDrawable(size, -16540699, iconId, Color.WHITE);
    StateListDrawable localStateListDrawable = new StateListDrawable();
    // The negated attribute means "not selected", so a selected button keeps its selected look
    // while it is pressed.
    localStateListDrawable.addState(new int[] { -android.R.attr.state_selected, android.R.attr.state_pressed }, pressed);
    localStateListDrawable.addState(new int[] { android.R.attr.state_selected }, selected);
    localStateListDrawable.addState(new int[0], normal);
    paramTextView.setCompoundDrawablesWithIntrinsicBounds(null, localStateListDrawable, null, null);
  }
  
  /**
   * Must run after bindViews. Every button starts disabled, and standard and fit start selected,
   * so updateCropMode finds a selection in each group from the first page change.
   */
  private void setupModeTabs()
  {
    this.viewPager.setAdapter(new ModePagerAdapter());
    this.tabLayout.setupWithViewPager(this.viewPager);
    // Converts 80 dp to pixels to get the side of each icon circle at the current screen density.
    int iconSize = DisplayHelper.getInstance().dpToPx(this, 80.0F);
    setModeIcon(iconSize, R.drawable.ic_mode_scrollable_standard, this.scrollableStandard);
    setModeIcon(iconSize, R.drawable.ic_mode_scrollable_entire, this.scrollableEntire);
    setModeIcon(iconSize, R.drawable.ic_mode_scrollable_free, this.scrollableFree);
    setModeIcon(iconSize, R.drawable.ic_mode_fixed_entire, this.fixedEntire);
    setModeIcon(iconSize, R.drawable.ic_mode_fixed_fit, this.fixedFit);
    setModeIcon(iconSize, R.drawable.ic_mode_fixed_free, this.fixedFree);
    setViewsEnabled(false, this.scrollableStandard, this.scrollableEntire, this.scrollableFree, this.fixedEntire, this.fixedFit, this.fixedFree);
    setViewsSelected(true, this.scrollableStandard, this.fixedFit);
  }
  
  /**
   * Shows one preview, cropView for page 0 and deviceView otherwise, then configures it from the
   * selected button of that page's group. If no button in the group is selected, the view is shown
   * but its mode is left unchanged.
   */
  private void updateCropMode()
  {
    Point localPoint = DisplayHelper.getInstance().getScreenSize(this);
    if (this.modePosition == 0)
    {
      this.cropView.setVisibility(View.VISIBLE);
      this.deviceView.setVisibility(View.GONE);
      // CENTER_INSIDE scales the image down only as far as needed for the whole picture to fit
      // inside the view.
      this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      if (this.scrollableStandard.isSelected())
      {
        // Fixed-ratio crop. For a 1080×1920 screen the ratio set next is 2160 / 1920 = 1.125.
        this.cropView.setFreeMode(false);
        // standard scrolling wallpaper spans two screen widths
        this.cropView.setCropRatio((float)(localPoint.x * 2) / localPoint.y);
      }
      else if (this.scrollableEntire.isSelected())
      {
        this.cropView.setFreeMode(false);
        this.cropView.setCropRatio(0.0F);
      }
      else if (this.scrollableFree.isSelected())
      {
        this.cropView.setFreeMode(true);
      }
    }
    else
    {
      this.cropView.setVisibility(View.GONE);
      this.deviceView.setVisibility(View.VISIBLE);
      if (this.fixedFit.isSelected())
      {
        // CENTER_CROP fills the device frame and cuts off any overflow, with zoom turned off.
        this.deviceView.setZoomable(false);
        this.deviceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
      else if (this.fixedEntire.isSelected())
      {
        this.deviceView.setZoomable(false);
        this.deviceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
      else if (this.fixedFree.isSelected())
      {
        // MATRIX scaling with zoom enabled lets the user place and scale the image by hand.
        this.deviceView.setZoomable(true);
        this.deviceView.setScaleType(ImageView.ScaleType.MATRIX);
      }
    }
  }
  
  /**
   * Guards the apply action. While sourceFile is null, either still loading or after a failed
   * load, it shows a wait toast and returns false.
   */
  boolean hasImage()
  {
    if (this.sourceFile == null)
    {
      Toast.makeText(this, R.string.wait_image, Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }
  
  /**
   * The local path copies the URI's content to a cache file first, then has Picasso load that file
   * into imageView. If the URI cannot be opened, sourceFile stays null and an error toast appears.
   * If Picasso fails, onImageReady never runs and the buttons stay disabled.
   */
  public void loadImage()
  {
    bindClickListeners();
    try
    {
      this.sourceFile = copyStreamToCache(getContentResolver().openInputStream(getIntent().getData()));
      Uri localUri = Uri.fromFile(this.sourceFile);
      Picasso.with(this).load(localUri).into(this.imageView, new Callback()
      {
        @Override
        public void onSuccess()
        {
          CropScreenActivity.this.onImageReady();
        }
        
        @Override
        public void onError() {}
      });
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      Toast.makeText(this, R.string.error_image_crop_outscope, Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * The remote path shows the progress bar, passes it to FileDownloader and requests the
   * wallpaper's full-size image. The result arrives in the releaseWakeLock override. On success,
   * the image is read from the app-private file named ImageUtils.customFullImageName and decoded
   * into imageView before onImageReady runs.
   */
  public void loadRemoteImage()
  {
    bindClickListeners();
    final NumberProgressBar localNumberProgressBar = (NumberProgressBar)findViewById(R.id.progressLoader);
    localNumberProgressBar.setVisibility(View.VISIBLE);
    this.loadTask = new FileDownloader(this, localNumberProgressBar)
    {
      @Override
      protected void releaseWakeLock(String result)
      {
        super.releaseWakeLock(result);
        // A failed download (null) leaves sourceFile null, so hasImage keeps the wallpaper unset.
        if (result == null)
        {
          localNumberProgressBar.setVisibility(View.GONE);
          Toast.makeText(CropScreenActivity.this, R.string.error_image_crop_outscope, Toast.LENGTH_LONG).show();
          return;
        }
        // Set before decoding, so it holds the file path whatever happens in the decode below.
        CropScreenActivity.this.sourceFile = CropScreenActivity.this.getFileStreamPath(ImageUtils.customFullImageName);
        try (InputStream localInputStream = CropScreenActivity.this.openFileInput(ImageUtils.customFullImageName))
        {
          Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
          CropScreenActivity.this.imageView.setImageBitmap(localBitmap);
          localNumberProgressBar.setVisibility(View.GONE);
          CropScreenActivity.this.onImageReady();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    };
    // With a base URL ending in "/" and id 42, the request is that base followed by "full/42.jpg".
    this.loadTask.execute(App.remoteConfig.getBaseUrl() + "full/" + this.wallpaperId + ".jpg");
  }
  
  /**
   * Radio-style selection: clears all three fixed buttons, selects the clicked one, then reapplies
   * the mode. The scrollable group keeps its own selection, which is restored when the user pages
   * back.
   */
  void selectFixedMode(View paramView)
  {
    setViewsSelected(false, this.fixedEntire, this.fixedFit, this.fixedFree);
    paramView.setSelected(true);
    updateCropMode();
  }
  
  /**
   * Same as selectFixedMode for the scrollable group. The fixed group's selection is untouched.
   */
  void selectScrollableMode(View paramView)
  {
    setViewsSelected(false, this.scrollableStandard, this.scrollableEntire, this.scrollableFree);
    paramView.setSelected(true);
    updateCropMode();
  }
  
  /**
   * Unboxes enabled once per view. A null Boolean throws.
   */
  public void setViewsEnabled(Boolean enabled, View... views)
  {
    int i = views.length;
    int j = 0;
    while (j < i)
    {
      views[j].setEnabled(enabled.booleanValue());
      j++;
    }
  }
  
  /**
   * Applies the selected state to each view in turn; a null Boolean throws on unboxing.
   */
  public void setViewsSelected(Boolean selected, View... views)
  {
    int i = views.length;
    int j = 0;
    while (j < i)
    {
      views[j].setSelected(selected.booleanValue());
      j++;
    }
  }
  
  /**
   * Takes crop geometry from the page's preview: page 0 uses cropView, any other page uses
   * deviceView. The only caller shown checks hasImage first, so sourceFile is non-null here.
   */
  void setWallpaper()
  {
    if (this.modePosition == 0) {
      WallpaperSetter.setCroppedWallpaper(this, this.sourceFile, this.cropView);
    } else {
      WallpaperSetter.setDeviceWallpaper(this, this.sourceFile, this.deviceView);
    }
    FlurryAgent.logEvent("SET_WALLPAPER_ACTION");
  }
  
  /**
   * Continues the local-image load. onCreate only starts that load directly when
   * checkStoragePermission returns true.
   */
  @Override
  protected void onPermissionGranted()
  {
    super.onPermissionGranted();
    loadImage();
  }
  
  /**
   * Cancels any running download after the base handling; cancel(true) allows the task's thread to
   * be interrupted.
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    cancelImageTask();
  }
  
  /**
   * Views are bound and tabs set up before either load starts, because onImageReady and
   * updateCropMode use them. An id of -1 loads the local image, or waits for onPermissionGranted
   * when permission is not yet held. Any other id starts a download.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop_screen);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.set_as_wallpaper));
    bindViews();
    setupModeTabs();
    // Requests an interstitial only when none is loaded yet.
    if (!AdManager.isInterstitialLoaded()) {
      AdManager.loadInterstitial(this);
    }
    AdManager.loadBanner((ViewGroup)findViewById(R.id.adViewBottom), false);
    this.wallpaperId = getIntent().getIntExtra("id", -1);
    if (this.wallpaperId == -1)
    {
      if (checkStoragePermission(readPermissionCode))
      {
        loadImage();
        return;
      }
    }
    else
    {
      loadRemoteImage();
      return;
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater().inflate(R.menu.crop_menu, paramMenu);
    return true;
  }
  
  /**
   * Up cancels the download and finishes. Apply sets the wallpaper only when hasImage passes and
   * consumes the event either way. Other items go to super.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = true;
    switch (paramMenuItem.getItemId())
    {
    case android.R.id.home: 
      cancelImageTask();
      finish();
      break;
    case R.id.action_apply: 
      if (hasImage()) {
        setWallpaper();
      }
      break;
    default: 
      bool = super.onOptionsItemSelected(paramMenuItem);
      break;
    }
    return bool;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    FlurryAgent.logEvent("CROP_SCREEN");
  }
  
  /**
   * Sends each mode button to its group's selection method by view id. Any other id is ignored.
   */
  private class ModeClickListener
    implements View.OnClickListener
  {
    private ModeClickListener() {}
    
    @Override
    public void onClick(View paramView)
    {
      switch (paramView.getId())
      {
      case R.id.scrollable_standard: 
      case R.id.scrollable_entire: 
      case R.id.scrollable_free: 
        CropScreenActivity.this.selectScrollableMode(paramView);
        return;
      case R.id.fixed_fit: 
      case R.id.fixed_entire: 
      case R.id.fixed_free: 
        CropScreenActivity.this.selectFixedMode(paramView);
        return;
      default: 
        return;
      }
    }
  }
  
  // Pages are the two mode views that already live in the layout.
  private class ModePagerAdapter
    extends PagerAdapter
  {
    private ModePagerAdapter() {}
    
    /**
     * Left empty, so the two layout views are never removed from the container and are reused each
     * time.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {}
    
    @Override
    public int getCount()
    {
      return 2;
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
      switch (position)
      {
      default: 
        return "";
      case 0: 
        return CropScreenActivity.this.getString(R.string.scrollable);
      case 1: 
        return CropScreenActivity.this.getString(R.string.fixed);
      }
    }
    
    /**
     * Returns the existing layout view instead of inflating a new one, and isViewFromObject then
     * matches it by identity. Positions outside 0 and 1 give null, but getCount keeps the pager to
     * two pages.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      switch (position)
      {
      default: 
        return null;
      case 0: 
        return CropScreenActivity.this.scrollableModeView;
      case 1: 
        return CropScreenActivity.this.fixedModeView;
      }
    }
    
    @Override
    public boolean isViewFromObject(View paramView, Object paramObject)
    {
      return paramView == paramObject;
    }
    
    /**
     * ViewPager can call this repeatedly for the same page. The comparison runs updateCropMode
     * only when the page really changes, including the first call, because modePosition starts at
     * -1.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
      super.setPrimaryItem(container, position, object);
      if (CropScreenActivity.this.modePosition != position)
      {
        CropScreenActivity.this.modePosition = position;
        CropScreenActivity.this.updateCropMode();
      }
    }
  }
  
  // Ignores color filters so each layer keeps the tint it was given.
  private static class NoTintLayerDrawable
    extends LayerDrawable
  {
    public NoTintLayerDrawable(Drawable[] paramArrayOfDrawable)
    {
      super(paramArrayOfDrawable);
    }
    
    @Override
    public void setColorFilter(ColorFilter paramColorFilter) {}
  }
}

package android.support.v7.recyclerview;

public final class R
{
  public static final class dimen
  {
    public static final int fastscroll_default_thickness = 2131230854;
    public static final int fastscroll_margin = 2131230855;
    public static final int fastscroll_minimum_range = 2131230856;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230864;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131230865;
    public static final int item_touch_helper_swipe_escape_velocity = 2131230866;
  }
  
  public static final class styleable
  {
    public static final int[] RecyclerView = { 16842948, 16842993, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295 };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 6;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
    public static final int RecyclerView_layoutManager = 2;
    public static final int RecyclerView_reverseLayout = 4;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 5;
  }
}

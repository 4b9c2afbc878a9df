/*
 * Resource constants for the attributes of custom views. Each int array lists the attribute ids
 * one view type reads. Each int field named Prefix_attr gives the position of that attribute
 * inside the array named Prefix. Fields with no initializer hold Java's default 0 and so point at
 * the first entry. Arrays and index fields must change together, because inserting or reordering
 * an array entry shifts every later index.
 */
package com.lantatix.mobilemancard;

public final class R$styleable {
  /**
   * Has no initializer, so it is 0 and selects the first of the 13 ArcProgress entries; the
   * indices below run from 1 to 12.
   */
  public static int ArcProgress_arc_angle;
  public static int ArcProgress_arc_bottom_text = 1;
  public static int ArcProgress_arc_bottom_text_size = 2;
  public static int ArcProgress_arc_finished_color = 3;
  public static int ArcProgress_arc_max = 4;
  public static int ArcProgress_arc_progress = 5;
  public static int ArcProgress_arc_stroke_width = 6;
  public static int ArcProgress_arc_suffix_text = 7;
  public static int ArcProgress_arc_suffix_text_padding = 8;
  public static int ArcProgress_arc_suffix_text_size = 9;
  public static int ArcProgress_arc_text_color = 10;
  public static int ArcProgress_arc_text_size = 11;
  public static int ArcProgress_arc_unfinished_color = 12;

  /**
   * Defaults to 0; the CircleProgress indices run from 0 to 7, covering all 8 entries of that
   * array.
   */
  public static int CircleProgress_circle_finished_color;
  public static int CircleProgress_circle_max = 1;
  public static int CircleProgress_circle_prefix_text = 2;
  public static int CircleProgress_circle_progress = 3;
  public static int CircleProgress_circle_suffix_text = 4;
  public static int CircleProgress_circle_text_color = 5;
  public static int CircleProgress_circle_text_size = 6;
  public static int CircleProgress_circle_unfinished_color = 7;

  /**
   * Defaults to 0; the CodeScannerView indices run from 0 to 25 over its 26 entries, so
   * CodeScannerView_maskColor = 24 selects the twenty-fifth entry.
   */
  public static int CodeScannerView_autoFocusButtonColor;
  public static int CodeScannerView_autoFocusButtonOffIcon = 1;
  public static int CodeScannerView_autoFocusButtonOnIcon = 2;
  public static int CodeScannerView_autoFocusButtonPaddingHorizontal = 3;
  public static int CodeScannerView_autoFocusButtonPaddingVertical = 4;
  public static int CodeScannerView_autoFocusButtonPosition = 5;
  public static int CodeScannerView_autoFocusButtonVisible = 6;
  public static int CodeScannerView_flashButtonColor = 7;
  public static int CodeScannerView_flashButtonOffIcon = 8;
  public static int CodeScannerView_flashButtonOnIcon = 9;
  public static int CodeScannerView_flashButtonPaddingHorizontal = 10;
  public static int CodeScannerView_flashButtonPaddingVertical = 11;
  public static int CodeScannerView_flashButtonPosition = 12;
  public static int CodeScannerView_flashButtonVisible = 13;
  public static int CodeScannerView_frameAspectRatioHeight = 14;
  public static int CodeScannerView_frameAspectRatioWidth = 15;
  public static int CodeScannerView_frameColor = 16;
  public static int CodeScannerView_frameCornersCapRounded = 17;
  public static int CodeScannerView_frameCornersRadius = 18;
  public static int CodeScannerView_frameCornersSize = 19;
  public static int CodeScannerView_frameSize = 20;
  public static int CodeScannerView_frameThickness = 21;
  public static int CodeScannerView_frameVerticalBias = 22;
  public static int CodeScannerView_frameVisible = 23;
  public static int CodeScannerView_maskColor = 24;
  public static int CodeScannerView_maskVisible = 25;

  /**
   * Defaults to 0; the DonutProgress indices run from 0 to 17, matching that array's 18 entries.
   */
  public static int DonutProgress_donut_background_color;
  public static int DonutProgress_donut_circle_starting_degree = 1;
  public static int DonutProgress_donut_finished_color = 2;
  public static int DonutProgress_donut_finished_stroke_width = 3;
  public static int DonutProgress_donut_inner_bottom_text = 4;
  public static int DonutProgress_donut_inner_bottom_text_color = 5;
  public static int DonutProgress_donut_inner_bottom_text_size = 6;
  public static int DonutProgress_donut_inner_drawable = 7;
  public static int DonutProgress_donut_max = 8;
  public static int DonutProgress_donut_prefix_text = 9;
  public static int DonutProgress_donut_progress = 10;
  public static int DonutProgress_donut_show_text = 11;
  public static int DonutProgress_donut_suffix_text = 12;
  public static int DonutProgress_donut_text = 13;
  public static int DonutProgress_donut_text_color = 14;
  public static int DonutProgress_donut_text_size = 15;
  public static int DonutProgress_donut_unfinished_color = 16;
  public static int DonutProgress_donut_unfinished_stroke_width = 17;
  /**
   * Defaults to 0; the three RealtimeBlurView indices 0, 1 and 2 match its three entries.
   */
  public static int RealtimeBlurView_realtimeBlurRadius;
  public static int RealtimeBlurView_realtimeDownsampleFactor = 1;
  public static int RealtimeBlurView_realtimeOverlayColor = 2;

  /**
   * This 0 indexes the single-entry ShadowView_Layout array, not ShadowView, even though the names
   * share a prefix.
   */
  public static int ShadowView_Layout_layout_gravity;
  /**
   * Also 0, but for the ShadowView array, whose remaining indices run from 1 to 16 across 17
   * entries; the android_ part of the name marks an attribute from the platform's own namespace.
   */
  public static int ShadowView_android_foreground;
  public static int ShadowView_backgroundColor = 1;
  public static int ShadowView_cornerRadius = 2;
  public static int ShadowView_cornerRadiusBL = 3;
  public static int ShadowView_cornerRadiusBR = 4;
  public static int ShadowView_cornerRadiusTL = 5;
  public static int ShadowView_cornerRadiusTR = 6;
  public static int ShadowView_foregroundColor = 7;
  public static int ShadowView_shadowColor = 8;
  public static int ShadowView_shadowDx = 9;
  public static int ShadowView_shadowDy = 10;
  public static int ShadowView_shadowMargin = 11;
  public static int ShadowView_shadowMarginBottom = 12;
  public static int ShadowView_shadowMarginLeft = 13;
  public static int ShadowView_shadowMarginRight = 14;
  public static int ShadowView_shadowMarginTop = 15;
  public static int ShadowView_shadowRadius = 16;

  /**
   * Defaults to 0; the three Themes indices select the style attributes that the arc, circle and
   * donut progress views read from the theme.
   */
  public static int Themes_arcProgressStyle;
  public static int Themes_circleProgressStyle = 1;
  public static int Themes_donutProgressStyle = 2;

  /**
   * Entries are listed in ascending numeric order, and the index fields above rely on this exact
   * order, so ArcProgress[ArcProgress_arc_max] reads the entry at position 4.
   */
  public static int[] ArcProgress = new int[] { 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646 };

  public static int[] CircleProgress = new int[] { 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821 };

  public static int[] CodeScannerView = new int[] { 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969180, 2130969181, 2130969182, 2130969183, 2130969416, 2130969417 };

  public static int[] DonutProgress = new int[] { 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028 };

  public static int[] RealtimeBlurView = new int[] { 2130969618, 2130969619, 2130969620 };

  /**
   * The first entry is the one ShadowView_android_foreground selects at index 0; the other sixteen
   * follow in ascending order for indices 1 to 16.
   */
  public static int[] ShadowView = new int[] { 16843017, 2130968669, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969171, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661 };

  public static int[] ShadowView_Layout = new int[] { 2130969361 };

  /**
   * Position 0 pairs with Themes_arcProgressStyle, 1 with Themes_circleProgressStyle, and 2 with
   * Themes_donutProgressStyle.
   */
  public static int[] Themes = new int[] { 2130968633, 2130968812, 2130969010 };
}

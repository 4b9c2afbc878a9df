/*
 * Integer resource ids for the app's styles and themes, which code that applies a style passes by
 * name. The fields are static but not final, so their values are plain assignable ints.
 */
package com.lantatix.mobilemancard;

public final class R$style {
  public static int AppBaseTheme = 2131951627;

  public static int AppTheme = 2131951628;

  /**
   * Underscores in these field names stand for the dots in a style's resource name, so a style
   * named Base.Theme.Paypod is reached as Base_Theme_Paypod.
   */
  public static int Base_Theme_Paypod = 2131951738;

  public static int BrandedSwitch_control = 2131951906;

  public static int Custom_Progress_Translucent = 2131951910;

  public static int FullScreenTheme = 2131951911;

  public static int MyTheme = 2131951932;

  public static int Theme_AppCompat_Translucent = 2131952173;

  public static int Theme_Paypod = 2131952257;

  public static int Theme_SpalshActivity = 2131952258;

  public static int TransparentTheme = 2131952373;

  public static int button_style = 2131952758;

  public static int edit_text_style_with_shadow = 2131952759;

  public static int text_up_edit_text_style = 2131952760;

  public static int text_views_clickable_style = 2131952761;

  public static int text_views_style = 2131952762;
}

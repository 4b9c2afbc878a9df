/*
 * Integer resource ids for the three launcher icon mipmaps.
 */
package com.lantatix.mobilemancard;

public final class R$mipmap {
  public static int ic_launcher = 2131689472;

  public static int ic_launcher_foreground = 2131689473;

  public static int ic_launcher_round = 2131689474;
}

/*
 * Integer resource ids for two XML resource files, referenced by name.
 */
package com.lantatix.mobilemancard;

public final class R$xml {
  public static int apduservice = 2132082688;

  public static int file_paths = 2132082689;
}

package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** The element type of the side menu adapter's testValues list, which nothing fills or reads. */
public class Test implements Serializable {
}

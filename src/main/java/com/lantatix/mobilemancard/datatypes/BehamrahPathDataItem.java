package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One intercity ride path of the Behamrah station screen; the screen keeps a list of them and only clears it. */
public class BehamrahPathDataItem implements Serializable {
}

package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** One station of the Behamrah station screen; the screen keeps a list of them and only clears it. */
public class BehamrahStationDataItem implements Serializable {
}

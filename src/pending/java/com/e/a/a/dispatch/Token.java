package com.e.a.a.dispatch;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.c.e.Cursor2;
import com.e.c.crypto.Resource;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TimeZone;

import unnamed.ReflectionCache;

public final class Token implements Resource,
		Cloneable {

	/**
	 * Rolling state counters, each updated from the other.
	 */
	public static int counter;

	public static int counterMirror = 1;

	/**
	 * Rolling state counters used while decoding strings.
	 */
	public static int decodeCounter;

	public static int decodeCounterMirror = 1;

	public Token() {
	}

	/**
	 * Constructs a Date with the given day, month, and year.
	 * 
	 * @param year The year
	 * @param month [0-11]
	 * @param day zero-based day of the month
	 */
	public Token(int year, int month, int day) {
		adjustForTimeZone(daysBeforeMonth(year, month) + day, 0);
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Constructs a Date with the given day, month, year, hour, minute, second an
	 * millisecond in the default time zone
	 * 
	 * @param year The year
	 * @param month [0-11]
	 * @param day zero-based day of the month
	 * @param hour The hour
	 * @param minute The Minute
	 * @param second The second
	 * @param millisecond The millisecond
	 */
	public Token(int year, int month, int day, int hour,
			int minute, int second, int millisecond) {
		this(year, month, day, hour, minute, second, millisecond, 1);
	}

	/**
	 * Constructs a Date with the given day, month, year, hour, minute, second
	 * an millisecond
	 * 
	 * @param year The year
	 * @param month [0-11]
	 * @param day zero-based day of the month
	 * @param hour The hour
	 * @param minute The Minute
	 * @param second The second
	 * @param millisecond The millisecond
	 * @param timezone 1 for the default time zone, otherwise the time zone
	 *            offset in milliseconds
	 */
	public Token(int year, int month, int day, int hour,
			int minute, int second, int millisecond, int timezone) {
		if (timezone == 1) {
			adjustForTimeZone(daysBeforeMonth(year, month) + day,
					toMillisOfDay(hour, minute, second, millisecond));
		} else {
			this.zoneOffset = timezone;
		}

		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	/**
	 * Constructs a Date with the given millisecond utc-time in milliseconds.
	 * 
	 * @param timeMillis Milliseconds since January 1, 1970, 00:00:00 GMT
	 * @param timeZone 1 for the default time zone, otherwise the time zone
	 *            offset in milliseconds
	 */
	public Token(long timeMillis, int timeZone) {
		setTimeMillis(timeZone, timeMillis);
	}

	public int year;
	/**
	 * Month [0-11].
	 */
	public int month;
	/**
	 * Zero-based day-of-month value.
	 */
	public int day;
	/**
	 * Time-of-day hour [0-23] or time duration in hours.
	 */
	public int hour;
	/**
	 * Time-of-day minute [0-59] or time duration in minutes.
	 */
	public int minute;
	/**
	 * Time-of-day second [0-59] or time duration in seconds.
	 */
	public int second;
	/**
	 * Millisecond value or time duration in milliseconds.
	 */
	public int millisecond;
	/**
	 * The time zone offset in milliseconds.
	 */
	public int zoneOffset;

	public static final char[] SINGLE_QUOTES = new char[] {'\ufcb3'};

	public static int toMillisOfDay(int hour, int minute, int second, int millisecond) {
		int state = counterMirror;
		int millis = ((hour * 60 + minute) * 60 + second) * 1000 + millisecond;
		int step = state + 99;
		counter = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return millis;
	}

	/**
	 * Returns the days from January 1, 1970 to the first day of the given
	 * month
	 */
	public static int daysBeforeMonth(int year, int month) {
		int step = counterMirror + 61;
		counter = step % 128;
		int days;
		if (step % 2 != 0) {
			int leapDays = ((Integer) CalendarSupport.dispatch(new Object[]{year},
					-1883169834, 1883169834, year)).intValue();
			int[] monthStarts = (int[]) CalendarSupport.dispatch(new Object[]{year},
					2007334428, -2007334426, year);
			days = (year + 48092) / leapDays >> monthStarts[month];
		} else {
			days = (year - 1970) * 365
					+ ((Integer) CalendarSupport.dispatch(new Object[]{year},
							-1883169834, 1883169834, year)).intValue()
					+ ((int[]) CalendarSupport.dispatch(new Object[]{year},
							2007334428, -2007334426, year))[month];
		}
		return days;
	}

	public static void decodeString(boolean reverse, int[] position, Object[] out) {
		try {
			byte[] bytes = "\u0000".getBytes("ISO-8859-1");

			Cursor2 pos = new Cursor2();

			int offset = position[0];
			int length = position[1];
			int shift = position[2];
			int rotation = position[3];

			char[] source = SINGLE_QUOTES;

			int step = decodeCounter + 119;
			decodeCounterMirror = step % 128;
			char[] decoded;
			if (step % 2 == 0) {
				decoded = new char[1];
			} else {
				decoded = new char[1];
			}

			int index = 0;
			Throwable failure;
			decode: while (true) {
				if (index < 1) {
					int innerStep = decodeCounterMirror + 101;
					decodeCounter = innerStep % 128;
					if (innerStep % 2 != 0) {
						char encoded = source[index];
						char value;
						try {
							Object[] args = {(int) encoded};
							Object method = ReflectionCache.lookup(1549794255);
							if (method == null) {
								int size = View.MeasureSpec.getSize(0);
								long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
								method = ReflectionCache.resolve(size,
										(char) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)
												+ 14167),
										(ViewConfiguration.getDoubleTapTimeout() >> 16) + 16, 1004002514, "v",
										new Class[]{int.class});
							}
							value = (Character) ((Method) method).invoke(null, args);
						} catch (Throwable e) {
							failure = e;
							break;
						}
						decoded[index] = value;
						index >>= 1;
						continue;
					}
					char encoded = source[index];
					char value;
					try {
						Object[] args = {(int) encoded};
						Object method = ReflectionCache.lookup(1549794255);
						if (method == null) {
							long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
							method = ReflectionCache.resolve(
									(actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) - 1,
									(char) ((ViewConfiguration.getTapTimeout() >> 16) + 14167),
									16 - (ViewConfiguration.getScrollDefaultDelay() >> 16), 1004002514, "v",
									new Class[]{int.class});
						}
						value = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable e) {
						failure = e;
						break;
					}
					decoded[index] = value;
					index++;
					continue;
				}

				char[] accumulator = new char[length];
				System.arraycopy(decoded, offset, accumulator, 0, length);

				if (bytes != null) {
					int maskStep = decodeCounter + 25;
					decodeCounterMirror = maskStep % 128;
					char[] accumulate1;
					if (maskStep % 2 == 0) {
						accumulate1 = new char[length];
						pos.index = 1;
					} else {
						accumulate1 = new char[length];
						pos.index = 0;
					}
					char previous = '\0';
					while (true) {
						int current = pos.index;
						if (current >= length) {
							accumulator = accumulate1;
							break;
						}
						if (bytes[current] == 1) {
							char encoded = accumulator[current];
							char value;
							try {
								Object[] args = new Object[2];
								args[1] = (int) previous;
								args[0] = (int) encoded;
								Object method = ReflectionCache.lookup(115240898);
								if (method == null) {
									int threadBits = android.os.Process.myTid() >> 22;
									char base = (char) (14166 - android.os.Process.getGidForName(""));
									int width = (ViewConfiguration.getEdgeSlop() >> 16) + 16;
									Class[] types = new Class[2];
									types[1] = types[0] = int.class;
									method = ReflectionCache.resolve(threadBits, base, width, 1633044703, "B",
											types);
								}
								value = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							accumulate1[current] = value;
							decodeCounterMirror = (decodeCounter + 37) % 128;
						} else {
							char encoded = accumulator[current];
							char value;
							try {
								Object[] args = new Object[2];
								args[1] = (int) previous;
								args[0] = (int) encoded;
								Object method = ReflectionCache.lookup(1002744579);
								if (method == null) {
									int tapBits = ViewConfiguration.getTapTimeout() >> 16;
									long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
									char base = (char) ((zoomControlsTimeout < 0L ? -1
											: zoomControlsTimeout == 0L ? 0 : 1) + 14166);
									int width = 16 - Color.argb(0, 0, 0, 0);
									Class[] types = new Class[2];
									types[1] = types[0] = int.class;
									method = ReflectionCache.resolve(tapBits, base, width, 1548520478, "C",
											types);
								}
								value = (Character) ((Method) method).invoke(null, args);
							} catch (Throwable e) {
								failure = e;
								break decode;
							}
							accumulate1[current] = value;
						}
						previous = accumulate1[pos.index];
						// advances the cursor
						try {
							Object[] args = new Object[2];
							args[1] = pos;
							args[0] = pos;
							Object method = ReflectionCache.lookup(-751326399);
							if (method == null) {
								method = ReflectionCache.resolve(Color.blue(0),
										(char) (14167 - View.combineMeasuredStates(0, 0)),
										ExpandableListView.getPackedPositionChild(0L) + 17, -1262515108, "A",
										new Class[]{Object.class, Object.class});
							}
							((Method) method).invoke(null, args);
						} catch (Throwable e) {
							failure = e;
							break decode;
						}
					}
				}

				if (rotation > 0) {
					char[] accumulate1 = new char[length];
					System.arraycopy(accumulator, 0, accumulate1, 0, length);
					int split = length - rotation;
					System.arraycopy(accumulate1, 0, accumulator, split, rotation);
					System.arraycopy(accumulate1, rotation, accumulator, 0, split);
				}

				if (reverse) {
					int reverseStep = decodeCounter + 79;
					decodeCounterMirror = reverseStep % 128;
					char[] accumulate1;
					if (reverseStep % 2 == 0) {
						accumulate1 = new char[length];
						pos.index = 1;
					} else {
						accumulate1 = new char[length];
						pos.index = 0;
					}
					while (true) {
						int current = pos.index;
						if (current >= length) {
							break;
						}
						accumulate1[current] = accumulator[length - current - 1];
						current++;
						pos.index = current;
					}
					accumulator = accumulate1;
				}

				if (shift > 0) {
					pos.index = 0;
					while (true) {
						int current = pos.index;
						if (current >= length) {
							break;
						}
						decodeCounter = (decodeCounterMirror + 59) % 128;
						accumulator[current] -= position[2];
						current++;
						pos.index = current;
					}
				}
				out[0] = new String(accumulator);
				return;
			}

			Throwable cause = failure.getCause();
			if (cause != null) {
				throw cause;
			}
			throw failure;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public static Token dispatchFields(Object[] objectArray, int signal1, int signal2, int gateSec) {
		// the three keys select the operation
		int notSignal1 = ~signal1;
		int notSignal2 = ~signal2;
		int selector = (~(signal1 | notSignal2) | ~(signal2 | notSignal1)) * 662
				+ ((~(gateSec | signal2) | ~(signal1 | gateSec)) * -1324
						+ ((~gateSec | ~(notSignal1 | notSignal2)) * 1324
								+ (signal2 * -661 + signal1 * -661)));

		Token result = null;

		switch (selector) {
			case 1: {
				Token calendar = (Token) objectArray[0];
				int utcstamp = ((Number) objectArray[1]).intValue();
				int state = counter;
				counterMirror = (state + 31) % 128;
				int sec = utcstamp / 1000;
				int min = sec / 60;
				int hour = min / 60;
				calendar.hour = hour;
				calendar.minute = min - hour * 60;
				calendar.second = sec - min * 60;
				calendar.millisecond = utcstamp - sec * 1000;
				int step = state + 57;
				counterMirror = step % 128;
				if (step % 2 == 0) {
					throw null;
				}
				break;
			}
			case 2: {
				int step = counterMirror + 119;
				counter = step % 128;
				if (step % 2 != 0) {
					long currentTimeMillis = System.currentTimeMillis();
					new Token(currentTimeMillis, 1);
					int next = counterMirror + 119;
					counter = next % 128;
					if (next % 2 == 0) {
						throw null;
					}
					throw null;
				}
				long currentTimeMillis = System.currentTimeMillis();
				result = new Token(currentTimeMillis, 1);
				int next = counterMirror + 119;
				int nextState = next % 128;
				counter = nextState;
				if (next % 2 != 0) {
					throw null;
				}
				nextState += 37;
				counterMirror = nextState % 128;
				break;
			}
			case 3: {
				Token calendar = (Token) objectArray[0];
				Object[] vals2 = new Object[1];
				int utcstamp = ((Number) objectArray[1]).intValue();

				int tmp2 = utcstamp / 365;
				int year = tmp2 + 1970;
				vals2[0] = year;

				int r = utcstamp
						- (tmp2 * 365
								+ ((Integer) CalendarSupport.dispatch(vals2,
										-1883169834, 1883169834, year)).intValue());

				if (r < 0) {
					year = tmp2 + 1969;
					counter = (counterMirror + 7) % 128;
				}

				int[] days = (int[]) CalendarSupport.dispatch(new Object[]{year},
						2007334428, -2007334426, year);

				if (r < 0) {
					r += days[12];
					counterMirror = (counter + 73) % 128;
				}

				int month = Arrays.binarySearch(days, r);
				if (month < 0) {
					counter = (counterMirror + 125) % 128;
					month = -2 - month;
				}
				int day = r - days[month];

				calendar.year = year;
				calendar.month = month;
				calendar.day = day;
				break;
			}
			default: {
				Token calendar = (Token) objectArray[0];
				int state = counterMirror = (counter + 65) % 128;
				calendar.year = 0;
				calendar.month = 0;
				calendar.day = 0;
				calendar.hour = 0;
				calendar.minute = 0;
				calendar.second = 0;
				calendar.millisecond = 0;
				calendar.zoneOffset = 0;
				counter = (state + 101) % 128;
			}
		}

		return result;
	}

	/**
	 * Brings the month into [0-11] and recomputes the fields.
	 */
	public final void normalize() {
		int step = (counterMirror + 1) % 128;
		counter = step;

		int m = this.year;
		int o = this.month;

		if (o < 0 || o >= 12) {
			int yearShift = o / 12;
			o -= yearShift * 12;
			if (o < 0) {
				step += 63;
				counterMirror = step % 128;
				if (step % 2 == 0) {
					o += 107;
					yearShift += 127;
				} else {
					o += 12;
					yearShift--;
				}
			}
			m += yearShift;
		}

		Object[] args = new Object[2];
		int del = this.day;
		int d = daysBeforeMonth(m, o) + del;

		int h = this.hour;
		int mi = this.minute;
		int q = this.second;
		int ms = this.millisecond;

		args[0] = this;
		adjustForTimeZone(d, toMillisOfDay(h, mi, q, ms));
		args[1] = d;
		dispatchFields(args, 48975675, -48975672, d);
	}

	/**
	 * TimeZone related adjustments for constructing a date. Only call when
	 * using a timezone !
	 * 
	 * @param days added to Date
	 * @param millisOfDay added to Date in milliseconds
	 */
	public final void adjustForTimeZone(int days, int millisOfDay) {
		long t1 = days * 86400000L + millisOfDay;

		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(t1);
		int offset2 = tz.getOffset(t1 - offset);
		int d = offset2 - offset;
		if (d > 0) {
			int step = counterMirror + 83;
			counter = step % 128;

			if (step % 2 != 0) {
				Object[] args = new Object[2];
				args[0] = this;
				int adjusted = millisOfDay << d;
				args[1] = adjusted;
				dispatchFields(args, 250526727, -250526726, adjusted);
			} else {
				Object[] args = new Object[2];
				args[0] = this;
				int adjusted = millisOfDay + d;
				args[1] = adjusted;
				dispatchFields(args, 250526727, -250526726, adjusted);
			}
		}
		this.zoneOffset = offset2;

		counterMirror = (counter + 119) % 128;
	}

	/**
	 * Days since the beginning of the epoch: January 1, 1970
	 * 
	 * @return Days since the beginning of the epoch: January 1, 1970
	 */
	public final int toEpochDay() {
		counter = (counterMirror + 117) % 128;
		int days = daysBeforeMonth(year, month) + day;
		int step = counter + 67;
		counterMirror = step % 128;
		if (step % 2 == 0) {
			int trap = 89 / 0;
		}
		return days;
	}

	public final void setTimeMillis(int timeZoneOffset, long timeMillis) {
		if (timeZoneOffset == 1) {
			counter = (counterMirror + 25) % 128;
			timeZoneOffset = TimeZone.getDefault().getOffset(timeMillis);
			counterMirror = (counter + 105) % 128;
		}

		Object[] timeArgs = new Object[2];
		Object[] dateArgs = new Object[2];
		dateArgs[0] = this;
		long time = timeMillis + timeZoneOffset;
		long epochDays = time / 86400000L;
		int daysSinceEpoch = (int) epochDays;
		dateArgs[1] = daysSinceEpoch;
		timeArgs[0] = this;

		dispatchFields(dateArgs, 48975675, -48975672, daysSinceEpoch);

		int millisOfDay = (int) (time - epochDays * 86400000L);
		timeArgs[1] = millisOfDay;
		dispatchFields(timeArgs, 250526727, -250526726, millisOfDay);

		this.zoneOffset = timeZoneOffset;
	}

	public final long toEpochMillis() {
		int step = counterMirror + 13;
		counter = step % 128;

		long millis;
		if (step % 2 != 0) {
			long dayRemainder = toEpochDay() % 86400000L;
			millis = (toMillisOfDay(hour, minute, second, millisecond) ^ dayRemainder) / zoneOffset;
		} else {
			millis = toEpochDay() * 86400000L
					+ toMillisOfDay(hour, minute, second, millisecond)
					- zoneOffset;
		}

		int next = counter + 17;
		counterMirror = next % 128;
		if (next % 2 == 0) {
			int trap = 28 / 0;
		}
		return millis;
	}

	@Override
	public final Object clone() {
		int step = counter + 111;
		counterMirror = step % 128;

		Token copy;
		if (step % 2 == 0) {
			copy = copy();
			int trap = 31 / 0;
		} else {
			copy = copy();
		}

		counter = (counterMirror + 45) % 128;

		return copy;
	}

	/**
	 * Clones the internal Date
	 * 
	 * @return a clone of the Date
	 */
	public final Token copy() {
		counterMirror = (counter + 67) % 128;

		Token result;
		try {
			result = (Token) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}

		int step = counterMirror + 83;
		counter = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return result;
	}

	@Override
	public final void close() {
		counter = (counterMirror + 59) % 128;

		dispatchFields(new Object[] {this}, 366623426,
				-366623426, System.identityHashCode(this));

		int step = counterMirror + 87;
		counter = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
	}

	@Override
	public final boolean equals(Object obj) {
		int step = (counterMirror + 71) % 128;
		counter = step;

		if (this == obj) {
			return true;
		}
		if (obj != null) {
			step += 53;
			counterMirror = step % 128;

			if (step % 2 == 0) {
				Class objClz = obj.getClass();
				int trap = 91 / 0;
				if (Token.class != objClz) {
					return false;
				}
			} else {
				Class objClz = obj.getClass();
				if (Token.class != objClz) {
					return false;
				}
			}

			Token other = (Token) obj;

			if (year != other.year) {
				int next = (counterMirror = (counter + 61) % 128) + 77;
				counter = next % 128;
				if (next % 2 != 0) {
					throw null;
				}
				return false;
			}
			if (day != other.day) {
				return false;
			}
			if (month != other.month) {
				return false;
			}

			if (hour != other.hour) {
				int next = counter + 123;
				counterMirror = next % 128;
				if (next % 2 == 0) {
					int trap = 42 / 0;
				}
				return false;
			}

			if (minute != other.minute) {
				return false;
			}

			if (second != other.second) {
				return false;
			}

			if (millisecond != other.millisecond) {
				return false;
			}

			if (zoneOffset == other.zoneOffset) {
				counter = (counterMirror + 25) % 128;
				return true;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int prime = 31;
		int state = counterMirror;
		int result = year;
		result = prime * result + month;
		result = prime * result + day;
		result = prime * result + hour;
		result = prime * result + minute;
		result = prime * result + second;
		result = prime * result + millisecond;
		result = prime * result + zoneOffset;

		int step = state + 5;
		counter = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return result;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		if (month < 9) sb.append('0');
		sb.append(month + 1);
		sb.append('.');
		if (day < 9) sb.append('0');
		sb.append(day + 1);
		sb.append('.');
		sb.append(year);
		sb.append(' ');
		if (hour < 10) {
			counter = (counterMirror + 91) % 128;
			sb.append('0');
		}
		sb.append(hour);
		sb.append(':');
		if (minute < 10) sb.append('0');
		sb.append(minute);
		sb.append(':');
		if (second < 10) {
			int step = counterMirror + 35;
			counter = step % 128;
			if (step % 2 != 0) {
				sb.append(',');
			} else {
				sb.append('0');
			}
		}
		sb.append(second);
		sb.append('.');
		if (millisecond < 10) {
			sb.append('0');
		}
		if (millisecond < 100)
			sb.append('0');
		sb.append(millisecond);
		sb.append(' ');
		if (zoneOffset == 0) {
			int step = counter + 47;
			counterMirror = step % 128;

			Object[] vals = new Object[1];
			Object res2;

			if (step % 2 == 0) {
				decodeString(false,
						new int[]{0, 1, 0, 0}, vals);
				res2 = vals[0];
			} else {
				decodeString(true,
						new int[]{0, 1, 0, 0}, vals);
				res2 = vals[0];
			}

			String res3 = (String) res2;
			sb.append(res3.intern());
		} else {
			int offsetVal = Math.abs(zoneOffset) / 60000;

			int hour = offsetVal / 60;
			int minute = offsetVal - hour * 60;

			sb.append(zoneOffset >= 0 ? '+' : '-');

			if (hour < 10) {
				sb.append('0');
			}
			sb.append(hour);
			sb.append(':');
			if (minute < 10) {
				int step = counter + 5;
				counterMirror = step % 128;

				if (step % 2 == 0) {
					sb.append('\u001c');
				} else {
					sb.append('0');
				}
			}

			sb.append(minute);
		}

		return sb.toString();
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

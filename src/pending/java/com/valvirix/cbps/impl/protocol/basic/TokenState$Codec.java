/*
 * Resolves an int to a Mode2 constant: plusUnits matches one of six fixed code values in a switch,
 * and minusUnits treats 0 to 5 as positions. Both first advance this class's static cursor and
 * index, then the static Mode2.cursor and Mode2.index counters. The chosen branch then moves one
 * more Mode2 counter and may throw on its parity. Inputs that match nothing can return null. Every
 * counter update is reduced modulo 128, so calls affect each other through this shared state.
 */
package com.valvirix.cbps.impl.protocol.basic;

import counter.CounterMath;

import com.e.a.a.dispatch.Identified;
import com.e.a.a.dispatch.UnitShiftable;

import enums.Mode2;

public final class TokenState$Codec implements UnitShiftable {

  // Counters feeding the opaque parity checks below.
  public static int cursor;
  public static int index = 1;

  @Override
  public final Identified plusUnits(int _code) {
    int current = index;
    int doubled = (current | 0x3b) << 1;
    int negated = -(current ^ 0x3b);
    // Equals index + 59; it is written to cursor before Mode2 is touched.
    cursor = ((doubled
        ^ negated) + ((negated & doubled) << 1)) % 128;
    int stateIndex = Mode2.index;
    // next is Mode2.index + 91. With Mode2.index 0 it is 91, which is odd, so the switch runs; an
    // odd Mode2.index makes next even and raises a NullPointerException.
    int next = (stateIndex ^ 0x5b) + ((stateIndex & 0x5b) << 1);
    int stateCursor = next % 128;
    Mode2.cursor = stateCursor;
    int parity = next % 2;
    // Stays null when _code matches no case; the default branch leaves it that way.
    Mode2 state = null;
    if (parity == 0) {
      throw null;
    }
    Mode2 candidate;
    // Each case label is a fixed code. The matching branch picks a constant and moves one Mode2
    // counter, and some branches also throw on a step of the wrong parity.
    switch (_code) {
      case -454639353:
        {
          state = Mode2.FIFTH;
          int low = stateIndex & 0x51;
          stateIndex = ((stateIndex | 0x51) & ~low) + (low << 1);
          Mode2.cursor = stateIndex
              % 128;
          break;
        }
      case -78098436:
        {
          candidate = Mode2.FIRST;
          int shifted = (stateCursor | 0x77) << 1;
          int negatedXor = -(stateCursor & ~0x77 | ~stateCursor & 0x77);
          // Equals stateCursor + 119. An odd step throws before state is assigned, so FIRST is
          // returned only when stateCursor is odd.
          int step = ((shifted | negatedXor) << 1) - (shifted ^ negatedXor);
          Mode2.index = step
              % 128;
          if (step % 2 != 0) {
            throw null;
          }
          state = candidate;
          break;
        }
      case -75199368:
        {
          candidate = Mode2.SECOND;
          int low = stateCursor & 0x69;
          int high = ~low & (stateCursor | 0x69);
          int shifted = low << 1;
          // Equals stateCursor + 105 and follows the same parity rule as the FIRST case.
          int step = ((high | shifted) << 1) - (shifted ^ high);
          Mode2.index = step
              % 128;
          if (step % 2 != 0) {
            throw null;
          }
          state = candidate;
          break;
        }
      case 681705469:
        state = Mode2.SIXTH;
        Mode2.cursor = CounterMath.blend(stateIndex
            ^ 0x74, (stateIndex & 0x74) << 1, -1, 128);
        break;
      case 1097822658:
        {
          state = Mode2.FOURTH;
          int low = stateIndex & 0x61;
          int shifted = (stateIndex ^ 0x61 | low) << 1;
          int negatedHigh = -((stateIndex | 0x61) & ~low);
          // Equals stateIndex + 97; it is stored with no parity check.
          Mode2.cursor = ((shifted
              & negatedHigh) + (shifted | negatedHigh)) % 128;
          break;
        }
      case 1138622409:
        {
          state = Mode2.THIRD;
          int flipped = stateCursor ^ 0x1d;
          int shifted = (stateCursor & 0x1d | flipped) << 1;
          int negatedFlip = -flipped;
          // Equals stateCursor + 29; it is stored in Mode2.index with no check.
          Mode2.index = (((shifted
              | negatedFlip) << 1) - (negatedFlip ^ shifted)) % 128;
          break;
        }
      default:
        // A code that matches no case only shifts Mode2.cursor by 97 and leaves state null.
        stateIndex += 97;
        Mode2.cursor = stateIndex
            % 128;
        break;
    }
    int last = index;
    // Equals index + 85; this runs after every case that does not throw.
    cursor = (((last
        ^ 0x55 | last & 0x55) << 1) - (~last & 0x55 | last & ~0x55)) % 128;
    return state;
  }

  @Override
  public final Identified minusUnits(int _code) {
    int current = cursor;
    int low = current & 0x5f;
    // Equals cursor + 95; it is stored in index before Mode2 is read.
    index = (low
        + (current ^ 0x5f | low)) % 128;
    int stateIndex = Mode2.index;
    int masked = stateIndex & 0x61;
    int combined = -(-(stateIndex | 0x61));
    // masked plus combined equals Mode2.index + 97, and its parity chooses the branch below.
    int next = (masked ^ combined) + ((masked & combined) << 1);
    int stateCursor = next % 128;
    Mode2.cursor = stateCursor;
    Mode2 state;
    // Each break leaves the labeled block it names, and execution resumes just after that block's
    // closing brace. So code 0 reaches FIRST, 1 reaches SECOND, 3 reaches FOURTH, 4 reaches FIFTH
    // and 5 reaches SIXTH, while code 2 sets THIRD inline.
    resolved: {
      indexZero: {
        indexOne: {
          indexThree: {
            indexFour: {
              indexFive: {
                // When next is even, the division by zero ends the call before any code is
                // examined. Otherwise the code tests are the same in both branches.
                if (next % 2 == 0) {
                  int trap = 86 / 0;
                  if (_code == 0) {
                    break indexZero;
                  }
                  if (_code == 1) {
                    break indexOne;
                  }
                  if (_code == 2) {
                    state = Mode2.THIRD;
                    Mode2.index = ((stateCursor
                        & 0x4b) + (stateCursor | 0x4b)) % 128;
                    break resolved;
                  }
                  if (_code == 3) {
                    break indexThree;
                  }
                  if (_code == 4) {
                    break indexFour;
                  }
                  if (_code == 5) {
                    break indexFive;
                  }
                } else {
                  if (_code == 0) {
                    break indexZero;
                  }
                  if (_code == 1) {
                    break indexOne;
                  }
                  if (_code == 2) {
                    state = Mode2.THIRD;
                    Mode2.index = ((stateCursor
                        & 0x4b) + (stateCursor | 0x4b)) % 128;
                    break resolved;
                  }
                  if (_code == 3) {
                    break indexThree;
                  }
                  if (_code == 4) {
                    break indexFour;
                  }
                  if (_code == 5) {
                    break indexFive;
                  }
                }
                // Any other code lands here. step is Mode2.index + 83; an even step throws, and
                // otherwise null is returned.
                int step = (stateIndex & 0x53) + (stateIndex | 0x53);
                Mode2.cursor = step
                    % 128;
                if (step % 2 == 0) {
                  throw null;
                }
                state = null;
                break resolved;
              }
              state = Mode2.SIXTH;
              // stateCursor + 71; an odd value throws.
              int step = (stateCursor & 0x47) + (stateCursor | 0x47);
              Mode2.index = step
                  % 128;
              if (step % 2 != 0) {
                throw null;
              }
              break resolved;
            }
            state = Mode2.FIFTH;
            int lowBits = stateIndex & 0x3d;
            // stateIndex + 61; an even value throws.
            int step = ((stateIndex | 0x3d) & ~lowBits) + (lowBits << 1);
            Mode2.cursor = step
                % 128;
            if (step % 2 == 0) {
              throw null;
            }
            break resolved;
          }
          state = Mode2.FOURTH;
          int lowBits = stateCursor & 0x23;
          int shifted = (stateCursor ^ 0x23 | lowBits) << 1;
          int negatedHigh = -((stateCursor | 0x23) & ~lowBits);
          // stateCursor + 35; it is stored with no check.
          Mode2.index = (((shifted
              | negatedHigh) << 1) - (shifted ^ negatedHigh)) % 128;
          break resolved;
        }
        state = Mode2.SECOND;
        int shifted = (stateIndex ^ 0x6d | stateIndex & 0x6d) << 1;
        int negatedXor = -(~stateIndex & 0x6d | stateIndex & ~0x6d);
        // stateIndex + 109; an even value throws.
        int step = (shifted & negatedXor) + (negatedXor | shifted);
        Mode2.cursor = step
            % 128;
        if (step % 2 == 0) {
          throw null;
        }
        break resolved;
      }
      state = Mode2.FIRST;
      // stateCursor + 109; an odd step divides by zero.
      int step = (stateCursor ^ 0x6e) + ((stateCursor & 0x6e) << 1) - 1;
      Mode2.index = step
          % 128;
      if (step % 2 != 0) {
        int trap = 40 / 0;
      }
    }
    int last = cursor;
    // first is cursor + 85 and second is cursor + 33. They differ by 52, so they share parity and
    // an even cursor passes both: from cursor 0, index becomes 85 and then 33.
    int first = last + 85;
    index = first
        % 128;
    if (first % 2 == 0) {
      throw null;
    }
    int lowBits = last & 0x21;
    int second = lowBits + (last ^ 0x21 | lowBits);
    index = second
        % 128;
    if (second % 2 == 0) {
      throw null;
    }
    return state;
  }
}

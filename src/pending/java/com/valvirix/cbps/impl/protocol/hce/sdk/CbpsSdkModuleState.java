package com.valvirix.cbps.impl.protocol.hce.sdk;

import arith.ModularOps;

import com.sdk.core.base.dispatch.ClaimProcessor;
import com.sdk.core.base.dispatch.ClaimRunner;
import com.e.a.a.dispatch.ClosableSource;
import com.e.a.a.dispatch.Dispatcher;
import com.e.a.a.dispatch.EntryList;
import com.sdk.core.base.dispatch.PrivateDataKey;
import com.e.a.a.dispatch.SliceCursor;
import com.e.a.a.dispatch.TaggedBuffer;
import com.e.a.a.dispatch.ZoneAdjustable;

import java.util.Objects;

public final class CbpsSdkModuleState implements ClosableSource, ZoneAdjustable<CbpsSdkModuleState, EntryList> {
    
    /**
     * The wrapped list; it is set once in a constructor, and equality, hashing, the string form
     * and the claim passes all read it.
     */
    public final EntryList delegate;
    
    // Counters mixed on every call; their parity decides whether a trap branch fires.
    public static int sequence = 0;
    
    /**
     * Starts at 1. Both counters are static, so every instance on every thread shares them, and
     * each parity check's outcome depends on the calls made before it.
     */
    public static int opSeed = 1;
    
    public CbpsSdkModuleState() {
        
        // The no-argument form starts from a fresh, empty EntryList.
        this.delegate = new EntryList();
    }
    
    public CbpsSdkModuleState(final EntryList delegate) {
        
        // requireNonNull throws NullPointerException on null, so equals, hashCode and toString can
        // rely on a non-null delegate.
        this.delegate = Objects.requireNonNull(delegate);
    }
    
    public static CbpsSdkModuleState wrap(final EntryList delegate) {
        
        final CbpsSdkModuleState that = new CbpsSdkModuleState(delegate);
        
        final int seq = sequence;
        // The bit steps add the sequence and the constant: XOR plus shifted AND is a sum. So
        // opSeed becomes (sequence + 59) % 128, and a sequence of 0 gives 59.
        final int common = seq & 0x3b;
        final int differing = (seq | 0x3b) & ~common;
        final int carry = -(-(common << 1));
        opSeed = ((differing & carry) + (differing | carry)) % 128;
        
        return that;
    }
    
    public final EntryList getDelegate() {
        
        final int seq = sequence;
        // doubled minus the XOR term equals sequence + 45, which becomes opSeed. The next line
        // adds 71 more, so a sequence of 0 gives opSeed 45 and then a step of 116.
        final int doubled = (seq | 0x2d) << 1;
        final int negated = -(seq ^ 0x2d);
        final int next = ((doubled & negated) + (negated | doubled)) % 128;
        opSeed = next;
        final int step = ((next | 0x47) << 1) - (next ^ 0x47);
        sequence = step % 128;
        final int parity = step % 2;
        
        final EntryList result = this.delegate;
        
        // An odd step takes the branch whose integer division by zero throws ArithmeticException
        // before the delegate is returned. A step of 116 passes.
        if (parity != 0) {
            final int trap = 97 / 0;
        }
        
        return result;
    }
    
    @Override
    public final ZoneAdjustable<CbpsSdkModuleState, EntryList> adapt(final TaggedBuffer input) {
        
        final int base = sequence + 30;
        // ~base + 2·base is base − 1, so the step is sequence + 29; this branch throws only when
        // the sequence is odd, for example 116 gives 145 and passes.
        final int step = ~base + (base << 1);
        opSeed = step % 128;
        final int parity = step % 2;
        
        // The input must actually be an EntryList, or the cast throws ClassCastException.
        final CbpsSdkModuleState result = wrap((EntryList) input);
        
        if (parity == 0) {
            final int trap = 87 / 0;
        }
        
        return result;
    }
    
    @Override
    public final TaggedBuffer unwrap() {
        
        final int seq = sequence;
        // (s & 4) + (s | 4) is s + 4, so the step is sequence + 3, taken before getDelegate
        // changes the sequence again.
        final int step = (seq & 4) + (seq | 4) - 1;
        opSeed = step % 128;
        final int parity = step % 2;
        
        final EntryList delegate = getDelegate();
        
        if (parity == 0) {
            final int trap = 45 / 0;
        }
        
        final int seqAfter = sequence;
        // This reads the sequence after getDelegate has changed it and yields seqAfter + 15; an
        // even result throws.
        final int doubled = (seqAfter | 0xf) << 1;
        final int negated = -(seqAfter ^ 0xf);
        final int next = (doubled ^ negated) + ((negated & doubled) << 1);
        opSeed = next % 128;
        
        if (next % 2 == 0) {
            final int trap = 74 / 0;
        }
        
        return delegate;
    }
    
    @Override
    public final void processClaims(final Dispatcher source) {
        
        final int seed = opSeed;
        // Sets the sequence to (opSeed + 121) % 128 before the entry count is read.
        final int common = seed & 0x79;
        final int differing = (seed | 0x79) & ~common;
        final int carry = -(-(common << 1));
        sequence = ((differing ^ carry) + ((differing & carry) << 1)) % 128;
        
        final Object[] sizeArgs = new Object[1];
        final EntryList entries = this.delegate;
        sizeArgs[0] = entries;
        // The returned Integer bounds the loop below; zero takes the early-exit path.
        final int size = ((Integer) EntryList.dispatch(sizeArgs, 206574900, -206574866, System.identityHashCode(entries))).intValue();
        
        if (size == 0) {
            
            final int emptySeq = sequence;
            // emptyXor and emptyCarry sum to sequence + 65, which becomes the new opSeed.
            final int emptyXor = emptySeq & ~0x41 | ~emptySeq & 0x41;
            final int emptyCarry = (emptySeq & 0x41) << 1;
            opSeed = (((emptyXor | emptyCarry) << 1) - (emptyCarry ^ emptyXor)) % 128;
            
            Dispatcher.dispatch(new Object[]{source, 0}, 2027605755, -2027605748, 0);
            
            final int exitSeed = opSeed;
            // exitAnd + exitOr is opSeed + 71; if that is odd, throw null raises
            // NullPointerException instead of returning.
            final int exitAnd = exitSeed & 0x47;
            final int exitOr = -(-(exitSeed | 0x47));
            final int exitStep = (exitAnd & exitOr) + (exitOr | exitAnd);
            sequence = exitStep % 128;
            
            if (exitStep % 2 != 0) {
                throw null;
            }
            
            return;
        }
        
        Dispatcher.dispatch(new Object[]{source}, 1208310311, -1208310305, System.identityHashCode(source));
        
        final int startSeq = sequence;
        final int startAnd = startSeq & 0x47;
        // The doubled OR minus the XOR gives sequence + 71 again, in a different arrangement.
        final int startDoubled = (startSeq ^ 0x47 | startAnd) << 1;
        final int startNegated = -((startSeq | 0x47) & ~startAnd);
        opSeed = ((startDoubled & startNegated) + (startNegated | startDoubled)) % 128;
        
        int index = 0;
        
        while (index < size) {
            
            final int loopSeq = sequence;
            final int loopAnd = loopSeq & 0x2f;
            // The XOR plus the doubled AND gives sequence + 47, recomputed on every pass.
            opSeed = (((loopSeq | 0x2f) & ~loopAnd) + (loopAnd << 1)) % 128;
            
            final PrivateDataKey key = (PrivateDataKey) EntryList.dispatch(new Object[]{entries, index}, -476052109, 476052115, index);
            
            // Only entries carrying this module's key hash are handed to a claim runner.
            if (key.getKeyHash() == -321705280) {
                
                final Object[] processorArgs = new Object[1];
                final Object[] valueArgs = {key};
                System.identityHashCode(key);
                
                // Java evaluates arguments left to right, so the assignment inside
                // identityHashCode stores the key's value in processorArgs[0] before
                // dispatchTagged reads that same array.
                final ClaimProcessor processor = (ClaimProcessor) TaggedBuffer.dispatchTagged(processorArgs, -1741918908, 1741918916,
                        System.identityHashCode(processorArgs[0] = PrivateDataKey.getValue(valueArgs)));
                
                // When no processor comes back, the entry is skipped without running a claim.
                if (processor != null) {
                    
                    Dispatcher.dispatch(new Object[]{source, 1L}, -1172939656, 1172939670, System.identityHashCode(source));
                    
                    // Each matching entry gets its own runner and an empty claim, and the runner
                    // processes the same source.
                    new ClaimRunner<>(processor, new CbpsSdkClaim(EntryList.EMPTY)).processClaims(source);
                    
                    final int claimSeq = sequence;
                    opSeed = ((claimSeq ^ 0x3f) + ((claimSeq & 0x3f) << 1)) % 128;
                }
            }
            
            final int flipped = index ^ 1;
            // Since (index & 1 | index ^ 1) is index | 1, this is 2·(index | 1) − (index ^ 1) =
            // index + 1. For example 0 gives 2 − 1 = 1, so the loop visits every index below size
            // exactly once.
            index = ((index & 1 | flipped) << 1) - flipped;
            
            final int stepSeq = sequence;
            opSeed = ModularOps.wrapDifference(stepSeq & 0x13, ~-(-(stepSeq | 0x13)), 1, 128);
        }
        
        Dispatcher.dispatch(new Object[]{source}, -1564088360, 1564088362, System.identityHashCode(source));
        
        final int endSeed = opSeed;
        // endStep is opSeed + 11; an odd value ends the pass with ArithmeticException after the
        // closing dispatch has already run.
        final int endStep = (endSeed ^ 0xb) + ((endSeed & 0xb) << 1);
        sequence = endStep % 128;
        
        if (endStep % 2 != 0) {
            final int trap = 14 / 0;
        }
    }
    
    @Override
    public final void release(final Dispatcher source) {
        
        final int seed = opSeed;
        // 2·(s | 33) − (s ^ 33) is opSeed + 33.
        sequence = (((seed | 0x21) << 1) - (seed ^ 0x21)) % 128;
        
        // A non-negative count bounds the loop by index. A negative count makes each pass ask the
        // source for a Boolean instead, and the loop stops once that Boolean is true.
        final int processors = ((Integer) Dispatcher.dispatch(new Object[]{source}, 815120687, -815120665, System.identityHashCode(source))).intValue();
        
        final int seq = sequence;
        final int xor = seq ^ 0x1b;
        final int carry = (seq & 0x1b) << 1;
        opSeed = (((xor | carry) << 1) - (carry ^ xor)) % 128;
        
        int index = 0;
        
        while (true) {
            
            process: {
                
                if (processors >= 0) {
                    
                    final int checkSeed = opSeed;
                    // −2 − ~x equals x − 1, so checkStep is (opSeed + 20) − 1, that is opSeed +
                    // 19, before the % 128.
                    final int checkStep = (-2 - ~((checkSeed & 0x14) + (checkSeed | 0x14))) % 128;
                    sequence = checkStep;
                    
                    // Breaking out of the labelled block goes on to process one entry; falling
                    // through reaches the exit code below.
                    if (index < processors) {
                        opSeed = ModularOps.wrapSum(checkStep & 0x3a, checkStep | 0x3a, 1, 128);
                        break process;
                    }
                    
                } else if (!(Boolean) Dispatcher.dispatch(new Object[]{source}, -1014706746, 1014706759, System.identityHashCode(source))) {
                    break process;
                }
                
                final int exitSeq = sequence;
                // exitStep is sequence + 83; an even value throws NullPointerException, and an odd
                // one returns normally.
                final int exitStep = ((exitSeq ^ 0x53 | exitSeq & 0x53) << 1) - (~exitSeq & 0x53 | exitSeq & ~0x53);
                opSeed = exitStep % 128;
                
                if (exitStep % 2 == 0) {
                    throw null;
                }
                
                return;
            }
            
            // A runner keyed on the module hash is built over the delegate and released only when
            // the source reports exactly 1.
            if ((int) ((Long) Dispatcher.dispatch(new Object[]{source}, 1223668793, -1223668793, System.identityHashCode(source))).longValue() == 1) {
                
                SliceCursor indices = EntryList.EMPTY;
                
                CbpsSdkClaim claim = new CbpsSdkClaim(indices);
                
                final EntryList entries = this.delegate;
                
                ClaimRunner claimRunner = new ClaimRunner<>(entries, -321705280, claim);
                
                final int claimSeed = opSeed;
                final int claimXor = claimSeed & ~5 | ~claimSeed & 5;
                final int claimCarry = (claimSeed & 5) << 1;
                sequence = ((claimXor & claimCarry) + (claimCarry | claimXor)) % 128;
                
                claimRunner.release(source);
                
                final int doneSeq = sequence;
                opSeed = (-2 - ~((doneSeq ^ 0x48) + ((doneSeq & 0x48) << 1))) % 128;
            }
            
            final int masked = index & ~0x48;
            final int doubled = (index ^ 0xffffffb7 | masked) << 1;
            final int negated = -((index | 0xffffffb7) & ~masked);
            // Since 0xffffffb7 is ~0x48, the terms add to index − 73; the +75 and −2 − ~x steps
            // then leave index + 1. For example 0 becomes 1.
            index = -2 - ~((doubled ^ negated) + ((negated & doubled) << 1) + 75);
            
            final int stepSeq = sequence;
            final int stepDoubled = (stepSeq ^ 0x37 | stepSeq & 0x37) << 1;
            final int stepNegated = -(~stepSeq & 0x37 | stepSeq & ~0x37);
            // stepDoubled + stepNegated gives sequence + 55 as the next opSeed.
            opSeed = ((stepDoubled ^ stepNegated) + ((stepNegated & stepDoubled) << 1)) % 128;
        }
    }
    
    @Override
    public final boolean equals(final Object obj) {
        
        int seq = sequence;
        final int doubled = (seq ^ 0x5b | seq & 0x5b) << 1;
        final int negated = -(seq & ~0x5b | ~seq & 0x5b);
        // step is sequence + 91; an even step throws before any comparison is made.
        final int step = (doubled ^ negated) + ((doubled & negated) << 1);
        final int next = step % 128;
        opSeed = next;
        
        if (step % 2 == 0) {
            throw null;
        }
        
        if (this == obj) {
            
            seq += 103;
            
            // For an identical object, opSeed becomes (old sequence + 103) % 128 and the sequence
            // becomes that plus 41, again mod 128.
            sequence = ((opSeed = seq % 128) + 41) % 128;
            
            return true;
        }
        
        if (obj != null) {
            
            final int xor = next ^ 0x37;
            sequence = ModularOps.wrapDifference((next & 0x37 | xor) << 1, ~-xor, 1, 128);
            
            final Class<?> type = obj.getClass();
            
            // An exact class match is required, so other ZoneAdjustable types are never equal even
            // when their contents match.
            if (CbpsSdkModuleState.class == type) {
                
                final EntryList other = ((CbpsSdkModuleState) obj).delegate;
                
                // Equality is the delegate's equality, which keeps equals consistent with hashCode
                // below.
                final boolean equal = delegate.equals(other);
                
                final int matchSeq = sequence;
                opSeed = ModularOps.wrapDifference((matchSeq ^ 0x4f | matchSeq & 0x4f) << 1, ~-(~matchSeq & 0x4f | matchSeq & ~0x4f), 1, 128);
                
                return equal;
            }
        }
        
        final int missSeq = sequence;
        // missXor + missCarry is sequence + 71, recorded before returning false.
        final int missAnd = missSeq & 0x47;
        final int missXor = (missSeq | 0x47) & ~missAnd;
        final int missCarry = missAnd << 1;
        opSeed = ((missXor & missCarry) + (missXor | missCarry)) % 128;
        
        return false;
    }
    
    @Override
    public final int hashCode() {
        
        final int seed = opSeed;
        final int common = seed & 7;
        final int merged = seed ^ 7 | common;
        // common + merged is (s & 7) + (s | 7), which is opSeed + 7.
        sequence = ((common ^ merged) + ((merged & common) << 1)) % 128;
        
        final int result = delegate.hashCode();
        
        final int seq = sequence;
        final int shared = seq & 0x31;
        // step is sequence + 49; an even step throws instead of returning the delegate's hash.
        final int step = shared + (seq ^ 0x31 | shared);
        opSeed = step % 128;
        
        if (step % 2 == 0) {
            throw null;
        }
        
        return result;
    }
    
    @Override
    public final String toString() {
        
        final int seq = sequence;
        final int low = seq & 1;
        // (s & 1) + (s | 1) gives sequence + 1 as opSeed.
        opSeed = (low + (seq ^ 1 | low)) % 128;
        
        final String result = delegate.toString();
        
        final int seed = opSeed;
        final int shared = seed & 0x2b;
        final int doubled = (seed ^ 0x2b | shared) << 1;
        final int negated = -((seed | 0x2b) & ~shared);
        // 2·(d | n) − (d ^ n) is d + n, which is opSeed + 43; an odd value throws before the
        // delegate's text is returned.
        final int step = ((doubled | negated) << 1) - (negated ^ doubled);
        sequence = step % 128;
        
        if (step % 2 != 0) {
            throw null;
        }
        
        return result;
    }
}

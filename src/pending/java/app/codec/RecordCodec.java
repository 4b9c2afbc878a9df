package app.codec;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.common.state.Cursor2;
import com.common.state.Tagged;
import com.engine.analytics.api.CryptoDispatcher;
import com.e.c.crypto.ByteCodec;
import com.e.c.crypto.PacketBuffer;
import com.engine.codec.core.Packer;
import com.valvirix.base.binary.Cipher;
import com.valvirix.blob.SessionState;
import com.valvirix.codec.BufferNode;
import com.valvirix.base.encoding.Segment;
import com.valvirix.codec.ValueCodec;

import unnamed.MethodCache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

public final class RecordCodec {
    public static char[] charTable;
    public static long seedKey;
    public static int mixPhase = 1;
    public static int cursorState;
    public static int cursorPhase = 1;
    public static final int[] opcodesA;
    public static final int[] opcodesB;
    public static final int[] opcodesC;
    public static int phaseIndex;
    public final int[] values;
    public final PayloadDecoder decoder;

    static {
        initTables();
        opcodesA = new int[]{};
        opcodesB = new int[]{};
        opcodesC = new int[]{};
        int step = mixPhase + 79;
        phaseIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    public RecordCodec(int[] fieldIds, PayloadDecoder decoder) {
        this.values = fieldIds;
        this.decoder = decoder;
    }

    public static int checkBytes(byte[] data) {
        int step = mixPhase + 101;
        phaseIndex = step % 128;
        int parity = step % 2;
        Object[] args = {data};
        if (parity != 0
                ? ((Integer) Segment.dispatch(args, -1159181592, 1159181592, (int) System.currentTimeMillis())).intValue() == 3
                : ((Integer) Segment.dispatch(args, -1159181592, 1159181592, (int) System.currentTimeMillis())).intValue() == 2) {
            mixPhase = (phaseIndex + 101) % 128;
            return 7;
        }
        return 5;
    }

    public static int opcodeWidth(int opcode) {
        int phase = phaseIndex;
        mixPhase = (phase + 73) % 128;
        switch (opcode) {
            case 149:
                return 5;
            case 154:
                return 3;
            case 156:
            case 197:
                return 1;
            case 199:
                return 5;
            case 24362:
                return 2;
            case 40706:
                return 6;
            case 40707:
                phase += 103;
                mixPhase = phase % 128;
                if (phase % 2 == 0) {
                    throw null;
                }
                return 6;
            case 40720:
                return 32;
            case 40730:
                return 2;
            case 40737:
                return 3;
            case 40742:
                phase += 9;
                mixPhase = phase % 128;
                if (phase % 2 == 0) {
                    int unused = 81 / 0;
                }
                return 8;
            case 40756:
                return 3;
            case 40757:
                return 1;
            case 40758:
                return 2;
            case 40759:
                return 4;
            case 40782:
                return 20;
            default:
                return 0;
        }
    }

    // The three keys select the operation: 1 = total width, 2 = build layout, 3 = field index, else = payload value.
    public static Object invoke(Object[] args, int key1, int key2, int key3) {
        int notKey1 = ~key1;
        int notKey3 = ~key3;
        int mixed = ~(notKey1 | key2);
        int selector = (~(key1 | ~key2) | (key3 | mixed)) * 397
                + (mixed * -397 + ((~(notKey3 | key2) | (~(notKey1 | notKey3) | mixed)) * -397 + (key2 * -396 + key1 * 398)));
        int index = 0;
        Object result;
        if (selector != 1) {
            if (selector == 2) {
                int offset = ((Number) args[0]).intValue();
                int[] opcodes = (int[]) args[1];
                int step = mixPhase + 23;
                int phase = phaseIndex = step % 128;
                int parity = step % 2;
                int length = opcodes.length;
                int[] offsets = new int[length];
                int[] lengths = new int[length];
                int next = phase + 85;
                while (true) {
                    mixPhase = next % 128;
                    if (index >= length) {
                        return new RecordCodec(opcodes, new PayloadDecoder(offsets, lengths));
                    }
                    int width = opcodeWidth(opcodes[index]);
                    offsets[index] = offset;
                    lengths[index] = width;
                    offset += width;
                    index++;
                    next = phaseIndex + 19;
                }
            }
            if (selector != 3) {
                Object[] dispatchArgs = new Object[4];
                Object[] lookupArgs = new Object[2];
                RecordCodec codec = (RecordCodec) args[0];
                lookupArgs[0] = codec;
                byte[] data = (byte[]) args[1];
                mixPhase = (phaseIndex + 123) % 128;
                lookupArgs[1] = 40756;
                int fieldIndex = ((Integer) invoke(lookupArgs, -1644706891, 1644706894, 40756)).intValue();
                int header = checkBytes(data);
                dispatchArgs[0] = codec.decoder;
                dispatchArgs[1] = data;
                dispatchArgs[2] = header;
                dispatchArgs[3] = fieldIndex;
                long value = ((Long) PayloadDecoder.dispatch(dispatchArgs, -1705368355, 1705368356, header)).longValue();
                int step = mixPhase + 121;
                phaseIndex = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                result = value;
            } else {
                RecordCodec codec = (RecordCodec) args[0];
                int opcode = ((Number) args[1]).intValue();
                phaseIndex = (mixPhase + 89) % 128;
                int position = indexOf(codec.values, opcode);
                if (position < 0) {
                    throw new IndexOutOfBoundsException();
                }
                mixPhase = (phaseIndex + 25) % 128;
                result = position;
            }
        } else {
            int[] opcodes = (int[]) args[0];
            int length = opcodes.length;
            mixPhase = (phaseIndex + 63) % 128;
            int total = 0;
            while (index < length) {
                total += opcodeWidth(opcodes[index]);
                index++;
                mixPhase = (phaseIndex + 19) % 128;
            }
            phaseIndex = (mixPhase + 101) % 128;
            result = total;
        }
        return result;
    }

    public static byte[] allocateBuffer(SessionState state) {
        int step = mixPhase + 75;
        phaseIndex = step % 128;
        int parity = step % 2;
        int[] opcodes = opcodesC;
        byte[] buffer;
        if (parity != 0) {
            buffer = new byte[((Integer) invoke(new Object[]{opcodes}, -1363292515, 1363292516, (int) System.currentTimeMillis())).intValue()];
            writeFields(opcodes, state, buffer, 1);
        } else {
            buffer = new byte[((Integer) invoke(new Object[]{opcodes}, -1363292515, 1363292516, (int) System.currentTimeMillis())).intValue()];
            writeFields(opcodes, state, buffer, 0);
        }
        return buffer;
    }

    public static void decryptString(boolean encrypt, int[] keyOffsets, String data, Object[] result) {
        try {
            byte[] mask = (byte[]) (data != null ? data.getBytes("") : data);
            Cursor2 ud = new Cursor2();
            int start = keyOffsets[0];
            int keyLen = keyOffsets[1];
            int collectSize = keyOffsets[2];
            int blockSize = keyOffsets[3];
            char[] keyChars = charTable;
            Throwable failure;
            decode: {
                if (keyChars != null) {
                    int length = keyChars.length;
                    char[] keyCharsFull = new char[length];
                    int index = 0;
                    while (index < length) {
                        int step = cursorPhase + 107;
                        cursorState = step % 128;
                        if (step % 2 != 0) {
                            char keyChar = keyChars[index];
                            char mapped;
                            try {
                                Object[] callArgs = {(int) keyChar};
                                Object method = MethodCache.getCached(1549794255);
                                if (method == null) {
                                    method = MethodCache.load(Color.argb(0, 0, 0, 0),
                                            (char) (View.getDefaultSize(0, 0) + 14167),
                                            15 - TextUtils.indexOf("", '0'), 1004002514, "", new Class[]{int.class});
                                }
                                mapped = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            keyCharsFull[index] = mapped;
                            continue;
                        }
                        char keyChar = keyChars[index];
                        char mapped;
                        try {
                            Object[] callArgs = {(int) keyChar};
                            Object method = MethodCache.getCached(1549794255);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                method = MethodCache.load((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1,
                                        (char) (14168 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                        (ViewConfiguration.getTouchSlop() >> 8) + 16, 1004002514, "",
                                        new Class[]{int.class});
                            }
                            mapped = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        keyCharsFull[index] = mapped;
                        index++;
                    }
                    keyChars = keyCharsFull;
                }
                char[] keyData = new char[keyLen];
                System.arraycopy(keyChars, start, keyData, 0, keyLen);
                if (mask != null) {
                    int step = cursorPhase + 5;
                    cursorState = step % 128;
                    char[] resultChars;
                    char prevState;
                    if (step % 2 != 0) {
                        resultChars = new char[keyLen];
                        ud.state = 1;
                        prevState = '\u0001';
                    } else {
                        resultChars = new char[keyLen];
                        ud.state = 0;
                        prevState = '\0';
                    }
                    while (true) {
                        int si = ud.state;
                        if (si >= keyLen) {
                            keyData = resultChars;
                            break;
                        }
                        int phase = cursorState;
                        cursorPhase = (phase + 23) % 128;
                        if (mask[si] == 1) {
                            phase += 27;
                            cursorPhase = phase % 128;
                            char keyChar = keyData[si];
                            char mapped;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) prevState;
                                callArgs[0] = (int) keyChar;
                                Object method = MethodCache.getCached(115240898);
                                if (method == null) {
                                    int fadeShift = ViewConfiguration.getFadingEdgeLength() >> 16;
                                    char baseChar = (char) (TextUtils.indexOf("", "", 0) + 14167);
                                    int width = 16 - Gravity.getAbsoluteGravity(0, 0);
                                    Class[] paramTypes = new Class[2];
                                    paramTypes[1] = paramTypes[0] = int.class;
                                    method = MethodCache.load(fadeShift, baseChar, width, 1633044703, "", paramTypes);
                                }
                                mapped = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            resultChars[si] = mapped;
                        } else {
                            char keyChar2 = keyData[si];
                            char mapped;
                            try {
                                Object[] callArgs = new Object[2];
                                callArgs[1] = (int) prevState;
                                callArgs[0] = (int) keyChar2;
                                Object method = MethodCache.getCached(1002744579);
                                if (method == null) {
                                    int tapShift = ViewConfiguration.getDoubleTapTimeout() >> 16;
                                    char baseChar = (char) (TextUtils.indexOf("", '0', 0) + 14168);
                                    int width = 16 - (KeyEvent.getMaxKeyCode() >> 16);
                                    Class[] paramTypes = new Class[2];
                                    paramTypes[1] = paramTypes[0] = int.class;
                                    method = MethodCache.load(tapShift, baseChar, width, 1548520478, "", paramTypes);
                                }
                                mapped = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            resultChars[si] = mapped;
                        }
                        prevState = resultChars[ud.state];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = ud;
                            callArgs[0] = ud;
                            Object method = MethodCache.getCached(-751326399);
                            if (method == null) {
                                int size = View.MeasureSpec.getSize(0);
                                char baseChar = (char) (14166 - TextUtils.lastIndexOf("", '0', 0, 0));
                                float length = PointF.length(0.0F, 0.0F);
                                method = MethodCache.load(size, baseChar,
                                        (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 16, -1262515108, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                }
                if (blockSize > 0) {
                    int step = cursorState + 39;
                    cursorPhase = step % 128;
                    if (step % 2 == 0) {
                        char[] copy2 = new char[keyLen];
                        System.arraycopy(keyData, 0, copy2, 0, keyLen);
                        System.arraycopy(copy2, 1, keyData, keyLen / blockSize, blockSize);
                        System.arraycopy(copy2, blockSize, keyData, 0, keyLen * blockSize);
                    } else {
                        char[] copy2 = new char[keyLen];
                        System.arraycopy(keyData, 0, copy2, 0, keyLen);
                        int split = keyLen - blockSize;
                        System.arraycopy(copy2, 0, keyData, split, blockSize);
                        System.arraycopy(copy2, blockSize, keyData, 0, split);
                    }
                }
                if (!!encrypt) {
                    int step = cursorState + 7;
                    cursorPhase = step % 128;
                    char[] reversed;
                    if (step % 2 == 0) {
                        reversed = new char[keyLen];
                        ud.state = 1;
                    } else {
                        reversed = new char[keyLen];
                        ud.state = 0;
                    }
                    while (true) {
                        int ridx = ud.state;
                        if (ridx >= keyLen) {
                            break;
                        }
                        cursorState = (cursorPhase + 103) % 128;
                        reversed[ridx] = keyData[keyLen - ridx - 1];
                        ridx++;
                        ud.state = ridx;
                    }
                    keyData = reversed;
                }
                if (collectSize > 0) {
                    ud.state = 0;
                    while (true) {
                        int ci = ud.state;
                        if (ci >= keyLen) {
                            break;
                        }
                        keyData[ci] -= keyOffsets[2];
                        ci++;
                        ud.state = ci;
                        cursorState = (cursorPhase + 57) % 128;
                    }
                }
                String decryptedStr = new String(keyData);
                int step = cursorState + 85;
                cursorPhase = step % 128;
                if (step % 2 == 0) {
                    throw null;
                }
                result[0] = decryptedStr;
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static void decodeChars(String encoded, int paramInt2, Object[] integerObjs) {
        try {
            int step = cursorState + 45;
            cursorPhase = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            char[] source = encoded.toCharArray();
            Tagged tiny = new Tagged();
            char[] decodedChars = Tagged.decodeBlock(seedKey ^ 0x6f101d94ef99afd7L, source, paramInt2);
            tiny.position = 4;
            while (true) {
                int position = tiny.position;
                if (position >= decodedChars.length) {
                    break;
                }
                int relative = tiny.offset = position - 4;
                long mixed = decodedChars[position] ^ decodedChars[position % 4];
                long relativeLong = relative;
                long key = seedKey;
                Throwable failure;
                mix: {
                    char mapped;
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = key;
                        callArgs[1] = relativeLong;
                        callArgs[0] = mixed;
                        Object method = MethodCache.getCached(-950083369);
                        if (method == null) {
                            int childIndex = ExpandableListView.getPackedPositionChild(0L) + 1;
                            char baseChar = (char) (14167 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                            int width = KeyEvent.keyCodeFromString("") + 16;
                            Class[] paramTypes = new Class[3];
                            Class<Long> longType = long.class;
                            paramTypes[0] = longType;
                            paramTypes[1] = longType;
                            paramTypes[2] = longType;
                            method = MethodCache.load(childIndex, baseChar, width, -1596536886, "", paramTypes);
                        }
                        mapped = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break mix;
                    }
                    decodedChars[position] = mapped;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = tiny;
                        callArgs[0] = tiny;
                        Object method = MethodCache.getCached(402613615);
                        if (method == null) {
                            int childIndex = ExpandableListView.getPackedPositionChild(0L) + 1;
                            char baseChar = (char) (Color.blue(0) + 14167);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = MethodCache.load(childIndex, baseChar,
                                    17 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 1886863986, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break mix;
                    }
                    cursorState = (cursorPhase + 15) % 128;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            integerObjs[0] = new String(decodedChars, 4, decodedChars.length - 4);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static int indexOf(int[] values, int target) {
        int step = mixPhase + 75;
        phaseIndex = step % 128;
        int length;
        int index;
        if (step % 2 != 0) {
            length = values.length;
            index = 1;
        } else {
            length = values.length;
            index = 0;
        }
        for (; index < length; index++) {
            int phase = mixPhase;
            int next = phase + 105;
            phaseIndex = next % 128;
            if (next % 2 != 0) {
                int unused = values[index];
                throw null;
            }
            if (values[index] == target) {
                phase += 93;
                phaseIndex = phase % 128;
                if (phase % 2 != 0) {
                    throw null;
                }
                return index;
            }
        }
        return -1;
    }

    public static RecordCodec parse(byte[] data, int dataOffset, int[] supportedOpcodes) {
        Objects.requireNonNull(data);
        Object[] utilArgs = new Object[2];
        PacketBuffer.Reader buf = new PacketBuffer.Reader(data);
        utilArgs[0] = buf;
        utilArgs[1] = dataOffset;
        int dataLength = ((Integer) BufferNode.dispatch(utilArgs, -890890325, 890890328, dataOffset)).intValue();
        if (dataLength <= 0) {
            return null;
        }
        phaseIndex = (mixPhase + 11) % 128;
        int[] recordOffsets = new int[supportedOpcodes.length];
        int[] recordLengths = new int[supportedOpcodes.length];
        Arrays.fill(recordOffsets, -1);
        buf.position = buf.offset + dataLength;
        int pos = 0;
        while (buf.remaining() > 0) {
            mixPhase = (phaseIndex + 101) % 128;
            int seqNum = ((Integer) BufferNode.dispatch(new Object[]{buf}, 1302704189, -1302704173, (int) System.currentTimeMillis())).intValue();
            int seqNum2 = ((Integer) PacketBuffer.dispatch(new Object[]{buf}, 487004211, -487004204, System.identityHashCode(buf))).intValue();
            int idx = indexOf(supportedOpcodes, seqNum);
            if (idx >= 0) {
                if (seqNum2 != opcodeWidth(seqNum)) {
                    Object[] first = new Object[1];
                    decryptString(true, new int[]{}, "", first);
                    Object[] second = new Object[1];
                    decryptString(true, new int[]{}, "", second);
                    Integer actualLength = seqNum2;
                    Object[] third = new Object[1];
                    decryptString(false, new int[]{}, "", third);
                    CryptoDispatcher.report(((String) first[0]).intern(), ((String) second[0]).intern(), actualLength, ((String) third[0]).intern(), seqNum);
                    return null;
                }
                recordOffsets[idx] = pos;
                recordLengths[idx] = seqNum2;
            }
            pos += seqNum2;
        }
        return new RecordCodec(supportedOpcodes, new PayloadDecoder(recordOffsets, recordLengths));
    }

    public static void writeFields(int[] opcodes, SessionState state, byte[] data, int pos) {
        int length = opcodes.length;
        for (int i = 0; i < length; i++) {
            phaseIndex = (mixPhase + 31) % 128;
            int opcode = opcodes[i];
            int width = opcodeWidth(opcode);
            switch (opcode) {
                case 154:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        int value = state.payloadChecksum;
                        writeArgs[1] = pos;
                        writeArgs[2] = value;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -998087647, 998087657, pos);
                        break;
                    }
                case 156:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        int value = state.mode;
                        writeArgs[1] = pos;
                        writeArgs[2] = value;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -998087647, 998087657, pos);
                        break;
                    }
                case 24362:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        Object[] maskArgs = new Object[2];
                        int value = state.count;
                        maskArgs[0] = value;
                        maskArgs[1] = width << 1;
                        int masked = (int) ((Long) Packer.dispatch(maskArgs, 962200406, -962200402, value)).longValue();
                        writeArgs[1] = pos;
                        writeArgs[2] = masked;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -998087647, 998087657, pos);
                        break;
                    }
                case 40706:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        Object[] maskArgs = new Object[2];
                        long value = state.timestamp;
                        int doubled = width << 1;
                        maskArgs[0] = value;
                        maskArgs[1] = doubled;
                        long masked = ((Long) Packer.dispatch(maskArgs, 675034519, -675034519, doubled)).longValue();
                        writeArgs[1] = pos;
                        writeArgs[2] = masked;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -1639725967, 1639725984, pos);
                        break;
                    }
                case 40707:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        Object[] maskArgs = new Object[2];
                        long value = state.sequence;
                        int doubled = width << 1;
                        maskArgs[0] = value;
                        maskArgs[1] = doubled;
                        long masked = ((Long) Packer.dispatch(maskArgs, 675034519, -675034519, doubled)).longValue();
                        writeArgs[1] = pos;
                        writeArgs[2] = masked;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -1639725967, 1639725984, pos);
                        break;
                    }
                case 40730:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        Object[] maskArgs = new Object[2];
                        int value = state.flags;
                        maskArgs[0] = value;
                        maskArgs[1] = width << 1;
                        int masked = (int) ((Long) Packer.dispatch(maskArgs, 962200406, -962200402, value)).longValue();
                        writeArgs[1] = pos;
                        writeArgs[2] = masked;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -998087647, 998087657, pos);
                        break;
                    }
                case 40759:
                    {
                        Object[] writeArgs = new Object[4];
                        writeArgs[0] = data;
                        int value = state.sessionType;
                        writeArgs[1] = pos;
                        writeArgs[2] = value;
                        writeArgs[3] = width;
                        ByteCodec.dispatch(writeArgs, -998087647, 998087657, pos);
                        mixPhase = (phaseIndex + 1) % 128;
                        break;
                    }
                default:
                    break;
            }
            pos += width;
        }
    }

    public static void initTables() {
        charTable = new char[]{};
        seedKey = 8062130106911643039L;
    }

    public static byte[] encodeFields(long sequenceKey, int permissions, int flags, int limit) {
        int step = phaseIndex + 105;
        mixPhase = step % 128;
        int parity = step % 2;
        int[] opcodes = opcodesC;
        byte[] opB_arr;
        int arrLen;
        int index;
        if (parity == 0) {
            opB_arr = new byte[((Integer) invoke(new Object[]{opcodes}, -1363292515, 1363292516, (int) System.currentTimeMillis())).intValue()];
            arrLen = opcodes.length;
            index = 1;
        } else {
            opB_arr = new byte[((Integer) invoke(new Object[]{opcodes}, -1363292515, 1363292516, (int) System.currentTimeMillis())).intValue()];
            arrLen = opcodes.length;
            index = 0;
        }
        int idxB2 = index;
        for (; index < arrLen; index++) {
            phaseIndex = (mixPhase + 81) % 128;
            int opcode = opcodes[index];
            int opcodeW = opcodeWidth(opcode);
            if (opcode != 154) {
                if (opcode != 24362) {
                    if (opcode != 40706) {
                        if (opcode == 40759) {
                            ByteCodec.dispatch(new Object[]{opB_arr, idxB2, limit, opcodeW}, -998087647, 998087657, idxB2);
                        }
                    } else {
                        ByteCodec.dispatch(new Object[]{opB_arr, idxB2, sequenceKey, opcodeW}, -1639725967, 1639725984, idxB2);
                    }
                } else {
                    ByteCodec.dispatch(new Object[]{opB_arr, idxB2, permissions, opcodeW}, -998087647, 998087657, idxB2);
                }
            } else {
                ByteCodec.dispatch(new Object[]{opB_arr, idxB2, flags, opcodeW}, -998087647, 998087657, idxB2);
            }
            idxB2 += opcodeW;
        }
        int endStep = mixPhase + 53;
        phaseIndex = endStep % 128;
        if (endStep % 2 != 0) {
            int unused = 55 / 0;
        }
        return opB_arr;
    }

    public final int computeHash(byte[] rawData) {
        phaseIndex = (mixPhase + 43) % 128;
        Object[] logArgs = new Object[3];
        int dataOffset = (int) ((Long) invoke(new Object[]{this, rawData}, -733799231, 733799231, System.identityHashCode(this))).longValue();
        Object[] label = new Object[1];
        decryptString(true, new int[]{}, "", label);
        logArgs[0] = ((String) label[0]).intern();
        int builderIndex = TextUtils.indexOf("", '0', 0, 0) + 1;
        Object[] name = new Object[1];
        decodeChars("", builderIndex, name);
        logArgs[1] = ((String) name[0]).intern();
        logArgs[2] = dataOffset;
        CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
        mixPhase = (phaseIndex + 97) % 128;
        return dataOffset;
    }

    public final void writeRecords(byte[] rawData, Cipher cipher) {
        int[] offsets = decoder.offsets;
        int dataOffset = checkBytes(rawData);
        int[] fields = values;
        int fCount = fields.length;
        phaseIndex = (mixPhase + 37) % 128;
        for (int i = 0; i < fCount; i++) {
            int offset = offsets[i];
            if (offset >= 0) {
                phaseIndex = (mixPhase + 71) % 128;
                int opcode = fields[i];
                int baseOffset;
                switch (opcode) {
                    case 154:
                        {
                            int[] slots = Cipher.slots;
                            phaseIndex = (mixPhase + 39) % 128;
                            baseOffset = 4;
                            break;
                        }
                    case 156:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 5;
                            break;
                        }
                    case 24362:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 3;
                            break;
                        }
                    case 40706:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 0;
                            break;
                        }
                    case 40730:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 2;
                            break;
                        }
                    case 40737:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 9;
                            break;
                        }
                    case 40782:
                        {
                            int[] slots = Cipher.slots;
                            baseOffset = 8;
                            break;
                        }
                    default:
                        continue;
                }
                Object[] writeArgs = new Object[5];
                writeArgs[0] = cipher;
                int width = opcodeWidth(opcode);
                writeArgs[1] = baseOffset;
                writeArgs[2] = rawData;
                writeArgs[3] = offset + dataOffset;
                writeArgs[4] = width;
                Cipher.dispatch(writeArgs, 247235912, -247235905, baseOffset);
            }
        }
    }

    public final SessionState readRecord(byte[] data) {
        int step = mixPhase + 87;
        phaseIndex = step % 128;
        SessionState state;
        if (step % 2 != 0) {
            state = readFields(checkBytes(data), data);
            int unused = 92 / 0;
        } else {
            state = readFields(checkBytes(data), data);
        }
        phaseIndex = (mixPhase + 7) % 128;
        return state;
    }

    public final boolean isValid(byte[] rawData) {
        int step = mixPhase + 23;
        phaseIndex = step % 128;
        int parity = step % 2;
        PayloadDecoder decoder = this.decoder;
        int[] values = this.values;
        int dataOffset = checkBytes(rawData);
        int[] offsets = decoder.offsets;
        int length = values.length;
        for (int i = 0; i < length; i++) {
            int opcode = values[i];
            switch (opcode) {
                case 154:
                case 24362:
                case 40706:
                case 40707:
                case 40730:
                case 40737:
                case 40757:
                    {
                        int off = offsets[i];
                        if (off >= 0) {
                            int absOff = off + dataOffset;
                            int fSize = opcodeWidth(opcode);
                            phaseIndex = (mixPhase + 87) % 128;
                            int fEnd = fSize + absOff;
                            int bLen = rawData.length;
                            while (absOff < fEnd) {
                                if (absOff >= bLen) {
                                    int next = (phaseIndex = (mixPhase + 1) % 128) + 83;
                                    mixPhase = next % 128;
                                    if (next % 2 == 0) {
                                        int unused = 63 / 0;
                                    }
                                } else {
                                    byte value = rawData[absOff];
                                    // reject a nibble whose top bit is set together with its bit 1 or 2
                                    int highBits = value & 0x88;
                                    if ((value & (highBits >> 2 | highBits >> 1)) == 0) {
                                        absOff++;
                                        continue;
                                    }
                                }
                                mixPhase = (phaseIndex + 31) % 128;
                                return false;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        return true;
    }

    public final SessionState readFields(int recordOffset, byte[] data) {
        Object[] label = new Object[1];
        decryptString(true, new int[]{}, "", label);
        String sep = ((String) label[0]).intern();
        SessionState r = new SessionState();
        int[] offsets = decoder.offsets;
        int[] opcodes = this.values;
        int length = opcodes.length;
        for (int i = 0; i < length; i++) {
            int off = offsets[i];
            if (off >= 0) {
                int fsize = opcodeWidth(opcodes[i]);
                int nextPhase;
                switch (opcodes[i]) {
                    case 154:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int chk = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            int keyOffset = ViewConfiguration.getEdgeSlop() >> 16;
                            Object[] name = new Object[1];
                            decodeChars("", keyOffset, name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = chk;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.payloadChecksum = chk;
                            continue;
                        }
                    case 156:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int mode = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            Object[] name = new Object[1];
                            decryptString(true, new int[]{}, "", name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = mode;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.mode = mode;
                            continue;
                        }
                    case 24362:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] decodeArgs = new Object[1];
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int rawCount = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            decodeArgs[0] = rawCount;
                            int countVal = (int) ((Long) ValueCodec.dispatch(decodeArgs, -1496368016, 1496368018, rawCount)).longValue();
                            Object[] name = new Object[1];
                            decryptString(false, new int[]{}, "", name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = countVal;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.count = countVal;
                            continue;
                        }
                    case 40706:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] decodeArgs = new Object[1];
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            decodeArgs[0] = ((Long) ByteCodec.dispatch(readArgs, -820224221, 820224237, position)).longValue();
                            long ts = ((Long) ValueCodec.dispatch(decodeArgs, 1264259646, -1264259643, (int) System.currentTimeMillis())).longValue();
                            Object[] name = new Object[1];
                            decryptString(false, new int[]{}, "", name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = ts;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.timestamp = ts;
                            continue;
                        }
                    case 40707:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] decodeArgs = new Object[1];
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            decodeArgs[0] = ((Long) ByteCodec.dispatch(readArgs, -820224221, 820224237, position)).longValue();
                            long seq = ((Long) ValueCodec.dispatch(decodeArgs, 1264259646, -1264259643, (int) System.currentTimeMillis())).longValue();
                            long uptimeMillis = SystemClock.uptimeMillis();
                            int keyOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1;
                            Object[] name = new Object[1];
                            decodeChars("", keyOffset, name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = seq;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.sequence = seq;
                            nextPhase = (mixPhase + 109) % 128;
                            break;
                        }
                    case 40730:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] decodeArgs = new Object[1];
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int rawFlags = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            decodeArgs[0] = rawFlags;
                            int flagsVal = (int) ((Long) ValueCodec.dispatch(decodeArgs, -1496368016, 1496368018, rawFlags)).longValue();
                            Object[] name = new Object[1];
                            decryptString(true, new int[]{}, "", name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = flagsVal;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.flags = flagsVal;
                            nextPhase = (mixPhase + 123) % 128;
                            break;
                        }
                    case 40757:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int mstate = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            Object[] name = new Object[1];
                            decryptString(false, new int[]{}, "", name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = mstate;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.payloadBlob = mstate;
                            continue;
                        }
                    case 40759:
                        {
                            Object[] logArgs = new Object[3];
                            logArgs[0] = sep;
                            Object[] readArgs = new Object[3];
                            readArgs[0] = data;
                            int position = recordOffset + off;
                            readArgs[1] = position;
                            readArgs[2] = fsize;
                            int limit = ((Integer) ByteCodec.dispatch(readArgs, -2077011104, 2077011128, position)).intValue();
                            Object[] name = new Object[1];
                            decryptString(true, new int[]{}, null, name);
                            logArgs[1] = ((String) name[0]).intern();
                            logArgs[2] = limit;
                            CryptoDispatcher.dispatch(logArgs, -390657552, 390657553, (int) System.currentTimeMillis());
                            r.sessionType = limit;
                            continue;
                        }
                    default:
                        continue;
                }
                phaseIndex = nextPhase;
            }
        }
        return r;
    }

    public final byte[] extractBytes(byte[] rawData) {
        int[] offsets = decoder.offsets;
        int dataOffset = checkBytes(rawData);
        int dataEnd = rawData.length;
        int[] requested = opcodesC;
        int parsedCount = requested.length;
        int copyIndex = 0;
        int fi = 0;
        int totalSize = 0;
        int[] known;
        // First pass: every requested field must be present and inside the data
        while (true) {
            known = values;
            if (fi >= parsedCount) {
                break;
            }
            int step = mixPhase + 5;
            phaseIndex = step % 128;
            if (step % 2 != 0) {
                indexOf(known, requested[fi]);
                throw null;
            }
            int fid = requested[fi];
            int fidx = indexOf(known, fid);
            if (fidx >= 0) {
                int off = offsets[fidx];
                if (off >= 0) {
                    int fSize = opcodeWidth(fid);
                    if (off + dataOffset + fSize <= dataEnd) {
                        totalSize += fSize;
                        fi++;
                        mixPhase = (phaseIndex + 11) % 128;
                        continue;
                    }
                }
            }
            return null;
        }
        byte[] result = new byte[totalSize];
        int copyCount = requested.length;
        int writePos = 0;
        // Second pass: copy field bytes
        for (; copyIndex < copyCount; copyIndex++) {
            phaseIndex = (mixPhase + 125) % 128;
            int fid = requested[copyIndex];
            int off = offsets[indexOf(known, fid)];
            int fSize = opcodeWidth(fid);
            System.arraycopy(rawData, off + dataOffset, result, writePos, fSize);
            writePos += fSize;
        }
        return result;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

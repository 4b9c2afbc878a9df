// Stand-in for FFmpegKit's return code (com.arthenica:ffmpeg-kit, not served by the registry): 0 is success.
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

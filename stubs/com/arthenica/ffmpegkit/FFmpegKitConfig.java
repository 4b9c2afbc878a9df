// Stand-in for FFmpegKit's runner (com.arthenica:ffmpeg-kit, native video engine, not served by the registry). There is
// no engine here, so every run ends with ffmpeg's error code 1.
package com.arthenica.ffmpegkit;

public final class FFmpegKitConfig {
    private FFmpegKitConfig() {}

    public static void ffmpegExecute(FFmpegSession session) {
        session.returnCode = new ReturnCode(1);
    }
}

// Stand-in for FFmpegKit's session (com.arthenica:ffmpeg-kit, native video engine, not served by the registry): the
// arguments of one ffmpeg run and, once run, its return code.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    public final String[] arguments;
    ReturnCode returnCode;

    public FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}

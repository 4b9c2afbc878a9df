package com.torrorel.gccrsdk;

import android.graphics.Rect;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Stand-in for the card scanner SDK's recognition engine (FrameDecoder), which is not bundled:
 * it counts the frames it is given and reads no card from them, so the scanner never returns a
 * result on its own.
 */
public class FrameDecoder {
    private final CameraScanner scanner;
    private final String scanType;
    private int frames;

    public FrameDecoder(CameraScanner scanner, String scanType) {
        this.scanner = scanner;
        this.scanType = scanType;
    }

    public void decodeFrame(byte[] data, Camera camera, int bottomHeight, int topHeight, Rect scanWindow) throws IOException {
        frames++;
    }

    public int getFrameCount() {
        return frames;
    }
}

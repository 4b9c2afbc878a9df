// Stand-in for a video compressor library's listener (not served by the registry), under the name the app uses.
package videocompress;

public interface VideoCompressCallback {
    void onStart();

    void onSuccess(String videoPath);

    void onFail();

    void onProgress(float percent);
}

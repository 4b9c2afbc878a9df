// Stand-in for a video compressor library's task (not served by the registry, it needs the device's media codecs): run
// with (source path, destination path) at the given quality. There is no encoder here, so each run reports a failure.
package videocompress;

import android.os.AsyncTask;

public class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
    private final VideoCompressCallback callback;
    public final int quality;

    public VideoCompressTask(VideoCompressCallback callback, int quality) {
        this.callback = callback;
        this.quality = quality;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return false;
    }

    @Override
    protected void onPostExecute(Boolean compressed) {
        if (compressed) {
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }
}

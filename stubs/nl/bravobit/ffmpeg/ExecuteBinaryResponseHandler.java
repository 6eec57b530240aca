package nl.bravobit.ffmpeg;

/** Part of the ffmpeg replacement: the callbacks of one command, each doing nothing here. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}

package nl.bravobit.ffmpeg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for the Android ffmpeg wrapper, whose bundled binaries cannot run here: it hands
 * each command to the machine's own ffmpeg program (Debian's package) and reports through the
 * handler. It runs the command to its end before returning, so the callbacks come on the
 * caller's thread.
 */
public class FFmpeg {
    private static FFmpeg instance;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Runs ffmpeg with exactly these arguments and standard input closed. */
    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        handler.onStart();
        StringBuilder output = new StringBuilder();
        try {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.addAll(Arrays.asList(cmd));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    handler.onProgress(line);
                    output.append(line).append('\n');
                }
            }
            if (process.waitFor() == 0) {
                handler.onSuccess(output.toString());
            } else {
                handler.onFailure(output.toString());
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure(output.append(e).toString());
        }
        handler.onFinish();
    }
}

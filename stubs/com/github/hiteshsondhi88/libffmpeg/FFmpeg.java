// Stand-in for FFmpeg for Android's FFmpeg: installs this machine's ffmpeg (system property
// ffmpeg.path, else the one on PATH) as <filesDir>/ffmpeg and runs it on a background thread,
// reporting to the handlers on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FFmpeg {
    // One command at a time for the whole process, whichever instance started it.
    private static volatile boolean running;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FFmpeg(Context context) {
        this.context = context;
    }

    // A fresh instance each time, so it never holds a stale Context (each Robolectric test has its own).
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private File binary() {
        return new File(context.getFilesDir(), "ffmpeg");
    }

    private static File findMachineFfmpeg() {
        String path = System.getProperty("ffmpeg.path");
        if (path != null && !path.isEmpty()) {
            File f = new File(path);
            return f.canExecute() ? f : null;
        }
        String dirs = System.getenv("PATH");
        if (dirs == null) return null;
        for (String dir : dirs.split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.isFile() && f.canExecute()) return f;
        }
        return null;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        File source = findMachineFfmpeg();
        if (source == null) throw new FFmpegNotSupportedException("no ffmpeg on this machine");
        handler.onStart();
        try {
            File target = binary();
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (!target.setExecutable(true)) throw new java.io.IOException("cannot make " + target + " executable");
            handler.onSuccess();
        } catch (Exception e) {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (FFmpeg.class) {
            if (running) throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is running");
            running = true;
        }
        String[] command = new String[cmd.length + 1];
        command[0] = binary().getAbsolutePath();
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        new Thread(() -> run(command, handler), "ffmpeg").start();
    }

    private void run(String[] command, ExecuteBinaryResponseHandler handler) {
        main.post(handler::onStart);
        StringBuilder output = new StringBuilder();
        boolean ok = false;
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getOutputStream().close();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    output.append(line).append('\n');
                    String l = line;
                    main.post(() -> handler.onProgress(l));
                }
            }
            ok = p.waitFor() == 0;
        } catch (Exception e) {
            output.append(e).append('\n');
        }
        String out = output.toString();
        boolean success = ok;
        running = false;
        main.post(() -> {
            if (success) handler.onSuccess(out);
            else handler.onFailure(out);
            handler.onFinish();
        });
    }
}

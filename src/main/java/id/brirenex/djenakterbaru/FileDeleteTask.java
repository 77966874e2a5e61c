/*
 * Deletes the given paths on one new thread per execute call and posts a single combined result to
 * the main thread's looper.
 */
package id.brirenex.djenakterbaru;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Deletes files off the main thread and reports on the main thread.
 */
public class FileDeleteTask {

    public interface FileDeleteCallback {
        /** On the main thread: true when every file given is gone. */
        void onResult(boolean success);
    }

    private final FileDeleteCallback callback;

    public FileDeleteTask(FileDeleteCallback callback) {
        this.callback = callback;
    }

    public void execute(final String... paths) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean deleted = true;
                for (String path : paths) {
                    File file = new File(path);
                    // A path counts as deleted when delete succeeds or the file is already
                    // missing; one failure makes the result false, but the loop still tries every
                    // other path, and no paths gives true.
                    deleted &= file.delete() || !file.exists();
                }
                final boolean result = deleted;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the files are still deleted and the result
                        // is dropped.
                        if (callback != null)
                            callback.onResult(result);
                    }
                });
            }
        }, "FileDeleteTask").start();
    }
}

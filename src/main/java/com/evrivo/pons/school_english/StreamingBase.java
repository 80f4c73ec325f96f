package com.evrivo.pons.school_english;

import android.content.Context;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the parts of the base (StartThread.PARTS[i] + ".prc") from the download server into
 * StartThread.getBaseDir on a DownloadRunnable thread; the outcome goes to LoadBase's handler.
 */
final class StreamingBase {
    final Context context;
    final TextView statusText;
    final ProgressBar progressBar;
    /**
     * names[i] belongs to StartThread.PARTS[i], so an index in done or skip names the same part in
     * both arrays.
     */
    final String[] names = new String[StartThread.PARTS.length];
    /** Indexes of the parts loaded so far; a new start skips them. */
    final ArrayList<Integer> done = new ArrayList<Integer>();
    /** The parts the running download skips; a part loaded on one try is skipped on the next. */
    private ArrayList<Integer> skipped;
    int partCount;
    volatile int currentPart;
    volatile long downloadedSize, currentFileProgress;
    volatile boolean cancelled;

    StreamingBase(Context context, TextView statusText, ProgressBar progressBar) {
        this.context = context;
        this.statusText = statusText;
        this.progressBar = progressBar;
        for (int i = 0; i < names.length; i++) {
            names[i] = StartThread.PARTS[i] + ".prc";
        }
    }

    /**
     * Loads every part but those in skip. mode Context.MODE_APPEND goes on with a part a cancel
     * stopped; Context.MODE_PRIVATE loads it anew.
     */
    void start(String[] urls, ArrayList<Integer> skip, long totalSize, int mode) {
        cancelled = false;
        skipped = skip;
        // partCount is the parts already done plus those this run does not skip.
        partCount = done.size();
        for (int i = 0; i < names.length; i++) {
            if (!skip.contains(i)) partCount++;
        }
        // downloadedSize is handed on so that overall progress continues from earlier tries
        // instead of starting at zero.
        new Thread(new DownloadRunnable(this, downloadedSize, skip, urls, names, totalSize, mode)).start();
    }

    void downloadFile(String url, String tmpPath, long totalSize, int mode, String finalName) throws IOException {
        File dir = StartThread.getBaseDir(context), tmp = new File(dir, tmpPath);
        // The part number is 1-based: the one after the parts already done.
        currentPart = done.size() + 1;
        // Only append mode counts the existing temporary file. A kept length of 0 sends no Range
        // header, so the whole file comes.
        long kept = mode == Context.MODE_APPEND ? tmp.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (kept > 0) connection.setRequestProperty("Range", "bytes=" + kept + "-");
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException(url + ": HTTP " + code);
        }
        // A server that ignores Range answers 200 with the whole file. Progress then starts at 0,
        // and the file is written anew, because appending depends on progress above 0.
        currentFileProgress = code == HttpURLConnection.HTTP_PARTIAL ? kept : 0;
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp, currentFileProgress > 0);
            try {
                byte[] buffer = new byte[8192];
                // A cancel, or a read of 0 or -1 bytes, ends the loop. A cancelled part keeps its
                // partial temporary file for a later append.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    currentFileProgress += n;
                    // One progress update is posted per buffer of at most 8192 bytes.
                    progressBar.post(new DownloadProgressUpdater(this, totalSize));
                }
            } finally {
                out.close();
            }
        } finally {
            connection.disconnect();
        }
        // A cancelled part is neither renamed nor counted in downloadedSize or done.
        if (cancelled) return;
        if (!tmp.renameTo(new File(dir, finalName))) throw new IOException("Cannot write " + finalName);
        downloadedSize += currentFileProgress;
        currentFileProgress = 0;
        // The index of the part in names, or -1 if finalName is not one of them.
        int index = Arrays.asList(names).indexOf(finalName);
        done.add(index);
        skipped.add(index);
    }

    void cancel() {
        cancelled = true;
    }

    /** After the last try a new start loads the broken part from its beginning. */
    void onDownloadFailed() {
        // The .tmp file of every part is deleted, whether it exists or not.
        for (String name : names) {
            new File(StartThread.getBaseDir(context), name + ".tmp").delete();
        }
    }

    /**
     * The status is the message code and the text goes under the key "Error". LoadBase.instance
     * must be set before this is called.
     */
    static void reportStatus(int status, String message) {
        Message msg = LoadBase.instance.handler.obtainMessage(status);
        msg.getData().putString("Error", message);
        msg.sendToTarget();
    }
}

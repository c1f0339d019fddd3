/*
 * Runs one download on a worker thread, keeps its progress in the shared DownloadController and
 * reports through that controller's callback. It first polls every ten seconds until no other
 * active task uses the same host and the server answers 200 or 206. When a validator from an
 * earlier run is known, it resumes with a Range request. It then creates the target file or
 * appends to it and streams the body through an in-memory buffer, reporting speed and progress on
 * each flush. Last, it reports completion, failure or cancellation and posts a state change to the
 * main thread.
 */
package com.eltaza.otrapp.tasks;

import android.content.Context;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;
import com.eltaza.otrapp.db.SharedDatabaseHelper;
import com.eltaza.otrapp.db.DownloadTable;
import com.eltaza.otrapp.db.ModelNotFoundException;
import com.eltaza.otrapp.services.DownloadManager;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

final class DownloadRunnable implements Runnable {
    final DownloadController download;
    private final DownloadTask item;

    DownloadRunnable(DownloadController downloadController, DownloadTask downloadTask) {
        download = downloadController;
        item = downloadTask;
    }

    @Override
    public final void run() {
        boolean failed = false;
        download.callback.onTaskStarted(download);
        UserSettings userSettings = UserSettings.load(download.context);
        // Wert immer zuruecksetzen, wenn ein neuer Worker gestartet wird:
        download.cancelled = false;
        Context appContext = download.context;
        String defaultLocation = userSettings.getDownloadFolder();
        String storageLocation = appContext
                .getSharedPreferences("com.eltaza.otr.global", Context.MODE_PRIVATE)
                .getString("storage.location", defaultLocation);
        // The storage root comes from the global preference storage.location and falls back to the
        // UserSettings folder; files always go into its DVBRecordFiles subfolder.
        download.folder = new File(storageLocation, "DVBRecordFiles");
        try {
            download.buffer = new ByteArrayOutputStream(4096);
            item.setQueued(true);
            // The file name is everything after the last '/' of the URL, e.g. a URL ending in
            // /rec/show.avi gives show.avi; a URL ending in '/' gives an empty name.
            String filename = item.getUrl().substring(item.getUrl().lastIndexOf('/') + 1,
                    item.getUrl().length());
            File target = new File(download.folder.getAbsolutePath() + "/");
            download.file = new File(download.folder.getAbsolutePath() + "/", filename);
            AppUtils.logWithCaller("Save to: " + download.file);
            boolean hasSameHostRunning;
            // On each pass the thread either finds another task busy on the same host or opens a
            // connection. Unless the answer is 200 or 206, or the run is cancelled or forbidden,
            // it sleeps ten seconds and tries again.
            do {
                if (item.isCancelDownload()) {
                    download.cancelled = true;
                    break;
                }
                Iterator<DownloadTask> iterator = DownloadManager.getTasks().iterator();
                // Scans every task known to DownloadManager; hasSameHostRunning becomes true at
                // the first blocking task and false when the list runs out.
                do {
                    if (!iterator.hasNext()) {
                        hasSameHostRunning = false;
                        break;
                    }
                    DownloadTask task = iterator.next();
                    // Another task blocks this one only if it is a different object with a
                    // different EPG id, is not queued, is not cancelled, has a queue position
                    // other than 3 and has the same host; a malformed URL on either side means the
                    // task doesn't count.
                    if (task != item
                            && task.getEpgId() != item.getEpgId()
                            && !task.isQueued()
                            && !task.isCancelDownload()
                            && task.getQueuePosition() != 3)
                        try
                        {
                            if (!(new URL(task.getUrl())).getHost().equals(new URL(
                                    item.getUrl()).getHost())) continue;
                            hasSameHostRunning = true;
                            break;
                        }
                        catch (MalformedURLException ex) {
                            // invalid URLs are skipped
                        }
                } while (true);
                if (!hasSameHostRunning) {
                    download.connection = (HttpURLConnection) new URL(item.getUrl())
                            .openConnection();
                    // Resume happens only when an earlier pass stored an ETag or Last-Modified
                    // value. If that validator no longer matches, If-Range makes the server send
                    // the whole file with 200. Range starts at the current file length, e.g.
                    // bytes=5000- after 5000 bytes were saved.
                    if (download.lastModified != null && download.file != null) {
                        // only resume if the file has not changed:
                        download.connection.setRequestProperty("If-Range", download.lastModified);
                        // download remainder:
                        download.connection.setRequestProperty("Range", "bytes="
                                + download.file.length() + '-');
                    }
                    download.bytesTotal = download.connection.getContentLength();
                    // A Content-Length of -1 (unknown) counts as failure; this early return skips
                    // both the result callbacks and the state-change post at the end.
                    if (download.bytesTotal < 0L) {
                        download.callback.onTaskFailed(download);
                        return;
                    }
                    download.connection.connect();
                    download.connection.getHeaderFields().keySet().iterator();
                    // A 200 or 206 ends the wait loop ready to transfer. A 403 shows the premium
                    // toast and ends the run as cancelled. Any other code falls through to the
                    // sleep and a retry.
                    if (download.connection.getResponseCode() == HttpURLConnection.HTTP_OK
                            || download.connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                        break;
                    } else if (download.connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                        download.mainHandler.post(new PremiumToast(this));
                        download.cancelled = true;
                        break;
                    }
                }
                // An interrupt only cuts the ten-second wait short; the loop goes on.
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } while (hasSameHostRunning
                    || ((download.connection.getResponseCode() != HttpURLConnection.HTTP_OK) && (download.connection
                            .getResponseCode() != HttpURLConnection.HTTP_PARTIAL)));
            // This block runs only if the wait ended with 200 or 206; a cancel or a 403 skips
            // straight to the cancelled report.
            transfer:
            if (!download.cancelled) {
                item.setQueued(false);
                // The ETag, or else Last-Modified, is kept as the validator that a later run sends
                // in If-Range.
                download.lastModified = download.connection.getHeaderField("ETag");
                if (download.lastModified == null) {
                    download.lastModified = download.connection.getHeaderField("Last-Modified");
                }
                // A new file is created along with its folders and added once to the download
                // table; the table's active entries are then logged.
                if (!download.file.exists()) {
                    target.mkdirs();
                    download.file.createNewFile();
                    try {
                        SharedDatabaseHelper databaseHelper = SharedDatabaseHelper.getInstance(download.context);
                        DownloadTable downloadModel = (DownloadTable) databaseHelper
                                .getModel(DownloadTable.contentUriName);
                        downloadModel.addIfAbsent(download.context, download);
                        for (DownloadController dc : (ArrayList<DownloadController>) downloadModel
                                .getActive(download.context)) {
                            String s1 = "title=" + dc.getItem().getTitle() + " path="
                                    + dc.getFile() + " status=" + dc.getState();
                            AppUtils.logWithTag("OTRAPP.DOWNLOAD.LIST", s1);
                        }
                    }
                    catch (ModelNotFoundException ex1) {
                        ex1.printStackTrace();
                    }
                }
                else if (download.lastModified == null) {
                    download.mainHandler.post(new DownloadExistsToast(this));
                    return;
                }
                // only a partial answer continues the file; a full one (range ignored or file changed) replaces it
                FileOutputStream fileOutputStream = new FileOutputStream(download.file
                        .getAbsolutePath(), download.connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                item.setSavedTo(download.file.getAbsolutePath());
                if (download.connection.getHeaderField("Content-Length") != null) {
                    // Filesize is stored in KB for the whole file, so on a 206 the bytes already
                    // on disk are added, e.g. (3,000,000 + 1,000,000) / 1024 = 3906.
                    item.setFilesize((Long.parseLong(download.connection
                            .getHeaderField("Content-Length")) + (download.connection.getResponseCode()
                            == HttpURLConnection.HTTP_PARTIAL ? download.file.length() : 0)) / 1024);
                }
                download.stream = download.connection.getInputStream();
                long startTime = System.currentTimeMillis();
                download.file.length();
                boolean first = true;
                // Reading goes on while the controller reports state 1; any other state leaves the
                // loop and takes the stop path below.
                while (download.getState() == 1)
                {
                    // On cancel the partial file is deleted and the loop ends through the close
                    // below, so the run is reported as cancelled.
                    if (item.isCancelDownload() || download.cancelled)
                    {
                        download.connection.disconnect();
                        download.file.delete();
                        download.cancelled = true;
                    }
                    else
                    {
                        byte[] data = new byte[1024];
                        int read = download.stream.read(data);
                        if (read != -1)
                        {
                            // The first ten entries of the 1024-byte array are logged even when
                            // fewer bytes arrived, so this cannot index past the array.
                            if (first)
                            {
                                StringBuffer dbg = new StringBuffer();
                                for (int i = 0; i < 10; i++)
                                {
                                    dbg.append(data[i] + " ");
                                }
                                AppUtils.logWithTag("---FIRST TEN BYTES---", dbg.toString());
                                first = false;
                            }
                            download.buffer.write(data, 0, read);
                            download.bytesDownloaded += read;
                            float seconds = (float) (System.currentTimeMillis() - startTime) / 1000.0F;
                            // The buffer is written to disk once it passes 1,048,576 bytes or once
                            // more than two seconds have passed since the last write.
                            if ((download.buffer.size() > 1048576) || (seconds > 2.0F))
                            {
                                fileOutputStream.write(download.buffer.toByteArray());
                                // Speed is in KB per second for this flush, e.g. 1,024,000 bytes
                                // over 2.5 s gives 1000 / 2.5 = 400.
                                int speed = (int) (download.buffer.size() / 1024.0F / seconds);
                                // At most 16 recent speeds are kept: the oldest is dropped once
                                // more than 15 are held, then the new one is added; estimateFinish
                                // works from this window.
                                if (download.speeds.size() > 15) {
                                    download.speeds.remove();
                                }
                                download.speeds.offer(Integer.valueOf(speed));
                                long finishTime = item.estimateFinish(download.speeds);
                                // Progress runs from 0 to 10000 and is the bytes on disk over
                                // filesize in bytes, e.g. 2,048,000 bytes of a 4000 KB file gives
                                // 5000.
                                int progress = (int) ((float) download.getFile().length() / (1024L * download.getItem().getFilesize()) * 10000.0F);
                                item.setProgressLarge(progress);
                                download.callback.onTaskProgress(download, progress, speed, finishTime);
                                download.buffer = new ByteArrayOutputStream(4096);
                                startTime = System.currentTimeMillis();
                            }
                            continue;
                        }
                        // Keine Daten mehr
                        item.setProgressLarge(10000);
                        // At end of stream, progress is set to 10000 with speed 0 and the current
                        // time as finish time, and any bytes still buffered are written.
                        download.callback.onTaskProgress(download, 10000, 0, System.currentTimeMillis());
                        if (download.buffer.size() > 0)
                        {
                            fileOutputStream.write(download.buffer.toByteArray());
                            download.buffer = new ByteArrayOutputStream(4096);
                        }
                    }
                    fileOutputStream.close();
                    break transfer;
                }
                // Stopped while running: no result callbacks
                download.connection.disconnect();
                return;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            failed = true;
        }
        // cancelled overrides failed, so an IOException after a cancel still reports
        // onTaskCancelled; when neither flag is set the download completed.
        if ((!failed) && (!download.cancelled)) {
            download.callback.onTaskCompleted(download);
        } else if ((failed) && (!download.cancelled)) {
            download.callback.onTaskFailed(download);
        } else if (download.cancelled) {
            download.callback.onTaskCancelled(download);
        }

        // The state change is posted to the main thread after whichever result callback ran.
        download.mainHandler.post(new StateChangedRunnable(download));
    }
}

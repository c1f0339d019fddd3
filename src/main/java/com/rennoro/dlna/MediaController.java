/*
 * Drives playback of one item on one renderer. play stores either a remote URL and mime or a local
 * path, then starts the matching fetch worker together with the volume worker. stop launches a
 * StopThread, and release finishes all five workers. The workers and helper threads each receive
 * this controller. The static methods let them read and set the mime type, transfer mode, features
 * and duration, read the listeners, device and volume queue, and start playback with a URI and its
 * DIDL.
 */
package com.rennoro.dlna;

import app.dlna.Analytics;
import app.dlna.ContentFetchTask;
import app.dlna.FileLoadTask;
import app.dlna.PlayStartThread;
import app.dlna.PositionPollTask;
import app.dlna.ServiceController;
import app.dlna.StopThread;
import app.dlna.TransportStatePoller;
import app.dlna.VolumeTask;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays media on one renderer through the local proxy and reports playback and volume events.
 * Its workers reach its state through the static accessors.
 */
public final class MediaController {

    private final Context context;
    private final Device device;
    private PlaybackListener listener = null;
    private VolumeListener volumeListener = null;
    /**
     * Fields of the last play(url, mime) call. The mime may be empty and, like the transfer mode
     * and features, changes afterwards only through the static setters.
     */
    private String contentUrl = "";
    private String contentMime = "";
    private String contentTransferMode = "";
    private String contentFeatures = "";
    /**
     * Fields of the last play(path) call. play(path) clears fileMime each time, so a mime found
     * for an earlier file is never reused.
     */
    private String filePath = "";
    private String fileMime = "";
    private String fileTransferMode = "";
    private String fileFeatures = "";
    /** No caller sets track details; the DIDL shows them as UNKNOWN. */
    private String title = "";
    private String artist = "";
    private String album = "";
    /** Seconds; -1 until the first position report. */
    private int duration = -1;
    /**
     * synchronizedList makes each single add, get and remove atomic across threads; iterating the
     * list still needs a lock on it.
     */
    private final List<Integer> volumeQueue = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Each worker is built once and tied to this controller; the public methods only start and
     * finish them.
     */
    private final ServiceController contentWorker = new ServiceController(new ContentFetchTask(this));
    private final ServiceController fileWorker = new ServiceController(new FileLoadTask(this));
    private final ServiceController positionWorker = new ServiceController(new PositionPollTask(this));
    private final ServiceController stateWorker = new ServiceController(new TransportStatePoller(this));
    private final ServiceController volumeWorker = new ServiceController(new VolumeTask(this));

    /**
     * Nothing runs until play is called.
     */
    public MediaController(Context context, Device device) {
        this.context = context;
        this.device = device;
    }

    public final void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public final void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Plays a remote URL; an empty mime type is taken from the server's reply.
     */
    public final void play(String url, String mime) {
        // The fields are set before the workers start, so the workers read this call's URL and
        // mime.
        this.contentUrl = url;
        this.contentMime = mime;
        this.contentWorker.start();
        this.volumeWorker.start();
    }

    /**
     * Plays a local file; its mime type is guessed from the extension.
     */
    public final void play(String path) {
        this.filePath = path;
        this.fileMime = "";
        this.fileWorker.start();
        this.volumeWorker.start();
    }

    public final void stop() {
        // Starts a new thread on every call, so stop returns at once and repeated calls run in
        // separate threads.
        new StopThread(this).start();
    }

    /**
     * Ends every worker of this controller.
     */
    public final void release() {
        // Unlike stop, this starts no StopThread.
        this.contentWorker.finish();
        this.fileWorker.finish();
        this.positionWorker.finish();
        this.stateWorker.finish();
        this.volumeWorker.finish();
    }

    /**
     * The accessors are static and take the controller, so the fields stay private while classes
     * in another package can still reach them.
     */
    public static String getContentUrl(MediaController p) {
        return p.contentUrl;
    }

    public static String getContentMime(MediaController p) {
        return p.contentMime;
    }

    public static void setContentMime(MediaController p, String mime) {
        p.contentMime = mime;
    }

    public static String getContentTransferMode(MediaController p) {
        return p.contentTransferMode;
    }

    public static void setContentTransferMode(MediaController p, String mode) {
        p.contentTransferMode = mode;
    }

    public static String getContentFeatures(MediaController p) {
        return p.contentFeatures;
    }

    public static void setContentFeatures(MediaController p, String features) {
        p.contentFeatures = features;
    }

    public static String getFilePath(MediaController p) {
        return p.filePath;
    }

    public static String getFileMime(MediaController p) {
        return p.fileMime;
    }

    public static void setFileMime(MediaController p, String mime) {
        p.fileMime = mime;
    }

    public static String getFileTransferMode(MediaController p) {
        return p.fileTransferMode;
    }

    public static void setFileTransferMode(MediaController p, String mode) {
        p.fileTransferMode = mode;
    }

    public static String getFileFeatures(MediaController p) {
        return p.fileFeatures;
    }

    public static void setFileFeatures(MediaController p, String features) {
        p.fileFeatures = features;
    }

    public static String getTitle(MediaController p) {
        return p.title;
    }

    public static String getArtist(MediaController p) {
        return p.artist;
    }

    public static String getAlbum(MediaController p) {
        return p.album;
    }

    public static ServiceController getContentWorker(MediaController p) {
        return p.contentWorker;
    }

    public static ServiceController getFileWorker(MediaController p) {
        return p.fileWorker;
    }

    public static ServiceController getPositionWorker(MediaController p) {
        return p.positionWorker;
    }

    public static ServiceController getStateWorker(MediaController p) {
        return p.stateWorker;
    }

    public static ServiceController getVolumeWorker(MediaController p) {
        return p.volumeWorker;
    }

    public static PlaybackListener getListener(MediaController p) {
        return p.listener;
    }

    public static VolumeListener getVolumeListener(MediaController p) {
        return p.volumeListener;
    }

    public static Device getDevice(MediaController p) {
        return p.device;
    }

    public static List<Integer> getVolumeQueue(MediaController p) {
        return p.volumeQueue;
    }

    public static int getDuration(MediaController p) {
        return p.duration;
    }

    public static void setDuration(MediaController p, int duration) {
        p.duration = duration;
    }

    /**
     * Looks up Analytics with the controller's context on each call; no reference is kept.
     */
    public static Analytics getTracker(MediaController p) {
        return Analytics.getInstance(p.context);
    }

    /**
     * Seconds as H:MM:SS, e.g. 205 gives "0:03:25".
     */
    public static String formatTime(int seconds) {
        // Hours do not wrap at 24, so 90000 gives "25:00:00".
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Stops the renderer, hands it the proxy URL with its DIDL metadata and starts playback.
     */
    public static void startPlayback(MediaController p, String uri, String didl) {
        // Returns as soon as the thread has started, before the renderer answers.
        new PlayStartThread(p, uri, didl).start();
    }
}

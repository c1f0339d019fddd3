/*
 * Builds one channel's EpgCanvasState on its own thread for the owner's date and row. It then
 * appends the state to canvasStates under owner.lock, so onDraw never iterates a list that is
 * being changed.
 */
package com.eltaza.otrapp.epgcontrol.canvas;

import com.eltaza.otrapp.channelsettings.ChannelSettings;

final class EpgRowLoader implements Runnable {

    final EpgLoadListener listener;

    /**
     * 1-based, from EpgLoadListener's counter.
     */
    private final int row;

    private final ChannelSettings channel;

    EpgRowLoader(EpgLoadListener listener, int row, ChannelSettings channel) {
        this.listener = listener;

        this.row = row;
        this.channel = channel;
    }

    @Override
    public final void run() {
        EpgCanvasState canvasState = new EpgCanvasState(listener.parent.owner.activity);
        canvasState.load(listener.parent.owner.date, row, channel, listener.parent.owner.infoHandler);
        synchronized (listener.parent.owner.lock) {
            listener.parent.owner.canvasStates.add(canvasState);
        }
    }
}

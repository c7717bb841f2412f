/*
 * Stand-in for com.kubility.demo.MP3Recorder, a microphone-to-MP3 recorder (lame encoder, native
 * code). The microphone is a device that is not rebuilt here: while recording, this stand-in
 * writes silent MP3 frames to the file at real-time pace, so the file is a valid MP3 as long as
 * the recording. Messages to the handler: 1 started, 3 paused, 4 resumed.
 */
package com.kubility.demo;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final int MSG_REC_STARTED = 1;
    private static final int MSG_REC_PAUSE = 3;
    private static final int MSG_REC_RESTORE = 4;

    /** Sample rates by MPEG version: MPEG-1, MPEG-2, MPEG-2.5; the column is the rate index. */
    private static final int[][] SAMPLE_RATES = {
            {44100, 48000, 32000},
            {22050, 24000, 16000},
            {11025, 12000, 8000},
    };
    /** Version bits of the frame header for the rows above. */
    private static final int[] VERSION_BITS = {3, 2, 0};

    private final String path;
    private final byte[] frame;
    /** Length of one frame in nanoseconds. */
    private final long frameNanos;

    private volatile Handler handler;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public MP3Recorder(String path, int sampleRate) {
        this.path = path;
        int row = 2;
        int column = 2;
        for (int r = 0; r < SAMPLE_RATES.length; r++) {
            for (int c = 0; c < SAMPLE_RATES[r].length; c++) {
                if (SAMPLE_RATES[r][c] == sampleRate) {
                    row = r;
                    column = c;
                }
            }
        }
        int rate = SAMPLE_RATES[row][column];
        // Lowest Layer III bit rate (index 1): 32 kbit/s for MPEG-1, 8 kbit/s for MPEG-2 and 2.5.
        int frameLength;
        int samplesPerFrame;
        if (row == 0) {
            frameLength = 144 * 32000 / rate;
            samplesPerFrame = 1152;
        } else {
            frameLength = 72 * 8000 / rate;
            samplesPerFrame = 576;
        }
        frameNanos = samplesPerFrame * 1000000000L / rate;
        // Header: sync, version, Layer III, no CRC; bit rate index 1, rate index, no padding;
        // mono. Side information and main data all zero: a frame that decodes to silence.
        frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) (0xE0 | (VERSION_BITS[row] << 3) | (1 << 1) | 1);
        frame[2] = (byte) ((1 << 4) | (column << 2));
        frame[3] = (byte) 0xC0;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording to the file on a background thread. */
    public void start() {
        if (recording) {
            return;
        }
        final OutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        recording = true;
        paused = false;
        thread = new Thread() {
            @Override
            public void run() {
                send(MSG_REC_STARTED);
                try {
                    long frames = 0;
                    long recorded = 0;
                    long last = System.nanoTime();
                    while (true) {
                        long now = System.nanoTime();
                        if (!paused) {
                            recorded += now - last;
                        }
                        last = now;
                        // Always at least one frame, so even the shortest recording is a file.
                        long due = recorded / frameNanos + 1;
                        for (; frames < due; frames++) {
                            out.write(frame);
                        }
                        if (!recording) {
                            break;
                        }
                        Thread.sleep(20);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /** Ends the recording; the file is complete when this returns. */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaus() {
        return paused;
    }

    public void pause() {
        paused = true;
        send(MSG_REC_PAUSE);
    }

    public void restore() {
        paused = false;
        send(MSG_REC_RESTORE);
    }

    private void send(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }
}

// Plain stand-in for the libstream RTMP camera-streaming SDK (com.dorsara.libstream), which no registry
// serves. It drives no camera, microphone or encoder and speaks no RTMP: capture only reports its state,
// recording reports FAILED, and a connection is a plain TCP connection to the URI's host and port that
// reports CONNECTED and then RECORD (publishing) when the server accepts it, and DISCONNECTED (CONN_FAIL)
// when it cannot be made or is closed. It sends no bytes. Every callback is posted on the listener's Handler.
package com.dorsara.libstream;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Streamer {
    private static final String TAG = "Streamer";
    private static final int CONNECT_TIMEOUT_MS = 10_000;

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public double getRatio() {
            return (double) width / height;
        }

        public double getVerticalRatio() {
            return (double) height / width;
        }
    }

    public static class FpsRange {
        public final int fpsMin;
        public final int fpsMax;

        public FpsRange(int fpsMin, int fpsMax) {
            this.fpsMin = fpsMin;
            this.fpsMax = fpsMax;
        }
    }

    public enum CAPTURE_STATE {STARTED, STOPPED, ENCODER_FAIL, FAILED}

    public enum CONNECTION_STATE {CONNECTED, RECORD, DISCONNECTED}

    public enum STATUS {SUCCESS, CONN_FAIL, AUTH_FAIL}

    public enum RECORD_STATE {FAILED}

    /** Stored by ordinal (the res array mode_values must run 0..2 in this order). */
    public enum MODE {AUDIO_VIDEO, VIDEO_ONLY, AUDIO_ONLY}

    /** Stored by ordinal. */
    public enum AUTH {DEFAULT}

    public interface Listener {
        Handler getHandler();

        void onConnectionStateChanged(int connectionId, CONNECTION_STATE state, STATUS status);

        void onVideoCaptureStateChanged(CAPTURE_STATE state);

        void onAudioCaptureStateChanged(CAPTURE_STATE state);

        void onRecordStateChanged(RECORD_STATE state);
    }

    private final Listener listener;
    private final AtomicInteger nextConnectionId = new AtomicInteger();
    private final Map<Integer, Socket> connections = new ConcurrentHashMap<>();
    private boolean videoCapturing;
    private boolean audioCapturing;

    Streamer(Listener listener) {
        this.listener = listener;
    }

    private void post(Runnable callback) {
        Handler handler = listener.getHandler();
        if (handler != null) {
            handler.post(callback);
        }
    }

    private void postVideoState(final CAPTURE_STATE state) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoCaptureStateChanged(state);
            }
        });
    }

    private void postAudioState(final CAPTURE_STATE state) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAudioCaptureStateChanged(state);
            }
        });
    }

    private void postConnectionState(final int id, final CONNECTION_STATE state, final STATUS status) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionStateChanged(id, state, status);
            }
        });
    }

    /** A camera opens slower than a microphone: STARTED comes after what is posted right after this call. */
    public void startVideoCapture() {
        if (!videoCapturing) {
            videoCapturing = true;
            post(new Runnable() {
                @Override
                public void run() {
                    postVideoState(CAPTURE_STATE.STARTED);
                }
            });
        }
    }

    public void stopVideoCapture() {
        if (videoCapturing) {
            videoCapturing = false;
            postVideoState(CAPTURE_STATE.STOPPED);
        }
    }

    public void startAudioCapture() {
        if (!audioCapturing) {
            audioCapturing = true;
            postAudioState(CAPTURE_STATE.STARTED);
        }
    }

    public void stopAudioCapture() {
        if (audioCapturing) {
            audioCapturing = false;
            postAudioState(CAPTURE_STATE.STOPPED);
        }
    }

    /** Returns the new connection's id, or -1 when the URI names no host. */
    public int createConnection(ConnectionConfig config) {
        final Uri uri = config.uri == null ? null : Uri.parse(config.uri);
        if (uri == null || uri.getHost() == null) {
            return -1;
        }
        final int id = nextConnectionId.getAndIncrement();
        final Socket socket = new Socket();
        connections.put(id, socket);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int port = uri.getPort() != -1 ? uri.getPort() : "rtmps".equals(uri.getScheme()) ? 443 : 1935;
                try {
                    socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                    if (connections.get(id) == socket) {
                        postConnectionState(id, CONNECTION_STATE.CONNECTED, STATUS.SUCCESS);
                        // the server took the connection, so the stream counts as published
                        postConnectionState(id, CONNECTION_STATE.RECORD, STATUS.SUCCESS);
                    }
                    // No bytes are sent; the connection lasts until either side closes it.
                    while (socket.getInputStream().read() != -1) {
                        // the server's bytes are not used
                    }
                } catch (IOException e) {
                    Log.d(TAG, "connection " + id + " to " + uri.getHost() + ":" + port + " ended: " + e);
                }
                closeQuietly(socket);
                if (connections.remove(id) == socket) {
                    postConnectionState(id, CONNECTION_STATE.DISCONNECTED, STATUS.CONN_FAIL);
                }
            }
        }, "Streamer-connection-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /** A released connection reports nothing more. */
    public void releaseConnection(int connectionId) {
        Socket socket = connections.remove(connectionId);
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Nothing is ever sent. */
    public long getBytesSent(int connectionId) {
        return 0;
    }

    public long getAudioPacketsLost(int connectionId) {
        return 0;
    }

    public long getVideoPacketsLost(int connectionId) {
        return 0;
    }

    /** There is no encoder to record from, so recording fails. */
    public void startRecord(File file) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordStateChanged(RECORD_STATE.FAILED);
            }
        });
    }

    public void stopRecord() {
    }

    /** There is no camera, so there is no torch. */
    public void toggleTorch() {
    }

    public void release() {
        for (Integer id : connections.keySet()) {
            releaseConnection(id);
        }
    }
}

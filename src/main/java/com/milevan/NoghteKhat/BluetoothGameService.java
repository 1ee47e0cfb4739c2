/*
 * Keeps one game link between two devices over an RFCOMM socket and reports each change to the
 * Handler given at construction. start() runs a listening thread and connect(device) runs a
 * connecting thread; whichever one gets a socket first calls connected(), which cancels the other
 * threads and starts the thread that reads moves. write() hands bytes to the reading thread's
 * socket only in the connected state. The thread fields and the state are guarded by the service's
 * monitor, and each thread checks that it is still current before acting, so a cancelled thread's
 * late result is ignored. A failed or lost link shows a toast and goes back to listening.
 */
package com.milevan.NoghteKhat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.milevan.NoghteKhat.activities.GameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The game's connection to the other device over a Bluetooth RFCOMM socket. One thread listens
 * for the other device, one connects to it, and one carries the moves once connected. Each
 * reports to the game's Handler with GameActivity's message codes.
 */
public class BluetoothGameService {
    // States: 0 none, 1 listening, 2 connecting, 3 connected
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // Name and UUID of the game's service record; both devices use the same
    private static final String SERVICE_NAME = "NoghteKhatGame";
    private static final UUID SERVICE_UUID = UUID.fromString("6b3f2a10-5c1e-4d8a-9f27-3e8d1c0a4b55");

    private final Context context;
    private final Handler handler;
    private final BluetoothAdapter bluetoothAdapter;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Written only through setState, so each change also reaches the Handler.
     */
    private int state = STATE_NONE;

    public BluetoothGameService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private synchronized void setState(int state) {
        this.state = state;
        // arg1 carries the new state and arg2 is unused. The message runs later on the Handler's
        // thread, so by then the service may already be in another state.
        handler.obtainMessage(GameActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Listens for the other device; a connection being made or carried is dropped first.
     */
    public synchronized void start() {
        cancelConnectThreads();
        // A running accept thread is kept rather than replaced, so calling start() while listening
        // does not open a second server socket.
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Connects to the other device, dropping any connection being made or carried.
     */
    public synchronized void connect(BluetoothDevice device) {
        // The accept thread is left running, so this device still listens while it connects. The
        // first side to succeed calls connected(), which stops the other.
        cancelConnectThreads();
        connectThread = new ConnectThread(device);
        connectThread.start();
        // The state is set while the monitor is still held. A quick failure in the new thread must
        // wait on the monitor for connectionEnded, so it always follows STATE_CONNECTING and sets
        // STATE_LISTEN.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelConnectThreads();
        // On the accept path this cancels the calling thread itself. That closes only the server
        // socket; the accepted socket stays open, and run() returns right after this call.
        cancelAcceptThread();
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        // Both messages go to the same Handler in this order, so the device name arrives before
        // STATE_CONNECTED.
        sendText(GameActivity.MESSAGE_DEVICE_NAME, GameActivity.DEVICE_NAME, device.getName());
        setState(STATE_CONNECTED);
    }

    private void sendText(int what, String key, String text) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Threads cancelled here fail in their run() and call connectionEnded. That call returns at
     * once because the fields are already null, so no toast appears and listening does not
     * restart.
     */
    public synchronized void stop() {
        cancelConnectThreads();
        cancelAcceptThread();
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes to the other device; nothing is sent unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            thread = connectedThread;
        }
        thread.write(out);
    }

    private void cancelConnectThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            // Clearing the field is what makes the cancelled thread's later connectionEnded call
            // return early.
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private void cancelAcceptThread() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    /**
     * Tells the player why the connection ended, then listens again.
     */
    private synchronized void connectionEnded(int messageId, Thread thread) {
        if (thread != connectThread && thread != connectedThread) return; // cancelled on purpose
        connectThread = null;
        connectedThread = null;

        // This runs on the failing thread. The Bundle carries the resolved text, not the resource
        // id.
        sendText(GameActivity.MESSAGE_TOAST, GameActivity.TOAST, context.getString(messageId));
        // If an accept thread is still waiting (connect() leaves it running), start() keeps it
        // instead of opening a new server socket.
        start();
    }

    /**
     * Waits for the other device to connect.
     */
    private class AcceptThread extends Thread {
        /**
         * Volatile because the field is set on the accept thread and read by cancel() on another
         * thread.
         */
        private volatile BluetoothServerSocket serverSocket;

        public void run() {
            try {
                serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
                // This blocks until a device connects, or until cancel() closes the server socket,
                // which makes it throw.
                BluetoothSocket socket = serverSocket.accept();
                synchronized (BluetoothGameService.this) {
                    // Only the current accept thread hands its socket on. A replaced or cancelled
                    // one falls through and closes the socket it got.
                    if (acceptThread == this) {
                        connected(socket, socket.getRemoteDevice());
                        return;
                    }
                }
                socket.close();
            } catch (IOException e) {
                // closed by cancel()
            }
        }

        void cancel() {
            interrupt();
            try {
                // Closing the server socket is what ends a blocking accept(). It may still be null
                // if cancel() runs before run() created it.
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Connects to the chosen device.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            // An active discovery scan is resource-heavy and slows a connection attempt, so it is
            // stopped first.
            bluetoothAdapter.cancelDiscovery();
            try {
                socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
                socket.connect();
            } catch (IOException e) {
                cancel();
                // connectionEnded ignores this thread if it was already replaced or cancelled, so
                // a connect() aborted on purpose shows no toast.
                connectionEnded(R.string.unable_to_connect_device, this);
                return;
            }
            synchronized (BluetoothGameService.this) {
                if (connectThread != this) return;
                // The field is cleared before connected() so that cancelConnectThreads inside it
                // does not close the socket just opened.
                connectThread = null;
                connected(socket, device);
            }
        }

        void cancel() {
            try {
                // The socket is null if cancel() runs before run() has created it.
                if (socket != null) socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Carries the moves both ways while connected.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        public void run() {
            // The buffer is reused for every read, so each message carries its own copy of exactly
            // the bytes read. For example, a 19-byte "cn:1,rn:1,tid:0,f:n" gives arg1 19 and a
            // 19-byte array. Stream reads keep no message bounds, so one read may hold part of a
            // move or more than one move.
            byte[] buffer = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    int bytes = in.read(buffer);
                    // read() returns -1 when the other end closes the stream. Throwing here sends
                    // that case down the same lost-connection path.
                    if (bytes < 0) throw new IOException("end of stream");
                    handler.obtainMessage(GameActivity.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes))
                            .sendToTarget();
                }
            } catch (IOException e) {
                // cancel() also makes read() throw by closing the socket. In that case this thread
                // is no longer current, and connectionEnded does nothing.
                connectionEnded(R.string.device_connection_was_lost, this);
            }
        }

        void write(byte[] out) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(out);
                outputStream.flush();
                // This is sent only after the flush succeeds. obj is the caller's array itself,
                // and arg1 is its length.
                handler.obtainMessage(GameActivity.MESSAGE_WRITE, out.length, -1, out).sendToTarget();
            } catch (IOException e) {
                // a dropped connection is reported by the reading side
            }
        }

        void cancel() {
            interrupt();
            try {
                // Closing the socket unblocks the read() in run().
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}

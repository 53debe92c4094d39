/*
 * Drives a single tunnel thread at a time. onStartCommand creates the Tunnel only when none
 * exists, and the stop broadcast and onDestroy both go through requestStop. The thread runs
 * connect, polls the session, and then in its finally block tears everything down and posts back
 * to the main thread, which clears the field and stops the service. The tunnel field is only
 * touched on the main thread. The stopping, rawSocket and connected fields are shared between the
 * main thread and the tunnel thread, so they are volatile, and stopping changes only under the
 * Tunnel's lock.
 */
package com.evnetec.ultrasshservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.scottyab.aescrypt.AESCrypt;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import unnamed.ConfigLoader;
import unnamed.SettingsManager;
import unnamed.StringDecoder;
import unnamed.TrafficStats;
import unnamed.VpnState;
import unnamed.VpnStatus;

/**
 * The tunnel: reads the settings MainActivity wrote for the selected server and config entry,
 * opens a socket to the server (directly, through the HTTP proxy after sending it the payload, or
 * over TLS with the SNI host), logs in over SSH with JSch and keeps the session until it is told to
 * stop (the local broadcast {@link #ACTION_STOP}) or the link drops. Every step is reported through
 * {@link VpnStatus}; bytes through the socket are counted in {@link TrafficStats}.
 */
public class SocksHttpService extends Service {

    /**
     * Local broadcast action: only the receiver registered in onCreate hears it, and it stops the
     * current tunnel if there is one.
     */
    public static final String ACTION_STOP = "com.evnetec.ultrasshservice.STOP";

    /** Reported, still active, when the login is refused: MainActivity answers with ACTION_STOP. */
    static final String STATE_AUTH_FAILED = "AUTH_FAILED";

    /** Modes applyServerConfig writes; any other mode connects directly. */
    static final int MODE_DIRECT = 2;
    static final int MODE_TLS = 3;
    static final int MODE_PROXY = 4;
    static final int MODE_SSH = 6;

    // Settings keys: the ids MainActivity writes them under. The mode is written under one id per
    // branch of applyServerConfig; it is read under the last branch's.
    static final String KEY_MODE = StringDecoder.decode(-5228686894519935100L);
    static final String KEY_PROXY_HOST = StringDecoder.decode(-5228686293224513660L);
    static final String KEY_PROXY_PORT = StringDecoder.decode(-5228686349059088508L);
    static final String KEY_CONFIG_USER = StringDecoder.decode(-5228686606757126268L);
    static final String KEY_CONFIG_PASSWORD = StringDecoder.decode(-5228686666886668412L);
    static final String KEY_SNI = StringDecoder.decode(-5228687306836795516L);
    static final String KEY_PASSWORD = StringDecoder.decode(-5228687860887576700L);
    static final String KEY_PAYLOAD = StringDecoder.decode(-5228687895247315068L);
    static final String KEY_HOST = StringDecoder.decode(-5228687929607053436L);
    static final String KEY_PORT = StringDecoder.decode(-5228687972556726396L);
    static final String KEY_USER = StringDecoder.decode(-5228688024096333948L);

    /**
     * Used for the TCP connect, for the wait on the proxy's reply and for JSch's session connect.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int KEEPALIVE_MS = 15000;
    /**
     * How often run and the auth-failed wait wake up to check for a stop.
     */
    private static final int POLL_MS = 500;

    /**
     * The final cleanup is posted here so that the tunnel field and stopSelf are handled on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null from onStartCommand until the thread's cleanup clears it, which keeps a second
     * start from opening a parallel session.
     */
    private Tunnel tunnel;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tunnel != null) tunnel.requestStop("Stopped by the user");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands while a tunnel exists are ignored. START_NOT_STICKY keeps the
        // system from restarting the service after it is killed.
        if (tunnel == null) {
            VpnStatus.updateState(VpnStatus.STATE_STARTING, "Starting", VpnState.CONNECTING);
            tunnel = new Tunnel(new SettingsManager(this).getPrefs());
            tunnel.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        // The thread still runs its own teardown after this returns and reports STOPPED.
        if (tunnel != null) tunnel.requestStop("Service destroyed");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    /** Runs one session: connect, log in, hold it, then tear down and report it stopped. */
    private final class Tunnel extends Thread {
        /**
         * The preferences are read when connect runs, not at construction, so values written in
         * between are the ones used.
         */
        private final SharedPreferences settings;
        private volatile boolean stopping;
        /**
         * The plain TCP socket, published before it connects so that requestStop on another thread
         * can close it and break a blocked connect, read or handshake.
         */
        private volatile Socket rawSocket;
        /**
         * Set once login succeeds; after that requestStop leaves the socket to run's cleanup,
         * which disconnects the session first.
         */
        private volatile boolean connected;
        /**
         * Created and used only on the tunnel thread.
         */
        private Session session;

        Tunnel(SharedPreferences settings) {
            super("SocksHttpService tunnel");
            this.settings = settings;
        }

        /** Reports stopping once; before the login is up, closes the socket to unblock the thread. */
        void requestStop(String reason) {
            // Only the first caller gets past this and reports STOPPING. report locks the same
            // object, so a step report either finishes before stopping is set or sees it and
            // throws.
            synchronized (this) {
                if (stopping) return;
                stopping = true;
            }
            VpnStatus.updateState(VpnStatus.STATE_STOPPING, reason, VpnState.DISCONNECTED);
            // Before login, closing the socket makes the tunnel thread's blocked call fail at
            // once.
            if (!connected) closeQuietly(rawSocket);
            // The interrupt wakes the poll sleeps; it is skipped when run's finally calls this on
            // the tunnel thread itself.
            if (Thread.currentThread() != this) interrupt();
        }

        @Override
        public void run() {
            // Kept as the reason when the poll loop ends because the session dropped.
            String reason = "Connection lost";
            try {
                // Once connect returns the session is up, and the loop then checks every POLL_MS
                // for a stop or a drop.
                connect();
                while (!stopping && session.isConnected()) Thread.sleep(POLL_MS);
            } catch (InterruptedException ignored) {
                // requestStop: its reason is reported
            } catch (Exception e) {
                // When requestStop closed the socket, the failure lands here too, but its reason
                // is dropped because STOPPING was already reported once.
                reason = "Connection failed: " + e.getMessage();
            } finally {
                // After an earlier stop this returns at once and the first reason stands;
                // otherwise it reports this thread's own reason, such as "Connection lost".
                requestStop(reason);
                Thread.interrupted(); // a stop's interrupt must not cut JSch's own teardown
                if (session != null) session.disconnect();
                // Also covers a failure before the session existed, when only the plain socket is
                // open.
                closeQuietly(rawSocket);
                VpnStatus.updateState(VpnStatus.STATE_STOPPED, "Stopped", VpnState.DISCONNECTED);
                mainHandler.post(() -> {
                    // Compared first, so that a cleanup only ever clears its own tunnel.
                    if (tunnel == this) tunnel = null;
                    stopSelf();
                });
            }
        }

        private void connect() throws Exception {
            // Missing settings fall back to direct mode and empty strings. An empty port makes
            // parsePort throw, which run reports as "Connection failed: Bad port: ".
            int mode = settings.getInt(KEY_MODE, MODE_DIRECT);
            String host = settings.getString(KEY_HOST, "");
            int port = parsePort(settings.getString(KEY_PORT, ""));
            String user = settings.getString(KEY_USER, "");
            // The stored password is decrypted with the config key; in MODE_SSH the user and
            // password come instead from the config entry's keys, read as stored.
            String password = decrypt(settings.getString(KEY_PASSWORD, ""));
            if (mode == MODE_SSH) {
                user = settings.getString(KEY_CONFIG_USER, "");
                password = settings.getString(KEY_CONFIG_PASSWORD, "");
            }

            Socket socket;
            // In proxy mode the TCP connection goes to the proxy, and the payload goes out before
            // any SSH bytes.
            if (mode == MODE_PROXY) {
                String proxyHost = settings.getString(KEY_PROXY_HOST, "");
                int proxyPort = parsePort(settings.getString(KEY_PROXY_PORT, ""));
                report(VpnStatus.STATE_STARTING, "Connecting to proxy " + proxyHost + ":" + proxyPort,
                        VpnState.CONNECTING);
                socket = open(proxyHost, proxyPort);
                sendPayload(socket, decrypt(settings.getString(KEY_PAYLOAD, "")));
            } else {
                report(VpnStatus.STATE_STARTING, "Connecting to " + host + ":" + port,
                        VpnState.CONNECTING);
                socket = open(host, port);
                // The SNI host defaults to the server host when none is stored; the TLS socket
                // wraps the one already open.
                if (mode == MODE_TLS) socket = startTls(socket, settings.getString(KEY_SNI, host), port);
            }
            report(VpnStatus.STATE_STARTING, "Authenticating as " + user, VpnState.AUTHENTICATING);
            // host and port only label the session, because CountingSocketFactory hands JSch the
            // socket already opened above.
            session = new JSch().getSession(user, host, port);
            session.setPassword(password);
            session.setConfig("StrictHostKeyChecking", "no");
            // Password is the only authentication method offered.
            session.setConfig("PreferredAuthentications", "password");
            session.setServerAliveInterval(KEEPALIVE_MS);
            session.setSocketFactory(new CountingSocketFactory(socket));
            try {
                session.connect(CONNECT_TIMEOUT_MS);
            } catch (JSchException e) {
                // JSch messages that start with "Auth", e.g. "Auth fail", count as a refused
                // login; any other failure is rethrown and ends as a connection failure.
                // String.valueOf turns a null message into "null" instead of throwing.
                if (!String.valueOf(e.getMessage()).startsWith("Auth")) throw e;
                // The thread then parks in the sleep loop until a stop interrupts it, which run
                // catches.
                report(STATE_AUTH_FAILED, e.getMessage(), VpnState.AUTH_FAILED);
                while (true) Thread.sleep(POLL_MS); // until the stop's interrupt
            }
            report(VpnStatus.STATE_CONNECTED, "Connected", VpnState.CONNECTED);
            // Set after the CONNECTED report; from here on requestStop no longer closes the socket
            // itself.
            connected = true;
        }

        private Socket open(String host, int port) throws IOException {
            Socket socket = new Socket();
            // Published before the stop check. Because both fields are volatile, either this check
            // sees stopping, or requestStop sees this socket and closes it.
            rawSocket = socket;
            if (stopping) throw new IOException("stopped");
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return socket;
        }

        /** Sends the payload to the proxy and reads its answer's head, up to the blank line. */
        private void sendPayload(Socket socket, String payload)
                throws IOException, InterruptedException {
            // With an empty payload nothing is sent and no reply is awaited.
            if (payload.isEmpty()) return;
            socket.getOutputStream().write(payload.getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            report(VpnStatus.STATE_STARTING, "Payload sent, waiting for the proxy", VpnState.WAITING);
            // A proxy that stays silent for 15 s makes the read throw SocketTimeoutException.
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            InputStream in = socket.getInputStream();
            int last4 = 0;
            // last4 holds the last four bytes read, with older ones shifted out of the int; the
            // loop ends on CR LF CR LF (0x0d 0x0a 0x0d 0x0a). Reading byte by byte leaves
            // everything after the blank line in the stream for SSH.
            while (last4 != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) throw new IOException("Proxy closed");
                last4 = (last4 << 8) | b;
            }
            // 0 removes the timeout again, so reads on an idle SSH session wait indefinitely.
            socket.setSoTimeout(0);
        }

        private Socket startTls(Socket socket, String sni, int port) throws Exception {
            report(VpnStatus.STATE_STARTING, "TLS handshake with " + sni, VpnState.WAITING);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { new TrustAll() }, new SecureRandom());
            SSLSocket tls =
                    (SSLSocket) context.getSocketFactory().createSocket(socket, sni, port, true);
            // An empty SNI leaves the server names at the socket's defaults.
            if (!sni.isEmpty()) {
                SSLParameters parameters = tls.getSSLParameters();
                parameters.setServerNames(Collections.singletonList(new SNIHostName(sni)));
                tls.setSSLParameters(parameters);
            }
            // Handshakes here, so a TLS failure surfaces in connect rather than on JSch's first
            // read.
            tls.startHandshake();
            return tls;
        }

        /** Reports a step, unless a stop came first: then the thread ends here. */
        private synchronized void report(String state, String message, VpnState level)
                throws InterruptedException {
            // InterruptedException is reused so that run handles a stop during connect the same
            // way as one during polling.
            if (stopping) throw new InterruptedException();
            VpnStatus.updateState(state, message, level);
        }
    }

    /**
     * Surrounding spaces are allowed, e.g. " 22 " gives 22; anything non-numeric becomes an
     * IOException naming the bad value.
     */
    private static int parsePort(String port) throws IOException {
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Bad port: " + port);
        }
    }

    private static String decrypt(String value) throws GeneralSecurityException {
        // An empty value stays empty without an attempt to decrypt it.
        return value.isEmpty() ? "" : AESCrypt.decrypt(ConfigLoader.CONFIG_KEY, value);
    }

    /**
     * Accepts null, since rawSocket stays null until open runs.
     */
    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The tunnel's socket handed to JSch, already connected (and through the proxy or TLS), with
     * its streams counted in TrafficStats.
     */
    private static final class CountingSocketFactory implements SocketFactory {
        /**
         * The same socket is returned on every createSocket call.
         */
        private final Socket socket;

        CountingSocketFactory(Socket socket) {
            this.socket = socket;
        }

        @Override
        public Socket createSocket(String host, int port) {
            // host and port are ignored.
            return socket;
        }

        @Override
        public InputStream getInputStream(Socket socket) throws IOException {
            return new FilterInputStream(socket.getInputStream()) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    // The end of the stream (-1) is not counted.
                    if (b >= 0) TrafficStats.getInstance().addReceived(1);
                    return b;
                }

                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    int n = super.read(buffer, offset, length);
                    // Counts only when bytes arrived; 0 and -1 add nothing.
                    if (n > 0) TrafficStats.getInstance().addReceived(n);
                    return n;
                }
            };
        }

        @Override
        public OutputStream getOutputStream(Socket socket) throws IOException {
            return new FilterOutputStream(socket.getOutputStream()) {
                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    // Counted only after the write has returned without throwing.
                    TrafficStats.getInstance().addSent(1);
                }

                @Override
                public void write(byte[] buffer, int offset, int length) throws IOException {
                    out.write(buffer, offset, length);
                    TrafficStats.getInstance().addSent(length);
                }
            };
        }
    }

    /** The SSH login is what this tunnel trusts; the TLS layer only carries the SNI host. */
    private static final class TrustAll implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}

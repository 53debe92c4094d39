/*
 * Runs SocksHttpService against an Apache MINA SSHD server bound to loopback. The tests write
 * connection settings into SettingsManager's SecurePreferences and start the service through
 * Robolectric. They follow the service through the state reports collected by a VpnStatus
 * listener. Local relay threads play an HTTP proxy, a silent proxy and a TLS front with a byte
 * tap. Each test stops the tunnel through SystemUtils.stopTunnel and waits for the stopped report.
 */
package com.evnetec.ultrasshservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.scottyab.aescrypt.AESCrypt;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import unnamed.ConfigLoader;
import unnamed.SettingsManager;
import unnamed.SystemUtils;
import unnamed.TrafficStats;
import unnamed.VpnState;
import unnamed.VpnStatus;

/** SocksHttpService against a real SSH server on loopback (Apache MINA SSHD). */
@RunWith(RobolectricTestRunner.class)
public class SocksHttpServiceTest {

    /**
     * Expected reports have the same "state level" form that the listener builds, so a whole
     * report can be matched with one contains().
     */
    private static final String CONNECTED = VpnStatus.STATE_CONNECTED + " " + VpnState.CONNECTED;
    private static final String STOPPED = VpnStatus.STATE_STOPPED + " " + VpnState.DISCONNECTED;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * CopyOnWriteArrayList because reports may arrive from service threads while the test thread
     * reads the list.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final VpnStatus.VpnStatusListener listener =
            (state, message, resId, level, intent) -> reports.add(state + " " + level);
    private SharedPreferences.Editor settings;
    private SshServer sshd;

    @Before
    public void setUp() throws Exception {
        // No port is set, so the server binds a free one, and getPort() below returns it.
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Two accounts are accepted: u/p for the main login and cu/cp for the config entry's own
        // login.
        sshd.setPasswordAuthenticator((user, password, session) ->
                user.equals("u") && password.equals("p") || user.equals("cu") && password.equals("cp"));
        sshd.start();
        VpnStatus.addStateListener(listener);
        // The editor is kept and not committed here. Tests add or override entries, and start()
        // commits everything at once. The main password is stored encrypted with
        // ConfigLoader.CONFIG_KEY.
        settings = new SettingsManager(app).getPrefs().edit()
                .putString(SocksHttpService.KEY_HOST, "127.0.0.1")
                .putString(SocksHttpService.KEY_PORT, String.valueOf(sshd.getPort()))
                .putString(SocksHttpService.KEY_USER, "u")
                .putString(SocksHttpService.KEY_PASSWORD, encrypt("p"));
    }

    @After
    public void tearDown() throws Exception {
        // VpnStatus keeps listeners in a static list, so without removal the next test's listener
        // would share the process with this one.
        VpnStatus.removeStateListener(listener);
        sshd.stop(true);
    }

    private static String encrypt(String text) throws Exception {
        return AESCrypt.encrypt(ConfigLoader.CONFIG_KEY, text);
    }

    private void start(int mode) {
        // The mode is written in the same commit as every pending edit, before the service reads
        // its settings.
        settings.putInt(SocksHttpService.KEY_MODE, mode).commit();
        // Flags 0 and start id 1. The assertion after it shows that the tunnel counts as active
        // right after onStartCommand returns, before any connection is made.
        Robolectric.buildService(SocksHttpService.class).create().startCommand(0, 1);
        assertTrue(VpnStatus.isTunnelActive());
    }

    private void await(String report) throws InterruptedException {
        // Polls for up to 10 seconds. Each round idles the main looper, so work posted to the main
        // thread runs, then sleeps 20 ms. On timeout the message lists every report received.
        long end = System.currentTimeMillis() + 10000;
        for (; !reports.contains(report); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no " + report + " in " + reports, System.currentTimeMillis() < end);
        }
    }

    private void stop() throws InterruptedException {
        // The stop goes through the same local broadcast the app uses, not through a direct call
        // on the service.
        SystemUtils.stopTunnel(app);
        await(STOPPED);
        // A stop is expected to report STOPPING and then STOPPED, both with the DISCONNECTED
        // level, and to leave isTunnelActive false.
        assertTrue(reports.contains(VpnStatus.STATE_STOPPING + " " + VpnState.DISCONNECTED));
        assertFalse(VpnStatus.isTunnelActive());
    }

    @Test
    public void connectsCountsTrafficAndStops() throws Exception {
        // TrafficStats is one instance for the whole process and keeps counting across tests, so
        // only the growth since this snapshot is checked.
        TrafficStats.Snapshot before = TrafficStats.getInstance().getSnapshot();
        start(2);
        await(CONNECTED);
        // The first report must be STARTING with the CONNECTING level, before any other state.
        assertEquals(VpnStatus.STATE_STARTING + " " + VpnState.CONNECTING, reports.get(0));
        TrafficStats.Snapshot after = TrafficStats.getInstance().getSnapshot();
        assertTrue(after.getReceivedBytes() > before.getReceivedBytes());
        assertTrue(after.getSentBytes() > before.getSentBytes());
        stop();
        // After the stopped report the SSH server holds no session, so the service closed its
        // connection.
        assertTrue(sshd.getActiveSessions().isEmpty());
    }

    @Test
    public void wrongPassword_reportsAuthFailedAndStaysActiveUntilStopped() throws Exception {
        // Overrides the password in the uncommitted editor before start() commits it.
        settings.putString(SocksHttpService.KEY_PASSWORD, encrypt("wrong"));
        start(2);
        await(SocksHttpService.STATE_AUTH_FAILED + " " + VpnState.AUTH_FAILED);
        // Waits a little after the auth failure to show that the service does not end the tunnel
        // by itself.
        Thread.sleep(300);
        assertTrue(VpnStatus.isTunnelActive());
        stop();
        assertFalse(reports.contains(CONNECTED));
    }

    @Test
    public void sshMode_logsInWithTheConfigEntrysOwnUser() throws Exception {
        // The main password is wrong, so only the config entry's pair cu/cp can log in.
        // KEY_CONFIG_PASSWORD is stored as plain text, unlike KEY_PASSWORD.
        settings.putString(SocksHttpService.KEY_PASSWORD, encrypt("wrong"))
                .putString(SocksHttpService.KEY_CONFIG_USER, "cu")
                .putString(SocksHttpService.KEY_CONFIG_PASSWORD, "cp");
        start(SocksHttpService.MODE_SSH);
        await(CONNECTED);
        stop();
    }

    @Test
    public void proxyMode_sendsThePayloadThenTunnels() throws Exception {
        String payload = "GET / HTTP/1.1\r\nHost: front.example\r\n\r\n";
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Backlog 1 on loopback with an ephemeral port. The relay below accepts the one connection
        // the service makes.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            relay(proxy, sshd.getPort(), null, client -> {
                InputStream in = client.getInputStream();
                while (!seen.toString("UTF-8").endsWith("\r\n\r\n")) seen.write(in.read());
                // Answers 200, after which relay() forwards the rest of the stream to sshd as
                // plain SSH traffic.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes("UTF-8"));
                return client;
            });
            settings.putString(SocksHttpService.KEY_PROXY_HOST, "127.0.0.1")
                    .putString(SocksHttpService.KEY_PROXY_PORT, String.valueOf(proxy.getLocalPort()))
                    .putString(SocksHttpService.KEY_PAYLOAD, encrypt(payload));
            start(SocksHttpService.MODE_PROXY);
            await(CONNECTED);
            // The proxy saw exactly the decrypted payload up to its blank line, and nothing was
            // sent before it.
            assertEquals(payload, seen.toString("UTF-8"));
            stop();
        }
    }

    @Test
    public void stopWhileTheProxyIsSilent_unblocksAndStops() throws Exception {
        // No one ever calls accept on this socket. The connect can still complete through the
        // backlog, but no reply ever comes, so the service stays waiting for the proxy's answer.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            settings.putString(SocksHttpService.KEY_PROXY_HOST, "127.0.0.1")
                    .putString(SocksHttpService.KEY_PROXY_PORT, String.valueOf(proxy.getLocalPort()))
                    .putString(SocksHttpService.KEY_PAYLOAD, encrypt("CONNECT a:22 HTTP/1.1\r\n\r\n"));
            start(SocksHttpService.MODE_PROXY);
            // STARTING with the WAITING level marks the service blocked on the proxy. stop() then
            // checks that the stop still reaches STOPPED.
            await(VpnStatus.STATE_STARTING + " " + VpnState.WAITING);
            stop();
        }
    }

    @Test
    public void tlsMode_sendsTheSniHostInTheClientHello() throws Exception {
        // The server key and certificate come from the test resource tls.p12. No trust managers
        // are given, because only the server side of TLS runs here.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("tls.p12"), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        ByteArrayOutputStream hello = new ByteArrayOutputStream();
        // service -> tap (keeps what the service sends, the ClientHello first) -> TLS front -> sshd
        try (ServerSocket tls = context.getServerSocketFactory().createServerSocket(0, 1,
                     InetAddress.getLoopbackAddress());
             ServerSocket tap = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The TLS front finishes the server handshake with the service, then relays the
            // decrypted stream to sshd.
            relay(tls, sshd.getPort(), null, client -> {
                ((SSLSocket) client).startHandshake();
                return client;
            });
            // The tap is a plain relay that copies each byte the service sends into hello. The
            // first of them is the ClientHello, where the SNI name travels unencrypted.
            relay(tap, tls.getLocalPort(), hello, client -> client);
            // The service connects to the tap, not to sshd, so every byte of its TLS stream passes
            // through hello.
            settings.putString(SocksHttpService.KEY_PORT, String.valueOf(tap.getLocalPort()))
                    .putString(SocksHttpService.KEY_SNI, "sni.example");
            start(SocksHttpService.MODE_TLS);
            await(CONNECTED);
            // Locked on hello because pipe() writes into it from a relay thread under the same
            // lock.
            synchronized (hello) {
                // ISO-8859-1 maps each byte to one character, so the binary record can be searched
                // for the ASCII host name.
                assertTrue(hello.toString("ISO-8859-1").contains("sni.example"));
            }
            stop();
        }
    }

    /**
     * Per-connection setup that relay() runs on the accepted socket before relaying; it returns
     * the socket whose streams are then relayed.
     */
    private interface Greeting {
        Socket greet(Socket client) throws Exception;
    }

    /** Accepts one client, greets it, then relays it both ways to the port; tap keeps its bytes. */
    private static void relay(ServerSocket front, int port, OutputStream tap, Greeting greeting) {
        // Runs on its own thread, so the test can go on to start the service that will connect
        // here.
        new Thread(() -> {
            // Only one client is accepted. Closing it after both pipes end is handled by pipe() as
            // well.
            try (Socket accepted = front.accept()) {
                Socket client = greeting.greet(accepted);
                Socket server = new Socket("127.0.0.1", port);
                // Client-to-server bytes run on a second thread and are the only ones copied to
                // the tap; server-to-client bytes run on this thread.
                new Thread(() -> pipe(client, server, tap)).start();
                pipe(server, client, null);
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Copies from one socket to the other until the read ends, then closes both. The close makes
     * the opposite direction's read fail, which ends that pipe too.
     */
    private static void pipe(Socket from, Socket to, OutputStream tap) {
        byte[] buffer = new byte[8192];
        try (Socket in = from; Socket out = to) {
            // A blocking read into a non-empty buffer returns at least 1 byte or -1 at end of
            // stream, so the loop stops only at end or on an exception.
            for (int n; (n = in.getInputStream().read(buffer)) > 0; ) {
                // The tap is written under its own lock, the same lock the test takes before
                // reading it.
                if (tap != null) synchronized (tap) {
                    tap.write(buffer, 0, n);
                }
                out.getOutputStream().write(buffer, 0, n);
            }
        } catch (Exception ignored) {
        }
    }
}

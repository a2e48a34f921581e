package com.tordafen.tordafen.start;

import android.support.v4.content.FileProvider;

import com.tordafen.tordafen.singleton.StringRequestSingleton;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * Runs the ERP server stand-in (stubs/erp-server) as its own process, on 127.0.0.1 ports 80 and 443,
 * with the school of its seed file. A JDK HTTPS server cannot start inside the Robolectric JVM, hence
 * the child process. Each start begins from the seed again.
 */
public final class StandInServer {

    private static Process process;
    private static boolean hooked;

    private StandInServer() {
    }

    /**
     * Stops a running stand-in and starts a fresh one; returns once it answers. The app's Volley
     * queue is dropped too: it lives for the process, while each Robolectric test has its own main
     * looper to deliver replies on; so are FileProvider's cached roots, as each test has its own
     * storage folders.
     */
    public static synchronized void restart() {
        restart(null);
    }

    /** As restart(), with the school of the given seed file (null: the committed seed). */
    public static synchronized void restart(File seed) {
        stop();
        try {
            Field queue = StringRequestSingleton.class.getDeclaredField("mInstance");
            queue.setAccessible(true);
            queue.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        File base = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "erpserver.ErpServer",
                "--seed", (seed != null ? seed : new File(base, "stubs/erp-server/seed.json")).getPath(),
                "--http", "80", "--https", "443",
                "--keystore", new File(base, "target/erp-keystore.p12").getPath(),
                "--storepass", "changeit");
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(base, "target/erp-server.log")));
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the ERP stand-in", e);
        }
        long end = System.currentTimeMillis() + 30000;
        while (!answers(80) || !answers(443)) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the ERP stand-in did not start: see target/erp-server.log");
            }
            sleep(100);
        }
        if (!hooked) {
            hooked = true;
            Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
        }
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

package com.weldavio.bfali.hopital;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the API stand-in of stubs/api on 127.0.0.1:80 with a fresh database before a test class,
 * and stops it after: use it as a @ClassRule.
 */
public class ApiServer extends ExternalResource {
    private Process process;

    @Override
    public void before() throws Exception {
        // Standard output is discarded, while errors are appended to target/api-server.log, so the
        // log keeps the output of every run.
        process = new ProcessBuilder("python3", "stubs/api/server.py")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.appendTo(new File("target/api-server.log")))
                .start();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (!process.isAlive()) {
                throw new IllegalStateException("The API stand-in stopped (port 80 taken?): see target/api-server.log");
            }
            // Each attempt has a 200 ms connect timeout followed by a 100 ms pause, so checks come
            // at most about 300 ms apart. The first accepted connection returns at once.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The API stand-in did not start");
    }

    @Override
    public void after() {
        // Waiting for the exit lets a before() that follows straight after find port 80 free
        // again.
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

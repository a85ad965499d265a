/*
 * Gives the tests one shared StubServer and a way to wait for asynchronous results. start creates
 * the server at most once. idleUntil repeatedly drains the paused main looper until a condition
 * holds or ten seconds pass.
 */
package com.quavenor.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server of stubs/ once per JVM, on the port that the pom gives Api, and
 * waits for the app's network callbacks on the paused main looper.
 */
public class TestServer {

    /**
     * Null until start succeeds; later calls in the same class loader then do nothing.
     */
    private static StubServer server;

    public static synchronized void start() {
        if (server == null) {
            try {
                // The port is read from the system property lockscreen.stub.port.
                server = StubServer.start(Integer.getInteger("lockscreen.stub.port"));
            } catch (IllegalStateException e) {
                // started by another Robolectric sandbox of this JVM
            }
        }
    }

    /**
     * The condition is checked after every idle, so a condition that is already true still costs
     * one idle. Because it is tested before the deadline, a condition that turns true at the last
     * moment wins over the timeout.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives executor and server threads time to post new work before the next
            // idle.
            Thread.sleep(20);
        }
    }
}

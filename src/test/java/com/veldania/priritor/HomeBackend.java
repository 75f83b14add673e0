package com.veldania.priritor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import com.veldania.priritor.net.UrlConfig;

import java.io.File;
import java.util.concurrent.Callable;

/** The backend stand-in with the home and search answers, and a wait on the main looper. */
public final class HomeBackend {

    public static BackendStub start() throws Exception {
        File data = new File(HomeBackend.class.getResource("/home").toURI());
        BackendStub backend = new BackendStub(data).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
        return backend;
    }

    public static void stop(BackendStub backend) {
        System.clearProperty(UrlConfig.HOST_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last call the stand-in received on the path, or null. */
    public static BackendStub.Call last(BackendStub backend, String path) {
        BackendStub.Call found = null;
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.equals(path)) {
                found = c;
            }
        }
        return found;
    }
}

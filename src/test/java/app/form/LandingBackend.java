package app.form;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import java.io.File;
import java.util.concurrent.Callable;

/** The backend stand-in on the default host with the invitation and cancelling answers. */
public final class LandingBackend {

    public final BackendStub stub;

    public LandingBackend() throws Exception {
        BackendStub started = null;
        for (int i = 0; started == null; i++) {
            try {
                started = new BackendStub(new File("src/test/resources/landing")).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        stub = started;
    }

    /** The last call to the path, or null. */
    public BackendStub.Call call(String path) {
        BackendStub.Call found = null;
        for (BackendStub.Call c : stub.getCalls()) {
            if (c.path.equals(path)) {
                found = c;
            }
        }
        return found;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until no more answers come in, then stops the stand-in. */
    public void stop() throws Exception {
        settle(stub);
        stub.stop();
    }

    /** Waits until the stand-in has taken no request for a while, passing their answers on. */
    public static void settle(BackendStub stub) throws Exception {
        int seen = -1;
        while (seen != stub.getCalls().size()) {
            seen = stub.getCalls().size();
            for (int i = 0; i < 15; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}

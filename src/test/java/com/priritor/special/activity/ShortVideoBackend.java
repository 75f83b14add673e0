package com.priritor.special.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStub;

import com.google.gson.Gson;
import com.veldania.priritor.module.User;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * The backend stand-in with the short-video answers, and waiting for its calls. It listens on the
 * default host's port, so the app needs no host setting: some request classes read the host into a
 * static field once a run.
 */
public abstract class ShortVideoBackend {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = startOnDefaultPort(new File(getClass().getResource("/dougou").toURI()));
    }

    @After
    public void stopBackend() {
        UserManager.getInstance().setUser(null);
        backend.stop();
    }

    /** Serves the answers of another data folder instead. */
    protected void restartBackend(File data) throws Exception {
        backend.stop();
        backend = startOnDefaultPort(data);
    }

    /** The stand-in on the default host's port; waits while another run on this machine holds it. */
    static BackendStub startOnDefaultPort(File data) throws Exception {
        System.clearProperty(UrlConfig.HOST_PROPERTY);
        for (int i = 0; ; i++) {
            try {
                return new BackendStub(data).start(18080);
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    protected static void logIn(String userId) {
        UserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":\"" + userId + "\",\"name\":\"ann\",\"token\":\"tk\",\"userType\":\"1\"}", User.class));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until each category page that a short-video tab's pager made has its first answer. */
    protected static void awaitCategoryPages(final android.support.v4.app.FragmentActivity activity, final int pages) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int loaded = 0;
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.priritor.special.fragment.DougouSubFragment && f.getView() != null
                            && ((android.support.v7.widget.RecyclerView) f.getView().findViewById(com.veldania.priritor.R.id.recyclerview))
                            .getAdapter().getItemCount() > 0) {
                        loaded++;
                    }
                }
                return loaded == pages;
            }
        });
    }

    /** The calls to a path so far. */
    protected List<BackendStub.Call> calls(String path) {
        List<BackendStub.Call> found = new ArrayList<>();
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.equals(path)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Waits for a call to a path and returns the last one. */
    protected BackendStub.Call awaitCall(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !calls(path).isEmpty();
            }
        });
        List<BackendStub.Call> found = calls(path);
        if (found.isEmpty()) {
            throw new AssertionError("no call to " + path + "; calls: " + backend.getCalls());
        }
        return found.get(found.size() - 1);
    }
}

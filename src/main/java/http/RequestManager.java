/*
 * Runs HTTP calls on a pool of four threads and delivers each result on the main looper.
 * addRequest calls onHttpStart on the calling thread. execute then sends a GET or a form-encoded
 * POST, sorts the outcome into a parsed response or a ResponseError stored on the request, and the
 * listener gets onHttpResponse or onHttpError. requestList adds a CacheManager cache of home-ball
 * answers, download streams a file to disk, and the single instance is created lazily.
 */
package http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.common.utils.CacheManager;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.ActivityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiRequest;
import request.HomeBallRequest;

/**
 * Sends requests over HTTP off the main thread and hands each result to its listener on the
 * main looper: a 2xx answer whose head code is 200 to onHttpResponse, anything else to
 * onHttpError with a ResponseError.
 */
public final class RequestManager {

    /**
     * Used for both the connect and the read timeout in execute and in download, so each stage can
     * wait up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static RequestManager instance;

    /**
     * At most four calls, downloads included, run at once; further calls wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads asking first cannot create two instances, each with its own
     * pool.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addRequest(final HttpRequest request) {
        final HttpResponseListener listener = request.getListener();
        if (listener != null) {
            // Runs on the caller's thread before the call is queued, so it always comes before the
            // result.
            listener.onHttpStart(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread. The response or error is stored on the request before
                // the post, so the listener reads it on the main thread.
                final boolean ok = execute(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A request without a listener is still sent, and its result is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onHttpResponse(request);
                        } else {
                            listener.onHttpError(request);
                        }
                    }
                });
            }
        });
    }

    /** Sends the request of the app's API that the id names (api.ApiRequest). */
    public void request(int id, HttpResponseListener listener) {
        addRequest(new ApiRequest(id, listener));
    }

    /** Asks for the mine page's info (its ids) of the user with this token. */
    public void requestMineInfo(int id, String token, HttpResponseListener listener) {
        ApiRequest request = new ApiRequest(id, listener);
        request.addParam("token", token);
        addRequest(request);
    }

    /**
     * Asks for the home balls of the user with this token; each answer is kept under
     * ActivityUtils.getHomeBallCacheKey(token). With fromCache the kept answer is handed back
     * instead, when there is one. The extra forceCache tells the listener which it got.
     */
    public void requestList(int id, String token, int page, boolean refresh, boolean fromCache,
                            HttpResponseListener listener) {
        // The key comes from the token alone, so all pages of one user share one entry, and the
        // answer parsed last overwrites it.
        final String key = ActivityUtils.getHomeBallCacheKey(token);
        final HomeBallRequest request = new HomeBallRequest(id, listener) {
            @Override
            public Object parseResponse(HttpRequest r, String res) throws Exception {
                // The write comes after super parses, so only answers that parse are stored;
                // execute never calls this for non-2xx answers or for a head code other than
                // SUCCESS.
                Object balls = super.parseResponse(r, res);
                // Runs on a pool thread after a network answer, and also on the main thread when a
                // cached text is replayed, which stores the same text again.
                CacheManager.getInstance().put(0L, key, res);
                return balls;
            }
        };
        request.addParam("token", token);
        request.addParam("page", String.valueOf(page));
        // Without fromCache the lookup is skipped, cached stays null and the request always goes
        // to the network.
        final String cached = fromCache ? CacheManager.getInstance().getString(0L, key, null) : null;
        // True only when cached text will be replayed. For example, fromCache true with a stored
        // entry gives forceCache true and makes no network call.
        request.putExtra("forceCache", cached != null);
        if (cached == null) {
            addRequest(request);
            return;
        }
        // The replay is posted so the listener is called later, as it is for a network answer;
        // onHttpStart is not called on this path.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    request.setResponse(request.parseResponse(request, cached));
                    request.getListener().onHttpResponse(request);
                } catch (Exception e) {
                    // A cached text that no longer parses reaches onHttpError with no
                    // ResponseError set, so getError returns null.
                    request.getListener().onHttpError(request);
                }
            }
        });
    }


    /**
     * Saves the file at url into dir under its last path segment, telling progress to
     * progressListener; a failure goes to listener.onHttpError.
     */
    public void download(int id, final String dir, final String url, final HttpResponseListener listener, final HttpProgressListener progressListener) {
        // Carries only the id and listener for onHttpError; download never goes through
        // addRequest, so onHttpStart is not called.
        final HttpRequest request = new HttpRequest(id, listener) {
            @Override
            public String getUrl() {
                return url;
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    // Integer division lets any 2xx status through, e.g. 206/100 = 2, while 304
                    // gives 3 and fails. getResponseCode can also throw, and that is caught below.
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // -1 when the server sends no length; it is replaced by the counted bytes at
                    // the end.
                    final long total = conn.getContentLength();
                    new java.io.File(dir).mkdirs();
                    // The name is the text after the last '/', including any query string.
                    java.io.File file = new java.io.File(dir, url.substring(url.lastIndexOf('/') + 1));
                    // Bytes go to a ".part" sibling and are renamed only after the whole body is
                    // read, so a failed download never leaves a partial file under the final name.
                    java.io.File part = new java.io.File(dir, file.getName() + ".part");
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new java.io.FileOutputStream(part)) {
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                        }
                    } finally {
                        // Releases the connection whether the copy completes or throws.
                        conn.disconnect();
                    }
                    // renameTo reports failure by returning false, not by throwing, so that is
                    // turned into an exception to reach the error path.
                    if (!part.renameTo(file)) {
                        throw new java.io.IOException("Cannot save " + file);
                    }
                    final long length = total < 0 ? done : total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported once, at completion, with total and current
                            // equal; no intermediate counts are sent.
                            progressListener.onHttpProgress(length, length);
                        }
                    });
                } catch (Exception e) {
                    // Every failure, including an HTTP status or a disk error, is reported as
                    // TYPE_NETWORK with code 0 and no head.
                    request.setError(new ResponseError(ResponseError.TYPE_NETWORK, 0, null));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onHttpResponse is never called for a download; only onHttpProgress
                            // signals success.
                            if (listener != null) {
                                listener.onHttpError(request);
                            }
                        }
                    });
                }
            }
        });
    }

    /** 1 when an answer is kept under the key, else 0. */
    public int getCacheCount(String key) {
        // Also 0 after clearCache, which stores null under the key.
        return CacheManager.getInstance().getString(0L, key, null) == null ? 0 : 1;
    }

    public void clearCache(String key) {
        // Clears the entry by storing null rather than removing the key.
        CacheManager.getInstance().put(0L, key, null);
    }

    /** Runs the call on this thread; true when the answer was a success and parsed. */
    private boolean execute(HttpRequest request) {
        String body;
        int status;
        try {
            // Parameters are encoded in insertion order, because HttpRequest keeps them in a
            // LinkedHashMap. For GET they join the URL: "a?x=1" with token=t becomes
            // "a?x=1&token=t".
            String query = encode(request.getParams());
            boolean post = request.getMethod() == HttpRequest.POST;
            String url = request.getUrl();
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            status = conn.getResponseCode();
            // For statuses of 400 and up the body is in the error stream; that stream can be null,
            // which gives an empty body.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? "" : read(in);
            conn.disconnect();
        } catch (Exception e) {
            // A bad URL, a timeout or an IO error before the body is read gives TYPE_NETWORK with
            // code 0 and no head.
            request.setError(new ResponseError(ResponseError.TYPE_NETWORK, 0, null));
            return false;
        }
        // The body is parsed once here only to read the head, whatever the status; a body that is
        // not JSON, or not a JSON object, gives null.
        HttpResponse head = headOf(body);
        // A non-2xx status fails as TYPE_NETWORK but keeps the status and any parsed head, e.g. a
        // 500 with a JSON error body.
        if (status / 100 != 2) {
            request.setError(new ResponseError(ResponseError.TYPE_NETWORK, status, head));
            return false;
        }
        // A 2xx answer with any other head code fails as a server error carrying that code. A body
        // that is not a JSON object skips this check and goes straight to parseResponse.
        if (head != null && head.getCode() != HttpResponse.SUCCESS) {
            request.setError(new ResponseError(ResponseError.TYPE_SERVER, head.getCode(), head));
            return false;
        }
        try {
            // parseResponse runs on the pool thread, and so do overrides of it, such as
            // requestList's cache write.
            request.setResponse(request.parseResponse(request, body));
            return true;
        } catch (Exception e) {
            // A parse failure keeps the HTTP status as its code, not the head code.
            request.setError(new ResponseError(ResponseError.TYPE_PARSE, status, head));
            return false;
        }
    }

    private static HttpResponse headOf(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? new HttpResponse((JsonObject) e) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as an empty one, e.g. "keyword=". A null key makes URLEncoder
            // throw, which fails the request as a network error.
            String v = p.getValue() == null ? "" : p.getValue();
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to the end of the stream, holding the whole body in memory, and decodes it as
        // UTF-8 whatever charset the server declares.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Counts a user action for the statistics; this build keeps no statistics. */
    public void reportAction(String action) {
    }

    /**
     * A copy-on-write set, so listeners can be added from any thread, and adding the same listener
     * twice stores it once.
     */
    private final java.util.Set<HttpResponseListener> listeners = new java.util.concurrent.CopyOnWriteArraySet<>();
    /**
     * The int local named status in execute shadows this field there.
     */
    private String status;
    private com.veldania.priritor.module.User user;

    /** Keeps a listener that waits for the network to come back. */
    public void addListener(HttpResponseListener listener) {
        listeners.add(listener);
    }

    /** The user-info refresh's status ("1" done). */
    public void setStatus(String status) {
        this.status = status;
    }

    /** The user the requests are sent for. */
    public void updateUser(com.veldania.priritor.module.User user) {
        this.user = user;
    }
}

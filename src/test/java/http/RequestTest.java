/*
 * Sends real request classes through RequestManager to a BackendStub on a free port, with answers
 * taken from the /backend test data. Each test points UrlConfig's host property at the stub before
 * sending, and clears it afterwards. send adds the request and then pumps the main looper until
 * the Recorder sees a response or an error. The tests then compare the stub's recorded calls with
 * the request's parsed result or its ResponseError.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.request.GoodsAntPayRequest;
import app.shop.request.GetShopIndexRequest;
import app.user.request.AddSearchRequest;
import app.user.request.CheckUserFrozenRequest;
import app.user.request.GetTypeListRequest;
import backend.BackendStub;

import com.veldania.priritor.chuanglian.net.module.ChuangLianHuiMainListBean;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.net.UrlConfig;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request classes sent through RequestManager to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private BackendStub backend;

    /** Keeps what the queue hands back, and on which thread. */
    static class Recorder implements HttpResponseListener {
        HttpRequest answered;
        HttpRequest failed;
        /**
         * This is set by whichever of onHttpResponse or onHttpError runs. send waits until it is
         * no longer null.
         */
        Thread thread;
        /**
         * send expects exactly 1 here as soon as addRequest returns, so the start is reported
         * synchronously.
         */
        int started;

        @Override
        public void onHttpStart(HttpRequest request) {
            started++;
        }

        @Override
        public void onHttpResponse(HttpRequest request) {
            answered = request;
            thread = Thread.currentThread();
        }

        @Override
        public void onHttpError(HttpRequest request) {
            failed = request;
            thread = Thread.currentThread();
        }
    }

    @Before
    public void startBackend() throws Exception {
        File data = new File(getClass().getResource("/backend").toURI());
        // Port 0 lets the stub take any free port, so no retry is needed.
        backend = new BackendStub(data).start(0);
        System.setProperty(UrlConfig.HOST_PROPERTY, backend.getHost());
    }

    @After
    public void stopBackend() {
        // Clearing the host keeps later tests from aiming at a stopped server.
        System.clearProperty(UrlConfig.HOST_PROPERTY);
        backend.stop();
    }

    /** Sends the request and runs the main looper until its listener has been called. */
    private static void send(HttpRequest request, Recorder recorder) throws InterruptedException {
        RequestManager.getInstance().addRequest(request);
        assertEquals(1, recorder.started);
        // The deadline is 10 s. Each pass sleeps and then runs the tasks posted to the main
        // looper, because the listener is called from a posted task and would never run if the
        // looper were not idled.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.thread == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both outcomes must be delivered on the main thread.
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
    }

    @Test
    public void getRequestCarriesItsParamsAndIsParsedIntoItsBean() throws Exception {
        Recorder recorder = new Recorder();
        GetShopIndexRequest request = new GetShopIndexRequest(0, recorder);
        // The space and the ampersand check that the values are encoded on the way out, since the
        // stub decodes them back.
        request.addShopParams("p 1", "s&2");
        send(request, recorder);

        List<BackendStub.Call> calls = backend.getCalls();
        assertEquals(1, calls.size());
        assertEquals("GET", calls.get(0).method);
        assertEquals("api/mobile/getshopindex", calls.get(0).path);
        assertEquals("p 1", calls.get(0).params.get("priritor_id"));
        assertEquals("s&2", calls.get(0).params.get("shop_id"));

        assertNull(recorder.failed);
        assertSame(request, recorder.answered);
        assertEquals(90002, request.getRequestId());
        // The answer JSON is parsed into the request's own bean type.
        ChuangLianHuiMainListBean bean = (ChuangLianHuiMainListBean) request.getResponse();
        assertEquals("http://127.0.0.1/cashout", bean.getShop_url().getCashout());
        assertEquals("Shop one", bean.getShop_info().get(0).getShop_name());
        assertEquals("12.50", bean.getProfit_list().get(0).getO_money());
    }

    @Test
    public void postRequestSendsAFormBody() throws Exception {
        Recorder recorder = new Recorder();
        GoodsAntPayRequest request = new GoodsAntPayRequest(0, recorder);
        request.setPayParams("u1", "T100", "9.90", "2", "secret", "ant", "st7");
        send(request, recorder);

        BackendStub.Call call = backend.getCalls().get(0);
        assertEquals("POST", call.method);
        assertEquals("api/doGoodsUserAntPay", call.path);
        assertEquals("9.90", call.params.get("money"));
        assertEquals("st7", call.params.get("store_id"));
        // The stub merges query and form fields, so this count covers both.
        assertEquals(7, call.params.size());

        HttpResponse response = (HttpResponse) recorder.answered.getResponse();
        assertEquals("paid", response.getMessage());
        assertEquals("T100", response.getBody().get("out_trade_no").getAsString());
    }

    @Test
    public void failuresReachOnHttpErrorWithTheirResponseError() throws Exception {
        // The server answers, but its head code is not 200.
        Recorder recorder = new Recorder();
        send(new GetTypeListRequest(0, recorder), recorder);
        ResponseError error = recorder.failed.getError();
        assertNull(recorder.answered);
        // The server answered, but with a failing head code. That is TYPE_SERVER, with the code
        // and message taken from the answer.
        assertEquals(ResponseError.TYPE_SERVER, error.getType());
        assertEquals(500, error.getCode());
        assertEquals("type list unavailable", error.getResponse().getMessage());

        // No answer file: an HTTP 404.
        recorder = new Recorder();
        send(new AddSearchRequest(0, recorder), recorder);
        error = recorder.failed.getError();
        // An HTTP 404 counts as TYPE_NETWORK, with the HTTP status as its code.
        assertEquals(ResponseError.TYPE_NETWORK, error.getType());
        assertEquals(404, error.getCode());

        // Nothing listens at the host.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty(UrlConfig.HOST_PROPERTY, "http://127.0.0.1:" + port + "/");
        recorder = new Recorder();
        send(new CheckUserFrozenRequest(0, recorder), recorder);
        error = recorder.failed.getError();
        assertEquals(ResponseError.TYPE_NETWORK, error.getType());
        // A failed connection gives code 0 and no response.
        assertEquals(0, error.getCode());
        assertNull(error.getResponse());
        // Only the first two requests reached the stub.
        assertEquals(2, backend.getCalls().size());
    }
}

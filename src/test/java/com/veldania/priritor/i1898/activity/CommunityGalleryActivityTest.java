/*
 * Tests the community photo gallery and its full-size viewer against a backend serving canned
 * answers, with native graphics so bitmaps can be encoded. Each gallery test opens the screen
 * through its invoke helper from a plain activity, passing the org alias "org-7", and reads the
 * backend's recorded calls to check request params. The tests cover paging by the server's
 * lasttime cursor with a loading footer, a short first page that loads the next one, the network
 * error state, the upload-then-publish flow from the album picker, and the viewer's caption,
 * counter, save and close.
 */
package com.veldania.priritor.i1898.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldania.priritor.R;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.i1898.net.module.CommunityPhotoBean;
import com.veldania.priritor.AppStartTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityGalleryActivityTest {

    /**
     * Gives each test its own folder for photos and backend data, removed after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private BackendStub backend;

    private void startBackend(File data) throws Exception {
        backend = AppStartTest.startBackend(data);
    }

    @Before
    public void setUp() throws Exception {
        startBackend(new File(getClass().getResource("/shop_and_city").toURI()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times at 10 ms, draining the main looper each round, and then asserts
        // the condition, so a timeout fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private CommunityGalleryActivity open() {
        // A plain activity is the caller for invoke; the intent it started, carrying the org
        // alias, is then used to build the gallery itself.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommunityGalleryActivity.invoke(caller, "org-7");
        return Robolectric.buildActivity(CommunityGalleryActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    private int calls(String path) {
        int n = 0;
        for (BackendStub.Call c : backend.getCalls()) {
            n += c.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listsPhotosByDayAndPagesFromTheCursorWithAFooterWhileLoading() throws Exception {
        CommunityGalleryActivity a = open();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rc_live);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 26;
            }
        });
        BackendStub.Call first = backend.getCalls().get(0);
        assertEquals("org-7", first.params.get("org_alias"));
        // The first page asks with lasttime "0"; the next request sends the lasttime the previous
        // answer returned.
        assertEquals("0", first.params.get("lasttime"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_data_loading).getVisibility());

        // Scrolling far past the end reaches the bottom and asks for the next page; the footer
        // item is added at once, before the answer arrives.
        list.scrollBy(0, 100000);
        assertEquals(27, list.getAdapter().getItemCount()); // the loading footer
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // 52 is two pages of 26 items with the footer gone again.
                return list.getAdapter().getItemCount() == 52;
            }
        });
        assertEquals("1714900000", backend.getCalls().get(1).params.get("lasttime"));
    }

    /** A day that fits the screen pages at once; the footer's view is not taken for the next day's title. */
    @Test
    public void aShortPageLoadsTheNextOneBelowItsFooter() throws Exception {
        backend.stop();
        File data = dir.newFolder();
        new File(data, "community").mkdir();
        // A one-day answer with a single photo fits the screen, so the next page must be requested
        // without any scroll, and the second request must send this answer's lasttime "1".
        java.nio.file.Files.write(new File(data, "community/photoList.json").toPath(), ("{\"head\":{\"code\":200},\"body\":{\"lasttime\":\"1\","
                + "\"list\":[{\"title\":\"May 2\",\"piclist\":[{\"img_url\":\"http://127.0.0.1:1/p.jpg\"}]}]}}").getBytes("UTF-8"));
        startBackend(data);
        CommunityGalleryActivity a = open();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rc_live);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // At least 4 items and a second list request show the next page was asked for
                // below the footer.
                return list.getAdapter().getItemCount() >= 4 && calls("community/photoList") >= 2;
            }
        });
        assertEquals("1", backend.getCalls().get(1).params.get("lasttime"));
    }

    @Test
    public void aFailedFirstLoadShowsTheNetworkError() throws Exception {
        backend.stop();
        // An empty folder gives the backend nothing to answer, so the first load fails and the
        // state text must show the network error string.
        startBackend(dir.newFolder());
        final CommunityGalleryActivity a = open();
        final TextView state = (TextView) a.findViewById(R.id.tv_loading);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(R.string.loading_net_error).contentEquals(state.getText());
            }
        });
    }

    @Test
    public void photosPickedFromTheAlbumAreUploadedAndPublishedThenTheListReloads() throws Exception {
        CommunityGalleryActivity a = open();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls("community/photoList") == 1;
            }
        });
        File photo = dir.newFile("p.jpg");
        a.findViewById(R.id.tv_upload_img).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the upload dialog opens the album picker, whose intent is read from the
        // shadow's started-for-result queue.
        shadowOf(dialog).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CircleSelImgGroupActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The picker's answer comes back with result code 512 and the chosen paths under
        // "imgseldata".
        shadowOf(a).receiveResult(pick, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls("community/photoList") == 2;
            }
        });
        // Calls arrive as list, upload, publish: the upload is a PUT, and the publish sends the
        // uploaded file's full URL, host plus upload path.
        BackendStub.Call upload = backend.getCalls().get(1);
        BackendStub.Call publish = backend.getCalls().get(2);
        assertEquals("PUT", upload.method);
        assertEquals("community/photoPublish", publish.path);
        assertEquals("org-7", publish.params.get("org_alias"));
        assertEquals(backend.getHost() + upload.path, publish.params.get("img_urls"));
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());

        // A photo gone before its upload: nothing is published.
        picked.set(0, new File(dir.getRoot(), "gone.jpg").getPath());
        a.findViewById(R.id.tv_upload_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "图片上传失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Waits a little longer after the failure toast so a late publish would be counted before
        // checking that only the first publish happened.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls("community/photoPublish"));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBigImagePagesClosesAndSavesThePhotoToPictures() throws Exception {
        File png = dir.newFile("big.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String json = "[{\"img_url\":\"" + png.toURI() + "\",\"nick_name\":\"Ann\",\"create_time\":\"May 1\"},"
                + "{\"img_url\":\"" + png.toURI() + "\",\"nick_name\":\"Bob\",\"create_time\":\"May 2\"}]";
        ArrayList<CommunityPhotoBean> photos = new Gson().fromJson(json,
                new TypeToken<ArrayList<CommunityPhotoBean>>() {
                }.getType());
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens the viewer at position 1 of two photos, so it shows the second photo's name and
        // the counter 2/2.
        CommunityGalleryBigImageActivity.invoke(caller, caller.findViewById(android.R.id.content), 1, photos);
        final CommunityGalleryBigImageActivity big = Robolectric.buildActivity(CommunityGalleryBigImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("Bob", ((TextView) big.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2/2", ((TextView) big.findViewById(R.id.tv_number_indicator)).getText().toString());

        big.findViewById(R.id.tv_save).performClick();
        // The saved picture goes into DCIM/Camera under external storage, and the wait needs
        // exactly one file there.
        final File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return saved.list() != null && saved.list().length == 1;
            }
        });

        big.findViewById(R.id.iv_close).performClick();
        assertTrue(big.isFinishing());
    }
}

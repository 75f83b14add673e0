/*
 * Tests DougouReportActivity against ShortVideoBackend, the base class that provides logIn, calls,
 * awaitCall, waitFor and backend. The first test checks that an empty reason shows a tip and sends
 * nothing, then checks the parameters of a report that is sent. The second adds photos from a
 * camera, faked through a content resolver cursor, and from the album, reorders one by drag, opens
 * and deletes another, and checks that the report waits for the uploads and lists exactly the
 * uploaded URLs in order. picture() makes image files, and pick() opens the add-photo menu and
 * returns the activity that was started for a result.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.BackendStub;

import com.veldania.priritor.R;
import com.veldania.priritor.activity.TouchGalleryActivity;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.module.TouchGallerySerializable;

import java.io.File;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.fakes.RoboCursor;

/** Reporting a video: the reason is required, then 100011 carries it. */
@RunWith(RobolectricTestRunner.class)
public class DougouReportActivityTest extends ShortVideoBackend {

    @Test
    public void reportSendsTheReasonAndShowsTheAnswer() throws Exception {
        // The logged-in user's id is sent as informer.
        logIn("7");
        final DougouReportActivity report = Robolectric.buildActivity(DougouReportActivity.class,
                new Intent().putExtra("videoId", "v1")).setup().get();
        // With no reason, the send button only shows the tip; no reportVideo request goes out.
        report.findViewById(R.id.ll_right_btn).performClick();
        assertEquals(report.getString(R.string.tip_dougou_report_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(calls("interface/reportVideo").isEmpty());

        ((EditText) report.findViewById(R.id.reason_content)).setText("spam");
        report.findViewById(R.id.ll_right_btn).performClick();
        java.util.Map<String, String> params = awaitCall("interface/reportVideo").params;
        assertEquals("v1", params.get("id"));
        assertEquals("spam", params.get("reason"));
        assertEquals("7", params.get("informer"));
        // Without photos, imgs is an empty JSON array.
        assertEquals("[]", params.get("imgs"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing();
            }
        });
        assertEquals("Report received", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes an 8x8 PNG into the cache directory, so it decodes as a real image.
     */
    private static File picture(String name) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** Opens the add-photo menu and picks one of its entries. */
    private static Intent pick(DougouReportActivity report, int entry) {
        report.findViewById(R.id.iv_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // The menu entries start their activities for a result, so the intent is taken from the
        // for-result record.
        return shadowOf(report).getNextStartedActivityForResult().intent;
    }

    @Test
    public void photosFromCameraAndAlbumAreReorderedDeletedAndUploadedBeforeTheReport() throws Exception {
        logIn("7");
        // Granted up front so the activity's permission checks pass for the camera and for writing
        // the photo.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a handler for the capture intent, so the package manager finds an activity to
        // resolve it to.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new android.content.pm.ResolveInfo());
        final DougouReportActivity report = Robolectric.buildActivity(DougouReportActivity.class,
                new Intent().putExtra("videoId", "v1")).setup().get();
        final ViewGroup pics = (ViewGroup) report.findViewById(R.id.ll_main_pic);

        // the camera writes where the album says (its row's path)
        RoboCursor row = new RoboCursor();
        // The activity finds the captured photo through the content resolver, and this cursor's
        // DATA column points it at cam.png.
        row.setColumnNames(java.util.Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{picture("cam.png").getAbsolutePath()}});
        shadowOf(report.getContentResolver()).setCursor(row);
        Intent camera = pick(report, R.id.textView_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries no data; the photo's path comes from the cursor above.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        // sent while the photo is still being prepared: the user is asked to wait, and may send again
        ((EditText) report.findViewById(R.id.reason_content)).setText("spam");
        // The camera photo is still being prepared, so sending only shows the wait toast.
        report.findViewById(R.id.ll_right_btn).performClick();
        assertEquals("图片还没上传完。请稍后", ShadowToast.getTextOfLatestToast());
        // imagesReady turns true once the camera photo is ready, and the album is opened only
        // after that.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.imagesReady;
            }
        });
        Intent album = pick(report, R.id.textView_xiangce);
        assertEquals(CircleSelImgGroupActivity.class.getName(), album.getComponent().getClassName());
        java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
        picked.add(picture("a.png").getAbsolutePath());
        picked.add(picture("b.png").getAbsolutePath());
        // The two paths under "imgseldata" add two views, giving three with the camera photo.
        shadowOf(report).receiveResult(album, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        assertEquals(3, pics.getChildCount());
        // imageFiles reaches three once every added photo is prepared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.imageFiles.size() == 3;
            }
        });

        // the album's first photo is dragged onto the camera's
        View a = pics.getChildAt(1);
        View camSlide = pics.getChildAt(0).findViewById(R.id.imgBtn_bolg_image);
        long t = SystemClock.uptimeMillis();
        // A touch down on the album photo's image precedes the drag events.
        a.findViewById(R.id.imgBtn_bolg_image).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
        camSlide.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        // Dropping with the album photo's view as local state moves that view to the front, and
        // imagePaths follows the same order.
        camSlide.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(a).build());
        assertEquals(a, pics.getChildAt(0));
        assertTrue(report.imagePaths.get(0).endsWith("a.png"));

        // Clicking the third view's image opens the full view with click index 2.
        pics.getChildAt(2).findViewById(R.id.imgBtn_bolg_image).performClick(); // full view
        Intent gallery = shadowOf(report).getNextStartedActivity();
        assertEquals(TouchGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, ((TouchGallerySerializable) gallery.getSerializableExtra("touchGalleryItems")).getClickIndex());

        // Deleting the third photo leaves two views, so only two photos are uploaded.
        pics.getChildAt(2).findViewById(R.id.cicle_follow_delete_img).performClick();
        assertEquals(2, pics.getChildCount());

        ((EditText) report.findViewById(R.id.reason_content)).setText("spam");
        report.findViewById(R.id.ll_right_btn).performClick();
        // The report is sent only after the photos are uploaded, and imgs is a JSON list of their
        // URLs.
        String imgs = awaitCall("interface/reportVideo").params.get("imgs");
        java.util.List<String> urls = new com.google.gson.Gson().fromJson(imgs, java.util.List.class);
        // the photos went to the image host (the stand-in) and the report names them there
        java.util.List<String> put = new java.util.ArrayList<String>();
        // Every PUT must match the bucket path pattern; each expected URL is the host plus the
        // path plus "!android".
        for (BackendStub.Call c : backend.getCalls()) {
            if ("PUT".equals(c.method)) {
                assertTrue(c.path, c.path.matches("image-bucket/user/0000/0007\\d+\\.jpg"));
                put.add(backend.getHost() + c.path + "!android");
            }
        }
        // Exactly two URLs, in the order of the PUTs, so the deleted photo was never uploaded.
        assertEquals(2, urls.size());
        assertEquals(put, urls);
    }
}

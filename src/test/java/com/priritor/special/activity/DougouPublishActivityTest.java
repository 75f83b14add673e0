/*
 * Drives DougouPublishActivity under Robolectric against PublishBackend, a local backend stub
 * started once per class and given canned JSON answers by request path before each test. setUp
 * logs a user in, writes a small video file with a registered first frame, and notes how many stub
 * calls already exist, so call() only searches requests made by the current test. Tests reach the
 * activity either directly through start() or through record(), which goes via MainActivity's
 * short-video tab and the recorder. Both wait until the community row turns visible, which they
 * use as the sign that the form has loaded. await polls a condition while idling the main looper
 * so background responses get delivered.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.BackendStub;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.snap.crop.CoverEditActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.models.SocialInfo;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.MainActivity;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Publishing a recorded video: the form, its pickers, and the upload chain. */
@RunWith(RobolectricTestRunner.class)
public class DougouPublishActivityTest {

    /**
     * The stub shared by the whole class, fetched again from PublishBackend.STUB in every setUp.
     */
    private BackendStub backend;
    private File video;
    /**
     * Size of the stub's call log when setUp ran. call() searches only from this index on, so
     * requests left by earlier tests on the same stub never match; if 12 calls were logged before,
     * subList(12, size) is scanned.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        // The org list holds one community with alias "club", which the publish test later expects
        // as org_alias_c; the category list has "All" with id 0 and "Food" with id 5, and the
        // picker is expected to show one item whose click yields category_id 5.
        PublishBackend.answer("interface/getUserOrgs", "[{\"org_id\":\"3\",\"org_alias\":\"club\",\"organization\":\"Club\"}]");
        PublishBackend.answer("Interface/getVideoCates", "[{\"id\":\"0\",\"name\":\"All\"},{\"id\":\"5\",\"name\":\"Food\"}]");
        PublishBackend.answer("Aliyun/getProfile", "{\"UploadAddress\":\"addr\",\"UploadAuth\":\"auth\",\"VideoId\":\"vid9\"}");
        PublishBackend.answer("Interface/ShortVideoPost", "{}");
        // The STS credentials come from a file under the stub's data directory rather than from
        // answer(); the sts folder must exist before Files.write, or the write throws.
        new File(PublishBackend.DATA, "sts").mkdirs();
        Files.write(new File(PublishBackend.DATA, "sts/getsts.json").toPath(), ("{\"StatusCode\":200,\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\","
                + "\"SecurityToken\":\"token\",\"Expiration\":\"2099-01-01T00:00:00Z\"}").getBytes("UTF-8"));
        backend = PublishBackend.STUB;
        // Taken after the answers are registered, so only requests from this test count.
        calls = backend.getCalls().size();
        // User id 7 and name amy come back in the asserted post params creator_uid and username,
        // and id 7 in the photo upload path prefix "7_".
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"amy\",\"token\":\"tk\"}", User.class));
        // The file only has to exist and hold bytes; the frame the activity extracts comes from
        // the shadow retriever registration below, keyed by this path.
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Registers a 4x4 bitmap as the frame at time 0, so the cover the activity derives from
        // the first frame is a non-empty file.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 0,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @org.junit.After
    public void logOut() {
        // UserManager is a singleton, so the user is cleared to keep the next test from starting
        // logged in.
        UserManager.getInstance().setUser(null);
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class; every setUp registers its answers on this running instance.
        PublishBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        PublishBackend.stop();
    }

    /**
     * Checks done, then sleeps 20 ms and idles the main looper so posted callbacks and responses
     * run, repeating until done is true. After 15 s it fails, with the latest toast text in the
     * message to show what the app last reported.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first request of this test whose path starts with the prefix, or null. The
     * prefix match lets generated suffixes, such as those after "priritor-image/image/7_", still
     * match.
     */
    BackendStub.Call call(String path) {
        for (BackendStub.Call c : backend.getCalls().subList(calls, backend.getCalls().size())) {
            if (c.path.startsWith(path)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Passes only the video path, without the video_width extra that record() checks on the
     * recorder's intent.
     */
    private DougouPublishActivity start() throws Exception {
        Intent intent = new Intent().putExtra("mediaInfo_file_path", video.getAbsolutePath());
        final DougouPublishActivity activity = Robolectric.buildActivity(DougouPublishActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_selected_social).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    /** The record button of the short-video tab, the user logged in: the recorder hands on the video. */
    private Intent record() throws Exception {
        // The short-video tab requests its list first; an empty list is enough for its view to
        // come up.
        PublishBackend.answer("Interface/getVideosByCid", "[]");
        // The recorder reads the recorded file's path from this property; it is cleared right
        // after the click so it does not leak into later tests.
        System.setProperty(AliyunVideoRecorder.VIDEO_PROPERTY, video.getAbsolutePath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int tab = 0;
        // Finds the tab's index by its configured type; if no tab has that type, get() throws once
        // the index runs past the list.
        while (!"ShortVedioListFragment".equals(MainApplication.getInstance().getTabBarConfigList().get(tab).getTabType())) {
            tab++;
        }
        main.showTab(tab);
        // The list request is sent from the tab's fragment, so once it is logged the fragment and
        // its record button exist.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DougouPublishActivityTest.this.call("Interface/getVideosByCid") != null;
            }
        });
        // The tab fragments are looked up by the tag "tab" plus their index.
        main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView().findViewById(R.id.iv_start_v).performClick();
        System.clearProperty(AliyunVideoRecorder.VIDEO_PROPERTY);
        assertEquals(60000, AliyunVideoRecorder.lastParam.maxDuration);
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(DougouPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(720, publish.getIntExtra("video_width", 0));
        return publish;
    }

    /**
     * A RecyclerView creates its view holders only on layout; without this,
     * findViewHolderForAdapterPosition returns null and the clicks fail.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 400);
    }

    @Test
    public void aRecordedVideoIsPublishedWithWhatTheUserEnteredAfterTheUploads() throws Exception {
        // Built from the intent the recorder handed on, so the whole path from the tab to the form
        // is covered.
        final DougouPublishActivity activity = Robolectric.buildActivity(DougouPublishActivity.class, record()).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_selected_social).getVisibility() == View.VISIBLE;
            }
        });
        // The cover file made from the registered first frame must not be empty.
        assertTrue(new File(activity.thumbnailPath).length() > 0); // the cover: the first frame

        // The cover row opens the cover editor with the video's path under the key "vidseo_path".
        activity.findViewById(R.id.ll_cover_content).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(video.getAbsolutePath(), edit.getStringExtra("vidseo_path"));
        Activity editor = Robolectric.buildActivity(CoverEditActivity.class, edit).setup().get();
        // The editor's own result intent is fed back, so thumbnailPath must then equal its
        // "thumbnail" extra.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(shadowOf(editor).getResultIntent().getStringExtra("thumbnail"), activity.thumbnailPath);

        EditText title = (EditText) activity.findViewById(R.id.et_title);
        title.setText("My clip");
        title.setSelection(7);
        // Seven characters plus 30 insertions at the cursor would give 37; the field stops at 32
        // and the counter reads 32/32.
        for (int i = 0; i < 30; i++) { // typed on past 32
            title.getText().replace(title.getSelectionStart(), title.getSelectionEnd(), "x");
        }
        assertEquals(32, title.getText().length());
        assertEquals("32/32", ((android.widget.TextView) activity.findViewById(R.id.tv_input_size)).getText().toString());

        // The type picker is a dialog fragment tagged "bottom", and its list fills asynchronously.
        activity.findViewById(R.id.rl_selected_v_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("bottom");
        final RecyclerView types = (RecyclerView) dialog.getView().findViewById(R.id.rcy_v_type_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter().getItemCount() == 1;
            }
        });
        // The single item left of the two answered categories is the one with id 5, as the post's
        // category_id shows.
        layout(types);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.rl_selected_social).performClick();
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(DougouScialSelectActivity.class.getName(), social.getComponent().getClassName());
        SocialInfo club = new Gson().fromJson("{\"org_id\":\"3\",\"org_alias\":\"club\",\"organization\":\"Club\"}", SocialInfo.class);
        // This community matches the getUserOrgs answer, and its alias "club" becomes org_alias_c
        // in the post.
        shadowOf(activity).receiveResult(social, Activity.RESULT_OK, new Intent().putExtra("select_social_item", club));

        activity.findViewById(R.id.rl_selected_product).performClick();
        Intent products = shadowOf(activity).getNextStartedActivity();
        ArrayList<DougouSelfGoodsInfo.GoodListBean> goods = new Gson().fromJson("[{\"title\":\"Tea\",\"thumb\":\"http://x/t.jpg\"}]",
                new TypeToken<ArrayList<DougouSelfGoodsInfo.GoodListBean>>() {
                }.getType());
        shadowOf(activity).receiveResult(products, Activity.RESULT_OK, new Intent().putExtra("select_goods", goods));

        // the product's photo: from the gallery, cropped, uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView picked = (RecyclerView) activity.findViewById(R.id.rcv_select_product);
        layout(picked);
        // The product row's cover opens a chooser; clickOnItem(1) picks its second entry, which
        // starts ACTION_PICK.
        picked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_cover_content).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Any file URI will do as the picked image; the activity answers it by starting a crop
        // whose output URI travels in EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The test writes a 300x300 JPEG where the crop would, then reports success with an empty
        // intent, so the activity must read the photo from that output path.
        FileOutputStream out = new FileOutputStream(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.selectedGoods.get(0).getThumb().startsWith("http://x/");
            }
        });
        // The product photo went to the image host under a path starting with user id 7, and the
        // thumb becomes host plus that path.
        BackendStub.Call photo = call("priritor-image/image/7_");
        assertEquals(backend.getHost() + photo.path, activity.selectedGoods.get(0).getThumb());

        // Publishing uploads the cover, then asks getProfile for upload credentials, and finally
        // posts the form; the activity finishes once the post succeeds.
        activity.findViewById(R.id.btn_publish).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("短视频发布成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Keeps the last image-host request other than the product photo, which is the cover
        // upload.
        BackendStub.Call cover = null;
        for (BackendStub.Call c : backend.getCalls()) {
            if (c.path.startsWith("priritor-image/") && !c.path.equals(photo.path)) {
                cover = c;
            }
        }
        assertEquals("PUT", cover.method);
        BackendStub.Call profile = call("Aliyun/getProfile");
        // The cover's URL and the video file's name are passed to getProfile.
        assertEquals(backend.getHost() + cover.path, profile.params.get("coverURL"));
        assertEquals("rec.mp4", profile.params.get("fileName"));
        BackendStub.Call post = call("Interface/ShortVideoPost");
        assertEquals(title.getText().toString(), post.params.get("title"));
        assertEquals("5", post.params.get("category_id"));
        assertEquals("club", post.params.get("org_alias_c"));
        assertEquals("7", post.params.get("creator_uid"));
        assertEquals("amy", post.params.get("username"));
        assertEquals("vid9", post.params.get("video_url")); // the id that 100006 gave the video upload
        // The post reuses the cover URL from the profile request as img_url.
        assertEquals(profile.params.get("coverURL"), post.params.get("img_url"));
        // shop_info carries the product with its uploaded photo's path.
        assertTrue(post.params.get("shop_info").contains(photo.path));
    }

    @Test
    public void aCommunityIsRequiredWhenTheUserHasOne() throws Exception {
        // Opened directly, so no community is chosen.
        DougouPublishActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_title)).setText("My clip");
        // The category is set directly to skip the picker, leaving the community as the only
        // missing field.
        activity.videoTypeId = "5";
        activity.findViewById(R.id.btn_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择发布的社群", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Validation stops before any upload, so the image host gets no request.
        assertEquals(null, call("priritor-image"));
    }
}

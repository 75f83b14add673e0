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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSelfGoodsInfo;
import com.priritor.special.models.SocialInfo;
import com.veldania.priritor.R;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Publishing a recorded video: the form, its pickers, and the upload chain. */
@RunWith(RobolectricTestRunner.class)
public class DougouPublishActivityTest {

    private BackendStub backend;
    private File video;
    private int calls;

    @Before
    public void setUp() throws Exception {
        PublishBackend.answer("interface/getUserOrgs", "[{\"org_id\":\"3\",\"org_alias\":\"club\",\"organization\":\"Club\"}]");
        PublishBackend.answer("Interface/getVideoCates", "[{\"id\":\"0\",\"name\":\"All\"},{\"id\":\"5\",\"name\":\"Food\"}]");
        PublishBackend.answer("Aliyun/getProfile", "{\"UploadAddress\":\"addr\",\"UploadAuth\":\"auth\",\"VideoId\":\"vid9\"}");
        PublishBackend.answer("Interface/ShortVideoPost", "{}");
        new File(PublishBackend.DATA, "sts").mkdirs();
        Files.write(new File(PublishBackend.DATA, "sts/getsts.json").toPath(), ("{\"StatusCode\":200,\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\","
                + "\"SecurityToken\":\"token\",\"Expiration\":\"2099-01-01T00:00:00Z\"}").getBytes("UTF-8"));
        backend = PublishBackend.STUB;
        calls = backend.getCalls().size();
        UserManager.getInstance().setUser(new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"amy\",\"token\":\"tk\"}", User.class));
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 0,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        PublishBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        PublishBackend.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    BackendStub.Call call(String path) {
        for (BackendStub.Call c : backend.getCalls().subList(calls, backend.getCalls().size())) {
            if (c.path.startsWith(path)) {
                return c;
            }
        }
        return null;
    }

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

    @Test
    public void publishSendsWhatTheUserEnteredAfterTheUploads() throws Exception {
        final DougouPublishActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_title)).setText("My clip");

        activity.findViewById(R.id.rl_selected_v_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("bottom");
        final RecyclerView types = (RecyclerView) dialog.getView().findViewById(R.id.rcy_v_type_list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return types.getAdapter().getItemCount() == 1;
            }
        });
        types.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 400, 400);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.rl_selected_social).performClick();
        Intent social = shadowOf(activity).getNextStartedActivity();
        assertEquals(DougouScialSelectActivity.class.getName(), social.getComponent().getClassName());
        SocialInfo club = new Gson().fromJson("{\"org_id\":\"3\",\"org_alias\":\"club\",\"organization\":\"Club\"}", SocialInfo.class);
        shadowOf(activity).receiveResult(social, Activity.RESULT_OK, new Intent().putExtra("select_social_item", club));

        activity.findViewById(R.id.rl_selected_product).performClick();
        Intent products = shadowOf(activity).getNextStartedActivity();
        ArrayList<DougouSelfGoodsInfo.GoodListBean> goods = new Gson().fromJson("[{\"title\":\"Tea\",\"thumb\":\"http://x/t.jpg\"}]",
                new TypeToken<ArrayList<DougouSelfGoodsInfo.GoodListBean>>() {
                }.getType());
        shadowOf(activity).receiveResult(products, Activity.RESULT_OK, new Intent().putExtra("select_goods", goods));

        activity.findViewById(R.id.btn_publish).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        BackendStub.Call upload = call("priritor-image/image/7_");
        assertEquals("PUT", upload.method);
        BackendStub.Call profile = call("Aliyun/getProfile");
        assertEquals(backend.getHost() + upload.path, profile.params.get("coverURL"));
        BackendStub.Call post = call("Interface/ShortVideoPost");
        assertEquals("My clip", post.params.get("title"));
        assertEquals("5", post.params.get("category_id"));
        assertEquals("club", post.params.get("org_alias_c"));
        assertEquals("7", post.params.get("creator_uid"));
        assertEquals("amy", post.params.get("username"));
        assertEquals("vid9", post.params.get("video_url"));
        assertEquals(profile.params.get("coverURL"), post.params.get("img_url"));
        assertTrue(post.params.get("shop_info").contains("Tea"));
    }

    @Test
    public void aCommunityIsRequiredWhenTheUserHasOne() throws Exception {
        DougouPublishActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_title)).setText("My clip");
        activity.videoTypeId = "5";
        activity.findViewById(R.id.btn_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择发布的社群", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, call("priritor-image"));
    }
}

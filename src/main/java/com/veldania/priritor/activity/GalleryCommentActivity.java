package com.veldania.priritor.activity;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The image gallery of a post's comments; needFinish asks it to close when the user comes back.
 */
public class GalleryCommentActivity extends BaseActivity {

    public static boolean needFinish;
}

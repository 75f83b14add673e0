package com.veldania.priritor.activity;

import com.veldania.priritor.platform.ac.SrpWebViewActivity;

/** The web page opened with page_type: the app's web page. */
public class WebSrcViewActivity extends SrpWebViewActivity {
}

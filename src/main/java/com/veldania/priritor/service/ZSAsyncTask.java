package com.veldania.priritor.service;

import android.os.AsyncTask;

/**
 * Background work with untyped parameters and result, for the upload tasks.
 */
public abstract class ZSAsyncTask extends AsyncTask<Object, Object, Object> {
}

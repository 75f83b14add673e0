package com.veldania.priritor.service;

import android.os.AsyncTask;

/**
 * The app's background task: work off the main thread, then its result on it.
 */
public abstract class ZSAsyncTask extends AsyncTask<Object, Object, Object> {
}

package com.veldania.priritor.utils;

import android.app.Activity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The app's open screens, oldest first.
 */
public final class ActivityStack {

    public static final Queue<Activity> activities = new ConcurrentLinkedQueue<>();

    private ActivityStack() {
    }
}

/*
 * Turns the task-centre guide into JSON with Gson and writes it under KEY in the shared settings,
 * where the write is committed at once.
 */
package com.veldania.priritor.utils;

import com.google.gson.Gson;
import com.veldania.priritor.circle.model.TaskCenterInfo;

/**
 * Keeps the task-centre guide a login answer carried.
 */
public final class TaskCenterGuideStore {

    public static final String KEY = "taskcenter_guide";

    private TaskCenterGuideStore() {
    }

    public static void save(TaskCenterInfo info) {
        PreferenceUtil.getInstance().put(KEY, new Gson().toJson(info));
    }
}

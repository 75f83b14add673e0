/*
 * Swaps an Application's base context for a wrapped one by reading and writing ContextWrapper's
 * private mBase field through reflection. If the field is missing or access is denied, the error
 * is logged and the application keeps its original context.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import app.hook.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * 偏好监控启动: 把应用的base context换成MonitoredContext
 */
public final class MonitorStarter {

    public void start(Application application) {
        try {
            // 通过反射替换ContextWrapper的mBase字段
            Field baseField = ContextWrapper.class.getDeclaredField("mBase");
            Context base = ReflectionUtils.getFieldValue(application, baseField);
            // An application that is already monitored keeps its context.
            ReflectionUtils.setFieldIfChanged(application, baseField, base, ContextWrappers.wrap(base));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("MonitorStarter", "base context not replaced", e);
        }
    }
}

/*
 * Provides lazily created Handler and Looper pairs: two background HandlerThreads, one for main
 * work and one for reporting, plus a Handler on the app's real main looper. Each pair lives in its
 * own holder class, so its thread starts only when one of its getters is first called, and the JVM
 * runs that initializer once.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程管理
 */
public final class ThreadHandlers {
    private static final class MainThreadHolder {
        public static Looper mainThreadLooper;
        public static Handler mainThreadHandler;

        static {
            // Despite its name this is a background thread, separate from the UI thread behind
            // getMainHandler; getLooper blocks until this thread has prepared its looper.
            HandlerThread mainThread = new HandlerThread("Telescope_Main_Thread");
            mainThread.start();
            mainThreadLooper = mainThread.getLooper();
            mainThreadHandler = new Handler(mainThreadLooper);
        }
    }

    public static Looper getMainThreadLooper(){
        return MainThreadHolder.mainThreadLooper;
    }

    public static Handler getMainThreadHandler(){
        return MainThreadHolder.mainThreadHandler;
    }

    private static final class ReportThreadHolder {
        public static Looper reportLooper;
        public static Handler reportHandler;

        static {
            HandlerThread reportThread = new HandlerThread("Telescope_Report_Thread");
            reportThread.start();
            reportLooper = reportThread.getLooper();
            reportHandler = new Handler(reportLooper);
        }
    }

    public static Looper getReportThreadLooper(){
        return ReportThreadHolder.reportLooper;
    }

    public static Handler getReportThreadHandler(){
        return ReportThreadHolder.reportHandler;
    }



    private static final class MainHandlerHolder{
        public static Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.mainHandler;
    }


}

/*
 * Keeps one eagerly created holder whose weak reference to an activity still lets that activity be
 * garbage collected; each setActivity call replaces the reference.
 */
package app.form;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class CurrentActivityHolder {
  private static CurrentActivityHolder instance = new CurrentActivityHolder();
  private WeakReference<Activity> activityRef;

  public static CurrentActivityHolder getInstance() {
    return instance;
  }

  private CurrentActivityHolder() {}

  public final void setActivity(Activity activity) {
    activityRef = new WeakReference<Activity>(activity);
  }
}

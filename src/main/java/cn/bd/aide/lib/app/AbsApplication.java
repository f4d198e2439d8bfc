package cn.bd.aide.lib.app;

import android.app.Application;

/**
 * Application base: keeps the running instance for static access and gives subclasses an
 * initialize() hook that runs once the instance is set.
 */
public abstract class AbsApplication extends Application {

  private static AbsApplication instance = null;

  /**
   * Null until onCreate has run.
   */
  public static AbsApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before initialize() so that code run by initialize() can already call getInstance().
    instance = this;
    initialize();
  }

  /**
   * Runs once per process, on the main thread, after instance is set.
   */
  protected void initialize() {
  }
}

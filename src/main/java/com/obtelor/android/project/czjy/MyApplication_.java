/*
 * Subclass that wires the annotated fields of MyApplication and reroutes its thread-annotated
 * methods. onCreate stores the static instance, builds the prefs, error handler and REST client,
 * and runs afterInject. Only then does it call super.onCreate, so the client and the restored
 * cookies exist before the parent reads them. UI-thread methods are posted with no delay.
 * Background methods run on BackgroundExecutor, and any throwable there goes to the default
 * uncaught-exception handler.
 */
package com.obtelor.android.project.czjy;

import android.app.Activity;

import com.obtelor.android.project.czjy.util.MyPrefs_;
import com.obtelor.android.project.czjy.util.NetErrorHandler_;
import com.obtelor.android.project.czjy.util.ToolNet_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MyApplication_ extends MyApplication {

  private static MyApplication INSTANCE_;

  public static MyApplication getInstance() {
    return INSTANCE_;
  }

  /**
   * Replaces only this class's INSTANCE_; MyApplication.getInstance keeps returning its own field.
   */
  public static void setForTesting(MyApplication application) {
    INSTANCE_ = application;
  }

  @Override
  public void onCreate() {
    MyApplication_.INSTANCE_ = this;
    init_();
    super.onCreate();
  }

  private void init_() {
    myPrefs = new MyPrefs_(this);
    netErrorHandler = NetErrorHandler_.getInstance_(this);
    toolNet = new ToolNet_(this);
    afterInject();
  }

  @Override
  public void setToast(final String string) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MyApplication_.super.setToast(string);
      }

    }, 0L);
  }

  @Override
  public void setToast(final String string, final int length) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MyApplication_.super.setToast(string, length);
      }

    }, 0L);
  }

  @Override
  void logoutCleanUi(final Activity a) {
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        MyApplication_.super.logoutCleanUi(a);
      }

    }, 0L);
  }

  @Override
  void init() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          MyApplication_.super.init();
        } catch (Throwable e) {
          // The failure is passed to the default uncaught-exception handler, because the caller
          // has already returned and cannot receive it.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void logout(final Activity a) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

      @Override
      public void execute() {
        try {
          MyApplication_.super.logout(a);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

}

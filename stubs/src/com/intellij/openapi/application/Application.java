// Stand-in for the IDE platform.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.ui.UIUtil;

public class Application extends ComponentManager {
  Application() {
    super("applicationService");
  }

  /**
   * Starts a new daemon thread and returns nothing, whereas the platform returns a Future.
   */
  public void executeOnPooledThread(Runnable action) {
    // A daemon thread of its own.
    Thread thread = new Thread(action);
    thread.setDaemon(true);
    thread.start();
  }

  public void invokeAndWait(Runnable runnable) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }

  public void invokeAndWait(Runnable runnable, ModalityState state) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }
}

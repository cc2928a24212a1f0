// Stand-in for the IDE platform.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.ui.UIUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Application extends ComponentManager {
  private final ExecutorService myPool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable);
    thread.setDaemon(true);
    return thread;
  });

  Application() {
    super("applicationService");
  }

  public void executeOnPooledThread(Runnable action) {
    // The platform logs what a pooled action throws.
    myPool.execute(() -> {
      try {
        action.run();
      }
      catch (RuntimeException | Error e) {
        e.printStackTrace();
      }
    });
  }

  public void invokeAndWait(Runnable runnable) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }

  public void invokeAndWait(Runnable runnable, ModalityState state) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }
}

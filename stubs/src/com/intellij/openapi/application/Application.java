// Stand-in for the IDE platform.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.ui.UIUtil;

import java.util.concurrent.CompletableFuture;

public class Application extends ComponentManager {
  Application() {
    super("applicationService");
  }

  public void executeOnPooledThread(Runnable action) {
    // The platform logs what a pooled action throws.
    CompletableFuture.runAsync(action).exceptionally(e -> {
      e.printStackTrace();
      return null;
    });
  }

  public void invokeAndWait(Runnable runnable) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }

  public void invokeAndWait(Runnable runnable, ModalityState state) {
    UIUtil.invokeAndWaitIfNeeded(runnable);
  }
}

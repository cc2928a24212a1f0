// Stand-in for the IDE platform.
package com.intellij.util.ui;

import java.awt.EventQueue;

public class UIUtil {
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
    }
    else {
      EventQueue.invokeLater(runnable);
    }
  }

  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    try {
      if (EventQueue.isDispatchThread()) {
        runnable.run();
      }
      else {
        EventQueue.invokeAndWait(runnable);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

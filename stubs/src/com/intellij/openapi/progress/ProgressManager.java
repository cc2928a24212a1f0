// Stand-in for the IDE platform.
package com.intellij.openapi.progress;

public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /**
   * Runs the task synchronously here and never calls onCancel, unlike the platform.
   */
  public void run(Task task) {
    ProgressIndicator indicator = new ProgressIndicator();
    myIndicator.set(indicator);
    try {
      task.run(indicator);
    }
    finally {
      myIndicator.remove();
    }
  }

  public boolean hasProgressIndicator() {
    return myIndicator.get() != null;
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }
}

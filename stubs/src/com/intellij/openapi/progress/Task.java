// Stand-in for the IDE platform.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  /**
   * Keeps none of its arguments, unlike the platform class.
   */
  protected Task(Project project, String title, boolean canBeCancelled) {
  }

  public abstract void run(ProgressIndicator indicator);

  public void onCancel() {
  }

  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}

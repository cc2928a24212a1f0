// Stand-in for the IDE platform.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

/**
 * A class here; the platform's Project is an interface.
 */
public class Project extends ComponentManager {
  private final String myBasePath;

  public Project(String basePath) {
    super("projectService");
    myBasePath = basePath;
  }

  public String getBasePath() {
    return myBasePath;
  }
}

// Stand-in for the IDE platform.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  private String myTitle;

  /**
   * Drops all six flags the platform class keeps.
   */
  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                               boolean chooseJarContents, boolean chooseMultiple) {
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }
}

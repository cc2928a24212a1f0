// Stand-in for the IDE platform.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  public void setText(String text) {
    System.err.println(text);
  }

  public void setText2(String text) {
    System.err.print(text);
  }
}

// Stand-in for the IDE platform.
package com.intellij.openapi.wm;

import javax.swing.JComponent;

public class IdeFrame {
  public JComponent getComponent() {
    // Null here; the platform returns the frame's component.
    return null;
  }
}

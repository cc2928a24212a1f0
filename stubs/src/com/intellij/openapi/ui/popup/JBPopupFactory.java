// Stand-in for the IDE platform.
package com.intellij.openapi.ui.popup;

public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  public ListPopup createListPopup(ListPopupStep<?> step) {
    return new ListPopup(step);
  }
}

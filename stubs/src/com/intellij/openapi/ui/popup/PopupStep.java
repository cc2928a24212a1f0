// Stand-in for the IDE platform.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep FINAL_CHOICE = null;

  PopupStep onChosen(T selectedValue, boolean finalChoice);
}

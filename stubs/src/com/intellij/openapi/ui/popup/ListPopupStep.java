// Stand-in for the IDE platform.
package com.intellij.openapi.ui.popup;

import java.util.List;

public interface ListPopupStep<T> extends PopupStep<T> {
  String getTitle();

  List<T> getValues();
}

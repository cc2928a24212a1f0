// Stand-in for the IDE platform: prints the values and reads the chosen number.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

public class ListPopup {
  private final ListPopupStep<Object> myStep;

  @SuppressWarnings("unchecked")
  ListPopup(ListPopupStep<?> step) {
    myStep = (ListPopupStep<Object>)step;
  }

  /**
   * Owner and point are ignored; input other than 1 to the value count picks nothing.
   */
  public void showInScreenCoordinates(Component owner, Point point) {
    System.err.println(myStep.getTitle());
    List<Object> values = myStep.getValues();
    for (int i = 0; i < values.size(); i++) {
      System.err.println((i + 1) + ". " + values.get(i));
    }
    String line = String.valueOf(Messages.readLine()).trim();
    if (line.matches("[1-9]\\d*") && Integer.parseInt(line) <= values.size()) {
      myStep.onChosen(values.get(Integer.parseInt(line) - 1), true);
    }
  }
}

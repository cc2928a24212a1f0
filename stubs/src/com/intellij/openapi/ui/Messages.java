// Stand-in for the IDE platform: dialogs talk on the terminal.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.io.DataInputStream;
import java.io.IOException;
import javax.swing.Icon;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;

  public static Icon getQuestionIcon() {
    return null;
  }

  public static void showErrorDialog(String message, String title) {
    showErrorDialog(null, message, title);
  }

  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }

  /**
   * Reads standard input instead of a dialog; only y or yes, in any case, gives YES.
   */
  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    System.err.println(title + ": " + message + " [y/n]");
    return String.valueOf(readLine()).trim().matches("(?i)y|yes") ? YES : NO;
  }

  /** Reads one line of standard input and no further; null at its end. */
  public static String readLine() {
    try {
      return new DataInputStream(System.in).readLine();
    }
    catch (IOException e) {
      return null;
    }
  }
}

// Stand-in for the IDE platform.
package com.intellij.execution.process;

public class ProcessOutput {
  final StringBuffer myStdout = new StringBuffer();
  final StringBuffer myStderr = new StringBuffer();
  int myExitCode;

  public String getStdout() {
    return myStdout.toString();
  }

  public String getStderr() {
    return myStderr.toString();
  }

  /**
   * This stub has no setExitCode, unlike the platform class.
   */
  public int getExitCode() {
    return myExitCode;
  }
}

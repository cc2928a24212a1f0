// Stand-in for the IDE platform.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class CapturingProcessAdapter {
  public static final Key STDOUT = new Key("stdout");
  public static final Key STDERR = new Key("stderr");
  private final ProcessOutput myOutput;

  public CapturingProcessAdapter(ProcessOutput output) {
    myOutput = output;
  }

  /**
   * Unlike the platform adapter, which drops system-type text, this stub appends every key but
   * STDERR to stdout.
   */
  public void onTextAvailable(String text, Key outputType) {
    (outputType == STDERR ? myOutput.myStderr : myOutput.myStdout).append(text);
  }
}

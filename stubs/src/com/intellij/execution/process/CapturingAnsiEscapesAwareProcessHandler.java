// Stand-in for the IDE platform.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

public class CapturingAnsiEscapesAwareProcessHandler extends CapturingProcessHandler {
  public CapturingAnsiEscapesAwareProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine);
  }

  @Override
  protected CapturingProcessAdapter createProcessAdapter(ProcessOutput processOutput) {
    return new AnsiEscapesAwareAdapter(processOutput);
  }

  public static class AnsiEscapesAwareAdapter extends CapturingProcessAdapter {
    public AnsiEscapesAwareAdapter(ProcessOutput output) {
      super(output);
    }

    @Override
    public void onTextAvailable(String text, Key outputType) {
      // This stub only deletes escape sequences, whereas the platform decodes them into colored
      // text chunks.
      coloredTextAvailable(text.replaceAll("\u001B\\[[\\d;]*[A-Za-z]", ""), outputType);
    }

    public void coloredTextAvailable(String text, Key attributes) {
      super.onTextAvailable(text, attributes);
    }
  }
}

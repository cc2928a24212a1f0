// Stand-in for the IDE platform.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CapturingProcessHandler {
  private final Process myProcess;

  public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    myProcess = commandLine.createProcess();
  }

  protected CapturingProcessAdapter createProcessAdapter(ProcessOutput processOutput) {
    return new CapturingProcessAdapter(processOutput);
  }

  public ProcessOutput runProcess() {
    ProcessOutput output = new ProcessOutput();
    CapturingProcessAdapter adapter = createProcessAdapter(output);
    Thread stderr = new Thread(() -> read(myProcess.getErrorStream(), adapter, CapturingProcessAdapter.STDERR));
    stderr.start();
    read(myProcess.getInputStream(), adapter, CapturingProcessAdapter.STDOUT);
    try {
      stderr.join();
      output.myExitCode = myProcess.waitFor();
    }
    catch (InterruptedException e) {
      myProcess.destroy();
      output.myExitCode = -1;
    }
    return output;
  }

  /**
   * The indicator is ignored here; the platform's version polls it and destroys the process on
   * cancellation.
   */
  public ProcessOutput runProcessWithProgressIndicator(ProgressIndicator indicator) {
    return runProcess();
  }

  private static void read(InputStream stream, CapturingProcessAdapter adapter, Key outputType) {
    new BufferedReader(new InputStreamReader(stream)).lines().forEach(line -> {
      synchronized (adapter) {
        adapter.onTextAvailable(line + "\n", outputType);
      }
    });
  }
}

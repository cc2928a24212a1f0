// Stand-in for the IDE platform.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand = new ArrayList<>(List.of(""));
  private File myWorkDirectory;

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = new File(path);
    return this;
  }

  public void setExePath(String exePath) {
    myCommand.set(0, exePath);
  }

  public void addParameter(String parameter) {
    myCommand.add(parameter);
  }

  /**
   * Unlike the platform, this stub does not check first that the working directory exists.
   */
  public Process createProcess() throws ExecutionException {
    try {
      return new ProcessBuilder(myCommand).directory(myWorkDirectory).start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage());
    }
  }
}

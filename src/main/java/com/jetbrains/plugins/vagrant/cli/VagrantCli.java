/*
 * Runs the vagrant command in a folder and turns its output into Java values. `status
 * --machine-readable` becomes a list of VagrantStatus, and `ssh-config` becomes a
 * VagrantSshConfig. Every command goes through exec, which builds and runs the command line, and
 * then through getStdout, which turns a non-zero exit code into an IOException carrying stderr. A
 * null machine name is left off the command line, so Vagrant picks the target itself.
 */
package com.jetbrains.plugins.vagrant.cli;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.remote.VagrantSupport.MultipleMachinesException;
import com.jetbrains.plugins.vagrant.VagrantService;
import com.jetbrains.plugins.vagrant.VagrantSshConfig;
import com.jetbrains.plugins.vagrant.VagrantUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VagrantCli {
  @NotNull
  public static List<VagrantStatus> execVagrantStatusCommand(@NotNull String vagrantExecutable, @NotNull String folder) throws IOException {
    return execStatusCommand(vagrantExecutable, folder, null);
  }

  @NotNull
  public static VagrantSshConfig execSshConfigCommand(@Nullable ProgressIndicator indicator, @NotNull String vagrantExecutable,
                                                      @NotNull String folder, @Nullable String machineName)
    throws IOException, MultipleMachinesException {
    ProcessOutput output = exec(indicator, vagrantExecutable, folder, "ssh-config", machineName);
    // The multi-machine error is recognized from stderr before the exit code is checked, so it
    // raises MultipleMachinesException instead of the generic IOException. When a machine name is
    // given, any failure stays an IOException.
    if (machineName == null && output.getStderr().contains("requires a specific VM name to target in a multi-VM environment")) {
      throw new MultipleMachinesException();
    }
    return new VagrantSshConfig(getStdout(output));
  }

  public static boolean isVagrantRunning(@NotNull String folder, @Nullable String machineName) {
    try {
      // allMatch is true on an empty list, so output without any state rows counts as running. Any
      // IOException, including one from a missing executable, counts as not running.
      return execStatusCommand(VagrantService.getInstance().getVagrantExecutable(), folder, machineName).stream()
        .allMatch(status -> "running".equals(status.getStatus()));
    }
    catch (IOException e) {
      return false;
    }
  }

  @NotNull
  private static List<VagrantStatus> execStatusCommand(@NotNull String vagrantExecutable, @NotNull String folder,
                                                       @Nullable String machineName) throws IOException {
    // Rows are "timestamp,target,type,data"; a target's provider and state come in rows of their own.
    Map<String, String[]> providerAndState = new LinkedHashMap<>();
    for (String line : getStdout(exec(null, vagrantExecutable, folder, "status", "--machine-readable", machineName)).split("\n")) {
      // The limit of 4 keeps any commas inside the data field together in row[3].
      String[] row = line.split(",", 4);
      if (row.length == 4 && (row[2].equals("provider-name") || row[2].equals("state"))) {
        // Each target gets a two-slot array, with the provider at 0 and the state at 1, filled as
        // its rows arrive. For example, the rows "1,web,provider-name,virtualbox" and
        // "1,web,state,not_created" give web -> [virtualbox, not_created]. The LinkedHashMap keeps
        // targets in the order they first appeared.
        providerAndState.computeIfAbsent(row[1], name -> new String[2])[row[2].equals("state") ? 1 : 0] = row[3].trim();
      }
    }
    List<VagrantStatus> statuses = new ArrayList<>();
    // The slots are passed in VagrantStatus's (name, state, provider) order, so index 1 goes
    // before index 0.
    providerAndState.forEach((name, values) -> statuses.add(new VagrantStatus(name, values[1], values[0])));
    return statuses;
  }

  @NotNull
  private static ProcessOutput exec(@Nullable ProgressIndicator indicator, @NotNull String vagrantExecutable, @NotNull String folder,
                                    String... parameters) throws IOException {
    GeneralCommandLine cmd = new GeneralCommandLine().withWorkDirectory(folder);
    cmd.setExePath(vagrantExecutable);
    for (String parameter : parameters) {
      // Null parameters are skipped, which is how an absent machine name drops out of the command
      // line.
      if (parameter != null) {
        cmd.addParameter(parameter);
      }
    }
    try {
      return VagrantUtil.createCapturingHandler(cmd, indicator).runProcess();
    }
    catch (ExecutionException e) {
      // A failure to start the process is rewrapped as IOException, so callers handle a single
      // checked type.
      throw new IOException(e.getMessage(), e);
    }
  }

  @NotNull
  private static String getStdout(@NotNull ProcessOutput output) throws IOException {
    // Only the exit code decides failure; text on stderr with a zero exit code is ignored.
    if (output.getExitCode() != 0) {
      throw new IOException(output.getStderr());
    }
    return output.getStdout();
  }
}

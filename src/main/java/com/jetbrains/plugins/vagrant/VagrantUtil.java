/*
 * Static helpers for driving Vagrant from the IDE: they find the Vagrant executable, check whether
 * a VM is running and offer to start it with `vagrant up`, list the machines defined in a folder,
 * and build SSH credentials for an instance. The usual start-up path is checkVagrantRunning, then
 * runVagrant, which runs a modal task that hands the work to a pooled thread running doRunVagrant,
 * whose process output goes through createCapturingHandler. The executable path in VagrantSettings
 * is shared state: getVagrantExecutable may write it, and doRunVagrant reads it directly without
 * prompting.
 */
package com.jetbrains.plugins.vagrant;

import com.google.common.collect.Lists;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingAnsiEscapesAwareProcessHandler;
import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.VagrantSupport;
import com.intellij.util.concurrency.Semaphore;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.plugins.vagrant.cli.VagrantCli;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VagrantUtil {

  @NotNull
  public static RemoteCredentials getVagrantCredentials(final @NotNull String instanceFolder,
                                                        final @Nullable String machineName) throws IOException {
    // Looks up the instance for the folder, then the SSH config of the given machine. A
    // MultipleMachinesException is rethrown unchecked, so callers only see an
    // IllegalStateException when a multi-machine folder is used without the right machine setup.
    try {
      final VagrantInstance vagrantInstance = VagrantService.getInstance().getVagrantInstance(instanceFolder);
      final VagrantSshConfig config = vagrantInstance.getSshConfig(machineName);
      return config.toRemoteCredentials();
    }
    catch (VagrantSupport.MultipleMachinesException e) {
      throw new IllegalStateException("Interpreter should be configured as a multiple machines Vagrant based", e);
    }
  }

  public static Pair<String, String> getInstanceParameters(Project project) {

    // Takes only the first listed instance and pairs the stored executable (no prompt, since
    // askIfEmpty is false) with that instance's folder. Returns null when the project has no
    // instances.
    VagrantManager vagrantManager = VagrantManager.getInstance(project);
    List<VagrantInstance> instanceList = vagrantManager.listInstances();
    if (instanceList.size() > 0) {
      VagrantInstance instance = instanceList.get(0);
      return Pair.create(vagrantManager.getVagrantExecutable(false), instance.getFolder());
    }
    return null;
  }

  @Nullable
  public static String askVagrantExecutablePath(@Nullable final Project project) {
    // The Ref carries the chosen path out of the UI-thread lambda, and invokeAndWait blocks until
    // the chooser closes, so path.get() sees the result. It stays null when the callback never
    // sets it.
    final Ref<String> path = Ref.create();
    ApplicationManager.getApplication().invokeAndWait(() -> {
      // The descriptor allows choosing plain files only: no folders, no jars and no multiple
      // selection.
      FileChooserDescriptor descriptor = new FileChooserDescriptor(true, false, false, false, false, false);
      descriptor.setTitle("Select Vagrant Executable");
      FileChooser.chooseFiles(descriptor, project, null, files -> {
        VirtualFile file = files.get(0);
        if (file != null) {
          path.set(file.getPath());
        }
      });
    });
    return path.get();
  }

  @NotNull
  public static String getVagrantExecutable(@Nullable Project project, boolean askIfEmpty) {
    // An empty setting is filled by prompting only when askIfEmpty is true. Whatever comes back,
    // even "" after a cancelled chooser, is written into the settings state.
    String path = VagrantSettings.getInstance().getVagrantExecutable();
    if (StringUtil.isEmpty(path) && askIfEmpty) {
      path = Objects.toString(askVagrantExecutablePath(project), "");
      VagrantSettings.getInstance().getState().vagrantExecutable = path;
    }
    // An empty path still gets returned after the error dialog. For example, if the setting is ""
    // and askIfEmpty is false, the user sees the dialog and the caller receives "", so callers
    // must check the result themselves.
    if (StringUtil.isEmpty(path)) {
      final String errorMessage = "Vagrant executable is not specified.\n" +
                                  "Please set set a path to Vagrant executable in Settings | Vagrant";
      Messages.showErrorDialog(project, errorMessage, "Error Running Vagrant");
    }
    return path;
  }

  public static boolean checkVagrantRunning(final @NotNull String vagrantFolder, @Nullable String machineName, boolean askToRunIfDown) {
    // An empty machine name is turned into null, so "" and null both mean the default machine.
    if (!VagrantCli.isVagrantRunning(vagrantFolder, StringUtil.isNotEmpty(machineName)? machineName : null)) {
      if (askToRunIfDown) {
        // The AtomicBoolean lets the UI-thread lambda report back. ModalityState.any() lets the
        // question appear even while another modal dialog is open.
        AtomicBoolean isRunning = new AtomicBoolean(false);
        ApplicationManager.getApplication().invokeAndWait(() -> {
          final int answer =
            Messages.showYesNoDialog((Project)null, "Do you want to launch VM " +
                                                                            (StringUtil.isNotEmpty(machineName) ? ("'" +
                                                                                                                   machineName + "'") : "") +
                                                                            " at " + vagrantFolder,
                                     "Vagrant Instance Not Running", Messages.getQuestionIcon());
          if (answer == Messages.YES) {
            try {
              // This runs on the UI thread, so runVagrant's invokeAndWaitIfNeeded executes its
              // modal task directly instead of queueing it.
              runVagrant(vagrantFolder, machineName);
              isRunning.set(true);
            }
            catch (ExecutionException e) {
              Messages.showErrorDialog((Project)null, e.getMessage(), "Vagrant Launch Error");
            }
          }
        }, ModalityState.any());

        // False means the user declined or the launch threw.
        return isRunning.get();
      }
      else {
        return false;
      }
    }
    return true;
  }

  public static void runVagrant(final @NotNull String vagrantFolder, final @Nullable String machineName) throws ExecutionException {
    // Carries an exception from the pooled thread back to the calling thread, where it is rethrown
    // after the task ends.
    final Ref<ExecutionException> error =  Ref.create();
    Task.Modal task = new Task.Modal(null, "Launching Vagrant", true) {

      @Override
      public void run(@NotNull final ProgressIndicator pi) {
        pi.setText(vagrantFolder);

        // The semaphore is lowered before the worker starts and raised in its finally block, so
        // waitFor cannot return until doRunVagrant has finished, whether it succeeded or threw.
        final Semaphore done = new Semaphore();
        done.down();

        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          try {
            doRunVagrant(vagrantFolder, machineName, pi);
          }
          catch (ExecutionException e) {
            error.set(e);
          }
          finally {
            done.up();
          }
        });

        done.waitFor();
      }

      // Nothing extra happens on cancel. The process run reacts to cancellation through the
      // indicator passed to doRunVagrant.
      @Override
      public void onCancel() {
        // do nothing
      }
    };
    // With no current indicator, the modal task is run through ProgressManager on the UI thread.
    // Otherwise the task runs synchronously on this thread with the caller's indicator.
    if (!ProgressManager.getInstance().hasProgressIndicator()) {
      UIUtil.invokeAndWaitIfNeeded((Runnable)() -> ProgressManager.getInstance().run(task));
    }
    else {
      task.run(ProgressManager.getInstance().getProgressIndicator());
    }
    if (error.get() != null) throw error.get();
  }

  private static void doRunVagrant(final @NotNull String vagrantFolder,
                                    final @Nullable String machineName,
                                    final @NotNull ProgressIndicator pi) throws ExecutionException {
    // Builds `<executable> up [machine]` in the instance folder. The executable path is converted
    // to the platform's separators.
    GeneralCommandLine cmd = new GeneralCommandLine();
    if (!StringUtil.isEmpty(vagrantFolder)) {
      cmd.withWorkDirectory(vagrantFolder);
    }
    String exePath = FileUtil.toSystemDependentName(VagrantSettings.getInstance().getVagrantExecutable());
    cmd.setExePath(exePath);
    cmd.addParameter("up");
    if (StringUtil.isNotEmpty(machineName)) {
      cmd.addParameter(machineName);
    }

    final CapturingProcessHandler ph = createCapturingHandler(cmd, pi);
    final ProcessOutput output = ph.runProcessWithProgressIndicator(pi);
    // A non-zero exit becomes an ExecutionException whose message is the captured stderr.
    // checkVagrantRunning shows that message in its error dialog.
    if (output.getExitCode() != 0) {
      throw new ExecutionException(output.getStderr());
    }
  }

  @NotNull
  public static List<String> getVagrantMachines(@NotNull String instanceFolder) {
    // Returns the machine names from the folder's Vagrant config, or a new empty list when there
    // is no config or it lists no names.
    final VagrantFileConfig config = VagrantFileConfig.findInFolder(instanceFolder);
    if (config != null) {
      final List<String> machines = config.getMachineConfigurationNames();
      if (machines != null) {
        return machines;
      }
    }
    return Lists.newArrayList();
  }
  
  @NotNull
  public static CapturingProcessHandler createCapturingHandler(GeneralCommandLine cmd, final ProgressIndicator indicator) throws ExecutionException {
    // A null indicator gives a plain capturing handler. Otherwise the handler is ANSI-aware, and
    // its adapter also shows each coloured chunk as the indicator's secondary text.
    return indicator == null? new CapturingProcessHandler(cmd)
                            : new CapturingAnsiEscapesAwareProcessHandler(cmd) {
                              @Override
                              protected CapturingProcessAdapter createProcessAdapter(final ProcessOutput processOutput) {
                                return new AnsiEscapesAwareAdapter(processOutput) {
                                  @Override
                                  public void coloredTextAvailable(@NotNull String text, @NotNull final Key attributes) {
                                    // The super call keeps the text captured in processOutput
                                    // before it is mirrored to the indicator.
                                    super.coloredTextAvailable(text, attributes);
                                    indicator.setText2(text);
                                  }
                                };
                              }
                            };
  }
}

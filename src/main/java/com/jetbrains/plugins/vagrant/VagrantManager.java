/*
 * Project service that reports the Vagrant instances for the project's base folder. It reports
 * none when the project has no base path or no regular file named Vagrantfile there. Otherwise it
 * reports the one application-wide instance VagrantService keeps for that folder. The executable
 * lookup is handed to VagrantUtil together with this project.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VagrantManager {
  @NotNull private final Project myProject;

  public VagrantManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static VagrantManager getInstance(@NotNull Project project) {
    return project.getService(VagrantManager.class);
  }

  @NotNull
  public List<VagrantInstance> listInstances() {
    String basePath = myProject.getBasePath();
    if (basePath == null || !Files.isRegularFile(Paths.get(basePath, "Vagrantfile"))) {
      return List.of();
    }
    return List.of(VagrantService.getInstance().getVagrantInstance(basePath));
  }

  @NotNull
  public String getVagrantExecutable(boolean askIfEmpty) {
    return VagrantUtil.getVagrantExecutable(myProject, askIfEmpty);
  }
}

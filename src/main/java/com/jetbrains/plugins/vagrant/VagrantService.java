/*
 * Application-wide service that holds one VagrantInstance per folder string and one GlobalStatus,
 * so every caller asking for the same folder shares the same instance and whatever state it keeps.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.openapi.application.ApplicationManager;
import com.jetbrains.plugins.vagrant.state.global.GlobalStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class VagrantService {
  @NotNull private final Map<String, VagrantInstance> myInstances = new ConcurrentHashMap<>();
  @NotNull private final GlobalStatus myGlobalStatus = new GlobalStatus();

  @NotNull
  public static VagrantService getInstance() {
    return ApplicationManager.getApplication().getService(VagrantService.class);
  }

  @NotNull
  public VagrantInstance getVagrantInstance(@NotNull String folder) {
    // computeIfAbsent on the concurrent map creates only one instance even when first calls for a
    // folder race. Keys are compared as plain strings, so two spellings of one folder give two
    // instances.
    return myInstances.computeIfAbsent(folder, VagrantInstance::new);
  }

  @NotNull
  public String getVagrantExecutable() {
    // Read from VagrantSettings on every call, so a changed setting applies at once.
    return VagrantSettings.getInstance().getVagrantExecutable();
  }

  @NotNull
  public GlobalStatus getGlobalStatus() {
    return myGlobalStatus;
  }
}

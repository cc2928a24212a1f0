/*
 * Immutable value for one target of `vagrant status --machine-readable`, built by VagrantCli. It
 * holds the machine name, its state (for example running or not_created) and its provider.
 */
package com.jetbrains.plugins.vagrant.cli;

import org.jetbrains.annotations.NotNull;

public class VagrantStatus {
  @NotNull private final String myMachineName;
  @NotNull private final String myStatus;
  @NotNull private final String myProvider;

  public VagrantStatus(@NotNull String machineName, @NotNull String status, @NotNull String provider) {
    myMachineName = machineName;
    myStatus = status;
    myProvider = provider;
  }

  @NotNull
  public String getMachineName() {
    return myMachineName;
  }

  @NotNull
  public String getStatus() {
    return myStatus;
  }

  @NotNull
  public String getProvider() {
    return myProvider;
  }
}

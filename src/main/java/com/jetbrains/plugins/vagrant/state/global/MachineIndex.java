package com.jetbrains.plugins.vagrant.state.global;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Vagrant's global machine index: the machines of all Vagrant folders, by id.
 */
public class MachineIndex {
  @SerializedName("machines") @Nullable private Map<String, MachineData> myMachines;

  @Nullable
  public Map<String, MachineData> getMachines() {
    return myMachines;
  }
}

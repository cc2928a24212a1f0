/*
 * Top-level object of the machine index JSON. It maps each entry key to its MachineData and stays
 * null if the JSON has no machines key.
 */
package com.jetbrains.plugins.vagrant.state.global;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class MachineIndex {
  @SerializedName("machines") @Nullable private Map<String, MachineData> myMachines;

  @Nullable
  public Map<String, MachineData> getMachines() {
    return myMachines;
  }
}

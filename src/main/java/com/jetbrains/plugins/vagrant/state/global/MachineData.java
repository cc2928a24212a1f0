/*
 * Gson target for one entry of the machine index's machines map, with the name, state, provider
 * and vagrantfile_path keys bound to the fields. A key missing from the JSON leaves its field
 * null, so every getter may return null.
 */
package com.jetbrains.plugins.vagrant.state.global;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class MachineData {
  @SerializedName("name") @Nullable private String myName;
  @SerializedName("state") @Nullable private String myState;
  @SerializedName("provider") @Nullable private String myProvider;
  @SerializedName("vagrantfile_path") @Nullable private String myVagrantfilePath;

  @Nullable
  public String getName() {
    return myName;
  }

  @Nullable
  public String getState() {
    return myState;
  }

  @Nullable
  public String getProvider() {
    return myProvider;
  }

  @Nullable
  public String getVagrantfilePath() {
    return myVagrantfilePath;
  }
}

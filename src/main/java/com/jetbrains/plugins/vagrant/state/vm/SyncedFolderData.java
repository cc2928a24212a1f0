/*
 * Gson target for one synced folder, taken from the hostpath and guestpath keys; a missing key
 * leaves its field null.
 */
package com.jetbrains.plugins.vagrant.state.vm;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class SyncedFolderData {
  @SerializedName("hostpath") @Nullable private String myHostpath;
  @SerializedName("guestpath") @Nullable private String myGuestpath;

  @Nullable
  public String getHostpath() {
    return myHostpath;
  }

  @Nullable
  public String getGuestpath() {
    return myGuestpath;
  }
}

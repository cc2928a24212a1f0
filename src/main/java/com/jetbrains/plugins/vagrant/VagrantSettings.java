/*
 * Persists the Vagrant executable path in vagrant.xml through the platform's state mechanism. The
 * platform passes loaded state to loadState and saves whatever getState returns, so the field is
 * replaced wholesale rather than merged.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;

@State(name = "VagrantSettings", storages = @Storage("vagrant.xml"))
public class VagrantSettings implements PersistentStateComponent<VagrantSettings.State> {
  @NotNull private State myState = new State();

  @NotNull
  public static VagrantSettings getInstance() {
    return ApplicationManager.getApplication().getService(VagrantSettings.class);
  }

  @NotNull
  public String getVagrantExecutable() {
    return myState.vagrantExecutable;
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  public static class State {
    /**
     * This is the default until a state is loaded. A loaded state may hold any string, including
     * an empty one, and getVagrantExecutable returns it unchanged.
     */
    public String vagrantExecutable = "vagrant";
  }
}

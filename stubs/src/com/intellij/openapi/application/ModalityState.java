// Stand-in for the IDE platform.
package com.intellij.openapi.application;

public enum ModalityState {
  ANY;

  public static ModalityState any() {
    return ANY;
  }
}

// Stand-in for the IDE platform.
package com.intellij.remote;

public abstract class VagrantSupport {
  public static class MultipleMachinesException extends Exception {
  }
}

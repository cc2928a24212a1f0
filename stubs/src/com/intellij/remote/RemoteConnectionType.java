// Stand-in for the IDE platform.
package com.intellij.remote;

public enum RemoteConnectionType {
  CURRENT_VAGRANT
}

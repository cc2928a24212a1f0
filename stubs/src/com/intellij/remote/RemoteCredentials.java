// Stand-in for the IDE platform.
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getUserName();

  String getPrivateKeyFile();
}

// Stand-in for the IDE platform.
package com.intellij.remote;

import com.intellij.util.Consumer;

public interface RemoteConnector {
  String getName();

  RemoteConnectionType getType();

  void produceRemoteCredentials(Consumer<? super RemoteCredentials> consumer);

  Object getConnectorKey();
}

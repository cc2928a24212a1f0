// Stand-in for the IDE platform.
package com.intellij.remote;

public record RemoteCredentialsHolder(String getHost, int getPort, String getUserName, String getPrivateKeyFile)
  implements RemoteCredentials {
}

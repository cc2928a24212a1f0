// Stand-in for the IDE platform.
package com.intellij.remote;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private final String myHost;
  private final int myPort;
  private final String myUserName;
  private final String myPrivateKeyFile;

  public RemoteCredentialsHolder(String host, int port, String userName, String privateKeyFile) {
    myHost = host;
    myPort = port;
    myUserName = userName;
    myPrivateKeyFile = privateKeyFile;
  }

  @Override
  public String getHost() {
    return myHost;
  }

  @Override
  public int getPort() {
    return myPort;
  }

  @Override
  public String getUserName() {
    return myUserName;
  }

  @Override
  public String getPrivateKeyFile() {
    return myPrivateKeyFile;
  }
}

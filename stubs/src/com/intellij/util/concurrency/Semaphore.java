// Stand-in for the IDE platform: waitFor() waits until each down() has its up().
package com.intellij.util.concurrency;

public class Semaphore {
  private int myDowns;

  public synchronized void down() {
    myDowns++;
  }

  public synchronized void up() {
    myDowns--;
    notifyAll();
  }

  public synchronized void waitFor() {
    while (myDowns > 0) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }
}

// Stand-in for the IDE platform.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;

public class FileChooser {
  /**
   * Reads a path from standard input; ignores project and toSelect.
   */
  public static void chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
                                 Consumer<? super List<VirtualFile>> callback) {
    System.err.println(descriptor.getTitle() + ":");
    String path = Messages.readLine();
    if (path != null && !path.isEmpty()) {
      callback.consume(List.of(new VirtualFile(path)));
    }
  }
}

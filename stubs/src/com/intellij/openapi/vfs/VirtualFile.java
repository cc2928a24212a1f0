// Stand-in for the IDE platform.
package com.intellij.openapi.vfs;

public record VirtualFile(String getPath) {
}

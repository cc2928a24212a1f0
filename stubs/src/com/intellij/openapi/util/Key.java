// Stand-in for the IDE platform: here a key names an output stream.
package com.intellij.openapi.util;

public record Key(String name) {
}

// Stand-in for the IDE platform.
package com.intellij.openapi.components;

public @interface Storage {
  String value();
}

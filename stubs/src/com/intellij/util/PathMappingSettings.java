// Stand-in for the IDE platform.
package com.intellij.util;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PathMappingSettings {
  private final List<Pair<String, String>> myPathMappings = new ArrayList<>();

  public void addMapping(String local, String remote) {
    myPathMappings.add(Pair.create(local, remote));
  }

  public void addAll(PathMappingSettings settings) {
    myPathMappings.addAll(settings.myPathMappings);
  }

  /**
   * Entries here are local-to-remote pairs rather than the platform's PathMapping objects.
   */
  public List<Pair<String, String>> getPathMappings() {
    return myPathMappings;
  }
}

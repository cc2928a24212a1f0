package com.jetbrains.plugins.vagrant.state;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class JsonFile {
  /**
   * Reads one of Vagrant's JSON state files; a file that is not such JSON is an IOException.
   */
  @NotNull
  public static <T> T read(@NotNull Path path, @NotNull Type type) throws IOException {
    try (Reader reader = Files.newBufferedReader(path)) {
      return new Gson().fromJson(reader, type);
    }
    catch (JsonParseException e) {
      throw new IOException("Malformed file \"" + path + "\"", e);
    }
  }
}

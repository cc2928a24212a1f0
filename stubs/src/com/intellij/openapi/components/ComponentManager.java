// Stand-in for the IDE platform: creates the services that plugin.xml registers.
package com.intellij.openapi.components;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class ComponentManager {
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final String myServiceTag;

  protected ComponentManager(String serviceTag) {
    myServiceTag = serviceTag;
  }

  public synchronized <T> T getService(Class<T> serviceClass) {
    if (!myServices.containsKey(serviceClass)) {
      myServices.put(serviceClass, createService(serviceClass));
    }
    return serviceClass.cast(myServices.get(serviceClass));
  }

  private Object createService(Class<?> serviceClass) {
    try {
      String xml = new String(serviceClass.getResourceAsStream("/META-INF/plugin.xml").readAllBytes(), StandardCharsets.UTF_8);
      if (!xml.contains("<" + myServiceTag + " serviceImplementation=\"" + serviceClass.getName() + "\"")) {
        // An unregistered class throws IllegalStateException here, whereas the platform's
        // getService returns null for it.
        throw new IllegalStateException(serviceClass.getName() + " is not registered as " + myServiceTag);
      }
      for (Constructor<?> constructor : serviceClass.getConstructors()) {
        if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(this)) {
          return constructor.newInstance(this);
        }
      }
      return serviceClass.getConstructor().newInstance();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

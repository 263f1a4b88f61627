/*
 * Exposes the manager's default object-store config path publicly.
 */
package com.torneno.objectstorage;

public final class ObjectStorageUtils {

  private ObjectStorageUtils() {
  }

  public static String getConfigPath() {
    return ObjectStorageClientManagerImpl.OBJ_STORE_CONFIG_PATH;
  }
}

/*
 * Runs the object storage manager from the command line and prints what it reports: which gates
 * are on, which client each client type gets, and a write counter after one increment. The
 * arguments act as the set of enabled feature toggle ids. Whether object storage is supported, and
 * where its config lives, comes from the environment.
 */
package com.torneno.objectstorage.example;

import com.torneno.features.FeatureToggleClient;
import com.torneno.objectstorage.ObjectStorageClientManager;
import com.torneno.objectstorage.ObjectStorageClientManagerImpl;
import com.torneno.objectstorage.ObjectStorageClientType;
import com.torneno.objectstorage.ObjectStoragePrometheusMetrics;
import com.torneno.objectstorage.ObjectStoragePrometheusMetrics.ObjectType;

import java.util.List;

/**
 * Uses the library as a service does: the feature toggles named in the arguments are on, and the
 * environment (OBJECT_STORAGE_SUPPORTED, SITE_ID, APPIAN_HOME) says where the object store is.
 */
public final class ObjectStorageExample {

  private ObjectStorageExample() {
  }

  public static void main(String[] args) {
    // A toggle counts as on only when its id equals one of the arguments exactly, so with no
    // arguments every toggle is off.
    FeatureToggleClient toggles = List.of(args)::contains;
    // In the tests the final boolean argument drives the content-docs gate, so content docs print
    // false here whatever the arguments.
    ObjectStorageClientManager manager = new ObjectStorageClientManagerImpl(toggles, false);

    System.out.println("supported: " + manager.isObjectStorageSupported());
    System.out.println("minis and notes: " + manager.isObjectStorageEnabledForMinisAndNotes());
    System.out.println("appian keystore: " + manager.isObjectStorageEnabledForAppianKeystore());
    System.out.println("content docs: " + manager.isObjectStorageEnabledForContentDocs());
    System.out.println("process models: " + manager.isObjectStorageEnabledForProcessModels());
    System.out.println("archived processes: " + manager.isObjectStorageEnabledForArchivedProcesses());
    System.out.println("plugins: " + manager.isObjectStorageEnabledForPlugins());
    for (ObjectStorageClientType type : ObjectStorageClientType.values()) {
      // Each result is an Optional, and the tests show that an unreadable config file makes
      // getClient throw a RuntimeException naming the type.
      System.out.println(type + " client: " + manager.getClient(type));
    }

    String objectType = ObjectType.MINI_WEBSITES.toString();
    // toString, not name, gives the exported label value. In a fresh JVM the printed count is 1.0.
    ObjectStoragePrometheusMetrics.WRITES_COUNTER.labels(objectType).inc();
    System.out.println("writes counted for " + objectType + ": " + ObjectStoragePrometheusMetrics.WRITES_COUNTER.labels(objectType).get());
  }
}

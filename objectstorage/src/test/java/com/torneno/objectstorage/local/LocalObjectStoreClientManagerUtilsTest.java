/*
 * Tests the local helper against localhost:9000. With nothing listening it throws
 * IllegalStateException. With an HTTP server there, it builds a supported manager for that
 * endpoint, sets AWS system properties and returns the same manager on later calls.
 */
package com.torneno.objectstorage.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torneno.objectstorage.ObjectStorageClientManager;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class LocalObjectStoreClientManagerUtilsTest {

  @Test
  void usesTheMinioServerThatAnswers() throws IOException {
    // This runs before the server starts, so port 9000 must be free when the test begins.
    IllegalStateException e = assertThrows(IllegalStateException.class, LocalObjectStoreClientManagerUtils::getObjectStorePropertiesFilePath);
    assertTrue(e.getMessage().contains("Could not reach the MinIO server"), e.getMessage());

    // Stands in for MinIO on localhost:9000: the helper asks it for no more than an HTTP answer.
    HttpServer minio = HttpServer.create(new InetSocketAddress(9000), 0);
    // With no contexts registered, the server answers every request with 404.
    minio.start();
    try {
      ObjectStorageClientManager manager = LocalObjectStoreClientManagerUtils.createLocalClientManager(
          LocalObjectStoreClientManagerUtils.getDisabledFeatureToggleClient());

      assertTrue(manager.isObjectStorageSupported());
      assertTrue(manager.getClient().orElseThrow().toString().startsWith("ObjectStoreClient{endpoint=http://localhost:9000,"));
      assertFalse(manager.isObjectStorageEnabledForPlugins());
      assertTrue(manager.isObjectStorageEnabledForContentDocs());
      // These system properties are set as a side effect of creating the manager.
      assertEquals("us-east-1", System.getProperty("aws.region"));
      assertTrue(System.getProperty("aws.configFile").contains("aws-config-remote-dev"));
      // A second call returns the cached manager and ignores the new toggle client.
      assertSame(manager, LocalObjectStoreClientManagerUtils.createLocalClientManager(featureId -> true));
    } finally {
      // A delay of zero frees the port at once.
      minio.stop(0);
    }
  }
}

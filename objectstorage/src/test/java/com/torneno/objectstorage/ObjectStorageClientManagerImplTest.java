/*
 * Tests for the manager covering three cases: building clients from a YAML config file and a site
 * id, everything staying off when the environment does not support object storage, and each
 * feature gate following only its own toggle. The fixed map pairs each toggle id with the gate it
 * should open. The content-docs gate is left out of that map because it follows the constructor
 * flag rather than a toggle.
 */
package com.torneno.objectstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectStorageClientManagerImplTest {

  /**
   * Map.of gives no iteration order, so each check here must hold for its entry on its own.
   */
  private static final Map<String, Predicate<ObjectStorageClientManager>> TOGGLED_GATES = Map.of(
      ObjectStorageClientManagerImpl.OBJECT_STORAGE_FOR_MINIS_AND_NOTES, ObjectStorageClientManager::isObjectStorageEnabledForMinisAndNotes,
      ObjectStorageClientManagerImpl.OBJECT_STORAGE_FOR_APPIAN_KEYSTORE, ObjectStorageClientManager::isObjectStorageEnabledForAppianKeystore,
      ObjectStorageClientManagerImpl.OBJECT_STORAGE_FOR_PROCESS_MODELS, ObjectStorageClientManager::isObjectStorageEnabledForProcessModels,
      ObjectStorageClientManagerImpl.OBJECT_STORAGE_FOR_ARCHIVED_PROCESSES, ObjectStorageClientManager::isObjectStorageEnabledForArchivedProcesses,
      ObjectStorageClientManagerImpl.OBJECT_STORAGE_FOR_PLUGINS, ObjectStorageClientManager::isObjectStorageEnabledForPlugins);

  @Test
  void buildsEachClientTypeFromConfigFileAndSiteId(@TempDir Path dir) throws IOException {
    Path config = Files.writeString(dir.resolve("obj-store-properties.yaml"), "endpoint: http://store:9000\n");
    // The constructor takes the toggles, the config path, the site id and the content-docs flag.
    ObjectStorageClientManager manager = new ObjectStorageClientManagerImpl(featureId -> false, config.toString(), "site-1", false);

    // The client built without a type gets the lcp_files key prefix.
    assertEquals("ObjectStoreClient{endpoint=http://store:9000, siteId=site-1, keyPrefix=lcp_files}",
        manager.getClient().orElseThrow().toString());
    for (ObjectStorageClientType type : ObjectStorageClientType.values()) {
      String client = manager.getClient(type).orElseThrow().toString();
      // The expected prefix of each type comes from its own prefix field, so adding a type needs
      // no change here.
      assertTrue(client.endsWith("siteId=site-1, keyPrefix=" + type.prefix + "}"), client);
    }

    // Construction succeeds with an absent file; the failure only appears when a client is
    // requested.
    ObjectStorageClientManager missingConfig = new ObjectStorageClientManagerImpl(featureId -> false, dir.resolve("none.yaml").toString(), "site-1", false);
    RuntimeException e = assertThrows(RuntimeException.class, () -> missingConfig.getClient(ObjectStorageClientType.EPEX));
    assertEquals("Unable to instantiate the Object Storage Client of Type: EPEX", e.getMessage());
    // The IOException from reading the file is kept as the cause.
    assertInstanceOf(IOException.class, e.getCause());
  }

  @Test
  void withoutObjectStorageSupportedInEnvironmentEverythingIsOff() {
    // The two-argument constructor reads the environment. This test assumes
    // OBJECT_STORAGE_SUPPORTED is not set, so even with every toggle on and the flag true,
    // everything stays off.
    ObjectStorageClientManager manager = new ObjectStorageClientManagerImpl(featureId -> true, true);

    assertFalse(manager.isObjectStorageSupported());
    assertEquals(Optional.empty(), manager.getClient());
    assertEquals(Optional.empty(), ObjectStorageClientManagerImpl.getClientStatic());
    // The static getters give the same empty result as the instance ones.
    assertEquals(Optional.empty(), ObjectStorageClientManagerImpl.getClientStatic(ObjectStorageClientType.MIGRATION));
    assertFalse(manager.isObjectStorageEnabledForContentDocs());
    TOGGLED_GATES.forEach((toggle, gate) -> assertFalse(gate.test(manager), toggle));
    // If APPIAN_HOME is unset, Java string concatenation makes the expected path begin with
    // "null".
    assertEquals(System.getenv("APPIAN_HOME") + "/conf/obj-store-properties.yaml", ObjectStorageUtils.getConfigPath());
  }

  @Test
  void eachGateFollowsItsOwnToggleAndContentDocsTheFlag() {
    for (String toggleOn : TOGGLED_GATES.keySet()) {
      // Only the toggle under test reports on. The named file is never created, because gates are
      // checked without building a client.
      ObjectStorageClientManager manager = new ObjectStorageClientManagerImpl(toggleOn::equals, "unused.yaml", "site-1", false);
      TOGGLED_GATES.forEach((toggle, gate) -> assertEquals(toggle.equals(toggleOn), gate.test(manager), toggle + " with " + toggleOn + " on"));
      assertFalse(manager.isObjectStorageEnabledForContentDocs());
    }
    // With all toggles off, content docs still turn on when the final argument is true.
    assertTrue(new ObjectStorageClientManagerImpl(featureId -> false, "unused.yaml", "site-1", true).isObjectStorageEnabledForContentDocs());
  }
}

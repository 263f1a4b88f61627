package com.torneno.objectstorage;

import com.appian.objects.ObjectStoreClient;

import java.util.Optional;

/**
 * Callers must handle Optional.empty() from both getClient methods. Each isObjectStorage... check
 * answers for one storage area on its own, so one area can be active while another is not. The
 * clientType overload selects a logical grouping of objects; see ObjectStorageClientType for the
 * accepted values.
 */
public interface ObjectStorageClientManager {

  /**
   *
   *
   * @return An Optional with an ObjectStoreClient or Optional.empty()
   */
  Optional<ObjectStoreClient> getClient();

  /**
   * @param clientType A client type, used to create a logical grouping of objects in the object store.
   * Acceptable values include things such as lcp_files or migration.
   *
   * @return An Optional with an ObjectStoreClient or Optional.empty()
   */
  Optional<ObjectStoreClient> getClient(ObjectStorageClientType clientType);

  /**
   * @return True if object storage is supported (active) on this system, False otherwise
   */
  boolean isObjectStorageSupported();

  /**
   * @return True if minis and notes storage is supported (active) on this system, False otherwise
   */
  boolean isObjectStorageEnabledForMinisAndNotes();

  /**
   * @return True if content document storage is supported (active) on this system, False otherwise
   */
  boolean isObjectStorageEnabledForContentDocs();

  /**
   * @return True if object storage is supported (active) on this system for storage of the Appian keystore, False otherwise
   */
  boolean isObjectStorageEnabledForAppianKeystore();

  /**
   * @return True if process model object storage is supported (active) on this system, False otherwise
   */
  boolean isObjectStorageEnabledForProcessModels();

  /**
   * @return True if archived processes object storage is supported (active) on this system, False otherwise
   */
  boolean isObjectStorageEnabledForArchivedProcesses();

  /**
   * @return True if plugin object storage is supported (active) for this cluster, False otherwise
   */
  boolean isObjectStorageEnabledForPlugins();
}

/*
 * Decides whether object storage can be used and hands out object-store clients by client type.
 * Support is on when the OBJECT_STORAGE_SUPPORTED environment variable equals "true" ignoring
 * case, or always when the test constructor is used. Each per-feature check also needs its feature
 * toggle, except content docs, which use a constructor flag. Clients are built from a YAML config
 * path and a site ID, with a key prefix taken from the client type. Instance getters prefer the
 * constructor overrides, while static getters always read the environment and use the default
 * path.
 */
package com.torneno.objectstorage;

import com.appian.objects.ObjectStoreClient;
import com.appian.objects.ObjectStoreClientBuilder;
import com.torneno.features.FeatureToggleClient;
import com.google.common.annotations.VisibleForTesting;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;

@SuppressFBWarnings("PATH_TRAVERSAL_IN")
public class ObjectStorageClientManagerImpl implements ObjectStorageClientManager {
  private static final String OBJECT_STORAGE_SUPPORTED = "OBJECT_STORAGE_SUPPORTED";
  private static final String SITE_ID = "SITE_ID";
  /**
   * Computed once at class load; if APPIAN_HOME is unset, string concatenation turns the null into
   * the text "null", giving null/conf/obj-store-properties.yaml.
   */
  static final String OBJ_STORE_CONFIG_PATH = System.getenv("APPIAN_HOME") + "/conf/obj-store-properties.yaml";
  public static final String OBJECT_STORAGE_FOR_PLUGINS = "ae.scalable-web-app.objectStoragePlugins";
  public static final String OBJECT_STORAGE_FOR_CONTENT_DOCS = "ae.scalable-web-app.attemptObjectStorageContentDocs";
  public static final String OBJECT_STORAGE_FOR_MINIS_AND_NOTES = "ae.scalable-web-app.objectStorageMinisNotes";
  public static final String OBJECT_STORAGE_FOR_APPIAN_KEYSTORE = "ae.scalable-web-app.objectStorageAppianKeystore";
  public static final String OBJECT_STORAGE_FOR_PROCESS_MODELS = "ae.scalable-web-app.objectStorageProcessModels";
  public static final String OBJECT_STORAGE_FOR_ARCHIVED_PROCESSES = "ae.scalable-web-app.objectStorageArchivedProcesses";
  /**
   * The only input for content docs besides general support; no feature toggle is consulted for
   * it.
   */
  public final boolean isAccdocsObjectStorageEnabled;

  private final FeatureToggleClient featureToggleClient;
  /**
   * Handed to buildClient by type; when non-null it is returned as-is, otherwise each call builds
   * a new client.
   */
  private static ObjectStoreClient migrationObjectStoreClient = null;
  private static ObjectStoreClient lcpFilesObjectStoreClient = null;
  private static ObjectStoreClient epexFilesObjectStoreClient = null;
  private static ObjectStoreClient adsExportObjectStoreClient = null;
  private String configPathOverride;
  private String siteIdOverride;
  private boolean overrideObjectStorageSupport = false;

  public ObjectStorageClientManagerImpl(FeatureToggleClient featureToggleClient, boolean isAccdocsObjectStorageEnabled) {
    this.featureToggleClient = featureToggleClient;
    this.isAccdocsObjectStorageEnabled = isAccdocsObjectStorageEnabled;
  }

  /**
   * Forces isObjectStorageSupported to true whatever the environment says; a null path or site ID
   * still falls back to the default path or the SITE_ID variable.
   */
  @VisibleForTesting
  public ObjectStorageClientManagerImpl(FeatureToggleClient featureToggleClient, String configPathOverride, String siteIdOverride, boolean isAccdocsObjectStorageEnabled) {
    this.featureToggleClient = featureToggleClient;
    this.configPathOverride = configPathOverride;
    this.siteIdOverride = siteIdOverride;
    this.overrideObjectStorageSupport = true;
    this.isAccdocsObjectStorageEnabled = isAccdocsObjectStorageEnabled;
  }

  public Optional<ObjectStoreClient> getClient() {
     return getClient(ObjectStorageClientType.LCP_FILES);
  }
  /**
   * Empty only when support is off; otherwise a client is returned, or an exception is thrown if
   * the site ID is missing or the client cannot be built.
   */
  public Optional<ObjectStoreClient> getClient(ObjectStorageClientType clientType) {
    if (!this.isObjectStorageSupported()) {
      return Optional.empty();
    }

    String configPath = configPathOverride != null ? configPathOverride : OBJ_STORE_CONFIG_PATH;
    // An override skips the environment entirely, so a test with siteIdOverride "abc" works
    // without SITE_ID set; with no override and SITE_ID unset, getSiteId throws
    // IllegalStateException.
    String siteId = siteIdOverride != null ? siteIdOverride : getSiteId();
    return Optional.of(getClientStatic(clientType, configPath, siteId));
  }

  /**
   * Static variants ignore any instance overrides and the test support flag, checking only the
   * environment variable.
   */
  public  static Optional<ObjectStoreClient> getClientStatic() {
    if (!isObjectStorageEnvEnabled()) {
      return Optional.empty();
    }

    return getClientStatic(ObjectStorageClientType.LCP_FILES);
  }

  public static Optional<ObjectStoreClient> getClientStatic(ObjectStorageClientType clientType) {

    if (!isObjectStorageEnvEnabled()) {
      return Optional.empty();
    }
    return Optional.of(getClientStatic(clientType, OBJ_STORE_CONFIG_PATH, getSiteId()));
  }

  /**
   * Maps each type to its static client reference; a type outside the four cases throws
   * RuntimeException, and an IOException from building is rethrown unchecked with the type name
   * added.
   */
  private static ObjectStoreClient getClientStatic(ObjectStorageClientType clientType, String configPath, String siteId) {
    try {

      switch (clientType) {
        case LCP_FILES:
          return buildClient(lcpFilesObjectStoreClient, clientType, configPath, siteId);
        case MIGRATION:
          return buildClient(migrationObjectStoreClient, clientType, configPath, siteId);
        case EPEX:
          return buildClient(epexFilesObjectStoreClient, clientType, configPath, siteId);
        case ADS_EXPORT:
          return buildClient(adsExportObjectStoreClient, clientType, configPath, siteId);
        default:
          throw new RuntimeException("The Type of ObjectStore client is not defined");
      }
    } catch (IOException e) {
      throw new RuntimeException("Unable to instantiate the Object Storage Client of Type: " + clientType.name(), e);
    }
  }

  /**
   * The key prefix comes from the type's prefix field; the builder reads the config at configPath
   * and may throw IOException.
   */
  private static ObjectStoreClient buildClient(ObjectStoreClient objectStoreClient, ObjectStorageClientType clientType, String configPath, String siteId) throws IOException {
    if (objectStoreClient != null) {
      return objectStoreClient;
    } else {
      return new ObjectStoreClientBuilder(Paths.get(configPath), siteId)
          .withKeyPrefix(clientType.prefix).build();
    }
  }
  /**
   * These checks short-circuit, so the feature toggle client is not called when support is off;
   * each returns true only when support and its toggle are both on.
   */
  @Override
  public boolean isObjectStorageEnabledForMinisAndNotes() {
    return isObjectStorageSupported() && featureToggleClient.isFeatureEnabled(OBJECT_STORAGE_FOR_MINIS_AND_NOTES);
  }

  @Override
  public boolean isObjectStorageEnabledForAppianKeystore() {
    return isObjectStorageSupported() && featureToggleClient.isFeatureEnabled(OBJECT_STORAGE_FOR_APPIAN_KEYSTORE);
  }

  /**
   * Uses the constructor flag instead of a feature toggle.
   */
  @Override
  public boolean isObjectStorageEnabledForContentDocs() {
    return isObjectStorageSupported() && isAccdocsObjectStorageEnabled;
  }

  @Override
  public boolean isObjectStorageEnabledForProcessModels() {
    return isObjectStorageSupported() && featureToggleClient.isFeatureEnabled(OBJECT_STORAGE_FOR_PROCESS_MODELS);
  }

  @Override
  public boolean isObjectStorageEnabledForArchivedProcesses() {
    return isObjectStorageSupported() && featureToggleClient.isFeatureEnabled(OBJECT_STORAGE_FOR_ARCHIVED_PROCESSES);
  }

  @Override
  public boolean isObjectStorageEnabledForPlugins() {
    return isObjectStorageSupported() && featureToggleClient.isFeatureEnabled(OBJECT_STORAGE_FOR_PLUGINS);
  }

  public boolean isObjectStorageSupported() {
    return overrideObjectStorageSupport || isObjectStorageEnvEnabled();
  }

  /**
   * Case-insensitive, so "TRUE" also enables it; an unset variable gives null, which
   * equalsIgnoreCase treats as false.
   */
  public  static boolean isObjectStorageEnvEnabled() {
    return "true".equalsIgnoreCase(System.getenv(OBJECT_STORAGE_SUPPORTED));
  }

  /**
   * Throws instead of returning null, so no client is built without a site ID.
   */
  private  static String getSiteId() {
    String siteId = System.getenv(SITE_ID);
    if (siteId == null) {
      throw new IllegalStateException("Cannot find " + SITE_ID + " Environment variable. Cannot build Object Storage Client");
    }

    return siteId;
  }
}

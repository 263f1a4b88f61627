/*
 * Builds one shared object-storage client manager for local and test runs. The first call sets AWS
 * system properties from a bundled resource, probes known local endpoints until one answers,
 * copies the matching properties resource to a temp file, and passes that path and a random site
 * ID to the test constructor, which forces support on. Later calls return the same manager and
 * ignore the toggle client they are given. A toggle client that reports every feature off is also
 * provided.
 */
package com.torneno.objectstorage.local;

import com.torneno.features.FeatureToggleClient;
import com.torneno.objectstorage.ObjectStorageClientManager;
import com.torneno.objectstorage.ObjectStorageClientManagerImpl;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocalObjectStoreClientManagerUtils {

  private static final Logger LOG = LoggerFactory.getLogger(LocalObjectStoreClientManagerUtils.class);
  private static final String MINIO_CI_URL = "http://localhost:9000";
  private static final String MINIO_REMOTE_DEV_URL = "http://minio:9000";
  private static ObjectStorageClientManager clientManager;

  private LocalObjectStoreClientManagerUtils() {}

  /**
   * Map.of gives no fixed iteration order, so when both endpoints answer, either config may be
   * chosen.
   */
  private static final Map<String, String> URL_CONFIG_MAP = Map.of(
      MINIO_CI_URL, "obj-store-properties-ci.yaml",
      MINIO_REMOTE_DEV_URL, "obj-store-properties-remote-dev.yaml"
  );

  private static final String ERROR_MESSAGE = "" +
      "    Could not reach the MinIO server for Object Storage. Please ensure that the MinIO server is running either by\n" +
      "      1) Running the MinIO server locally with \"docker-compose -f appian-services/minio/docker-compose-minio.yml up\", or\n" +
      "      2) Bringing up remote dev with MinIO enabled (\"./dev config --enable-minio\") and verifying SSH tunnels are synced with \"./dev sync\"\n" +
      "    See appian-services/minio/README.md for more details.\n";

  /**
   * A failed probe throws before clientManager is set, so the next call probes again; the random
   * UUID gives each JVM its own site ID.
   */
  public static ObjectStorageClientManager createLocalClientManager(FeatureToggleClient featureToggleClient) {
    if (clientManager == null) {
      setTestObjectStoreEnvironmentVariables();
      clientManager = new ObjectStorageClientManagerImpl(featureToggleClient, getObjectStorePropertiesFilePath(), UUID.randomUUID().toString(), true);
    }
    return clientManager;
  }

  /**
   * Sets JVM system properties, not environment variables, pointing the AWS SDK config file at a
   * temp copy of a bundled resource.
   */
  public static void setTestObjectStoreEnvironmentVariables() {
    System.setProperty("aws.region", "us-east-1");
    File awsConfigFile = getResourceAsTempFile("aws-config-remote-dev");
    System.setProperty("aws.region", "us-east-1");
    System.setProperty("aws.configFile", awsConfigFile.getPath());
  }

  public static String getObjectStorePropertiesFilePath() {
    Optional<String> propertyFile = getMinioPropertyFileName();
    if (propertyFile.isEmpty()) {
      throw new IllegalStateException(ERROR_MESSAGE);
    }

    File objectStorePropertiesFile = getResourceAsTempFile(propertyFile.get());
    return objectStorePropertiesFile.getPath();
  }

  /**
   * Every isFeatureEnabled call returns false, so toggle-gated checks on a manager built with it
   * are false while content docs still follow their flag.
   */
  public static FeatureToggleClient getDisabledFeatureToggleClient() {
    return new FeatureToggleClient() {
      @Override
      public boolean isFeatureEnabled(String featureId) {
        return false;
      }

      public Map<String, Boolean> getAllFeatureToggles() {
        return Map.of();
      }
    };
  }

  @SuppressFBWarnings("PATH_TRAVERSAL_IN")
  private static File getResourceAsTempFile(String resource) {
    try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
      File file = File.createTempFile(resource, "");
      Files.copy(Objects.requireNonNull(is), Path.of(file.getPath()), StandardCopyOption.REPLACE_EXISTING);
      file.deleteOnExit();
      return file;
    } catch (IOException e) {
      throw new IllegalStateException("Couldn't get local object store client properties", e);
    }
  }

  private static Optional<String> getMinioPropertyFileName() {
    for (Map.Entry<String, String> entry : URL_CONFIG_MAP.entrySet()) {
      String url = entry.getKey();
      if (canReachLocalS3(url)) {
        return Optional.of(entry.getValue());
      }
    }
    return Optional.empty();
  }

  /**
   * Any HTTP response, including error codes, counts as reachable; only an IOException such as a
   * refused connection counts as unreachable.
   */
  private static boolean canReachLocalS3(String endpoint) {
    try (HttpURLConnectionWrapper connectionWrapper = new HttpURLConnectionWrapper(endpoint)) {
      HttpURLConnection connection = connectionWrapper.getConnection();
      LOG.info("Established connection to S3 local on endpoint: {} with response code {}}", endpoint, connection.getResponseCode());
      return true;
    } catch (IOException e) {
      LOG.warn("Could not connect to S3 local via MinIO on endpoint: {}", endpoint);
      return false;
    }
  }
}

// Stand-in for the maker's object-store client builder (com.appian.objects), which no registry serves:
// it reads the "endpoint:" value of the YAML config file and builds a client that keeps it.
package com.appian.objects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ObjectStoreClientBuilder {
  private static final String ENDPOINT_KEY = "endpoint:";
  private final Path configPath;
  private final String siteId;
  private String keyPrefix;

  public ObjectStoreClientBuilder(Path configPath, String siteId) {
    this.configPath = configPath;
    this.siteId = siteId;
  }

  public ObjectStoreClientBuilder withKeyPrefix(String keyPrefix) {
    this.keyPrefix = keyPrefix;
    return this;
  }

  public ObjectStoreClient build() throws IOException {
    for (String line : Files.readAllLines(configPath)) {
      String trimmed = line.trim();
      if (trimmed.startsWith(ENDPOINT_KEY)) {
        return new ObjectStoreClient(trimmed.substring(ENDPOINT_KEY.length()).trim(), siteId, keyPrefix);
      }
    }
    throw new IOException("No " + ENDPOINT_KEY + " in object store config " + configPath);
  }
}

// Stand-in for the maker's object-store client (com.appian.objects), which no registry serves:
// it only keeps what it was built with, and stores nothing.
package com.appian.objects;

public final class ObjectStoreClient {
  private final String endpoint;
  private final String siteId;
  private final String keyPrefix;

  ObjectStoreClient(String endpoint, String siteId, String keyPrefix) {
    this.endpoint = endpoint;
    this.siteId = siteId;
    this.keyPrefix = keyPrefix;
  }

  @Override
  public String toString() {
    return "ObjectStoreClient{endpoint=" + endpoint + ", siteId=" + siteId + ", keyPrefix=" + keyPrefix + "}";
  }
}

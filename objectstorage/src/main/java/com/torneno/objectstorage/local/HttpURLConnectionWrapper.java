/*
 * Wraps an HTTP connection so that try-with-resources disconnects it when the block ends.
 */
package com.torneno.objectstorage.local;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpURLConnectionWrapper implements AutoCloseable {

  private final HttpURLConnection connection;

  HttpURLConnectionWrapper(String endpoint) throws IOException {
    // openConnection does not connect yet, and the cast fails for URLs that are not HTTP or HTTPS.
    this.connection = (HttpURLConnection) new URL(endpoint).openConnection();
  }

  HttpURLConnection getConnection() {
    return connection;
  }

  @Override
  public void close() {
    connection.disconnect();
  }
}

package com.torneno.features;

/**
 * It has one method, so a lambda or method reference can implement it.
 */
public interface FeatureToggleClient {

  /**
   * @param featureId The id of a feature toggle, such as ae.scalable-web-app.objectStoragePlugins
   *
   * @return True if the feature toggle is on, False otherwise
   */
  boolean isFeatureEnabled(String featureId);
}

package com.torneno.monitoring.prometheus.common;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class OldMetricsHandlerUtil {

  private OldMetricsHandlerUtil() {
  }

  /**
   * A counter is now exported with "_total" appended to its name; the suffix names it as it was before,
   * for the end of its help text.
   */
  public static String provideRenameSuffix(String namespace, String subsystem, String name) {
    // Empty parts are dropped, so no underscore is doubled or left at an edge: ("a", "", "b")
    // gives " (formerly a_b)".
    String oldName = Stream.of(namespace, subsystem, name)
        .filter(part -> !part.isEmpty())
        .collect(Collectors.joining("_"));
    return " (formerly " + oldName + ")";
  }
}

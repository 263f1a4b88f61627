/*
 * Checks that the counters export with a "_total" suffix, use toString values as labels, and carry
 * a help text ending with the former name.
 */
package com.torneno.objectstorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.objectstorage.ObjectStoragePrometheusMetrics.ErrorType;
import com.torneno.objectstorage.ObjectStoragePrometheusMetrics.ObjectType;

import io.prometheus.client.CollectorRegistry;

import org.junit.jupiter.api.Test;

class ObjectStoragePrometheusMetricsTest {

  @Test
  void countsWritesAndErrorsUnderExportedNames() {
    ObjectStoragePrometheusMetrics.WRITES_COUNTER.labels(ObjectType.PROCESS_MODELS.toString()).inc();
    ObjectStoragePrometheusMetrics.ERRORS_COUNTER.labels(ObjectType.CONTENT_DOCUMENTS.toString(), ErrorType.WRITE.name()).inc(2);

    // The default registry is shared by the whole JVM, so the expected 1.0 and 2.0 hold only if
    // nothing else in the run increments these labels.
    CollectorRegistry registry = CollectorRegistry.defaultRegistry;
    assertEquals(1.0, registry.getSampleValue("appian_object_storage_writes_count_total",
        new String[] {"objectType"}, new String[] {"MODELS"}));
    assertEquals(2.0, registry.getSampleValue("appian_object_storage_errors_count_total",
        new String[] {"objectType", "errorType"}, new String[] {"ACCDOCS", "WRITE"}));
    // The help text ends with the suffix built from the name before "_total" was added.
    assertEquals("Count of writes to object storage (formerly appian_object_storage_writes_count)",
        ObjectStoragePrometheusMetrics.WRITES_COUNTER.collect().get(0).help);
  }
}

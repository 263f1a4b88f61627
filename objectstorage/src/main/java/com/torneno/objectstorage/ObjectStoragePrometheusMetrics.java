/*
 * Declares process-wide Prometheus counters for object storage writes, reads, copies, deletes and
 * errors, plus enums that supply their label values. Each counter is built and registered in the
 * default registry once, when the class is first loaded, so registering the same names again in
 * that registry would throw. Callers pick a counter, pass an ObjectType (and an ErrorType for
 * errors) to labels(...), and then call inc().
 */
package com.torneno.objectstorage;

import com.torneno.monitoring.prometheus.common.OldMetricsHandlerUtil;

import io.prometheus.client.Counter;

public class ObjectStoragePrometheusMetrics {

    private static final String APPIAN_NAMESPACE = "appian";
    private static final String OBJECT_STORAGE_SUBSYSTEM = "object_storage";

    /**
     * The builder joins namespace, subsystem and name with underscores, giving
     * appian_object_storage_writes_count. The one objectType label means labels(...) must get
     * exactly one value.
     */
    public static final Counter WRITES_COUNTER = Counter
            .build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(OBJECT_STORAGE_SUBSYSTEM)
            .name("writes_count")
            .help("Count of writes to object storage" + OldMetricsHandlerUtil.provideRenameSuffix(APPIAN_NAMESPACE,
                    OBJECT_STORAGE_SUBSYSTEM, "writes_count"))
            .labelNames( "objectType") // minis and notes, content documents, process Models, archived processes?
            .register();


    public static final Counter READS_COUNTER = Counter
            .build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(OBJECT_STORAGE_SUBSYSTEM)
            .name("reads_count")
            .help("Count of reads from object storage" + OldMetricsHandlerUtil.provideRenameSuffix(APPIAN_NAMESPACE,
                    OBJECT_STORAGE_SUBSYSTEM, "reads_count"))
            .labelNames( "objectType") // minis and notes, content documents, process Models, archived processes?
            .register();

    public static final Counter COPIES_COUNTER = Counter
            .build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(OBJECT_STORAGE_SUBSYSTEM)
            .name("copies_count")
            .help("Count of copies from object storage" + OldMetricsHandlerUtil.provideRenameSuffix(APPIAN_NAMESPACE,
                    OBJECT_STORAGE_SUBSYSTEM, "copies_count"))
            .labelNames( "objectType") // minis and notes, content documents, process Models, archived processes?
            .register();

    public static final Counter DELETE_COUNTER = Counter
            .build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(OBJECT_STORAGE_SUBSYSTEM)
            .name("deletes_count")
            .help("Count of deletes from object storage" + OldMetricsHandlerUtil.provideRenameSuffix(APPIAN_NAMESPACE,
                    OBJECT_STORAGE_SUBSYSTEM, "deletes_count"))
            .labelNames( "objectType") // minis and notes, content documents, process Models, archived processes?
            .register();

    /**
     * Unlike the other counters, this one has two labels, so labels(...) needs an objectType value
     * followed by an errorType value, in that order.
     */
    public static final Counter ERRORS_COUNTER = Counter
            .build()
            .namespace(APPIAN_NAMESPACE)
            .subsystem(OBJECT_STORAGE_SUBSYSTEM)
            .name("errors_count")
            .help("Count of errors trying to read, write or copy to object storage" + OldMetricsHandlerUtil.provideRenameSuffix(APPIAN_NAMESPACE,
                    OBJECT_STORAGE_SUBSYSTEM, "errors_count"))
            .labelNames( "objectType", "errorType" ) // minis and notes, content documents, process Models, archived processes?
            .register();

    /**
     * errorType label values for ERRORS_COUNTER. toString is not overridden, so the string form is
     * the constant name, such as WRITE.
     */
    public enum ErrorType {
        READ,
        WRITE,
        COPY,
        DELETE
    }

    /**
     * objectType label values. The overridden toString gives a short string, so CONTENT_DOCUMENTS
     * yields ACCDOCS rather than its constant name. Renaming a string starts a new time series.
     */
    public enum ObjectType {
        MINI_WEBSITES("MINIS"),
        PROCESS_NOTES("NOTES"),
        PROCESS_MODELS("MODELS"),
        CONTENT_DOCUMENTS("ACCDOCS"),
        ARCHIVED_PROCESSES("ARCHIVED_PROCESSES");

        private String typeString;

        ObjectType(String typeString) {
            this.typeString = typeString;
        }

        @Override
        public String toString() {
            return typeString;
        }
    }

}

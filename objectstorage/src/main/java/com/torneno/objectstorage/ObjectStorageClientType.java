package com.torneno.objectstorage;

public enum ObjectStorageClientType {
  LCP_FILES("lcp_files"), // For storing data source and Event Plugin class files
  MIGRATION("migration"), // For storing migration files
  EPEX("epex"), // For storing files for Expression Execution asynch activity result chaining
  ADS_EXPORT("appian_data_server");// for exporting ADS snapshot for appian_data_server database

  /**
   * Use prefix rather than name(): ADS_EXPORT maps to "appian_data_server", not its constant name.
   */
  public final String prefix;

  private ObjectStorageClientType(String prefix){
    this.prefix = prefix;
  }
}

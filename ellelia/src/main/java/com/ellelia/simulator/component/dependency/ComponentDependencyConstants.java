/*
 * Names of the descriptor schema and files, the XML element names the builder matches, and the two
 * placeholders that stand for the application's build date and install root.
 */
package com.ellelia.simulator.component.dependency;

public interface ComponentDependencyConstants
{
   public static final String DD_SCHEMA_NAME = "lt-dependency-descriptor.xsd";
   public static final String DD_SOURCE_FILE_NAME = "lt-source-dependency-descriptor.xml";
   public static final String DD_COMPONENT_FILE_NAME = "lt-component-dependency-descriptor.xml";
   
   public static final String ELEMENT_NAME = "dependency-name";
   public static final String ELEMENT_LOCATION = "location";
   public static final String ELEMENT_BUILD_DATE = "build-date";
   
   /**
    * Compared ignoring case by the builder and by ComponentDependencySource.getBaseDir.
    */
   public static final String VAR_APP_BUILD_DATE = "${app.build.date}";
   public static final String VAR_APP_INSTALL_ROOT = "${app.install.root}";
}

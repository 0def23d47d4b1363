/*
 * Finds every extension descriptor with a fixed resource name across the class path of the class
 * loader from the system properties preference provider, and parses each one into a configuration
 * object. For each URL, a CustomTransportConfiguration is made when the transport type is asked
 * for, and a CustomConfiguration otherwise. Only those that parse, are ready and are not already
 * loaded are returned.
 */
package com.ellelia.scripting;

import com.ellelia.api.Application;
import com.ellelia.api.CustomConfiguration;
import com.ellelia.api.transport.CustomTransportConfiguration;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.DetailedMessageException;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class CustomConfigurationProvider  {
  public static final int EXTENSION_TYPE_TRANSPORT = 1;

  private static final String NL_PARASOFT_EXTENSION_XML = "parasoft-extension.xml"; //$NON-NLS-1$

  
  @SuppressWarnings("unchecked")  //$NON-NLS-1$
  public static List<? extends AbstractCustomConfiguration> getExtensionConfigurations( int type )  {
    List<AbstractCustomConfiguration> list = 
      new Vector<AbstractCustomConfiguration>();

    ClassLoader classLoader = getClassLoader();
    
    // If getResources throws an IOException, the list built so far is returned, and here that list
    // is still empty.
    try  {
      Enumeration<URL> descriptors = 
        classLoader.getResources( NL_PARASOFT_EXTENSION_XML );
      while( descriptors.hasMoreElements() )  {
        URL url = descriptors.nextElement();
        Logger.getLogger().debug( "Found extension: " + url ); //$NON-NLS-1$
        AbstractCustomConfiguration config;
        
        if( type == EXTENSION_TYPE_TRANSPORT ) {
          config = new CustomTransportConfiguration();
        } else {
          config = new CustomConfiguration();
        }
        
        try  {
        config.readFrom( url );
        
        // contains relies on AbstractCustomConfiguration.equals, which compares only class names,
        // so a second descriptor naming the same class is skipped even when its extension name
        // differs.
        if( list.contains( config ) )  {
          Logger.getLogger().warn( "Extension " + config.getName() + 
            " at " + url + " has already been loaded" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          continue;
        } else if( !config.isReady() ) {
          Logger.getLogger().warn( "Extension " + config.getName() + 
            " at " + url + " loaded but not ready" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          continue;
        } else {
          Logger.getLogger().debug( "Extension " + config.getName() + 
                                    " configured successfully from " + url ); //$NON-NLS-1$ //$NON-NLS-2$
          list.add( config );
        }
        } catch( DetailedMessageException e )  {
          // A descriptor that fails to parse is shown to the user, and the loop goes on with the
          // next URL instead of stopping discovery.
          Application.showMessage( e.getMessage() + ": " + "\r\n" //$NON-NLS-1$ //$NON-NLS-2$
                           + e.getDetailedMessage() );
        }
      }

    } catch( IOException e )  {
      // Nothing left to do here
    }

    return list;
  }
  
  
  public static ClassLoader getClassLoader()  {
    return AppPreferenceProvider.getSystemPropertiesPreferenceProvider().getClassLoader();
  }
}

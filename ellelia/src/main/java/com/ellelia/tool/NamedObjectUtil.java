/*
 * Walks a tree of named objects and refreshes each one against its provider. Containers of output
 * providers are descended into their providers, providers into their outputs, and every
 * Refreshable node is refreshed after its children. isLegalReference filters candidate outputs
 * before asking the provider.
 */
package com.ellelia.tool;

import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.Refreshable;

import java.io.OutputStream;
import java.util.Iterator;

public class NamedObjectUtil {

   private NamedObjectUtil() {
      super();
   }
   
   /**
    * Recursively initializes references of all named objects framework view.
    */
   public static void refreshNamedObjects(NamedObjectProvider provider) {
		Iterator namedObjects = provider.getNamedObjects();
		while (namedObjects.hasNext()) {
			Object next = namedObjects.next();
			recursiveRefreshNamedObjects(next, provider);
		}
	}

	public static void recursiveRefreshNamedObjects(Object o, NamedObjectProvider provider) {
	    // An object that is both kinds follows only this branch.
	    if (o instanceof OutputProviderProvider) {
			Iterator outputProviders = ((OutputProviderProvider) o).getOutputProviders();
			while (outputProviders.hasNext()) {
				Object outputProvider = outputProviders.next();
		        // A child that is the same object as its parent is skipped, so a node listing
		        // itself does not recurse into itself.
		        if (o != outputProvider) {
		            recursiveRefreshNamedObjects(outputProvider, provider);
		        }
			}
	    } else if (o instanceof OutputProvider) {
			Iterator outputs = ((OutputProvider) o).getOutputs();
			while (outputs.hasNext()) {
				Object output = outputs.next();
		        if (o != output) {
		            recursiveRefreshNamedObjects(output, provider);
		        }
			}
	    }
		if (o instanceof Refreshable) {
			((Refreshable) o).refresh(provider);
		}
	}

   public static boolean isLegalReference(OutputProvider provider, NamedObject namedObject) {
      //do not take into account stdout and referenced objects
      if (namedObject instanceof NamedObjectReference) {
         return false;
      } else if (namedObject instanceof OutputStream) {
         return false;
      } 
      return provider.isValidOutput(namedObject);
   }


   
}

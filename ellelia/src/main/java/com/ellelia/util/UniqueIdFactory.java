/*
 * Builds an id from three colon-joined parts: the hex hash of the local host address, an RMI UID,
 * and a random hex suffix.
 */
package com.ellelia.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.Random;

/**
 * Factory to create globally unique id.
 */
public class UniqueIdFactory {

   public static String getId() {
      UID uid = new UID();
      Random rand = new Random();
      int inetAddressHash;
      try {
         inetAddressHash = InetAddress.getLocalHost().hashCode();
      } catch (UnknownHostException e) {
         // When the local host cannot be resolved, a random number replaces the address hash.
         inetAddressHash = rand.nextInt();
      }
      int randomSuffix = rand.nextInt();
      return Integer.toHexString(inetAddressHash) + ":" + uid.toString() + ":" + Integer.toHexString(randomSuffix);
   }
}

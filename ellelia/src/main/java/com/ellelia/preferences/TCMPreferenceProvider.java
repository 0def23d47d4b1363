/*
 * Stores a user, password, server, int port and enabled flag for TCM access. It also exposes a
 * read-only root path.
 */
package com.ellelia.preferences;

/**  An interface for accessing TCM preference data.
*/
public
interface TCMPreferenceProvider {
	
  String getTCMUser();
  void 	 setTCMUser( String tcmUser );

  String getTCMPassword();
  void 	 setTCMPassword( String tcmPassword );

  String getTCMServer();
  void   setTCMServer( String tcmServer );

  int getTCMPort();
  void setTCMPort( int tcmPort );

  boolean isTCMEnabled();
  void setTCMEnabled( boolean tcmEnable );

  String getRootPath();
  
}

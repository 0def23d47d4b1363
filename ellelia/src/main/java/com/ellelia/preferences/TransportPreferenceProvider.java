package com.ellelia.preferences;

/*
	An interface for accessing transport preferences.
*/
public
interface TransportPreferenceProvider {
    
    /**
     * A plain int. No transport constants are declared here.
     */
    int getValue();
        
    void setValue( int i );
}

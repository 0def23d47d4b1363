/*
 * Wraps one int setting with getValue and setValue, matching getSoapVersion's type.
 */
package com.ellelia.preferences;

public interface SoapVersionPreferenceProvider {
  int	getValue();
  void	setValue( int i );
}

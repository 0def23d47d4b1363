/*
 * Contract for key-store settings, kept in matching pairs for a private store and a certificate
 * store. Each store has a type, a location held as a RelativeLocation, a password and a flag for
 * saving that password. Beside them sit the private key's alias and password with its own save
 * flag, a certificate alias, and a flag for whether the store contains keys. isSSLReady gives its
 * answer from an untyped bridge object.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

public interface KeyStoreDataPreferenceProvider
{
    String getPrivateStoreType();

    void setPrivateStoreType(String privateStoreType);

    String getCertificateStoreType();

    void setCertificateStoreType(String certificateStoreType);

    RelativeLocation getPrivateStorePath();

    void setPrivateStorePath(RelativeLocation privateStorePath);

    RelativeLocation getCertificateStorePath();

    void setCertificateStorePath(RelativeLocation certificateStorePath);

    String getPrivateStorePassword();

    void setPrivateStorePassword(String privateStorePassword);

    String getCertificateStorePassword();

    void setCertificateStorePassword(String certificateStorePassword);

    String getPrivateKeyAlias();

    void setPrivateKeyAlias(String privateKeyAlias);

    String getPrivateKeyPassword();

    void setPrivateKeyPassword(String privateKeyPassword);

    String getCertificateAlias();

    void setCertificateAlias(String certificateAlias);

    boolean getSavePrivateStorePassword();

    void setSavePrivateStorePassword(boolean savePrivateStorePassword);

    boolean getSaveCertificateStorePassword();

    void setSaveCertificateStorePassword(
        boolean saveCertificateStorePassword);

    boolean getSavePrivateKeyPassword();

    void setSavePrivateKeyPassword(boolean savePrivateKeyPassword);

    boolean getKeyStoreContainsKeys();

    void setKeyStoreContainsKeys(boolean bool);

    boolean isSSLReady(Object bridge);

}

/*
 * Holds a connection URL, user name and password and serializes them through the project's
 * SerializationInput and SerializationOutput streams. writeOn wraps the data in a class marker, an
 * int version of 1 and the runtime class name, and writeExternal then adds a byte version and the
 * three fields. readFrom reverses this: it creates an instance of the named class and lets its
 * readExternal read the fields back. isReady reports whether a URL is set, and equals and hashCode
 * compare all three fields.
 */
package com.ellelia.net;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class ConnectionSettings {

    /**
     * A null URL reads back as an empty string, so this getter never returns null, while the field
     * itself stays null.
     */
    public String getUrl() {
        if (_uri == null) {
            return "";
        }
        return _uri;
    }

    public void setUrl(final String uri) {
        _uri = uri;
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(final String username) {
        _username = username;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(final String password) {
        _password = password;
    }

    /**
     * True only when StringUtil.hasContent accepts the stored URL; user name and password play no
     * part.
     */
    public boolean isReady() {
        return StringUtil.hasContent(_uri);
    }

   /**
    * @param obj an object to check for equality w/ this one
    * @return true if obj is equal to this one, false if it isn't
    */
   public boolean equals(final Object obj) {
      if( !( obj instanceof ConnectionSettings ) ) {
         return false;
      } else {
          final ConnectionSettings other = (ConnectionSettings)obj;
          if( StringUtil.equals(_password, other._password)
                && StringUtil.equals(_uri, other._uri)
                && StringUtil.equals(_username, other._username) ) {
             return true;
          } else {
             return false;
          }
      }
   }

   /**
    * @return a hash code consistent with equals
    */
   public int hashCode() {
      // Combines the fields that equals compares, counting null as 0, so settings with equal
      // fields give equal codes.
      int result = _password == null ? 0 : _password.hashCode();
      result = 31 * result + (_uri == null ? 0 : _uri.hashCode());
      result = 31 * result + (_username == null ? 0 : _username.hashCode());
      return result;
   }

    /**
     * Must mirror writeOn step by step. The outer version has to be 1, and the class named in the
     * stream is built through its no-argument constructor, so it must be ConnectionSettings or a
     * subclass for the cast to succeed.
     */
    public static ConnectionSettings readFrom(final SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        final int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }
        // the concrete subclass to instantiate
        final String name = in.readClassName();
        final ConnectionSettings con;
        try {
            final Class clazz = Class.forName(name);
            con = (ConnectionSettings)clazz.newInstance();
        } catch (final InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        con.readExternal(in);
        in.endClass();
        return con;
    }

    public void writeOn(final SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        // The read order depends on the version. Version 2 holds the encrypted password ahead of
        // the URL and user name, while version 1 holds a plain password after them. Zero and
        // anything above VERSION are refused.
        final int version = in.readByteVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        switch (version) {
        case 1:
            break;
        case 2:
            this._password = in.readEncryptedString("password");
            break;
        default:
            throw new UnsupportedVersion(version);
        }

        this._uri = in.readUTF("uri");
        this._username = in.readUTF("username");

        if (version == 1) {
            this._password = in.readUTF("password");
        }
    }

    protected void writeExternal(final SerializationOutput out) throws IOException {
        // Always writes layout 2, so a later readExternal takes the encrypted-password branch; the
        // field order here must stay in step with that branch.
        out.writeByteVersion(VERSION);
        out.writeEncryptedString(_password, "password");
        out.writeUTF(_uri, "uri");
        out.writeUTF(_username, "username");
    }
    
    private static final int VERSION = 2;

    private String _uri;
    private String _username;
    private String _password;
}

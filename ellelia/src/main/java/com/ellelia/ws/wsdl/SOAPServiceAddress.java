package com.ellelia.ws.wsdl;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This class represents a SOAP service address in a WSDL file.
 */
public class SOAPServiceAddress extends ServiceAddress
{
    /**
     * Sent as a byte before the base class fields, so this class's layout can change on its own.
     */
    private static final int VERSION = 1;

    /**
     * The "://" is part of each prefix, so a scheme that only starts with "net.tcp", such as
     * "net.tcpx", does not match.
     */
    private static final String NL_NET_DOT_TCP = "net.tcp://";
    private static final String NL_HTTP = "http://";
    private static final String NL_HTTPS = "https://";

    /**
     * Constructs an empty <code>SOAPServiceAddress</code> object.
     *
     * This function should be used only by the <code>ServiceAddress.readFrom(...)</code> and
     * the <code>SOAPServiceAddress.readExternal(...)</code> functions.
     */
    protected SOAPServiceAddress()
    {
    }

    /**
     * Constructs a <code>SOAPServiceAddress</code> object with the specified address.
     *
     * @param location the service address
     */
    public SOAPServiceAddress(String location)
    {
        super(location);
    }

    /**
     * Returns <code>true</code> if the URI scheme of this service address is 'net.tcp',
     * checked case-insensitively.
     */
    public boolean isNetTcp()
    {
        return StringUtil.startsWithIgnoreCase(getAddress(), NL_NET_DOT_TCP);
    }

    /**
     * Returns <code>true</code> if the URI scheme of this service address is
     * 'http' or 'https', checked case-insensitively.
     */
    public boolean isHttp()
    {
        return StringUtil.startsWithIgnoreCase(getAddress(), NL_HTTP) ||
               StringUtil.startsWithIgnoreCase(getAddress(), NL_HTTPS);
    }

/*
 ==============================================================================
 ==============================================================================
 */
    /**
     * Stores this service address in the specified <code>SerializationOutput</code>.
     */
    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // This version byte comes before the base fields, and readExternal reads them in the same
        // order, so the two methods must change together.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    /**
     * Reads this service address from the specified <code>SerializationInput</code>.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();

        // Only version 1 is known; any other byte fails before the base fields are read.
        switch (version) {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }

        super.readExternal(in);
    }

    public String getMethodNameSuffix()
    {
        if(isNetTcp()) {
            return new StringBuilder(" ").append(getAddress()).toString();
        }

        return super.getMethodNameSuffix();
    }
}

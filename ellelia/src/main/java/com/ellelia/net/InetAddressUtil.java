package com.ellelia.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InetAddressUtil {

    /**
     * @return every address of every network interface of this machine, loopback included, and
     * the address of the local host name when it resolves
     */
    public static List<InetAddress> getLocalAddresses() throws SocketException {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            addresses.addAll(Collections.list(ni.getInetAddresses()));
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            if (!addresses.contains(local)) {
                addresses.add(local);
            }
        } catch (UnknownHostException e) {
        }
        return addresses;
    }
}

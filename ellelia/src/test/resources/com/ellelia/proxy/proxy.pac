function FindProxyForURL(url, host) {
    if (isPlainHostName(host) || dnsDomainIs(host, ".intra.example.test")
            || localHostOrDomainIs(host, "www.example.test"))
        return "DIRECT";
    if (shExpMatch(url, "*/socks/*"))
        return "SOCKS socks.example.test:1080";
    if (dnsDomainLevels(host) > 3)
        return "PROXY deep.example.test:3128";
    if (isResolvable(host) && isInNet(dnsResolve(host), "127.0.0.0", "255.0.0.0"))
        return "DIRECT";
    if (myIpAddress() != "" && weekdayRange("SUN", "SAT") && dateRange("JAN", "DEC") && timeRange(0, 23))
        return "PROXY p.example.test:8080; DIRECT";
    return "DIRECT";
}

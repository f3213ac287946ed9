/*
 * Resolves a host name for OkHttp by asking the system resolver, then reordering the addresses it
 * returns according to lookupStrategy. If the host cannot be resolved, the system resolver's
 * UnknownHostException propagates before any reordering. Under the default IPV4_FIRST, every IPv4
 * address is placed ahead of all others, and OkHttp tries addresses in list order.
 */
package app.dialog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {

    public enum AddressOrder {

        SYSTEM,

        IPV6_FIRST,

        IPV4_FIRST,

        IPV6_ONLY,

        IPV4_ONLY
    }

    public static final Dns DEFAULT_RESOLVER = Dns.SYSTEM;
    /**
     * Public and mutable, and read on every lookup call, so a change applies from the next
     * resolution.
     */
    public AddressOrder lookupStrategy = AddressOrder.IPV4_FIRST;
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> lookup = DEFAULT_RESOLVER.lookup(host);
        List<InetAddress> result;
        // Example: [v6a, v4a, v6b, v4b] becomes [v4a, v4b, v6a, v6b]; each family keeps its
        // original relative order.
        switch (lookupStrategy) {
            case IPV4_FIRST:
                result = new ArrayList<>();
                List<InetAddress> ipv6 = new ArrayList<>();
                for (InetAddress address : lookup) {
                    if (address instanceof Inet4Address) {
                        result.add(address);
                    } else {
                        ipv6.add(address);
                    }
                }
                result.addAll(ipv6);
                break;
            default:
                // Only IPV4_FIRST is handled; any other order yields no addresses
                result = new ArrayList<>();
        }
        return result;
    }
}

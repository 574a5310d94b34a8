/*
 * The fields are non-final statics, so code in this package can reassign the addresses at run
 * time, and readers see whatever value was set last.
 */
package com.elravik.util;

/**
 * Default addresses of the SDK servers; the channel settings and replaceDomain move their host.
 */
final class ServerUrls {
	static String configUrl = "https://sdk.server.example/api/switch/config";
	static String enterpriseUrl = "https://sdk.server.example/api/enterprise/config";
	static String orderUrl = "https://sdk.server.example/api/order/create";
}

package net

import android.net.Uri

/**
 * The address requests to a server start with: scheme and authority, e.g.
 * "https://api.example.com:8443" for "https://api.example.com:8443/v1/time?x=1". A uri without
 * both is returned whole.
 */
fun Uri.getGatewayAddress(): String =
    if (scheme == null || authority == null) toString() else "$scheme://$authority"

// Stand-in for the Mintegral ad SDK: the ids handed to every callback (nothing reads them here).
package com.mbridge.msdk.out;

/**
 * Empty in this stub, unlike the SDK's class, which carries the placement id, unit id and bid
 * token.
 */
public class MBridgeIds {
}

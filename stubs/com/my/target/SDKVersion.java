// Stand-in for the myTarget SDK: the class that names the SDK's version.
package com.my.target;

/**
 * Present when the SDK is.
 */
public final class SDKVersion {
}

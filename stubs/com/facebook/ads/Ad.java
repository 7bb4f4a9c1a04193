// Stand-in for the Facebook Audience Network SDK: the type every ad has.
package com.facebook.ads;

/**
 * An ad, as listeners receive it.
 */
public interface Ad {
}

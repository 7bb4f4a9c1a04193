// Stand-in for the Tapjoy SDK: a purchase or reward request made by content.
package com.tapjoy;

/**
 * The stand-in's content makes no such request.
 */
public interface TJActionRequest {
}

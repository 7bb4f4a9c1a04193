// Stand-in for the Facebook Audience Network SDK: listener of a native ad.
package com.facebook.ads;

/**
 * a(): the ad was clicked; a(ad): loaded; a(ad, error): not loaded; b(): impression logged.
 */
public interface s {

    void a();

    void a(a_2 ad);

    void a(a_2 ad, c_2 error);

    void b();
}

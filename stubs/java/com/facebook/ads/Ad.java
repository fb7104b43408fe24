/* Stand-in for Facebook Audience Network (not rebuilt): an ad. */
package com.facebook.ads;

public interface Ad {
}

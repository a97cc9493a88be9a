// Stand-in for Facebook Audience Network's AdError: the error passed to onError (never sent here).
package com.facebook.ads;

public class AdError {
}

// Stand-in for the Facebook Audience Network SDK (not served here): a native ad (the app only holds
// a field of this type).
package com.facebook.ads;

public class NativeAd implements Ad {
}

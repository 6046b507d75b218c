// Stand-in for the AdMob SDK (com.google.ads): an ad that a listener hears about.
package com.google.ads;

public interface Ad {
}

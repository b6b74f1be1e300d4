// Stand-in for the Google Maps v1 add-on's Overlay: an entry of a MapView's overlay list, nothing is drawn.
package com.google.android.maps;

public abstract class Overlay {
}

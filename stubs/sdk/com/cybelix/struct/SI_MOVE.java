// Stand-in for the Cybelix navigation app's SI_MOVE struct: a map position, in degrees x 3686400.
package com.cybelix.struct;

public class SI_MOVE {
	public int Longitude;
	public int Latitude;
}

// Stand-in for the Cybelix navigation app's SI_POI struct: a named point, in degrees x 3686400.
package com.cybelix.struct;

public class SI_POI {
	public int Longitude;
	public int Latitude;
	public String szPOI;
}

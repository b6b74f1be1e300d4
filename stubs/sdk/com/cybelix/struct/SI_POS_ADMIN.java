// Stand-in for the Cybelix navigation app's SI_POS_ADMIN struct: a position and the name of its administrative area.
package com.cybelix.struct;

public class SI_POS_ADMIN {
	public int Longitude;
	public int Latitude;
	public String adminName;
}

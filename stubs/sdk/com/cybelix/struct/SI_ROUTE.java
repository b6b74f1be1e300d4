// Stand-in for the Cybelix navigation app's SI_ROUTE struct: a route's end point and three via points, in degrees x 3686400.
package com.cybelix.struct;

public class SI_ROUTE {
	public int end_Longitude;
	public int end_Latitude;
	public int mid1_Longitude;
	public int mid1_Latitude;
	public int mid2_Longitude;
	public int mid2_Latitude;
	public int mid3_Longitude;
	public int mid3_Latitude;
}

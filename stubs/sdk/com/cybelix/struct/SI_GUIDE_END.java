// Stand-in for the Cybelix navigation app's SI_GUIDE_END struct: a screen position and a map position.
package com.cybelix.struct;

public class SI_GUIDE_END {
	public int scr_x;
	public int scr_y;
	public int map_x;
	public int map_y;
}

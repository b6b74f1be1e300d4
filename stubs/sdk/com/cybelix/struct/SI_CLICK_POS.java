// Stand-in for the Cybelix navigation app's SI_CLICK_POS struct: a clicked screen position and its map position.
package com.cybelix.struct;

public class SI_CLICK_POS {
	public int scr_x;
	public int scr_y;
	public int map_x;
	public int map_y;
}

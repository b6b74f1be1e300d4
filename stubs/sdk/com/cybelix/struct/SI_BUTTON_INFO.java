// Stand-in for the Cybelix navigation app's SI_BUTTON_INFO struct: a button's visibility, state and name.
package com.cybelix.struct;

public class SI_BUTTON_INFO {
	public int isVisible;
	public int isEnable;
	public String btnName;
}

package melrefen.sekhontech.com.ge.core.data;

import melrefen.sekhontech.com.ge.core.GameEngine;

public class GlobalVars
{
	/**
	 * The running engine; set by its create().
	 */
	public static GameEngine ge;
}

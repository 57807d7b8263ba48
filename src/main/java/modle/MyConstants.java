/*
 * Gathers fixed configuration strings and a number as public static final fields that other
 * classes read directly.
 */
package modle;

public class MyConstants
{
	
	public static final String	AD_UNIT_IDC = "ca-app-pub-0000000000000000/0000000000";
	public static final String	EMAIL       = "contact@mail.example";
	public static final String	PUb         = "Example Studio™";
	public static final int		RECON_NO    = 21;
	public static final String SEACH_TAG_REACOMED = "动态壁纸";
	
}

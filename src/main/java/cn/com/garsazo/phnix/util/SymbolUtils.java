/*
 * Unit and symbol suffixes for displayed values, including Celsius and Fahrenheit degree signs.
 */
package cn.com.garsazo.phnix.util;

public class SymbolUtils {
	public static final String MINUTE = "Min";
	public static final String HOUR = "h";
	public static final String SECOND = "s";
	public static final String DAY = "d";
	/**摄氏度的符号*/
	public static final String CENTIGRADE = "\u2103";
	/**华氏度的符号*/
	public static final String FAHRENHEIT = "\u2109";
	/** 通道带宽*/
	public static final String APERTURE = "N";
}

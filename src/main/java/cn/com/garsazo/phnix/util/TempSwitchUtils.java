/*
 * Converts temperatures between Celsius and Fahrenheit, rounds Celsius up to half degrees, and
 * keeps the current unit flags.
 */
package cn.com.garsazo.phnix.util;

public class TempSwitchUtils {

	public static boolean hasSwitch=false;
	public static boolean hasSwitchP=false;
	
	public static double C2F(double values){
		return (values*9/5)+32;
	}
	
	/** 摄氏华氏温度转换 
	 * @param values 华氏温度
	 * @return 摄氏温度
	 */
	public static double F2C(double values){
		
		return (values-32)/1.8f;
	}

	/**
	 * Rounds up to the next half, e.g. 36.2 gives 36.5 and 36.7 gives 37.0; whole values and
	 * negatives are returned unchanged.
	 */
	public static float checkTempC(float t){
		int i = (int)t;
		float t_n = t - i;
		if(0.00<t_n&&t_n<0.50){
			t = i + 0.50f;
		}else if(t_n>=0.5){
			t = i + 1.0f;
		}
		return t;
	}
	public static final int CENTIGRADE_TEMPERATURE = 1;
	public static final int FAHRENHEIT_TEMPERATURE = 2;
	public static int currentTemperatureUnit = CENTIGRADE_TEMPERATURE;
}

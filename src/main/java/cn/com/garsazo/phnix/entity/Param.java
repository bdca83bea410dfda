/*
 * Builds each category's array once with dashes(n) when the object is created. Each getter hands
 * back that same array instance, not a copy, so a write into a returned array is seen by every
 * later reader of this object. The lengths are fixed at construction, so a screen reading more
 * rows than an array holds gets an ArrayIndexOutOfBoundsException.
 */
package cn.com.garsazo.phnix.entity;

import java.util.Arrays;

/**
 * Parameter values per category, read by StatusActivity and ParameterSetActivity (SocketWifi.param).
 * Nothing fills them, so every value is "--". Array sizes are the row counts the two screens read:
 * S/T/O for b1 and S2/T2/O2 for b0 (status), D..R for b1 and Excla..R2 for b0 (parameters).
 */
public class Param {

	private final String[] paramS = dashes(5);
	private final String[] paramT = dashes(5);
	private final String[] paramO = dashes(6);
	private final String[] paramS2 = dashes(6);
	private final String[] paramT2 = dashes(6);
	private final String[] paramO2 = dashes(7);

	private final String[] paramD = dashes(6);
	private final String[] paramE = dashes(6);
	private final String[] paramF = dashes(10);
	private final String[] paramH = dashes(4);
	private final String[] paramP = dashes(4);
	private final String[] paramR = dashes(11);

	private final String[] paramExcla = dashes(2);
	private final String[] paramC = dashes(4);
	private final String[] paramD2 = dashes(7);
	private final String[] paramG = dashes(4);
	private final String[] paramE2 = dashes(5);
	private final String[] paramH2 = dashes(4);
	private final String[] paramN = dashes(11);
	private final String[] paramR2 = dashes(14);

	/**
	 * Makes a new array of count entries that all refer to the same "--" literal; a count of 0
	 * gives an empty array, and a negative count throws NegativeArraySizeException.
	 */
	private static String[] dashes(int count) {
		String[] values = new String[count];
		Arrays.fill(values, "--");
		return values;
	}

	/**
	 * The fields are final, so the reference never changes, but callers can overwrite the contents
	 * of the returned array.
	 */
	public String[] getParamS() {
		return paramS;
	}

	public String[] getParamT() {
		return paramT;
	}

	public String[] getParamO() {
		return paramO;
	}

	public String[] getParamS2() {
		return paramS2;
	}

	public String[] getParamT2() {
		return paramT2;
	}

	public String[] getParamO2() {
		return paramO2;
	}

	public String[] getParamD() {
		return paramD;
	}

	public String[] getParamE() {
		return paramE;
	}

	public String[] getParamF() {
		return paramF;
	}

	public String[] getParamH() {
		return paramH;
	}

	public String[] getParamP() {
		return paramP;
	}

	public String[] getParamR() {
		return paramR;
	}

	public String[] getParamExcla() {
		return paramExcla;
	}

	public String[] getParamC() {
		return paramC;
	}

	public String[] getParamD2() {
		return paramD2;
	}

	public String[] getParamG() {
		return paramG;
	}

	public String[] getParamE2() {
		return paramE2;
	}

	public String[] getParamH2() {
		return paramH2;
	}

	public String[] getParamN() {
		return paramN;
	}

	public String[] getParamR2() {
		return paramR2;
	}
}

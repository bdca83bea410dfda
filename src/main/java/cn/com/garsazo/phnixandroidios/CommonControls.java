/*
 * Declares one public no-argument method, showPro, whose body is empty.
 */
package cn.com.garsazo.phnixandroidios;

public class CommonControls {

	public void showPro() {
	}
}

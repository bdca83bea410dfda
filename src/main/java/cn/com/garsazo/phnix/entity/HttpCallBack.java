/*
 * Callback object with an empty callBack method; subclasses override it to receive a string
 * result.
 */
package cn.com.garsazo.phnix.entity;

public class HttpCallBack {
	public void callBack(String result) {
	}
}

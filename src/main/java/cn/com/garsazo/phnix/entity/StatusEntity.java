/*
 * Plain mutable holder for one list row. Every field starts null and changes only through its
 * setter, with no checks or conversions, so value and value_s can disagree until the caller
 * updates both.
 */
package cn.com.garsazo.phnix.entity;

/**
 * One row of the status and parameter lists: code such as "S01", name, displayed value, the raw
 * Celsius text (value_s) for unit switching, and the unit symbol.
 */
public class StatusEntity {

	private String code;
	private String name;
	private String value;
	private String value_s;
	private String symbol;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue_s() {
		return value_s;
	}

	public void setValue_s(String value_s) {
		this.value_s = value_s;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}

/*
 * Plain holder of one field's limits, read by DataCheckSDKInterface.check.
 */
package cn.ld.config;

/**
 * The rule of one field: its value's length lies within min..max and regex is found in it.
 */
public class DataCheckArgs {
	public String name;
	public String regex;
	public int max;
	public int min;
}

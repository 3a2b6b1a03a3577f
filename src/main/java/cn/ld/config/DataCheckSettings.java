/*
 * Keyed by method name; DataCheckSDKInterface reads only "SendMessage".
 */
package cn.ld.config;

import java.util.HashMap;

/**
 * The rules of every method, by method name.
 */
public class DataCheckSettings {
	public HashMap<String, DataCheckInfo> DataList = new HashMap<String, DataCheckInfo>();
}

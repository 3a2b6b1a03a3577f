/*
 * Keyed by the field names DataCheckSDKInterface passes, such as "Mobile".
 */
package cn.ld.config;

import java.util.HashMap;

/**
 * The rules of one method, by field name.
 */
public class DataCheckInfo {
	public HashMap<String, DataCheckArgs> ArgsList = new HashMap<String, DataCheckArgs>();
}

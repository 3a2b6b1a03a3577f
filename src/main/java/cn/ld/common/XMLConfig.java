/*
 * Process-wide settings holder: one eagerly built instance owns a Properties-based key/value store
 * and the check rules. The rules stay null until PutInit is called. DataCheckSDKInterface and
 * SMS_Socket_ClientImpl both reach these values through GetXMLConfig.
 */
package cn.ld.common;

import cn.ld.config.DataCheckSettings;

import java.util.Properties;

/**
 * The shared settings of the client: the key/value AppSettings and the field-check rules.
 */
public class XMLConfig {
	/**
	 * The sender thread runs while this is true; a caller sets it false to stop it.
	 */
	public static volatile boolean RUNFLAG = true;

	private static final XMLConfig config = new XMLConfig();

	private final Settings settings = new Settings();

	private volatile DataCheckSettings dataCheckSettings = null;

	public static XMLConfig GetXMLConfig() {
		return config;
	}

	public Settings AppSettings() {
		return settings;
	}

	public void PutInit(DataCheckSettings dataCheckSettings) {
		this.dataCheckSettings = dataCheckSettings;
	}

	public DataCheckSettings GetDataCheckSettings() {
		return dataCheckSettings;
	}

	public static class Settings extends Properties {
		private static final long serialVersionUID = 1L;

		/**
		 * Overwrites any earlier value for the key, which is how the tests switch RemotePort and
		 * later restore it.
		 */
		public void add(String key, String value) {
			setProperty(key, value);
		}
	}
}

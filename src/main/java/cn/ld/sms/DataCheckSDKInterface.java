/*
 * Validation gate in front of another ISDKInterface. The credentials and every message's fields
 * are checked in a fixed order, and the first failure throws before anything is sent. Only a pack
 * that passes every check reaches the client that BinManager creates from the settings.
 */
package cn.ld.sms;

import cn.ld.common.XMLConfig;
import cn.ld.config.DataCheckArgs;
import cn.ld.config.DataCheckInfo;
import cn.ld.ldinterface.ISDKInterface;
import cn.ld.model.MtModeInfo;
import cn.ld.util.BinManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Checks a pack against the rules of method "SendMessage" first, then hands it on to the client
 * named by the setting "DataCheckSDKClientImpl".
 */
public class DataCheckSDKInterface implements ISDKInterface {

	@Override
	public void SendMessage(String sn, String key, String pwd,
			ArrayList<MtModeInfo> list) throws Exception {
		// PutInit must have stored the rules before the first call, since this dereferences them
		// directly.
		DataCheckInfo rules = XMLConfig.GetXMLConfig().GetDataCheckSettings().DataList
				.get("SendMessage");
		check(rules, "sn", sn);
		check(rules, "key", key);
		check(rules, "password", pwd);
		for (MtModeInfo mt : list) {
			check(rules, "Mobile", mt.Mobile);
			check(rules, "SmsContent", mt.SmsContent);
			check(rules, "AddSerial", mt.AddSerial);
			check(rules, "SmsPriority", String.valueOf(mt.SmsPriority));
			check(rules, "SeqId", String.valueOf(mt.SeqId));
		}
		// A new client instance is created on every call, and only after all checks have passed.
		ISDKInterface client = (ISDKInterface) BinManager.GetBinManager()
				.GetObjectInstance(XMLConfig.GetXMLConfig().AppSettings()
						.getProperty("DataCheckSDKClientImpl"));
		client.SendMessage(sn, key, pwd, list);
	}

	/**
	 * A value passes when its length lies within min..max (null counts as empty) and the rule's
	 * regex is found in it.
	 */
	private static void check(DataCheckInfo rules, String name, String value)
			throws Exception {
		// The pattern is compiled on every call. Because find() matches anywhere, "[0-9]" passes
		// "a1". With min 1 and max 3, a null value becomes "" with length 0 and fails.
		DataCheckArgs args = rules.ArgsList.get(name);
		String text = value == null ? "" : value;
		if (text.length() < args.min || text.length() > args.max
				|| !Pattern.compile(args.regex).matcher(text).find()) {
			throw new Exception("field " + name + " fails its check: " + value);
		}
	}
}

/*
 * Creates the client named by SDKClientImpl once ClientAdapter has set up the settings. It expects
 * a message breaking a rule to throw an exception whose message names the field.
 */
package cn.ld.sms;

import cn.ld.common.XMLConfig;
import cn.ld.ldinterface.ISDKInterface;
import cn.ld.model.MtModeInfo;
import cn.ld.sdk.client.api.adapter.ClientAdapter;
import cn.ld.util.BinManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataCheckSDKInterfaceTest {
	private static ISDKInterface client;

	@BeforeClass
	public static void loadClientAdapter() {
		ClientAdapter.AsynClientAdapterInit();
		client = (ISDKInterface) BinManager.GetBinManager().GetObjectInstance(
				XMLConfig.GetXMLConfig().AppSettings().getProperty("SDKClientImpl"));
	}

	@Test
	public void valueBreakingItsRuleIsRejectedByName() {
		// Mobile and "hello" must pass first, since Mobile and SmsContent are checked before
		// AddSerial; then the 16-character AddSerial must fail.
		assertRejected("AddSerial", "1234567890123456", "13800138000");
		// "abc" fails on Mobile before AddSerial is reached, so the empty AddSerial is never
		// checked.
		assertRejected("Mobile", "", "abc");
	}

	private static void assertRejected(String field, String addSerial, String mobile) {
		MtModeInfo mt = new MtModeInfo();
		mt.SeqId = 10;
		mt.Mobile = mobile;
		mt.SmsContent = "hello";
		mt.AddSerial = addSerial;
		ArrayList<MtModeInfo> pack = new ArrayList<MtModeInfo>();
		pack.add(mt);
		try {
			client.SendMessage("SDK-0123-ABC-1234-ABCD", "key1", "pwd1", pack);
			// fail throws AssertionError, an Error, which the catch (Exception e) below does not
			// swallow.
			fail(field + " passed its check");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(field));
		}
	}
}

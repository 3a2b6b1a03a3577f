/*
 * Loads client connection settings from the resource bundle named client, then registers
 * implementation class names, protocol response handlers, socket tuning values and per-method
 * input check rules in XMLConfig. It then starts one background thread that sends queued message
 * packs. Callers get the single instance through AsynClientAdapterInit and hand packs to
 * addSendQueue, which holds at most 100 waiting packs. The thread polls the shared static queue
 * and passes each pack to the ISDKInterface implementation named by the SDKClientImpl setting. It
 * then reports a ResponseMsg to the pack's listener, with result 303 when sending throws.
 */
package cn.ld.sdk.client.api.adapter;

import cn.ld.common.XMLConfig;
import cn.ld.config.DataCheckArgs;
import cn.ld.config.DataCheckInfo;
import cn.ld.config.DataCheckSettings;
import cn.ld.ldinterface.ISDKInterface;
import cn.ld.model.MtModeInfo;
import cn.ld.sdk.client.listener.ReceiveMessageListener;
import cn.ld.sdk.communication.socket.ResponseMsg;
import cn.ld.util.BinManager;

import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClientAdapter extends Thread {
	/**
	 * Resolved when an instance is constructed, which happens at the end of the static block after
	 * SDKClientImpl has been added, so that setting must stay registered before the constructor
	 * call.
	 */
	private ISDKInterface _SMSClient = (ISDKInterface) BinManager
			.GetBinManager().GetObjectInstance(
					XMLConfig.GetXMLConfig().AppSettings()
							.getProperty("SDKClientImpl"));

	/**
	 * Shared between callers of addSendQueue and the worker thread; a ConcurrentLinkedQueue lets
	 * both sides use it without locking.
	 */
	private static Queue<SendPack> sendQueue = null;

	private static ClientAdapter client = null;

	static

	{
		// 读取配置信息

		ResourceBundle r = PropertyResourceBundle.getBundle("client");
		// SERVERADDR, SERVERPORT and version are required keys: getString throws
		// MissingResourceException for an absent key, which aborts class initialization.
		XMLConfig.GetXMLConfig().AppSettings()
				.add("RemoteIP", r.getString("SERVERADDR"));
		XMLConfig.GetXMLConfig().AppSettings()
				.add("RemotePort", r.getString("SERVERPORT"));
		XMLConfig.GetXMLConfig().AppSettings()
				.add("VERSION", r.getString("version"));
		String ConnectionCount = "1";
		// Optional key: when ClientConnectionCount is absent the exception is ignored and the
		// default of 1 is kept.
		try {
			ConnectionCount = r.getString("ClientConnectionCount");
		}

		catch (Exception e) {
		}
		XMLConfig.GetXMLConfig().AppSettings()
				.add("ConnectionCount", ConnectionCount);
		XMLConfig
				.GetXMLConfig()
				.AppSettings()
				.add("DataCheckSDKClientImpl",
						"cn.ld.sms.SMS_Socket_ClientImpl");
		// SMS_Socket_ClientImpl Socket短连接的SMSServcer
		// Client实现

		XMLConfig.GetXMLConfig().AppSettings()
				.add("SDKClientImpl", "cn.ld.sms.DataCheckSDKInterface");
		// DataCheckSDKInterface 先预判，后通过SOKCET与服务器通信

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C001",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_Activation_Resp");

		// Each protocol response code names its processor class; C002 and C003 both use
		// Process_Submit_Resp.
		XMLConfig .GetXMLConfig() .AppSettings() .add( "C002",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_Submit_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C003",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_Submit_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C004",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_ChargeUp_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C005",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_UnActivation_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C006",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_RegistDetailInfo_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C007",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_PasswordUpdate_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C008",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_CancelMOForward_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C010",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_SetMOForward_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C011",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_Balance_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C013",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_MO_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C014",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_Report_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "C015",
		 "cn.ld.sms.ldsdk.iprocess.impl.Process_ActiveTest_Resp");

		XMLConfig .GetXMLConfig() .AppSettings() .add( "ProtocolProcess",
		 "cn.ld.process.messagesplit.character.CharProcessProtocolCodeFactory");
		// 协议中C000-C999


		XMLConfig.GetXMLConfig().AppSettings()
				.add("ServerHandler", "cn.ld.sms.ldsdk.LDSDKServerHandler");
		XMLConfig.GetXMLConfig().AppSettings()
				.add("ClientHandler", "cn.ld.sms.ldsdk.LDSDKClientHandler");
		XMLConfig.GetXMLConfig().AppSettings()
				.add("GateWay", "cn.ld.sms.ldsdk.GateWayLDSDKImpl");
		String SendTimeOut = "10";
		try {
			// WAITRESPONSETIME is optional in the same way and falls back to 10 when absent.
			SendTimeOut = r.getString("WAITRESPONSETIME");
		}

		catch (Exception e) {
		}
		XMLConfig.GetXMLConfig().AppSettings().add("SendTimeOut", SendTimeOut);
		XMLConfig.GetXMLConfig().AppSettings().add("ReadMemorySize", "409600");// socket

		// 一次性读入内存的大小
		XMLConfig.GetXMLConfig().AppSettings().add("WindowsSize", "100");// socket
		// 滑动窗口中发送连接数的大小
		XMLConfig.GetXMLConfig().AppSettings().add("ResponseSize", "100");

		XMLConfig.GetXMLConfig().AppSettings().add("BothIdleTime", "10");// socket
		// 两次发送之间要空闲时间
		XMLConfig.GetXMLConfig().AppSettings().add("SendSleepTime", "1");// 数据发送线程发送检测滑动窗口的

		// 线程空闲时间
		XMLConfig.GetXMLConfig().AppSettings().add("StartModel", "W");
		// W：处于短信网关 B：处于Bomb模式

		XMLConfig.GetXMLConfig().AppSettings().add("SendThreadCount", "1");// 发送线程数目

		XMLConfig.GetXMLConfig().AppSettings().add("QuickSend", "False");
		XMLConfig.GetXMLConfig().AppSettings().add("IsOutGatherWindowsState", "False");
		XMLConfig.GetXMLConfig().AppSettings().add("IsOutCurrentWindowsState", "False");
		XMLConfig.GetXMLConfig().AppSettings().add("IsOutCurrentInOutState", "False");

		// The three common rules are single objects put into every method's ArgsList, so changing
		// a field on one of them affects all twelve methods.
		DataCheckArgs _SN_DataCheckArgs = new DataCheckArgs();
		_SN_DataCheckArgs.name = "sn";
		// min 18 matches the fixed length of this pattern: 4 + 1 + 3 + 1 + 4 + 1 + 4 = 18
		// characters.
		_SN_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){4,4}-([0-9]|[A-Z]|[a-z]){3,3}-[0-9]{4,4}-[A-Z]{4,4}";
		_SN_DataCheckArgs.max = 30;
		_SN_DataCheckArgs.min = 18;

		DataCheckArgs _Password_DataCheckArgs = new DataCheckArgs();
		_Password_DataCheckArgs.name = "password";
		_Password_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,100}";
		_Password_DataCheckArgs.max = 100;
		_Password_DataCheckArgs.min = 1;

		DataCheckArgs _KEY_DataCheckArgs = new DataCheckArgs();
		_KEY_DataCheckArgs.name = "key";
		_KEY_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,100}";
		_KEY_DataCheckArgs.max = 100;
		_KEY_DataCheckArgs.min = 1;

		// The switch below picks extra rules by array index, so reordering or inserting names here
		// changes which method receives which rules; for example, index 8 is SendMessage.
		String[] method = { "Activation", "UnActivation", "MOForward",
				"CancelMOForward", "EnterpriseAdd", "PasswordUpdate",
				"EachFee", "GetBalance", "SendMessage", "ReportGet", "MOGet",
				"ChargeUp" };
		DataCheckSettings _DataCheckSettings = new DataCheckSettings();
		// Each method gets a fresh DataCheckInfo holding sn, password and key, plus the extra
		// rules of its switch case; cases 0, 1, 3, 7, 9 and 10 add none.
		for (int i = 0; i < method.length; i++) {

			DataCheckInfo _DataCheckInfo = new DataCheckInfo();
			// 公共参数

			_DataCheckInfo.ArgsList.put(_SN_DataCheckArgs.name, _SN_DataCheckArgs);
			_DataCheckInfo.ArgsList.put(_Password_DataCheckArgs.name,
					_Password_DataCheckArgs);
			_DataCheckInfo.ArgsList.put(_KEY_DataCheckArgs.name,
					_KEY_DataCheckArgs);

			// 特殊参数
			switch (i) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				DataCheckArgs _Number_DataCheckArgs = new DataCheckArgs();
				_Number_DataCheckArgs.name = "number";
				_Number_DataCheckArgs.regex = "";
				_Number_DataCheckArgs.min = 1;
				_Number_DataCheckArgs.max = 10;
				_DataCheckInfo.ArgsList.put(_Number_DataCheckArgs.name,
						_Number_DataCheckArgs);
				break;
			case 3:
				break;
			case 4:
				// EnterpriseAdd (index 4) takes the registration detail fields; MobileTel's
				// pattern demands exactly 11 digits, while the others allow from zero characters
				// up to their limit.
				DataCheckArgs _Addr_DataCheckArgs = new DataCheckArgs();
				_Addr_DataCheckArgs.name = "Addr";
				_Addr_DataCheckArgs.regex = ".{0,80}";
				_Addr_DataCheckArgs.max = 80;
				_Addr_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_Addr_DataCheckArgs.name,
						_Addr_DataCheckArgs);

				DataCheckArgs _CnName_DataCheckArgs = new DataCheckArgs();
				_CnName_DataCheckArgs.name = "CnName";
				_CnName_DataCheckArgs.regex = ".{0,80}";
				_CnName_DataCheckArgs.max = 80;
				_CnName_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_CnName_DataCheckArgs.name,
						_CnName_DataCheckArgs);

				DataCheckArgs _CsName_DataCheckArgs = new DataCheckArgs();
				_CsName_DataCheckArgs.name = "CsName";
				_CsName_DataCheckArgs.regex = ".{0,30}";
				_CsName_DataCheckArgs.max = 30;
				_CsName_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_CsName_DataCheckArgs.name,
						_CsName_DataCheckArgs);

				DataCheckArgs _Email_DataCheckArgs = new DataCheckArgs();
				_Email_DataCheckArgs.name = "Email";
				_Email_DataCheckArgs.regex = ".{0,60}";
				_Email_DataCheckArgs.max = 60;
				_Email_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_Email_DataCheckArgs.name,
						_Email_DataCheckArgs);

				DataCheckArgs _EnName_DataCheckArgs = new DataCheckArgs();
				_EnName_DataCheckArgs.name = "EnName";
				_EnName_DataCheckArgs.regex = ".{0,255}";
				_EnName_DataCheckArgs.max = 30;
				_EnName_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_EnName_DataCheckArgs.name,
						_EnName_DataCheckArgs);

				DataCheckArgs _EsName_DataCheckArgs = new DataCheckArgs();
				_EsName_DataCheckArgs.name = "EsName";
				_EsName_DataCheckArgs.regex = ".{0,128}";
				_EsName_DataCheckArgs.max = 128;
				_EsName_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_EsName_DataCheckArgs.name,
						_EsName_DataCheckArgs);

				DataCheckArgs _Fax_DataCheckArgs = new DataCheckArgs();
				_Fax_DataCheckArgs.name = "Fax";
				_Fax_DataCheckArgs.regex = ".{0,20}";
				_Fax_DataCheckArgs.max = 20;
				_Fax_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_Fax_DataCheckArgs.name,
						_Fax_DataCheckArgs);

				DataCheckArgs _LinkMan_DataCheckArgs = new DataCheckArgs();
				_LinkMan_DataCheckArgs.name = "LinkMan";
				_LinkMan_DataCheckArgs.regex = ".{0,20}";
				_LinkMan_DataCheckArgs.max = 20;
				_LinkMan_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_LinkMan_DataCheckArgs.name,
						_LinkMan_DataCheckArgs);

				DataCheckArgs _MobileTel_DataCheckArgs = new DataCheckArgs();
				_MobileTel_DataCheckArgs.name = "MobileTel";
				_MobileTel_DataCheckArgs.regex = "[0-9]{11,11}";
				_MobileTel_DataCheckArgs.max = 11;
				_MobileTel_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_MobileTel_DataCheckArgs.name,
						_MobileTel_DataCheckArgs);

				DataCheckArgs _PostCode_DataCheckArgs = new DataCheckArgs();
				_PostCode_DataCheckArgs.name = "PostCode";
				_PostCode_DataCheckArgs.regex = "[0-9]{0,6}";
				_PostCode_DataCheckArgs.max = 6;
				_PostCode_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_PostCode_DataCheckArgs.name,
						_PostCode_DataCheckArgs);
				break;
			case 5:
				DataCheckArgs _NewPassword_DataCheckArgs = new DataCheckArgs();
				_NewPassword_DataCheckArgs.name = "newPassword";
				_NewPassword_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,10}";
				_NewPassword_DataCheckArgs.max = 10;
				_NewPassword_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_NewPassword_DataCheckArgs.name,
						_NewPassword_DataCheckArgs);

				break;
			case 6:
				DataCheckArgs _EachFeeNumber_DataCheckArgs = new DataCheckArgs();
				_EachFeeNumber_DataCheckArgs.name = "number";
				_EachFeeNumber_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,10}";
				_EachFeeNumber_DataCheckArgs.max = 10;
				_EachFeeNumber_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_EachFeeNumber_DataCheckArgs.name,
						_EachFeeNumber_DataCheckArgs);
				break;
			case 7:
				break;
			case 8:
				// SendMessage rules. The PackSendSize pattern accepts 1 through 200: 200 matches
				// the last alternative, 201 matches none, and its max of 3 equals the digit count
				// of 200.
				DataCheckArgs _AddSerial_DataCheckArgs = new DataCheckArgs();
				_AddSerial_DataCheckArgs.name = "AddSerial";
				_AddSerial_DataCheckArgs.regex = "[0-9]{0,15}";
				_AddSerial_DataCheckArgs.max = 15;
				_AddSerial_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_AddSerial_DataCheckArgs.name,
						_AddSerial_DataCheckArgs);

				DataCheckArgs _SmsPriority_DataCheckArgs = new DataCheckArgs();
				_SmsPriority_DataCheckArgs.name = "SmsPriority";
				_SmsPriority_DataCheckArgs.regex = "[0-5]{1,1}";
				_SmsPriority_DataCheckArgs.max = 5;
				_SmsPriority_DataCheckArgs.min = 0;
				_DataCheckInfo.ArgsList.put(_SmsPriority_DataCheckArgs.name,
						_SmsPriority_DataCheckArgs);

				DataCheckArgs _Mobile_DataCheckArgs = new DataCheckArgs();
				_Mobile_DataCheckArgs.name = "Mobile";
				// A first character from the class [0|1] followed by 1 to 10 digits, so 2 to 11
				// characters in total.
				_Mobile_DataCheckArgs.regex = "^[0|1]{1,1}[0-9]{1,10}$";//支持固话
				_Mobile_DataCheckArgs.max = 1000;
				_Mobile_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_Mobile_DataCheckArgs.name,
						_Mobile_DataCheckArgs);

				DataCheckArgs _SeqId_DataCheckArgs = new DataCheckArgs();
				_SeqId_DataCheckArgs.name = "SeqId";
				_SeqId_DataCheckArgs.regex = "[0-9]{1,19}";
				_SeqId_DataCheckArgs.max = 19;
				_SeqId_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_SeqId_DataCheckArgs.name,
						_SeqId_DataCheckArgs);

				DataCheckArgs _SmsContent_DataCheckArgs = new DataCheckArgs();
				_SmsContent_DataCheckArgs.name = "SmsContent";
				_SmsContent_DataCheckArgs.regex = ".{1,2000}";
				_SmsContent_DataCheckArgs.max = 2000;
				_SmsContent_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_SmsContent_DataCheckArgs.name,
						_SmsContent_DataCheckArgs);

				DataCheckArgs _PackSendSize_DataCheckArgs = new DataCheckArgs();
				_PackSendSize_DataCheckArgs.name = "PackSendSize";
				_PackSendSize_DataCheckArgs.regex = "^([1-9]|[1-9][0-9]|1[0-9]{2}|200)$";
				_PackSendSize_DataCheckArgs.max = 3;
				_PackSendSize_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_PackSendSize_DataCheckArgs.name,
						_PackSendSize_DataCheckArgs);

				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				DataCheckArgs _carNumber_DataCheckArgs = new DataCheckArgs();
				_carNumber_DataCheckArgs.name = "carNumber";
				_carNumber_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,20}";
				_carNumber_DataCheckArgs.max = 40;
				_carNumber_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_carNumber_DataCheckArgs.name,
						_carNumber_DataCheckArgs);

				DataCheckArgs _carPassword_DataCheckArgs = new DataCheckArgs();
				_carPassword_DataCheckArgs.name = "carPassword";
				_carPassword_DataCheckArgs.regex = "([0-9]|[A-Z]|[a-z]){1,40}";
				_carPassword_DataCheckArgs.max = 40;
				_carPassword_DataCheckArgs.min = 1;
				_DataCheckInfo.ArgsList.put(_carPassword_DataCheckArgs.name,
						_carPassword_DataCheckArgs);
				break;
			}

			// Registered under the method name taken from the same index as the switch case.
			_DataCheckSettings.DataList.put(method[i], _DataCheckInfo);
		}
		// Handed over only after all twelve entries are built.
		XMLConfig.GetXMLConfig().PutInit(_DataCheckSettings);
		// The queue must exist before the constructor runs, because the thread it starts polls the
		// queue at once.
		sendQueue = new ConcurrentLinkedQueue<SendPack>();
		client = new ClientAdapter();
	}

	/**
	 * Private, so instances come only from the static block or AsynClientAdapterInit; starting the
	 * thread here means each construction launches its own sending loop.
	 */
	private ClientAdapter()

	{

		this.setName("_Task_Client_Adapter_AsynSendPack");
		this.start();
	}

	/**
	 * Returns false without queuing when 100 or more packs are waiting. The list is stored by
	 * reference and the worker clears it after sending, so callers should not reuse it.
	 */
	public boolean addSendQueue(String sn, String key, String pwd,
			ArrayList<MtModeInfo> dataList, ReceiveMessageListener rml) {
		boolean addResult = false;

		if (sendQueue.size() < 100) {
			SendPack sendPack = new SendPack(sn, key, pwd, dataList, rml);
			sendQueue.add(sendPack);
			addResult = true;
		}
		return addResult;
	}

	/**
	 * Handles at most one pack per call; on an empty queue it sleeps one second so the run loop
	 * does not spin.
	 */
	private void asynSendPack() {
		SendPack sendPack = sendQueue.poll();
		if (sendPack != null) {
			ArrayList<MtModeInfo> mtPack = sendPack.mtPack;
			ReceiveMessageListener rml = sendPack.rml;
			try {
				// After SendMessage returns, the listener receives SeqId and Result read from the
				// first list entry, so dataList needs at least one element.
				this._SMSClient.SendMessage(sendPack.sn, sendPack.key,
						sendPack.pwd, sendPack.mtPack);

				ResponseMsg response = new ResponseMsg();
				response.setSmsId("" + mtPack.get(0).SeqId);
				response.setResult(String.valueOf(mtPack.get(0).Result));
				response.setSendTime(System.currentTimeMillis());
				rml.onReceive(response);
				// Clearing drops the entries once the listener has been called.
				mtPack.clear();
				mtPack = null;
			} catch (Exception e) {
				// Any failure while sending or notifying reports result 303 with the first entry's
				// SeqId and no send time.
				ResponseMsg rm = new ResponseMsg();
				rm.setResult("303");
				rm.setSmsId("" + mtPack.get(0).SeqId);
				rml.onReceive(rm);
				mtPack.clear();
				mtPack = null;
			}

		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
	}

	@Override
	public void run() {
		// Exceptions from a pass are swallowed so the thread keeps running; the loop ends only
		// when XMLConfig.RUNFLAG becomes false.
		while (XMLConfig.RUNFLAG) {
			try {

				asynSendPack();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Synchronized so concurrent callers cannot both construct; because the static block already
	 * sets client, this returns that instance unless client is null.
	 */
	public static synchronized ClientAdapter AsynClientAdapterInit() {
		if (client == null) {
			client = new ClientAdapter();
		}
		return client;
	}

	public static void main(String[] args) {

	}
}

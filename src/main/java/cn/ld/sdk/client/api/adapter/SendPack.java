/*
 * Holds one queued send request: the credentials, the message list, and the listener that
 * ClientAdapter's worker notifies after sending.
 */
package cn.ld.sdk.client.api.adapter;

import cn.ld.model.MtModeInfo;
import cn.ld.sdk.client.listener.ReceiveMessageListener;

import java.util.ArrayList;

public class SendPack {
	String sn;
	String key;
	String pwd;
	ArrayList<MtModeInfo> mtPack;
	ReceiveMessageListener rml;

	public SendPack(String sn, String key, String pwd,
			ArrayList<MtModeInfo> mtPack, ReceiveMessageListener rml) {

		this.sn = sn;
		this.key = key;
		this.pwd = pwd;
		this.mtPack = mtPack;
		this.rml = rml;
	}
}

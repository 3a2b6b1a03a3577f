/*
 * Shared by the checking wrapper and the socket client, so BinManager can create either.
 */
package cn.ld.ldinterface;

import cn.ld.model.MtModeInfo;

import java.util.ArrayList;

public interface ISDKInterface {
	void SendMessage(String sn, String key, String pwd, ArrayList<MtModeInfo> list) throws Exception;
}

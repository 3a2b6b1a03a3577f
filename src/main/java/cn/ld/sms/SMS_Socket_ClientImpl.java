/*
 * Serializes the pack into the text request and opens a fresh socket to RemoteIP:RemotePort for
 * this one call. It writes the request in one go, then reads one reply line per message. Each
 * reply's result is written back into the matching MtModeInfo, so callers read Result from the
 * same list once the call returns.
 */
package cn.ld.sms;

import cn.ld.common.XMLConfig;
import cn.ld.ldinterface.ISDKInterface;
import cn.ld.model.MtModeInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Short-connection socket client: one connection to the server per SendMessage call.
 * Request: "C002,VERSION,sn,key,pwd,count", then "SeqId,Mobile,SmsPriority,AddSerial,SmsContent"
 * per message, each a UTF-8 line. Reply: "SeqId,Result" per message, in the same order.
 */
public class SMS_Socket_ClientImpl implements ISDKInterface {

	@Override
	public void SendMessage(String sn, String key, String pwd,
			ArrayList<MtModeInfo> list) throws Exception {
		Properties settings = XMLConfig.GetXMLConfig().AppSettings();
		StringBuilder request = new StringBuilder();
		// With VERSION "1", sn "S", key "k", pwd "p" and two messages, the header is
		// "C002,1,S,k,p,2".
		request.append("C002,").append(settings.getProperty("VERSION")).append(',')
				.append(sn).append(',').append(key).append(',').append(pwd)
				.append(',').append(list.size()).append('\n');
		for (MtModeInfo mt : list) {
			request.append(mt.SeqId).append(',').append(mt.Mobile).append(',')
					.append(mt.SmsPriority).append(',')
					.append(mt.AddSerial == null ? "" : mt.AddSerial).append(',')
					.append(mt.SmsContent).append('\n');
		}
		// The try-with-resources block closes the socket on success and on any exception,
		// including a missing or non-numeric RemotePort.
		try (Socket socket = new Socket(settings.getProperty("RemoteIP"),
				Integer.parseInt(settings.getProperty("RemotePort")))) {
			// SendTimeOut is in seconds, so 30 becomes 30000 ms; a read that waits longer throws
			// SocketTimeoutException.
			socket.setSoTimeout(Integer.parseInt(settings.getProperty("SendTimeOut")) * 1000);
			OutputStream out = socket.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), StandardCharsets.UTF_8));
			// Replies are matched to messages by position; the SeqId in each reply line is never
			// compared.
			for (MtModeInfo mt : list) {
				String line = in.readLine();
				if (line == null) {
					throw new IOException("short reply from the server");
				}
				// The second comma-separated field is parsed, so "10,0" gives Result 0.
				mt.Result = Integer.parseInt(line.split(",")[1].trim());
			}
		}
	}
}

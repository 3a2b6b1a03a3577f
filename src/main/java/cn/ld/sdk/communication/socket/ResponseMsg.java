/*
 * Mutable bean handed to ReceiveMessageListener. Its fields stay null or 0 until set, and the
 * tests compare smsId and result as strings such as "1", "0" and "303".
 */
package cn.ld.sdk.communication.socket;

/**
 * The result of one pack: the first message's SeqId, its result and when it was sent.
 */
public class ResponseMsg {
	private String smsId;
	private String result;
	private long sendTime;

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}

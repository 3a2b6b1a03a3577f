/*
 * Mutable record; SMS_Socket_ClientImpl writes Result into it in place.
 */
package cn.ld.model;

/**
 * One short message to send; Result is set from the server's reply.
 */
public class MtModeInfo {
	public long SeqId;
	public String Mobile;
	public String SmsContent;
	public String AddSerial;
	public int SmsPriority;
	public int Result;
}

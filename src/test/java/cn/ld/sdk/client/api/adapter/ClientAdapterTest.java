/*
 * Starts stubs/SmsServer.java as a child JVM on a free port and points RemotePort at it. Each test
 * sends packs through ClientAdapter; listener results land in responses, and the server's printed
 * "delivered" lines land in delivered. One server process serves all tests, so each test expects
 * only the lines its own packs cause.
 */
package cn.ld.sdk.client.api.adapter;

import cn.ld.common.XMLConfig;
import cn.ld.model.MtModeInfo;
import cn.ld.sdk.communication.socket.ResponseMsg;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sends through ClientAdapter to the stand-in server of stubs/, started as the README starts it.
 */
public class ClientAdapterTest {
	private static final String SN = "ABCD-0A1-1234-ABCD";
	private static Process server;
	/**
	 * This queue is static because the server and its reader thread live for the whole class.
	 */
	private static final BlockingQueue<String> delivered = new LinkedBlockingQueue<String>();
	/**
	 * This queue is per instance because JUnit creates a new test object for each test method.
	 */
	private final BlockingQueue<ResponseMsg> responses = new LinkedBlockingQueue<ResponseMsg>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Passing port "0" makes the server pick a free port, which it reports on its first output
		// line.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "stubs/SmsServer.java", "0").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		String first = out.readLine();
		assertTrue(first, first != null && first.startsWith("listening on "));
		// Takes the text after "listening on ", for example "51234", as the client's RemotePort.
		XMLConfig.GetXMLConfig().AppSettings().add("RemotePort", first.substring("listening on ".length()));
		// Copies every later server output line into delivered, so tests can wait for lines with a
		// timeout. It is a daemon thread so it never keeps the JVM alive.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					delivered.add(line);
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private static ArrayList<MtModeInfo> pack(long seqId, String... mobiles) {
		ArrayList<MtModeInfo> pack = new ArrayList<MtModeInfo>();
		for (String mobile : mobiles) {
			MtModeInfo mt = new MtModeInfo();
			mt.SeqId = seqId++;
			mt.Mobile = mobile;
			mt.SmsContent = "hello, " + mobile;
			mt.Result = -1; // so that a result of 0 must come from the server's reply
			pack.add(mt);
		}
		return pack;
	}

	private ResponseMsg send(ArrayList<MtModeInfo> pack) throws InterruptedException {
		// Expects addSendQueue to accept the pack, then waits up to 15 s for the listener's
		// answer.
		assertTrue(ClientAdapter.AsynClientAdapterInit().addSendQueue(SN, "key1", "pwd1", pack, responses::add));
		ResponseMsg response = responses.poll(15, TimeUnit.SECONDS);
		assertTrue("no response", response != null);
		return response;
	}

	@Test
	public void packIsDeliveredAndAccepted() throws Exception {
		ResponseMsg response = send(pack(1, "13800138000", "13900139000"));
		assertEquals("1", response.getSmsId());
		assertEquals("0", response.getResult());
		// Lines arrive in pack order, SeqId 1 before 2.
		assertEquals("delivered 1 to 13800138000: hello, 13800138000", delivered.poll(5, TimeUnit.SECONDS));
		assertEquals("delivered 2 to 13900139000: hello, 13900139000", delivered.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void packFailingItsCheckGets303AndIsNotSent() throws Exception {
		// The first response must belong to pack 30 with result 303, and the next must be pack 31
		// with result 0. Because the next delivered line is 31, the message for "abc" was never
		// printed by the server.
		ClientAdapter.AsynClientAdapterInit().addSendQueue(SN, "key1", "pwd1", pack(30, "abc"), responses::add);
		ResponseMsg response = send(pack(31, "13800138000"));
		assertEquals("30", response.getSmsId());
		assertEquals("303", response.getResult());
		assertEquals("0", responses.poll(15, TimeUnit.SECONDS).getResult());
		assertEquals("delivered 31 to 13800138000: hello, 13800138000", delivered.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void serverNotListeningGets303() throws Exception {
		String port = XMLConfig.GetXMLConfig().AppSettings().getProperty("RemotePort");
		// Opening and closing a ServerSocket yields a port with, in all likelihood, no listener.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		XMLConfig.GetXMLConfig().AppSettings().add("RemotePort", String.valueOf(closed.getLocalPort()));
		try {
			assertEquals("303", send(pack(40, "13800138000")).getResult());
		} finally {
			// The original port is restored even when the assertion fails, so later tests still
			// reach the server.
			XMLConfig.GetXMLConfig().AppSettings().add("RemotePort", port);
		}
	}
}

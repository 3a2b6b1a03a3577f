// Stand-in for the SMS gateway server, which cannot be had here. Written from the client's code
// (cn.ld.sms.SMS_Socket_ClientImpl) alone: it accepts every message and "delivers" it by printing it.
// Run: java stubs/SmsServer.java [port]   (default: SERVERPORT of client.properties; 0: any free port)

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SmsServer {
	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : defaultPort())) {
			System.out.println("listening on " + server.getLocalPort());
			while (true) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (Exception e) {
					// a request that cannot be read is closed unanswered
				}
			}
		}
	}

	static int defaultPort() throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream("src/main/resources/client.properties")) {
			properties.load(in);
		}
		return Integer.parseInt(properties.getProperty("SERVERPORT").trim());
	}

	// Header "C002,version,sn,key,pwd,count", then count lines "SeqId,Mobile,SmsPriority,AddSerial,SmsContent".
	static void serve(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		String[] header = in.readLine().split(",");
		if (!header[0].equals("C002")) {
			throw new IllegalArgumentException("not a submit: " + header[0]);
		}
		List<String[]> messages = new ArrayList<>();
		for (int i = Integer.parseInt(header[5]); i > 0; i--) {
			String[] message = in.readLine().split(",", 5);
			if (message.length < 5) {
				throw new IllegalArgumentException("short message line");
			}
			messages.add(message);
		}
		StringBuilder reply = new StringBuilder();
		for (String[] message : messages) {
			System.out.println("delivered " + message[0] + " to " + message[1] + ": " + message[4]);
			reply.append(message[0]).append(",0\n");
		}
		socket.getOutputStream().write(reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}

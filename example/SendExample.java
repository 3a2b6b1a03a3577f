// The caller's part: queues one pack through ClientAdapter and prints what its listener gets.
// Run: java -cp target/classes example/SendExample.java <sn> <key> <pwd> <mobile> <content> [<mobile> <content> ...]

import cn.ld.common.XMLConfig;
import cn.ld.model.MtModeInfo;
import cn.ld.sdk.client.api.adapter.ClientAdapter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class SendExample {
	public static void main(String[] args) throws InterruptedException {
		// The arguments must be sn, key and pwd followed by at least one mobile/content pair, so
		// the count is odd and at least 5; for example, 7 arguments give two messages.
		if (args.length < 5 || args.length % 2 == 0) {
			System.err.println("usage: SendExample <sn> <key> <pwd> <mobile> <content> [<mobile> <content> ...]");
			System.exit(2);
		}
		ArrayList<MtModeInfo> pack = new ArrayList<>();
		for (int i = 3; i < args.length; i += 2) {
			MtModeInfo mt = new MtModeInfo();
			// SeqIds start at 10 and rise by one per message, so two pairs get 10 and 11.
			mt.SeqId = 10 + pack.size();
			mt.Mobile = args[i];
			mt.SmsContent = args[i + 1];
			pack.add(mt);
		}
		// A count of one lets main block until the listener has been called once.
		CountDownLatch answered = new CountDownLatch(1);
		ClientAdapter.AsynClientAdapterInit().addSendQueue(args[0], args[1], args[2], pack, response -> {
			System.out.println("smsId=" + response.getSmsId() + " result=" + response.getResult()
					+ " sendTime=" + response.getSendTime());
			answered.countDown();
		});
		answered.await();
		// The flag is cleared only after the answer has arrived, so the pack has been handled
		// before sending stops.
		XMLConfig.RUNFLAG = false;
	}
}

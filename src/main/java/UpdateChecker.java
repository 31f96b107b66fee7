/*
 * Gates start-up behind two single-instance file locks, pending-installer handling, an encrypted
 * local key file and a chain of encrypted server downloads, then runs a background loop that
 * executes posted data tasks and periodic update checks. Each encrypted stage carries the
 * decryption key and URLs for the next one: the key file's inputBuffer opens the server record,
 * that record's outputBuffer opens the date record, and the date record's scratchBuffer opens the
 * base data. Each encrypted record counts as valid only when it begins and ends with the same
 * string. Every remote fetch tries three mirror URLs in turn, and the loaders report a total
 * failure by dialog at start-up or by a message-board line once serviceAvailable is cleared and
 * showLegend is on. initialize ends by calling startServices, which starts the worker thread that
 * runs run(); other threads post work through setTask, and all shared state lives in ctx, ctx.sink
 * and ctx.bitStream.
 */
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Although the class extends Thread, run() executes on the separate worker thread built in the
 * constructor and started by startServices. The flags below are read and written by that worker
 * and by callers of setTask, waitForStop and resetTimer, with no further locking beyond the
 * synchronized methods.
 */
class UpdateChecker extends Thread implements Runnable {

	/**
	 * Shared context holding the connection settings (sink), the user settings (bitStream), the
	 * main frame (huffman) and the active data loader (stage); almost every method reads or writes
	 * it.
	 */
	FrameState ctx;
	/**
	 * Starts true and is cleared by initialize just before startServices. While it is true,
	 * connection and key errors pop up dialogs. Once it is false and showLegend is on, they are
	 * only appended to the message board, so the background loop never blocks on a modal dialog.
	 */
	boolean serviceAvailable = true;

	/**
	 * Held open only while the worker runs a task or a check: acquireLock opens them and
	 * releaseLock closes them.
	 */
	FileOutputStream lockStream;	// streams of the lock file
	ObjectOutputStream lockObjectStream;

	/**
	 * Runs this object's run(); it is started exactly once, in startServices, after ctx.stage and
	 * the main frame exist.
	 */
	Thread worker;

	/**
	 * Permission for the check loop in run to keep going. Clearing it makes the loop leave at its
	 * next test, including inside the one-second sleep steps, and it also makes applyUpdate roll
	 * back.
	 */
	boolean busy = false;
	/**
	 * Marks a one-shot check requested by resetTimer. While it is set, applyUpdate asks the user
	 * before each download step, and the loop in run stops after a single pass.
	 */
	boolean pending = false;

	/**
	 * True while the worker is inside a task or the check loop; waitForStop polls it to know when
	 * the worker has let go.
	 */
	boolean checking = false;
	/**
	 * Posted by setTask and consumed by the task phase of run, which clears both afterwards. Task
	 * codes 1 to 13 are handled; any other value only takes and releases the lock.
	 */
	boolean hasTask = false;
	int taskType = 0;
	/**
	 * Snapshot of hasTask and taskType taken by setTask before it stops the worker. Task 8 uses it
	 * to resume an update of type 1 or 7 that the new task interrupted.
	 */
	boolean hadTask = false;
	int prevTaskType = 0;
	/**
	 * Task arguments; their meaning depends on taskType, and task 8 passes them to buildTables in
	 * reverse order.
	 */
	int taskParam1 = 0;
	int taskParam2 = 0;

	/**
	 * Channels whose exclusive locks mark a running instance; a FileLock lasts until its channel
	 * is closed or the JVM exits, and neither channel is closed in this class.
	 */
	FileChannel lockChannel;
	FileChannel lockChannel2;

	/**
	 * charCount value the user was last asked about. applyUpdate offers a new installer only when
	 * the server reports a different charCount.
	 */
	int lastVersion = 0;

	/**
	 * True when the class named in initialize can be loaded; its toString then supplies every
	 * server base URL, and the key-expiry gate is passed without loadServerData succeeding.
	 */
	boolean configLoaded = false;
	String keyA = "";
	String keyB = "";

	/**
	 * Time of construction or of the last resetTimer call, in milliseconds. run compares it with
	 * the current time to trigger a daily check when showLegend is off.
	 */
	long lastCheckTime;
	/**
	 * Whether setupresult.dat existed when the preference markers were checked. It decides whether
	 * missing or zero markers are written or cause an exit.
	 */
	boolean dataLoaded = false;

	/**
	 * Builds fresh connection and user settings in ctx and links ctx back to this object. Nothing
	 * here touches the network; initialize does all of that.
	 */
	public UpdateChecker() {
		worker=new Thread(this);
		ctx = new FrameState();
		ctx.sink = new ConnectionSettings();
		ctx.bitStream = new UserSettings();
		ctx.updateChecker = this;
		lastCheckTime = new Date().getTime();
	}

	/**
	 * Runs the whole start-up sequence in a fixed order, and each step depends on flags set by the
	 * one before: verifyServiceKey sets sink.dirty, loadNetworkInfo sets readOnly, loadServerData
	 * sets paused, loadDateInfo sets joined, and loadBaseData sets quiet. Any flag left false ends
	 * the process through System.exit, usually after a dialog. Reaching the end successfully calls
	 * startServices.
	 */
	void initialize() {
		try {
			// If this class cannot be loaded, the catch branch below takes the temp-directory lock
			// instead; both paths still take the second lock afterwards.
			Object s = Class.forName("RSETestMode_key").newInstance();

			keyA=s.toString();
			keyB=s.toString();

			try {
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} catch (Exception ee) {}
			// Set only after the look-and-feel attempt, whose own failure is swallowed, so
			// configLoaded depends only on the class load.
			configLoaded = true;
		}
		catch (Exception e) {
			try {
				// The path is built with a backslash separator, so it names a file inside the
				// canonical temp directory only on Windows.
				File f = (new File(System.getProperty("java.io.tmpdir"))).getCanonicalFile();
				f=new File(f.getPath()+"\\infomationridersdoublechk1");
				// If the file still exists after delete, another process is assumed to hold it,
				// and start-up stops with a warning. Otherwise the file is created again and
				// locked.
				f.delete();
				if (f.exists()) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(dobchk10001)" +
						"\u4e8c\u91cd\u8d77\u52d5\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u304a\u308a\u307e\u305b\u3093\uff61\r\n"
						,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}
				FileOutputStream os=new FileOutputStream(f);
				lockChannel=os.getChannel();
				// lock() blocks until the lock is granted. An IOException lands in the catch
				// below, which warns and exits.
				lockChannel.lock();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(ctx.huffman,"code(dobchk10001)" +
					"\u4e8c\u91cd\u8d77\u52d5\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u304a\u308a\u307e\u305b\u3093\uff61\r\n"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
				System.exit(0);
			}
		}

		try {
			// Taken on every start, test-class mode included, relative to the working directory;
			// the same delete-then-exists test detects a second instance.
			File f = new File("..\\tmp\\infomationridersdoublechk1");
			f.delete();
			if (f.exists()) {
				JOptionPane.showMessageDialog(ctx.huffman,"code(dobchk10003)" +
					"\u4e8c\u91cd\u8d77\u52d5\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u304a\u308a\u307e\u305b\u3093\uff61\r\n"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
				System.exit(0);
			}
			FileOutputStream os=new FileOutputStream(f);
			lockChannel2=os.getChannel();
			lockChannel2.lock();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(ctx.huffman,"code(dobchk10004)" +
				"\u4e8c\u91cd\u8d77\u52d5\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u304a\u308a\u307e\u305b\u3093\uff61\r\n"
				,"\u8b66\u544a",JOptionPane.OK_OPTION);
			System.exit(0);
		}

		File f0 = new File("versionup_setup.exe");
		File f0b = new File("versionupstg_setup.exe");
		// installing_chk is created right after an installer is launched. Finding it here means
		// the previous run already started the installer, so both installers and the marker are
		// removed and no prompt appears.
		File f1 = new File("installing_chk");

		if (f1.isFile()) {
			f0.delete();
			f0b.delete();
			f1.delete();
		}
		// versionup_setup.exe is checked before versionupstg_setup.exe, so when both exist only
		// the first is offered.
		if (f0.exists() && f0.isFile()) {
			int m = JOptionPane.showConfirmDialog(ctx.huffman,
"Market#Code\u3092\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u81f4\u3057\u307e\u3059\uff61\r\n" +
"\u8a73\u7d30\u306a\u60c5\u5831\u306f\uff64\u5f0a\u793eweb\u30b5\u30a4\u30c8\u3067\u3054\u78ba\u8a8d\u4e0b\u3055\u3044\uff61\r\n" +
"http://www.vendor.example/support/marketcode/index.html\r\n" +
"\u307e\u305f\uff64\u3054\u4e0d\u660e\u306a\u70b9\u306fE-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
"E-Mail:mc_support@vendor.example\r\n" +
"\u4e0d\u5177\u5408\u306e\u4fee\u6b63\u304c\u3042\u308a\u307e\u3059\u306e\u3067\uff64\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
			if (m == JOptionPane.YES_OPTION) {
				try {
					// The marker is created only if exec does not throw, so a failed launch leaves
					// the installer in place to be offered again.
					Runtime.getRuntime().exec(f0.getPath());
					f1.createNewFile();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(vsup10000)" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u7570\u5e38\u3067\u3059\uff61\r\n" +
						"\u518d\u5ea6\u5b9f\u884c\u3055\u308c\u3066\u3082\u89e3\u6c7a\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\u30d8\u30eb\u30d7\u3067\u78ba\u8a8d\u9802\u304f\u304b\uff64E-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
						"E-Mail:mc_qs@vendor.example","\u8b66\u544a",JOptionPane.OK_OPTION);
				}
				// Reached on YES whether or not the launch worked; on NO, start-up simply
				// continues with the old program.
				System.exit(0);
			}
		} else if (f0b.exists() && f0b.isFile()) {
			int m = JOptionPane.showConfirmDialog(ctx.huffman,
"Market#Code\u3092\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u81f4\u3057\u307e\u3059\uff61\r\n" +
"\u8a73\u7d30\u306a\u60c5\u5831\u306f\uff64\u5f0a\u793eweb\u30b5\u30a4\u30c8\u3067\u3054\u78ba\u8a8d\u4e0b\u3055\u3044\uff61\r\n" +
"http://www.vendor.example/support/marketcode/index.html\r\n" +
"\u307e\u305f\uff64\u3054\u4e0d\u660e\u306a\u70b9\u306fE-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
"E-Mail:mc_support@vendor.example\r\n" +
"\u4e0d\u5177\u5408\u306e\u4fee\u6b63\u304c\u3042\u308a\u307e\u3059\u306e\u3067\uff64\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61\r\n" +
"\u5b9f\u884c\u3057\u306a\u3044\u5834\u5408\u306f\u8d77\u52d5\u3057\u306a\u3044\u6050\u308c\u304c\u3042\u308a\u307e\u3059\uff61",
"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
			if (m == JOptionPane.YES_OPTION) {
				try {
					Runtime.getRuntime().exec(f0b.getPath());
					f1.createNewFile();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(vsup10000)" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u7570\u5e38\u3067\u3059\uff61\r\n" +
						"\u518d\u5ea6\u5b9f\u884c\u3055\u308c\u3066\u3082\u89e3\u6c7a\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\u30d8\u30eb\u30d7\u3067\u78ba\u8a8d\u9802\u304f\u304b\uff64E-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
						"E-Mail:mc_qs@vendor.example","\u8b66\u544a",JOptionPane.OK_OPTION);
				}
			}
			System.exit(0);
		}

		hasTask = false;
		ProgressSplashWindow splash = new ProgressSplashWindow("Market#Code\u8d77\u52d5\u4e2d:\u8a8d\u8a3c\u3068\u57fa\u790e\u30c7\u30fc\u30bf\u53d6\u5f97");
		splash.setSize(350, 100);
		splash.setLocation(200, 200);
		splash.setVisible(true);

		// load() returns the settings object to use, which may be a different instance, so the
		// result replaces ctx.bitStream.
		ctx.bitStream = ctx.bitStream.load();

		splash.setProgress (0.05f);
		// Fills ctx.sink from the first valid key file and sets sink.dirty. If no file is valid,
		// the user may register one, but that writes to a separate object, so dirty stays false
		// and the check below exits.
		verifyServiceKey();

		// In test-class mode the three network-info URLs (comment, pattern, note) all become keyA,
		// and the three server-record bases (host, login, keyword) all become keyB, replacing the
		// values from the key file.
		if (configLoaded) {
			ctx.sink.comment = keyA;
			ctx.sink.pattern = keyA;
			ctx.sink.note = keyA;
			ctx.sink.host = keyB;
			ctx.sink.login = keyB;
			ctx.sink.keyword = keyB;
		}

		splash.setProgress (0.1f);
		// loadNetworkInfo needs the comment/pattern/note URLs that only a valid key file or test
		// mode supplies.
		if (ctx.sink.dirty) {
			loadNetworkInfo();
		}
		else {
			splash.dispose();
			System.exit(0);
		}

		splash.setProgress (0.2f);
		// readOnly is set only by a successful loadNetworkInfo. Otherwise the proxy dialog is
		// offered, because an unreachable server is the likely cause, and the process exits either
		// way.
		if (ctx.sink.readOnly) {
			loadServerData();
		}
		else {
			splash.dispose();
			int m;
			m = JOptionPane.showConfirmDialog(ctx.huffman,
				"\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u8a2d\u5b9a(PROXY)\u3092\u884c\u3044\u307e\u3059\u304b?",
				"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
			if (m == JOptionPane.YES_OPTION) {
				new ProxySettingsDialog(ctx.huffman, true);
			}
			System.exit(0);
		}

		splash.setProgress (0.4f);
		// paused means loadServerData decoded a valid record. The refreshed URLs are then written
		// back to key files 1 to 3 before the date record is fetched with the new outputBuffer.
		if (ctx.sink.paused || configLoaded) {
			saveKeyFiles();
			splash.setProgress (0.5f);
			loadDateInfo();
			splash.setProgress (0.7f);
		}
		else {
			// sink.enabled comes from the key file; the two branches only differ in their prompt
			// text and in showing the user's nickname. Both then exit, since any key registered
			// now takes effect only on the next start.
			if (ctx.sink.enabled) {
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"\u30c6\u30b9\u30c8\u671f\u9593\u7d42\u4e86\u5f8c\u306e\u304a\u5ba2\u69d8\u3067\u3001\u30b5\u30fc\u30d3\u30b9\u5229\u7528\u3054\u5e0c\u671b\u306e\u65b9\u306f\r\n" +
	"\u5f0a\u793e\u30db\u30fc\u30e0\u30da\u30fc\u30b8(http://www.vendor.example/commerce/index.html)\u3088\u308a\r\n" +
	"\u30b5\u30fc\u30d3\u30b9\u306b\u5fa1\u7533\u3057\u8fbc\u307f\u4e0b\u3055\u3044\r\n" +
	"\u5c1a\uff64\u30b5\u30fc\u30d3\u30b9\u306b\u5fa1\u7533\u3057\u8fbc\u307f\u9802\u3044\u305f\u65b9\u3067\uff64\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3055\u308c\u308b\u65b9\u306f\uff64\u4e0b\u306e\uff62\u306f\u3044(Y)\uff63\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\uff61\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3057\u307e\u3059\u304b?",
				"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
				if (m == JOptionPane.YES_OPTION) {
					registerKey();
				}
			}
			else {
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"\u30b5\u30fc\u30d3\u30b9\u5229\u7528\u671f\u9650\u7d42\u4e86\u5f8c\u306e\u304a\u5ba2\u69d8\u3067\u3001\u30b5\u30fc\u30d3\u30b9\u5229\u7528\u3054\u5e0c\u671b\u306e\u65b9\u306f\r\n" +
	"\u5f0a\u793e\u30db\u30fc\u30e0\u30da\u30fc\u30b8(http://www.vendor.example/commerce/index.html)\u3088\u308a\r\n" +
	"\u30b5\u30fc\u30d3\u30b9\u306b\u5fa1\u7533\u3057\u8fbc\u307f\u4e0b\u3055\u3044\r\n" +
	"  \u30e6\u30fc\u30b6ID: "+ctx.sink.nickname+"\r\n" +
	"\u5c1a\uff64\u8a8d\u8a3c\u30ad\u30fc\u3092\u66f4\u65b0\u3055\u308c\u308b\u65b9\u306f\uff64\u4e0b\u306e\uff62\u306f\u3044(Y)\uff63\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\uff61\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3057\u307e\u3059\u304b?",
				"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
				if (m == JOptionPane.YES_OPTION) {
					registerKey();
				}

			}

			splash.dispose();
			System.exit(0);
		}

		// joined is set only when loadDateInfo decoded a valid date record; without it start-up
		// ends silently.
		if (ctx.sink.joined) {
			// installation markers kept in the system preferences
			try {
				// systemRoot preferences are machine-wide, and any failure while reading or
				// writing them, including missing access rights, is caught below and ends the
				// process.
				Preferences root = Preferences.systemRoot();
				Preferences node = root.node("/");
				// The node /MarketCode1000 must exist, have at least one key, and hold a "std"
				// value. The check at 301 then rejects the case where "apn" equals the fixed
				// prefix followed by that std value.
				if (!node.nodeExists("/MarketCode1000")) {
					JOptionPane.showMessageDialog(null,"code(rsesm19001)"+
					":\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
					"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
					"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
					"E-Mail:mc_qs@vendor.example"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}
				node = node.node("/MarketCode1000");
				if (node.keys().length == 0) {
					JOptionPane.showMessageDialog(null,"code(rsesm19002)"+
					":\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
					"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
					"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
					"E-Mail:mc_qs@vendor.example"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}
				String std = node.get("std", "**");
				if (std.equals("**")) {
					JOptionPane.showMessageDialog(null,"code(rsesm19003)"+
					":\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
					"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
					"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
					"E-Mail:mc_qs@vendor.example"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}
				if (node.get("apn", "**").equals("RIDERS_MARKET#C0DE#"+std)) {
					JOptionPane.showMessageDialog(null,"code(rsesm19004)"+
					":\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
					"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
					"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
					"E-Mail:mc_qs@vendor.example"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}

				// An absolute path passed to node() resolves from the root, so this returns the
				// system root again and the next check looks for /MarketCode1005 at top level.
				node = node.node("/");
				if (!node.nodeExists("/MarketCode1005")) {
					JOptionPane.showMessageDialog(null,"code(rsesm19005)"+
					":\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
					"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
					"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
					"E-Mail:mc_qs@vendor.example"
					,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}

				// Only keys with enabled set go through the per-node expiry markers; other keys
				// skip straight to the notice and expiry test.
				if (ctx.sink.enabled) {
					File sd = new File("setupresult.dat");
					dataLoaded = sd.isFile();
					boolean warned = false;
					int retry = 0;

					// Visits /MarketCode1001 through /MarketCode1007. node() creates a node that
					// does not exist, so a missing node shows up as one with no keys.
					for (int i = 1; i < 8; ++i) {
						node = node.node("/MarketCode100"+i);
						// Node 5 is rewritten on every pass that has setupresult.dat, and it is
						// never counted toward retry when the file is missing.
						if (node.keys().length == 0 || i == 5) {
							if (dataLoaded) {
								// Each node stores timeout XOR 11111111*i. For example, with i = 2
								// the mask is 22222222, and a timeout of 123456 is stored as
								// 123456 ^ 22222222; XORing again with the same mask restores
								// 123456.
								node.putInt("std", ctx.sink.timeout^(11111111*i));
								node.flush();
							}
							else if (i != 5) {
								// Without setupresult.dat, the first two empty nodes are
								// tolerated; the third empty one (other than node 5) ends the
								// process.
								if (retry < 2) {
									++retry;
								}
								else {
									JOptionPane.showMessageDialog(null,"code(rsesm1901"+i+")"+
									":\u3054\u5229\u7528\u306e\u30de\u30b7\u30f3\u3067\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
									"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
									"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
									"E-Mail:"+"mc_qs@vendor.example"
									,"\u8b66\u544a",JOptionPane.OK_OPTION);
									System.exit(0);
								}
							}
						}

						// A missing key returns the default 11111111*i, and XORing it with itself
						// gives 0. That is how an absent or erased marker becomes the zero case
						// below.
						int returned = node.getInt("std",11111111*i)^(11111111*i);
						// With setupresult.dat present, a zero marker is deleted and the process
						// exits. Otherwise zeros are counted, and the exit comes once retry
						// already exceeds 2, which the empty-node counting above can also have
						// raised.
						if (returned == 0) {
							if (dataLoaded) {
								node.removeNode();
								node.flush();
								JOptionPane.showMessageDialog(null,"code(rsesm1903"+i+")"+
								":\u3054\u5229\u7528\u306e\u30de\u30b7\u30f3\u3067\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
								"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
								"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
								"E-Mail:"+"mc_qs@vendor.example"
								,"\u8b66\u544a",JOptionPane.OK_OPTION);
								System.exit(0);
							}
							if (retry > 2) {
								JOptionPane.showMessageDialog(null,"code(rsesm1902"+i+")"+
								":\u3054\u5229\u7528\u306e\u30de\u30b7\u30f3\u3067\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
								"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
								"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
								"E-Mail:"+"mc_qs@vendor.example"
								,"\u8b66\u544a",JOptionPane.OK_OPTION);
								System.exit(0);
							}
							else {
								++retry;
							}
						}
						else if (returned < ctx.sink.timeout) {
							ctx.sink.timeout = returned;
						}
					}

					// Removing the file means later starts only read the markers; they are written
					// again only after setupresult.dat reappears.
					sd.delete();
				}

			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,"code(rsesm19001)"+
				":\u91cd\u5927\u306a\u30b7\u30b9\u30c6\u30e0\u30a8\u30e9\u30fc\u304c\u767a\u751f\u3057\u307e\u3057\u305f\uff61\r\n" +
				"\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
				"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
				"E-Mail:mc_qs@vendor.example\r\n"+ex.toString()
				,"\u8b66\u544a",JOptionPane.OK_OPTION);
				System.exit(0);
			}
			// The left operand runs first, so loadNotice is called before fetchInformation
			// rewrites ..\tmp\information. A new NoticeFrame is opened only when the two texts
			// differ.
			if (!NoticeFrame.loadNotice().equals(fetchInformation())) {
				ctx.synth = new NoticeFrame(false);
			}
			// timeout 0 means no expiry; otherwise the key must not be older than ctx.mode, which
			// loadDateInfo raised to the server's value.
			if (ctx.sink.timeout==0||ctx.sink.timeout>=ctx.mode) {
				loadBaseData();
				splash.setProgress (1f);
			}
			else {
				if (ctx.sink.enabled) {
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"\u30c6\u30b9\u30c8\u5229\u7528\u671f\u9650\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f\r\n"+
	"\u3088\u308d\u3057\u3051\u308c\u3070\uff64\u5f0a\u793e\u30db\u30fc\u30e0\u30da\u30fc\u30b8(http://www.vendor.example/commerce/index.html)\u3088\u308a\r\n" +
	"\u30b5\u30fc\u30d3\u30b9\u306b\u5fa1\u7533\u3057\u8fbc\u307f\u4e0b\u3055\u3044\r\n" +
	"\u5c1a\uff64\u30b5\u30fc\u30d3\u30b9\u306b\u5fa1\u7533\u3057\u8fbc\u307f\u9802\u3044\u305f\u65b9\u3067\uff64\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3055\u308c\u308b\u65b9\u306f\uff64\u4e0b\u306e\uff62\u306f\u3044(Y)\uff63\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u9078\u629e\u3057\u3066\u4e0b\u3055\u3044\uff61\r\n" +
	"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3057\u307e\u3059\u304b?",
				"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					if (m == JOptionPane.YES_OPTION) {
						registerKey();
					}
					System.exit(0);
				}
				else {
					// timeout is shown split into three parts; for 123456 that is 123456/10000 =
					// 12, (123456/100)%100 = 34 and 123456%100 = 56.
					JOptionPane.showMessageDialog(null,"code(rsesm10001)"+
						":\u5229\u7528\u671f\u9650\u5207\u308c(\u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+")\r\n" +
						"\u5229\u7528\u671f\u9650\u304c"+(ctx.sink.timeout/10000)+"\u5e74"+((ctx.sink.timeout/100)%100)+"\u6708"+
						(ctx.sink.timeout%100)+"\u65e5\u307e\u3067\u3068\u306a\u3063\u3066\u304a\u308a\u30b5\u30fc\u30d3\u30b9\u304c\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\uff61\r\n" +
						"\u5229\u7528\u6a29\u3092\u5fa1\u6c42\u3081\u306b\u306a\u308b\u304b\uff64\u81ea\u52d5\u66f4\u65b0\u5951\u7d04\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
						"\u5c1a\uff64\u5229\u7528\u6a29\u8cfc\u5165\u5f8c\u306e\u30b5\u30fc\u30d3\u30b9\u958b\u59cb\u307e\u3067\u306e\u30bf\u30a4\u30e0\u30e9\u30b0\u3084\uff64\u5229\u7528\u671f\u9650\u306e\u78ba\u8a8d\u306f\uff64\r\n" +
						"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
						"E-Mail:"+"mc_qs@vendor.example"
						,"\u8b66\u544a",JOptionPane.OK_OPTION);
					System.exit(0);
				}
			}
		}
		else {
			splash.dispose();
			System.exit(0);
		}

		// quiet is set only by a successful loadBaseData. Without it an error dialog appears and
		// initialize returns without starting services, leaving the locks held.
		if (ctx.sink.quiet) {
			// A frames value above FrameState.DEFAULT_LIMIT signals a newer program. Recording
			// charCount in lastVersion stops applyUpdate from offering the same version again.
			if (ctx.sink.frames > FrameState.DEFAULT_LIMIT) {
				lastVersion = ctx.sink.charCount;
				File ff1 = new File("versionup_setup.exe");
				File ff1b = new File("versionupstg_setup.exe");
				if (!ff1.isFile() && !ff1b.isFile()) {
					int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"Market#Code\u3092\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u81f4\u3057\u307e\u3059\uff61\r\n" +
	"\u8a73\u7d30\u306a\u60c5\u5831\u306f\uff64\u5f0a\u793eweb\u30b5\u30a4\u30c8\u3067\u3054\u78ba\u8a8d\u4e0b\u3055\u3044\uff61\r\n" +
	"http://www.vendor.example/support/marketcode/index.html\r\n" +
	"\u307e\u305f\uff64\u3054\u4e0d\u660e\u306a\u70b9\u306fE-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
	"E-Mail:mc_support@vendor.example\r\n" +
	"\u4e0d\u5177\u5408\u306e\u4fee\u6b63\u3082\u542b\u307e\u308c\u307e\u3059\u306e\u3067\uff64\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
	"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					if (m == JOptionPane.YES_OPTION) {
						splash.dispose();
						// The surplus over DEFAULT_LIMIT picks the installer name: 25 over the
						// limit gives 25 > 20 and versionup_setup.exe, while 10 over gives
						// versionupstg_setup.exe. downloadUpdate exits the program when the user
						// runs it.
						if ((ctx.sink.frames-FrameState.DEFAULT_LIMIT) > 20) {
							downloadUpdate(ff1.getPath());
						}
						else {
							downloadUpdate(ff1b.getPath());
						}
					}
				}
			}

			// Checked after the version offer so that an installer can still be fetched while the
			// service itself is down.
			if (!isServiceUp()) {
				JOptionPane.showMessageDialog(ctx.huffman,
"\u5927\u5909\u3054\u8ff7\u60d1\u304a\u304b\u3051\u3057\u307e\u3059\uff61\r\n"+
"\u73fe\u57281\u6642\u9593\u7a0b\u5ea6\u3092\u76ee\u51e6\u306bMarket#Code\u306e\u30b5\u30fc\u30d3\u30b9\u505c\u6b62\u4e2d\u3067\u3059\uff61"
, "\u3054\u6ce8\u610f",JOptionPane.OK_OPTION);
				System.exit(0);
			}

			splash.dispose();
			// lineIndex is filled by loadBaseData; its first element is the default for both
			// settings when they are unset, and it also caps ctx.mode below.
			if (ctx.bitStream.chartWidth==0) {
				ctx.bitStream.chartWidth = ctx.lineIndex[0];
			}
			if (ctx.bitStream.historyDays==0) {
				ctx.bitStream.historyDays = ctx.lineIndex[0];
			}
			ctx.mode = Math.min(ctx.lineIndex[0],ctx.mode);
			// From here on, connection and key errors are logged to the message board instead of
			// showing dialogs when showLegend is on; sink.serviceAvailable is set for code outside
			// this class.
			serviceAvailable = false;
			ctx.sink.serviceAvailable = true;
			startServices();
		}
		else {
			splash.dispose();
			JOptionPane.showMessageDialog(ctx.huffman,"code(rsesm10002)"+
				":\u8a8d\u8a3c\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
				"\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
				"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
				"mc_qs@vendor.example"
				,"\u8b66\u544a",JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Builds the main window and data objects, picks the loader, and starts the worker thread. The
	 * stage must exist before worker.start because run calls ctx.stage directly.
	 */
	void startServices() {
		ctx.chartSettings = new ChartSettings();
		ctx.chartSettings.load();
		ctx.screener = new DataUpdater2(ctx);
		ctx.screeningStore = new SaveSlotStore(0);
		ctx.simulationStore1 = new SaveSlotStore(1);
		ctx.simulationStore2 = new SaveSlotStore(2);
		ctx.simulationStore3 = new SaveSlotStore(3);

		if (ctx.sink.enabled) {
			ctx.huffman = new MainFrame("Market#Code -Service Manager- " +
				"  (\u30c6\u30b9\u30c8\u30e6\u30fc\u30b9      \u5229\u7528\u671f\u9593"+DateUtil.formatDateInt(ctx.sink.timeout)+"\u8fc4)",ctx);
		}
		else {
			ctx.huffman = new MainFrame("Market#Code -Service Manager- " +
				"  ("+ctx.sink.nickname+"    \u6b21\u56de"+DateUtil.formatDateInt(ctx.sink.timeout)+"\u66f4\u65b0)",ctx);
		}

		// decimalPlaces selects the loader: 0, 1 and 2 map to the three named classes, and any
		// other value uses DataUpdater. applyUpdate repeats the same mapping when it rebuilds the
		// stage.
		if (ctx.bitStream.decimalPlaces==0) {
			ctx.stage=new QuoteLoader(ctx);
		}
		else if (ctx.bitStream.decimalPlaces==1) {
			ctx.stage=new OdbcStockLoader(ctx);
		}
		else if (ctx.bitStream.decimalPlaces==2) {
			ctx.stage=new BandAssigner(ctx);
		}
		else {
			ctx.stage=new DataUpdater(ctx);
		}
		// Thread.start may only be called once per thread, so calling startServices a second time
		// would throw IllegalThreadStateException.
		worker.start();

		// With periodic checks on, and not for loader type 2, the check service is armed and a
		// type 1 task is posted, so the first update runs at once.
		if (ctx.bitStream.showLegend && ctx.bitStream.decimalPlaces != 2) {
			startCheckService();
			setTask(1,0,0);
		}
	}

	/**
	 * Arms the periodic loop by copying showLegend into busy, and drops any pending one-shot
	 * request or posted task.
	 */
	synchronized void startCheckService() {
		ctx.huffman.messageBoard.appendLine("\u81ea\u52d5\u66f4\u65b0\u30c1\u30a7\u30c3\u30af\u30b5\u30fc\u30d3\u30b9\u3092\u958b\u59cb\u3044\u305f\u3057\u307e\u3059\uff61", Color.green);
		busy = ctx.bitStream.showLegend;
		pending=false;
		hasTask=false;
		taskType=0;
	}

	/**
	 * Starts a single check: busy and pending both true make run enter its loop once, and the
	 * pending branch there clears busy after one pass.
	 */
	synchronized void resetTimer() {
		lastCheckTime = new Date().getTime();
		pending = true;
		busy=true;
		hasTask=false;
		taskType=0;
	}

	/**
	 * Blocks the caller until the worker and the stage are idle, then posts the task. hasTask is
	 * set last, after taskType and the parameters are in place.
	 */
	synchronized void setTask(int type, int param1, int param2) {
		// Taken before waitForStop so that task 8 can later see what was interrupted, for example
		// a type 7 update.
		hadTask = hasTask;
		prevTaskType = taskType;
		waitForStop();
		// Restores the periodic loop after the task when showLegend is on; with showLegend off,
		// busy stays false and only a later resetTimer re-arms it.
		busy=ctx.bitStream.showLegend;
		taskType=type;
		taskParam1=param1;
		taskParam2=param2;
		hasTask=true;
	}

	/**
	 * Stops both kinds of work and waits with no time limit. It first clears busy and cancels the
	 * stage, then polls every 400 ms until checking drops, and then until stage.loading drops. It
	 * clears busy again on each poll in case something set it back.
	 */
	void waitForStop() {
		busy=false;
		ctx.stage.cancel();
		while (checking) {
			busy=false;
			try {
				Thread.sleep(400);
			}catch (InterruptedException ex) {}
		}
		ctx.huffman.messageBoard.appendLine("\u66f4\u65b0\u30c1\u30a7\u30c3\u30af\u30b5\u30fc\u30d3\u30b9\u304c\u7d42\u4e86\u81f4\u3057\u307e\u3057\u305f\uff61", Color.green);
		// cancel is repeated each round because the stage may have started new loading work after
		// the first cancel.
		while (ctx.stage.loading) {
			ctx.stage.cancel();
			try {
				Thread.sleep(400);
			}catch (InterruptedException ex) {}
		}
		ctx.huffman.messageBoard.appendLine("\u30c7\u30fc\u30bf\u30d5\u30a1\u30a4\u30eb\u66f4\u65b0\u51e6\u7406\u304c\u4e2d\u65ad\u81f4\u3057\u307e\u3057\u305f\uff61", Color.green);
	}

	/**
	 * Bounded version of waitForStop. Each phase sleeps 100 ms per tick only while its condition
	 * holds, and the messages are logged whether or not the worker actually stopped; for example,
	 * ticks = 10 waits at most about one second per phase.
	 */
	void waitForTicks(int ticks){
		busy = false;
		ctx.stage.cancel();
		for (int i = 0; i < ticks; i++) {
			if (checking) {
				busy = false;
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
				}
			}
		}
		ctx.huffman.messageBoard.appendLine(
			"\u66f4\u65b0\u30c1\u30a7\u30c3\u30af\u30b5\u30fc\u30d3\u30b9\u304c\u7d42\u4e86\u81f4\u3057\u307e\u3057\u305f\uff61", Color.green);

		for (int i = 0; i < ticks;i++){
			if (ctx.stage.loading ) {
				ctx.stage.cancel();
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException ex) {
				}
			}
		}
		ctx.huffman.messageBoard.appendLine(
			"\u30c7\u30fc\u30bf\u30d5\u30a1\u30a4\u30eb\u66f4\u65b0\u51e6\u7406\u304c\u4e2d\u65ad\u81f4\u3057\u307e\u3057\u305f\uff61", Color.green);
	}

	/**
	 * Opens ..\tmp\lockchk for writing, which truncates it, and keeps the stream open until
	 * releaseLock. If it cannot be opened, the process exits.
	 */
	void acquireLock() {
		try {
			lockStream = new FileOutputStream("..\\tmp\\lockchk");
			lockObjectStream = new ObjectOutputStream(lockStream);
			lockObjectStream.writeUTF("r");
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(ctx.huffman,"code(rsesm8001)" +
				"\u30b5\u30fc\u30d3\u30b9\u306e\u4e8c\u91cd\u30c1\u30a7\u30c3\u30af\u30a8\u30e9\u30fc\uff61\r\n" +
				"\u30b5\u30fc\u30d3\u30b9\u30ed\u30c3\u30af\u306b\u5931\u6557\u3057\u307e\u3057\u305f\uff61","\u8b66\u544a",JOptionPane.OK_OPTION);
			System.exit(0);
		}
	}

	/**
	 * Errors are ignored because closing is best effort. Closing the object stream also closes the
	 * file stream, so the second close does nothing.
	 */
	void releaseLock() {
		try {
			if (lockObjectStream != null) {
				lockObjectStream.close();
			}
		} catch (Exception ex) {}
		try {
			if (lockStream != null) {
				lockStream.close();
			}
		} catch (Exception ex) {}
	}

	/**
	 * Never returns. Each pass first runs a posted task under the lock file, then the check loop
	 * if it is armed, sleeps 500 ms, and, when showLegend is off, starts a one-shot check once
	 * more than 24 hours have passed since lastCheckTime.
	 */
	public void run() {
		for (;;) {
			if (hasTask) {
				acquireLock();
				checking = true;
				// With showVolume on, the update runs without asking. Otherwise the user confirms
				// first, and updateChangedData is skipped if applyUpdate's own inline update was
				// cancelled.
				if (taskType == 1) {
					if (ctx.bitStream.showVolume) {
						applyUpdate();
						ctx.stage.updateChangedData();
					}
					else {
						// Cleared before the dialog so that a cancel left over from an earlier run
						// cannot suppress this update.
						ctx.stage.cancelled = false;
						int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"\u682a\u4fa1\u30c7\u30fc\u30bf\u306e\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u78ba\u8a8d\u53ca\u3073\u5b9f\u884c\u3092\u884c\u3044\u307e\u3059\r\n" +
	"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61\r\n" +
	"\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u8868\u793a\u3055\u305b\u305f\u304f\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
	"\u30b3\u30f3\u30bd\u30fc\u30eb\u753b\u9762\u306e[\u8a2d\u5b9a]-\u682a\u4fa1\u30c7\u30fc\u30bf\u66f4\u65b0\u65b9\u6cd5-\u306e\u30c1\u30a7\u30c3\u30af\u3092\r\n" +
	"(\u5b9f\u884c\u78ba\u8a8d\u306a\u3057)\u306b\u8a2d\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\r\n",
							"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
						if (m == JOptionPane.YES_OPTION) {
							applyUpdate();
							if (!ctx.stage.cancelled) {
								ctx.stage.updateChangedData();
							}
						}
					}
				}
				else if (taskType == 2) {
					applyUpdate();
					ctx.stage.updateAllData();
				}
				else if (taskType == 3) {
					applyUpdate();
					// ctx.mode is shown as its /10000, /100%100 and %100 parts. If the user
					// declines, the data menu's full-update button is re-enabled.
					int m = JOptionPane.showConfirmDialog(ctx.huffman.dataMenuWindow,
						""+ctx.mode/10000+"/"+(ctx.mode/100)%100+"/"+ctx.mode%100+
	"\u306b\u73fe\u5728Yahoo!Finance\u3067\u8868\u793a\u4e2d\u306e\u4fa1\u683c\u3092\u53cd\u6620\u81f4\u3057\u307e\u3059\uff61\r\n" +
	"\u5b9f\u884c\u4e2d\u306b\u30ad\u30e3\u30f3\u30bb\u30eb\u3059\u308b\u5834\u5408\u306f\uff64\u30b3\u30f3\u30bd\u30fc\u30eb\u53f3\u306e[\u4e2d\u6b62]\u30dc\u30bf\u30f3\u3092\u62bc\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
	"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
					"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					if (m == JOptionPane.YES_OPTION) {
						if (ctx.huffman!=null && ctx.huffman.dataMenuWindow!=null) {
							ctx.huffman.dataMenuWindow.closeDialog();
						}
						ctx.stage.fetchLatestData();
						ctx.huffman.messageBoard.appendLine("\u73fe\u5728\u30c7\u30fc\u30bf\u3067\u5168\u4f53\u66f4\u65b0\u8981\u6c42\u3092\u53d7\u3051\u4ed8\u3051\u307e\u3057\u305f\uff61", Color.yellow);
					}
					else {
						if (ctx.huffman!=null && ctx.huffman.dataMenuWindow!=null &&
							ctx.huffman.dataMenuWindow.fullUpdateCurrentButton != null) {
							ctx.huffman.dataMenuWindow.fullUpdateCurrentButton.setEnabled(true);
						}
					}
				}
				else if (taskType == 4) {
					applyUpdate();
					ctx.stage.refreshCode(taskParam1,taskParam2);
				}
				else if (taskType == 5) {
					applyUpdate();
					ctx.stage.refreshFromCode(taskParam1);
				}
				else if (taskType == 6) {
					applyUpdate();
					ctx.stage.updateDisplayed(taskParam2);
				}
				else if (taskType == 7) {
					applyUpdate();
					ctx.stage.updateChangedData();
				}
				else if (taskType == 8) {
					// The parameters go to buildTables as (taskParam2, taskParam1), the reverse of
					// how setTask stored them.
					ctx.stage.buildTables(taskParam2, taskParam1);
					// Resumes a changed-data download only when this task interrupted a type 1 or
					// 7 update and periodic checking is still on.
					if (busy && hadTask && (prevTaskType == 1 || prevTaskType == 7)) {
						ctx.huffman.messageBoard.appendLine("\u4e2d\u65ad\u3057\u3066\u3044\u305f" +
							"\u30c7\u30fc\u30bf\u30d5\u30a1\u30a4\u30eb\u306e\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u53d6\u5f97\u3092\u518d\u958b\u3044\u305f\u3057\u307e\u3059", Color.yellow);
						ctx.stage.updateChangedData();
					}
				}
				else if (taskType == 9) {
					applyUpdate();
					ctx.stage.importExternalFiles();
				}
				else if (taskType == 10) {
					applyUpdate();
					ctx.stage.importExternalFilesMerge();
				}
				else if (taskType == 11) {
					// Backup and restore (11 and 12) skip applyUpdate, so they run without
					// contacting the server; task 8 skips it too.
					ctx.stage.backupData();
				}
				else if (taskType == 12) {
					ctx.stage.restoreData();
				}
				else if (taskType == 13) {
					applyUpdate();
					ctx.stage.createCode(taskParam1);
				}
				// Clearing the task before releasing the lock lets setTask post the next one. The
				// restart message appears only when busy is still set.
				taskType = 0;
				hasTask = false;
				pending = false;
				releaseLock();
				if (busy) ctx.huffman.messageBoard.appendLine("\u81ea\u52d5\u66f4\u65b0\u30c1\u30a7\u30c3\u30af\u30b5\u30fc\u30d3\u30b9\u3092\u518d\u958b\u3044\u305f\u3057\u307e\u3059\uff61", Color.green);
			}
			// The check loop repeats applyUpdate every refreshMinutes while busy holds. A pending
			// one-shot request stops after its first pass by clearing busy.
			if (busy && (ctx.bitStream.showLegend || pending)) {
				checking = true;
				while (busy && (ctx.bitStream.showLegend || pending)) {
					acquireLock();
					applyUpdate();
					releaseLock();
					if (pending) {
						busy = false;
						break;
					}
					if (!busy) {
						break;
					}
					// Sleeps in one-second steps so that a cleared busy ends the wait within about
					// a second. For example, refreshMinutes = 5 gives 300 steps, and 0 gives no
					// wait at all.
					for (int j = 0; j < ctx.bitStream.refreshMinutes*60; j++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {}
						if (!busy) {
							break;
						}
					}
					if (!busy) {
						break;
					}
				}
				checking = false;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {}

			// 86400000 ms is 24 hours. continue skips the checking = false below, but resetTimer
			// has already set busy and pending, so the next pass enters the check loop.
			if (ctx.bitStream.showLegend == false &&
				(new Date()).getTime() - lastCheckTime > 86400000L) {
				resetTimer();
				continue;
			}
			checking = false;
		}
	}

	/**
	 * Compares fresh network counters with the values saved on entry and fetches new records in
	 * stages when they changed, asking the user at each stage if pending. Any refusal, cancel,
	 * lost busy, failed stage or down service sets abort, and abort puts the five counters back so
	 * the same change is detected on the next call.
	 */
	private void applyUpdate() {
		if (ctx.huffman != null) {
			ctx.huffman.messageBoard.appendLine(
				"\u30c7\u30fc\u30bf\u66f4\u65b0\u8a8d\u3092\u958b\u59cb\u3057\u307e\u3059\uff61",
				Color.green);
		}
		// These five values are overwritten by loadNetworkInfo and restored at 945 when abort is
		// set.
		boolean abort = false;
		int index = ctx.sink.index;
		int height = ctx.sink.height;
		int gap = ctx.sink.gap;
		int frames = ctx.sink.frames;
		int charCount = ctx.sink.charCount;
		loadNetworkInfo();
		if (!busy) abort = true;
		if (ctx.sink.readOnly) {
			// A rising index, or a rising gap while ctx.crcEnabled holds, means new data. For
			// example, index 5 on entry and 6 now starts the download chain; if the user declines,
			// index goes back to 5 and the next call finds the change again.
			if (ctx.sink.index > index ||
				(ctx.sink.gap > gap && ctx.crcEnabled)) {
				if (pending) {
					int m = JOptionPane.showConfirmDialog(ctx.huffman,
						"\u57fa\u790e\u30c7\u30fc\u30bf\u306e\u66f4\u65b0\u304c\u78ba\u8a8d\u3055\u308c\u307e\u3057\u305f\uff61\r\n" +
						"\u53d6\u5f97\u3057\u3066\u3088\u308d\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					abort = m != JOptionPane.YES_OPTION;
				}
				if (!abort) {
					if (ctx.huffman != null) {
						ctx.huffman.messageBoard.appendLine(
							"\u8a8d\u8a3c\u3092\u884c\u3044\u307e\u3059\uff61",
							Color.green);
					}
					// The server record may replace URLs and keys, so the key files are saved only
					// when it decoded and busy still holds.
					loadServerData();
					abort = !ctx.sink.paused;
					if (!busy) {
						abort = true;
					}
					if (!abort) {
						saveKeyFiles();
					}
				}
				if (!abort) {
					if (ctx.huffman != null) {
						ctx.huffman.messageBoard.appendLine(
							"\u65e5\u4ed8\u30c7\u30fc\u30bf\u306e\u66f4\u65b0\u3092\u884c\u3044\u307e\u3059\uff61",
							Color.green);
					}
					loadDateInfo();
					// Same expiry rule as at start-up; the user is told and the process ends, with
					// joined cleared first.
					if (ctx.sink.timeout!=0&&ctx.sink.timeout<ctx.mode) {
						JOptionPane.showMessageDialog(ctx.huffman,"code(rsesm10001)"+
							":\u5229\u7528\u671f\u9650\u5207\u308c(\u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+")\r\n" +
							"\u5229\u7528\u671f\u9650\u304c"+(ctx.sink.timeout/10000)+"\u5e74"+((ctx.sink.timeout/100)%100)+"\u6708"+
							(ctx.sink.timeout%100)+"\u65e5\u307e\u3067\u3068\u306a\u3063\u3066\u304a\u308a\u30b5\u30fc\u30d3\u30b9\u304c\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\uff61\r\n" +
							"\u5229\u7528\u6a29\u3092\u5fa1\u6c42\u3081\u306b\u306a\u308b\u304b\uff64\u81ea\u52d5\u66f4\u65b0\u5951\u7d04\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
							"\u5c1a\uff64\u5229\u7528\u6a29\u8cfc\u5165\u5f8c\u306e\u30b5\u30fc\u30d3\u30b9\u958b\u59cb\u307e\u3067\u306e\u30bf\u30a4\u30e0\u30e9\u30b0\u3084\uff64\u5229\u7528\u671f\u9650\u306e\u78ba\u8a8d\u306f\uff64\r\n" +
							"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
							"E-Mail:"+"mc_qs@vendor.example"
							, "\u8b66\u544a", JOptionPane.OK_OPTION);
						ctx.sink.joined=false;
						System.exit(0);
					}
					if (!ctx.sink.joined) {
						abort = true;
					}
					if (!busy) {
						abort = true;
					}
				}
				if (!abort) {
					// Same notice comparison as in initialize; loadNotice is evaluated before
					// fetchInformation rewrites the cached text.
					if (!NoticeFrame.loadNotice().equals(fetchInformation())) {
						ctx.synth = new NoticeFrame(false);
					}
					if (ctx.huffman != null) {
						ctx.huffman.messageBoard.appendLine(
							"\u57fa\u790e\u30c7\u30fc\u30bf\u306e\u78ba\u8a8d\u3092\u884c\u3044\u307e\u3059\uff61",
							Color.green);
					}
					// Loader type 2 never reloads base data here; the dialog at 873 only reports
					// the newest available date from lineIndex[0].
					if (ctx.bitStream.decimalPlaces != 2) {
						loadBaseData();
						// The old stage's arrays and the stage itself are released before the
						// garbage collector is asked to run. A new stage of the same type is then
						// built, so it starts from the new base data.
						ctx.stage.codes=null;
						ctx.stage.levels=null;
						ctx.stage.pendingCodes=null;
						ctx.stage.limits=null;
						ctx.stage = null;
						System.gc();
						if (ctx.bitStream.decimalPlaces==0) {
							ctx.stage=new QuoteLoader(ctx);
						}
						else if (ctx.bitStream.decimalPlaces==1) {
							ctx.stage=new OdbcStockLoader(ctx);
						}
						else if (ctx.bitStream.decimalPlaces==2) {
							ctx.stage=new BandAssigner(ctx);
						}
						else {
							ctx.stage=new DataUpdater(ctx);
						}
						// If the base-data reload failed, the individual update below is skipped
						// and the counters are rolled back.
						if (!ctx.sink.quiet) {
							abort = true;
						}
					}
					else if (ctx.bitStream.showVolume) {
						JOptionPane.showMessageDialog(ctx.huffman,
							""+(ctx.lineIndex[0]/10000)+"/"+((ctx.lineIndex[0]/100)%100)+"/"+
							ctx.lineIndex[0]%100+"\u306e\u30c7\u30fc\u30bf\u53d6\u5f97\u304c\u884c\u3048\u307e\u3059\r\n\u53d6\u5f97\u306f\uff62\u30c7\u30fc\u30bf\u7ba1\u7406\uff63\u304b\u3089\u884c\u3048\u307e\u3059",
							"\u60c5\u5831",JOptionPane.INFORMATION_MESSAGE);
					}
					if (!busy) {
						abort = true;
					}
				}
				// This second question replaces abort entirely. A YES here can clear an abort set
				// by an earlier step, while busy is re-checked right after.
				if (pending) {
					int m = JOptionPane.showConfirmDialog(ctx.huffman,
						"\u7d9a\u3044\u3066\u500b\u5225\u9298\u67c4\u30c7\u30fc\u30bf\u3092\u53d6\u5f97\u3057\u3066\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b?",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					abort = m != JOptionPane.YES_OPTION;
				}
				if (!busy) {
					abort = true;
				}
				if (!abort) {
					// Marks the inline update as task type 1 while it runs. If setTask interrupts
					// it, hadTask and prevTaskType record a type 1, and a following task 8 resumes
					// the update.
					hasTask = true;
					taskType = 1;
					ctx.stage.updateChangedData();
					hasTask = false;
					taskType = 0;
					if (ctx.stage.cancelled) {
						abort = true;
					}
				}
			}
		}
		else {
			abort = true;
		}
		// Runs on every call, whether or not new data was found, but prompts only once for each
		// new charCount because lastVersion is updated first.
		if (ctx.sink.frames > FrameState.DEFAULT_LIMIT) {
			if (lastVersion != ctx.sink.charCount) {
				lastVersion = ctx.sink.charCount;
				File ff1 = new File("versionup_setup.exe");
				File ff1b = new File("versionupstg_setup.exe");
				// The prompt appears if either installer file is missing, unlike the start-up
				// check, which needs both to be missing.
				if (!ff1.isFile() || !ff1b.isFile()) {
					int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"Market#Code\u3092\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u81f4\u3057\u307e\u3059\uff61\r\n" +
	"\u8a73\u7d30\u306a\u60c5\u5831\u306f\uff64\u5f0a\u793eweb\u30b5\u30a4\u30c8\u3067\u3054\u78ba\u8a8d\u4e0b\u3055\u3044\uff61\r\n" +
	"http://www.vendor.example/support/marketcode/index.html\r\n" +
	"\u307e\u305f\uff64\u3054\u4e0d\u660e\u306a\u70b9\u306fE-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
	"E-Mail:mc_support@vendor.example\r\n" +
	"\u4e0d\u5177\u5408\u306e\u4fee\u6b63\u3082\u542b\u307e\u308c\u307e\u3059\u306e\u3067\uff64\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\uff61\r\n" +
	"\u5b9f\u884c\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
					if (m == JOptionPane.YES_OPTION) {
						ctx.huffman.messageBoard.appendLine(
							"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u3092\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3057\u307e\u3059",
							Color.yellow);
						if ((ctx.sink.frames-FrameState.DEFAULT_LIMIT) > 20) {
							downloadUpdate(ff1.getPath());
						}
						else {
							downloadUpdate(ff1b.getPath());
						}
						ctx.huffman.messageBoard.appendLine(
							"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u306e\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f",
							Color.yellow);
					}
				}
			}
		}
		// A down service sets abort even after a successful download, so the counters roll back
		// and the update is retried later.
		if (!isServiceUp()) {
			ctx.huffman.messageBoard.appendLine(
"\u73fe\u57281\u6642\u9593\u7a0b\u5ea6\u3092\u76ee\u51e6\u306b\u30b5\u30fc\u30d3\u30b9\u505c\u6b62\u4e2d\u3067\u3059\uff61\u30c7\u30fc\u30bf\u3092\u66f4\u65b0\u3067\u304d\u307e\u305b\u3093",
			Color.pink);
			abort = true;
		}
		if (abort) {
			ctx.sink.index = index;
			ctx.sink.height = height;
			ctx.sink.gap = gap;
			ctx.sink.frames = frames;
			ctx.sink.charCount = charCount;
		}
		if (ctx.huffman != null) {
			ctx.huffman.messageBoard.appendLine(
				"\u30c7\u30fc\u30bf\u66f4\u65b0\u78ba\u8a8d\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f\uff61",
				Color.green);
		}
	}

	/**
	 * Key files are tried in the order 1, 2, 3, 0, and the first one that decodes wins. When all
	 * fail, the user is offered registration at start-up, or an error is logged once the
	 * background loop owns error reporting.
	 */
	private void verifyServiceKey() {
		if (readKeyFile("..\\profile\\serviceKey1.rse", ctx.sink)) return;
		if (readKeyFile("..\\profile\\serviceKey2.rse", ctx.sink)) return;
		if (readKeyFile("..\\profile\\serviceKey3.rse", ctx.sink)) return;
		if (readKeyFile("..\\profile\\serviceKey0.rse", ctx.sink)) return;

		if (!serviceAvailable && ctx.bitStream.showLegend) {
			if (ctx.huffman != null && ctx.huffman.messageBoard != null) {
				ctx.huffman.messageBoard.appendLine("ERROR! code(rsedm1) "+
					"\u8a8d\u8a3c\u30ad\u30fc\u306b\u7570\u5e38\u304c\u3042\u308a\u307e\u3059",
					Color.red);
			}
		}
		else {
			int m = JOptionPane.showConfirmDialog(ctx.huffman,"code(rsesm1)"+
				":\u8a8d\u8a3c\u30ad\u30fc\u304c\u58ca\u308c\u3066\u304a\u308a\u30b5\u30fc\u30d3\u30b9\u304c\u958b\u59cb\u3067\u304d\u307e\u305b\u3093\uff61\r\n"
				+"\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u8d77\u52d5\u3057\u3066\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\r\n" +
				"E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n"+
				"E-Mail:mc_qs@vendor.example\r\n" +
				"\u307e\u305f\u8a8d\u8a3c\u30ad\u30fc\u304c\u3042\u308b\u5834\u5408\u306f\uff64\u4ee5\u4e0b\u306e\uff62\u306f\u3044(Y)\uff63\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af\u3057\r\n" +
				"\u8a8d\u8a3c\u30ad\u30fc\u3092\u767b\u9332\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
				"\u767b\u9332\u3057\u307e\u3059\u304b?",
				"\u8b66\u544a",JOptionPane.YES_NO_OPTION);
			if (m == JOptionPane.YES_OPTION) {
				registerKey();
			}
		}
	}

	/**
	 * Reads a key file through decryption, gunzip and object streams, in exactly the field order
	 * writeKeyFile uses. It returns true and sets sink.dirty only when the leading and trailing
	 * strings match. Fields are assigned as they are read, so a rejected file can still leave part
	 * of sink overwritten.
	 */
	private boolean readKeyFile(String p, ConnectionSettings sink) {
		FileInputStream ifs = null;
		DecryptingInputStream bifs = null;
		BufferedInputStream bfs = null;
		GZIPInputStream ifsz = null;
		ObjectInputStream ois = null;
		try {
			ifs = new FileInputStream(p);
			bifs = new DecryptingInputStream(ifs,
				"CIPHER_KEY_PLACEHOLDER".getBytes()
				);
			bfs = new BufferedInputStream(bifs);
			ifsz = new GZIPInputStream(bfs);
			ois = new ObjectInputStream(ifsz);
			// The first and last strings act as a frame check; a truncated or misordered file
			// either throws or ends with a different string.
			String firstLine = ois.readUTF();

			sink.nickname = ois.readUTF();
			sink.ordinal = ois.readInt();
			sink.enabled = ois.readBoolean();
			sink.inputBuffer = (byte[])ois.readObject();
			sink.host = ois.readUTF();
			sink.login = ois.readUTF();
			sink.keyword = ois.readUTF();
			sink.comment = ois.readUTF();
			sink.pattern = ois.readUTF();
			sink.note = ois.readUTF();
			String lastLine = ois.readUTF();

			ois.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			ifs.close();
			// All streams are already closed here, so a mismatch falls through to return false
			// without going through the catch block.
			if (firstLine.equals(lastLine)) {
				sink.dirty = true;
				return true;
			}

		} catch (Exception ex) {
			if (ois != null) try {ois.close();} catch (Exception eex) {}
			if (ifsz != null) try {ifsz.close();} catch (Exception eex) {}
			if (bfs != null) try {bfs.close();} catch (Exception eex) {}
			if (bifs != null) try {bifs.close();} catch (Exception eex) {}
			if (ifs != null) try {ifs.close();} catch (Exception eex) {}
		}
		return false;
	}

	/**
	 * Tries three bases in order (host, login, keyword), each with the path charCount/ordinal.png.
	 * The outer object stream yields a byte array, which is then decrypted with the key file's
	 * inputBuffer, gunzipped and read. paused is set true only on a matching frame and false only
	 * when an attempt throws.
	 */
	private void loadServerData() {
		try {
			// For example, host "H", charCount 7 and ordinal 3 give the URL "H/7/3.png".
			InputStream cs = (new URL(""+ctx.sink.host+"/"+ctx.sink.charCount+"/"+ctx.sink.ordinal+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.inputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();

			// The record replaces timeout, the next-stage key outputBuffer, and all URL fields,
			// including the three bases tried here.
			ctx.sink.timeout = ois1.readInt();
			byte[] d = (byte[])ois1.readObject();
			ctx.sink.outputBuffer = d;
			// Because the bases are overwritten as they are read, a later fallback attempt builds
			// its URL from whatever an earlier, rejected attempt already stored.
			ctx.sink.host = ois1.readUTF();
			ctx.sink.login = ois1.readUTF();
			ctx.sink.keyword = ois1.readUTF();
			ctx.sink.comment = ois1.readUTF();
			ctx.sink.pattern = ois1.readUTF();
			ctx.sink.note = ois1.readUTF();
			ctx.sink.extension = ois1.readUTF();
			ctx.sink.directory = ois1.readUTF();
			ctx.sink.banner = ois1.readUTF();
			ctx.sink.tag = ois1.readUTF();
			ctx.sink.format = ois1.readUTF();
			ctx.sink.info = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.paused = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.paused = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.login+"/"+ctx.sink.charCount+"/"+ctx.sink.ordinal+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.inputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();

			ctx.sink.timeout = ois1.readInt();
			byte[] d = (byte[])ois1.readObject();
			ctx.sink.outputBuffer = d;
			ctx.sink.host = ois1.readUTF();
			ctx.sink.login = ois1.readUTF();
			ctx.sink.keyword = ois1.readUTF();
			ctx.sink.comment = ois1.readUTF();
			ctx.sink.pattern = ois1.readUTF();
			ctx.sink.note = ois1.readUTF();
			ctx.sink.extension = ois1.readUTF();
			ctx.sink.directory = ois1.readUTF();
			ctx.sink.banner = ois1.readUTF();
			ctx.sink.tag = ois1.readUTF();
			ctx.sink.format = ois1.readUTF();
			ctx.sink.info = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.paused = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.paused = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.keyword+"/"+ctx.sink.charCount+"/"+ctx.sink.ordinal+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.inputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			ctx.sink.timeout = ois1.readInt();

			byte[] d = (byte[])ois1.readObject();
			ctx.sink.outputBuffer = d;
			ctx.sink.host = ois1.readUTF();
			ctx.sink.login = ois1.readUTF();
			ctx.sink.keyword = ois1.readUTF();
			ctx.sink.comment = ois1.readUTF();
			ctx.sink.pattern = ois1.readUTF();
			ctx.sink.note = ois1.readUTF();
			ctx.sink.extension = ois1.readUTF();
			ctx.sink.directory = ois1.readUTF();
			ctx.sink.banner = ois1.readUTF();
			ctx.sink.tag = ois1.readUTF();
			ctx.sink.format = ois1.readUTF();
			ctx.sink.info = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.paused = true;
				return;
			}
		} catch (Exception ex) {
			ctx.sink.paused = false;
		}

		// After all three attempts fail: when the background loop owns errors, only a
		// message-board line is written; otherwise a dialog explains the failure and shows the
		// user's nickname.
		if (!serviceAvailable && ctx.bitStream.showLegend) {
			if (ctx.huffman != null && ctx.huffman.messageBoard != null) {
				ctx.huffman.messageBoard.appendLine(
					"ERROR! code(rsedm2) \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
					Color.red);
			}
		}
		else {
			JOptionPane.showMessageDialog(ctx.huffman,"code(rsesm2)" +
			":\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3068\u306e\u63a5\u7d9a\u304c\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\uff61\u4ee5\u4e0b\u306e\u539f\u56e0\u304c\u8003\u3048\u3089\u308c\u307e\u3059\u3002\r\n" +
			"  \uff65 \u30b5\u30fc\u30d3\u30b9\u5229\u7528\u671f\u9650\u304c\u5207\u308c\u3066\u3044\u308b\r\n      \u2192\uff62OK\uff63\u30dc\u30bf\u30f3\u30af\u30ea\u30c3\u30af\u5f8c\uff64\u8a8d\u8a3c\u30ad\u30fc\u767b\u9332\u6848\u5185\u304c\u8868\u793a\u3055\u308c\u307e\u3059\u306e\u3067\uff64\u3054\u767b\u9332\u4e0b\u3055\u3044\uff61\r\n" +
			"  \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u969c\u5bb3\r\n      \u2192\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u4e0a\u306e\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u30d6\u30e9\u30a6\u30b6\u3067\u958b\u304f\u306a\u3069\uff64\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
			"  \uff65 \u5f0a\u793e\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u30b5\u30a4\u30c8\u306e\u30c0\u30a6\u30f3\r\n      \u2192\u5927\u5909\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\uff64\u6570\u5206\u5f8c\u306b\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u5ea6\u8d77\u52d5\u4e0b\u3055\u3044\uff61\r\n" +
			"      \u3000\u3000\u5c1a\u3001\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u4e0a\u306e\u969c\u5bb3\u60c5\u5831\u3082\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044\u3002          (http://www.vendor.example/support/marketcode/index.html)\r\n" +
			"\u305d\u308c\u3067\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
			" E-Mail:"+"mc_qs@vendor.example\r\n"+
			" \u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+"\r\n"
			,"\u8b66\u544a",JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Writes key files 1 to 3 with the current sink; file 0 is written only by registerKey, so it
	 * keeps the registered key as a fallback.
	 */
	private void saveKeyFiles() {
		writeKeyFile("..\\profile\\serviceKey1.rse", ctx.sink);
		writeKeyFile("..\\profile\\serviceKey2.rse", ctx.sink);
		writeKeyFile("..\\profile\\serviceKey3.rse", ctx.sink);
	}

	/**
	 * Mirror of readKeyFile: the fields are written in the same order between the same fixed
	 * string at both ends, then gzipped and encrypted with the same fixed key. Errors are
	 * swallowed, so a failed write leaves a partial file that readKeyFile will reject.
	 */
	private void writeKeyFile(String p, ConnectionSettings sink) {
		FileOutputStream ofs = null;
		EncryptingOutputStream bofs = null;
		BufferedOutputStream bfs = null;
		GZIPOutputStream ofsz = null;
		ObjectOutputStream oos1 = null;
		try {
			ofs = new FileOutputStream(p);
			bofs = new EncryptingOutputStream(ofs,
				"CIPHER_KEY_PLACEHOLDER".getBytes()
				);
			bfs = new BufferedOutputStream(bofs);
			ofsz = new GZIPOutputStream(bfs);
			oos1 = new ObjectOutputStream(ofsz);

			// The leading and trailing strings must be identical for readKeyFile to accept the
			// file.
			oos1.writeUTF("YAYA Copyright Example Holdings All Rights Reserved.");
			oos1.writeUTF(sink.nickname);
			oos1.writeInt(sink.ordinal);
			oos1.writeBoolean(sink.enabled);
			oos1.writeObject(sink.inputBuffer);
			oos1.writeUTF(sink.host);
			oos1.writeUTF(sink.login);
			oos1.writeUTF(sink.keyword);
			oos1.writeUTF(sink.comment);
			oos1.writeUTF(sink.pattern);
			oos1.writeUTF(sink.note);
			oos1.writeUTF("YAYA Copyright Example Holdings All Rights Reserved.");

			oos1.close();
			ofsz.close();
			bfs.close();
			bofs.close();
			ofs.close();

		} catch (Exception ex) {
			if (oos1 != null) try {oos1.close();} catch (Exception eex) {}
			if (ofsz != null) try {ofsz.close();} catch (Exception eex) {}
			if (bfs != null) try {bfs.close();} catch (Exception eex) {}
			if (bofs != null) try {bofs.close();} catch (Exception eex) {}
			if (ofs != null) try {ofs.close();} catch (Exception eex) {}
		}
	}

	/**
	 * Reads five big-endian ints from the comment, pattern and note URLs in turn. It sets readOnly
	 * and returns at the first source where all five are non-zero. A zero or a failed read moves
	 * on to the next source, and the values read so far stay in sink.
	 */
	void loadNetworkInfo() {
		try {
			InputStream cs = (new URL(ctx.sink.comment)).openStream();
			DataInputStream dis = new DataInputStream(cs);
			ctx.sink.index = dis.readInt();
			ctx.sink.height = dis.readInt();
			ctx.sink.gap = dis.readInt();
			ctx.sink.frames = dis.readInt();
			ctx.sink.charCount = dis.readInt();
			dis.close();
			cs.close();
			// a zero value means the answer is unusable; try the next server
			if (ctx.sink.index==0||ctx.sink.height==0||ctx.sink.gap==0||
				ctx.sink.frames==0||ctx.sink.charCount==0) {
				throw(new Exception());
			}
			// readOnly is only ever set to true here; a failed refresh leaves whatever value was
			// there before.
			ctx.sink.readOnly=true;
			return;
		} catch (Exception ex) {
		}
		try {
			InputStream cs = (new URL(ctx.sink.pattern)).openStream();
			DataInputStream dis = new DataInputStream(cs);
			ctx.sink.index = dis.readInt();
			ctx.sink.height = dis.readInt();
			ctx.sink.gap = dis.readInt();
			ctx.sink.frames = dis.readInt();
			ctx.sink.charCount = dis.readInt();
			dis.close();
			cs.close();
			if (ctx.sink.index==0||ctx.sink.height==0||ctx.sink.gap==0||
				ctx.sink.frames==0||ctx.sink.charCount==0) {
				throw(new Exception());
			}
			ctx.sink.readOnly=true;
			return;
		} catch (Exception ex) {
		}
		try {
			InputStream cs = (new URL(ctx.sink.note)).openStream();
			DataInputStream dis = new DataInputStream(cs);
			ctx.sink.index = dis.readInt();
			ctx.sink.height = dis.readInt();
			ctx.sink.gap = dis.readInt();
			ctx.sink.frames = dis.readInt();
			ctx.sink.charCount = dis.readInt();
			dis.close();
			cs.close();
			if (ctx.sink.index==0||ctx.sink.height==0||ctx.sink.gap==0||
				ctx.sink.frames==0||ctx.sink.charCount==0) {
				throw(new Exception());
			}
			ctx.sink.readOnly=true;
			return;
		} catch (Exception ex) {
		}

		if (!serviceAvailable && ctx.bitStream.showLegend) {
			if (ctx.huffman != null && ctx.huffman.messageBoard != null) {
				ctx.huffman.messageBoard.appendLine(
					"ERROR! code(rsedm3) \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
					Color.red);
			}
		}
		else {
			JOptionPane.showMessageDialog(ctx.huffman,
				"code(rsesm3)"+":\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3068\u306e\u63a5\u7d9a\u304c\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\uff61\r\n"
				+"\u4ee5\u4e0b\u3092\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044 "+
				" \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u969c\u5bb3\r\n" +
				"      \u2192\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u4e0a\u306e\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u30d6\u30e9\u30a6\u30b6\u3067\u958b\u304f\u306a\u3069\uff64\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
				"  \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u4e0a\u306bPROXY\uff64FIREWALL\u304c\u5b58\u5728\u3057\u63a5\u7d9a\u3067\u304d\u306a\u3044\r\n"+
				"      \u2192\uff62OK\uff63\u30dc\u30bf\u30f3\u30af\u30ea\u30c3\u30af\u5f8cPROXY\u8a2d\u5b9a\u753b\u9762\u3092\u8868\u793a\u3067\u304d\u307e\u3059\r\n" +
				"      \u3000\u3000\u5c1a\u3001\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306b\u3088\u3063\u3066\u306f\u5fa1\u5229\u7528\u3067\u304d\u307e\u305b\u3093\u3002\u3088\u304f\u3042\u308b\u8cea\u554f\u3092\u53c2\u7167\u304f\u3060\u3055\u3044\uff61\r\n"+
				"      \u3000\u3000(http://www.vendor.example/support/marketcode/index.html)\r\n" +
				"  \uff65 \u5f0a\u793e\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u30b5\u30a4\u30c8\u306e\u30c0\u30a6\u30f3\r\n" +
				"      \u2192\u5927\u5909\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\uff64\u6570\u5206\u5f8c\u306b\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u5ea6\u8d77\u52d5\u4e0b\u3055\u3044\uff61\r\n" +
				"      \u3000\u3000\u5c1a\u3001\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u4e0a\u306e\u969c\u5bb3\u60c5\u5831\u3082\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044\u3002\r\n" +
				"      \u3000\u3000(http://www.vendor.example/support/marketcode/index.html)\r\n" +
				"\u305d\u308c\u3067\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
				" E-Mail:"+"mc_qs@vendor.example\r\n"+
				" \u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+"\r\n"
				,"\u8b66\u544a", JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Tries extension, directory and banner, each with the path date.<charCount>.png, and decrypts
	 * with outputBuffer from the server record. On a matching frame it sets joined and stores
	 * scratchBuffer, the key for loadBaseData, along with the three base-data URLs.
	 */
	private void loadDateInfo() {
		try {
			InputStream cs = (new URL(""+ctx.sink.extension+"/date."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.outputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int n = ois1.readInt();
			// ctx.mode only ever increases here: a smaller value from the server is ignored.
			if (n > ctx.mode) {
				ctx.mode = n;
			}
			byte[] d = (byte[])ois1.readObject();
			ctx.sink.scratchBuffer = d;
			ctx.sink.warning = ois1.readUTF();
			ctx.sink.versionText = ois1.readUTF();
			ctx.sink.url = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.joined = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.joined = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.directory+"/date."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.outputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int n = ois1.readInt();
			if (n > ctx.mode) {
				ctx.mode = n;
			}
			byte[] d = (byte[])ois1.readObject();
			ctx.sink.scratchBuffer = d;
			ctx.sink.warning = ois1.readUTF();
			ctx.sink.versionText = ois1.readUTF();
			ctx.sink.url = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.joined = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.joined = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.banner+"/date."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.outputBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int n = ois1.readInt();
			if (n > ctx.mode) {
				ctx.mode = n;
			}
			byte[] d = (byte[])ois1.readObject();
			ctx.sink.scratchBuffer = d;
			ctx.sink.warning = ois1.readUTF();
			ctx.sink.versionText = ois1.readUTF();
			ctx.sink.url = ois1.readUTF();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.joined = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.joined = false;
		}

		if (!serviceAvailable && ctx.bitStream.showLegend) {
			if (ctx.huffman != null && ctx.huffman.messageBoard != null) {
				ctx.huffman.messageBoard.appendLine(
					"ERROR! code(rsedm4) \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
					Color.red);
			}
		}
		else {
			JOptionPane.showMessageDialog(ctx.huffman,
				"code(rsesm4)"+":\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3068\u306e\u63a5\u7d9a\u304c\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\uff61\r\n"
				+"\u4ee5\u4e0b\u3092\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044 "+
				" \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u969c\u5bb3\r\n" +
				"      \u2192\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u4e0a\u306e\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u30d6\u30e9\u30a6\u30b6\u3067\u958b\u304f\u306a\u3069\uff64\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
				"  \uff65 \u5f0a\u793e\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u30b5\u30a4\u30c8\u306e\u30c0\u30a6\u30f3\r\n" +
				"      \u2192\u5927\u5909\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\uff64\u6570\u5206\u5f8c\u306b\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u5ea6\u8d77\u52d5\u4e0b\u3055\u3044\uff61\r\n" +
				"      \u3000\u3000\u5c1a\u3001\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u4e0a\u306e\u969c\u5bb3\u60c5\u5831\u3082\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044\u3002\r\n" +
				"      \u3000\u3000(http://www.vendor.example/support/marketcode/index.html)\r\n" +
				"\u305d\u308c\u3067\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
				" E-Mail:"+"mc_qs@vendor.example\r\n"+
				" \u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+"\r\n"
				,"\u8b66\u544a", JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Tries warning, versionText and url, each with the path base.<charCount>.png, and decrypts
	 * with the scratchBuffer from the date record. On a matching frame it sets sink.quiet and
	 * ctx.firstFrame; the arrays are assigned as they are read, so a rejected attempt can still
	 * replace them.
	 */
	private void loadBaseData() {
		try {
			InputStream cs = (new URL(""+ctx.sink.warning+"/base."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.scratchBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int[] a = (int[])ois1.readObject();
			ctx.lineIndex = a;
			// The int between lineIndex and scaleIndex is read only to keep the stream aligned;
			// its value is discarded.
			ois1.readInt();
			int[] b1 = (int[])ois1.readObject();
			ctx.scaleIndex = b1;

			ctx.blockCount = ois1.readInt();
			String[] c = (String[])ois1.readObject();
			ctx.labels = c;
			int[] d = (int[])ois1.readObject();
			ctx.bandLimits = d;
			ctx.sink.byteCount = ois1.readInt();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.quiet = true;
				ctx.firstFrame = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.quiet = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.versionText+"/base."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.scratchBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int[] a = (int[])ois1.readObject();
			ctx.lineIndex = a;
			ois1.readInt();
			int[] b1 = (int[])ois1.readObject();
			ctx.scaleIndex = b1;

			ctx.blockCount = ois1.readInt();
			String[] c = (String[])ois1.readObject();
			ctx.labels = c;
			int[] d = (int[])ois1.readObject();
			ctx.bandLimits = d;
			ctx.sink.byteCount = ois1.readInt();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.quiet = true;
				ctx.firstFrame = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.quiet = false;
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.url+"/base."+ctx.sink.charCount+".png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,ctx.sink.scratchBuffer);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();
			int[] a = (int[])ois1.readObject();
			ctx.lineIndex = a;
			ois1.readInt();
			int[] b1 = (int[])ois1.readObject();
			ctx.scaleIndex = b1;

			ctx.blockCount = ois1.readInt();
			String[] c = (String[])ois1.readObject();
			ctx.labels = c;
			int[] d = (int[])ois1.readObject();
			ctx.bandLimits = d;
			ctx.sink.byteCount = ois1.readInt();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				ctx.sink.quiet = true;
				ctx.firstFrame = true;
				return;
			}

		} catch (Exception ex) {
			ctx.sink.quiet = false;
		}

		if (!serviceAvailable && ctx.bitStream.showLegend) {
			if (ctx.huffman != null && ctx.huffman.messageBoard != null) {
				ctx.huffman.messageBoard.appendLine(
					"ERROR! code(rsedm5) \u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
					Color.red);
			}
		}
		else {
			JOptionPane.showMessageDialog(ctx.huffman,
				"code(rsesm5)"+":\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3068\u306e\u63a5\u7d9a\u304c\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\uff61\r\n"
				+"\u4ee5\u4e0b\u3092\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044 "+
				" \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u969c\u5bb3\r\n" +
				"      \u2192\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u4e0a\u306e\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u30d6\u30e9\u30a6\u30b6\u3067\u958b\u304f\u306a\u3069\uff64\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
				"  \uff65 \u5f0a\u793e\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u30b5\u30a4\u30c8\u306e\u30c0\u30a6\u30f3\r\n" +
				"      \u2192\u5927\u5909\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\uff64\u6570\u5206\u5f8c\u306b\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u5ea6\u8d77\u52d5\u4e0b\u3055\u3044\uff61\r\n" +
				"      \u3000\u3000\u5c1a\u3001\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u4e0a\u306e\u969c\u5bb3\u60c5\u5831\u3082\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044\u3002\r\n" +
				"      \u3000\u3000(http://www.vendor.example/support/marketcode/index.html)\r\n" +
				"\u305d\u308c\u3067\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
				" E-Mail:"+"mc_qs@vendor.example\r\n"+
				" \u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+"\r\n"
				,"\u8b66\u544a", JOptionPane.OK_OPTION);
		}
	}
	/**
	 * Fetches an installer from the tag, format and info URLs in turn, decrypting with the fixed
	 * key, and writes the payload to path only when the frame strings match. After each successful
	 * download the user may run it, which marks installing_chk and exits, or decline, which
	 * returns at once with the file kept.
	 */
	private void downloadUpdate(String path) {
		MessageSplashWindow splash = new MessageSplashWindow("\u73fe\u5728\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u4e2d\u3067\u3059... \u3057\u3070\u3089\u304f\u5fa1\u5f85\u3061\u4e0b\u3055\u3044");
		splash.setSize(350, 100);
		splash.setLocation(100,100);
		splash.show();
		try {
			InputStream cs = (new URL(ctx.sink.tag)).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,
				"CIPHER_KEY_PLACEHOLDER".getBytes()
				);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();

			byte[] array = (byte[])ois1.readObject();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			// Writing happens only after the whole record has been checked, so a rejected record
			// never touches an existing installer file.
			if (firstLine.equals(lastLine)) {
				FileOutputStream fos = new FileOutputStream(path);
				BufferedOutputStream bout = new BufferedOutputStream(fos);
				bout.write(array);
				bout.close();
				fos.close();
				ctx.sink.ready = true;
				splash.dispose();
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u304c\u6210\u529f\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n"+
"\u4eca\u3059\u3050\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u7d42\u4e86\u3057\u3066\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
				if (m != JOptionPane.YES_OPTION) {
					return;
				}
				// installing_chk is created only after exec succeeds; on the next start it makes
				// initialize delete the installers instead of offering them again.
				try {
					Runtime.getRuntime().exec(path);
					new File("installing_chk").createNewFile();
					System.exit(0);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(vsup10004)" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u7570\u5e38\u3067\u3059\uff61\r\n" +
						"\u5225\u30b5\u30a4\u30c8\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u81f4\u3057\u307e\u3059\uff61"
						,"\u8b66\u544a",JOptionPane.OK_OPTION);
					// After a failed launch the file is deleted and the method continues with the
					// next source instead of returning.
					new java.io.File(path).delete();
				}
			}

		} catch (Exception ex) {
			ctx.sink.ready = false;
		}
		try {
			InputStream cs = (new URL(ctx.sink.format)).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,
				"CIPHER_KEY_PLACEHOLDER".getBytes()
				);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();

			byte[] array = (byte[])ois1.readObject();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				FileOutputStream fos = new FileOutputStream(path);
				BufferedOutputStream bout = new BufferedOutputStream(fos);
				bout.write(array);
				bout.close();
				fos.close();
				ctx.sink.ready = true;
				splash.dispose();
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u304c\u6210\u529f\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n"+
"\u4eca\u3059\u3050\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u7d42\u4e86\u3057\u3066\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
				if (m != JOptionPane.YES_OPTION) {
					return;
				}
				try {
					Runtime.getRuntime().exec(path);
					new File("installing_chk").createNewFile();
					System.exit(0);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(vsup10005)" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u7570\u5e38\u3067\u3059\uff61\r\n" +
						"\u5225\u30b5\u30a4\u30c8\u304b\u3089\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u81f4\u3057\u307e\u3059\uff61"
						,"\u8b66\u544a",JOptionPane.OK_OPTION);
					new java.io.File(path).delete();
				}
			}

		} catch (Exception ex) {
			ctx.sink.ready = false;
		}
		try {
			InputStream cs = (new URL(ctx.sink.info)).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			byte[] b = (byte[])ois.readObject();
			ois.close ();
			cs.close ();
			ByteArrayInputStream baist = new ByteArrayInputStream(b);
			DecryptingInputStream bifs = new DecryptingInputStream(baist,
				"CIPHER_KEY_PLACEHOLDER".getBytes()
				);
			BufferedInputStream bfs = new BufferedInputStream(bifs);
			GZIPInputStream ifsz = new GZIPInputStream(bfs);
			ObjectInputStream ois1 = new ObjectInputStream(ifsz);
			String firstLine = ois1.readUTF();

			byte[] array = (byte[])ois1.readObject();
			String lastLine = ois1.readUTF();

			ois1.close();
			ifsz.close();
			bfs.close();
			bifs.close();
			baist.close();
			if (firstLine.equals(lastLine)) {
				FileOutputStream fos = new FileOutputStream(path);
				BufferedOutputStream bout = new BufferedOutputStream(fos);
				bout.write(array);
				bout.close();
				fos.close();
				ctx.sink.ready = true;
				splash.dispose();
				int m = JOptionPane.showConfirmDialog(ctx.huffman,
	"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u304c\u6210\u529f\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n"+
	"\u4eca\u3059\u3050\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u7d42\u4e86\u3057\u3066\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3057\u3066\u3082\u5b9c\u3057\u3044\u3067\u3057\u3087\u3046\u304b\uff61",
						"\u60c5\u5831",JOptionPane.YES_NO_OPTION);
				if (m != JOptionPane.YES_OPTION) {
					return;
				}
				try {
					Runtime.getRuntime().exec(path);
					new File("installing_chk").createNewFile();
					System.exit(0);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(ctx.huffman,"code(vsup10006)" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f\uff61\r\n" +
						"\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u7570\u5e38\u3067\u3059\uff61\r\n" +
						"\u518d\u5ea6\u5b9f\u884c\u3055\u308c\u3066\u3082\u89e3\u6c7a\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64\u30d8\u30eb\u30d7\u3067\u78ba\u8a8d\u9802\u304f\u304b\uff64E-Mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
						"E-Mail:mc_qs@vendor.example"
						,"\u8b66\u544a",JOptionPane.OK_OPTION);
					new java.io.File(path).delete();
				}
			}

		} catch (Exception ex) {
			ctx.sink.ready = false;
		}

		splash.dispose();
		// The final failure dialog appears only at start-up or when showLegend is off; during
		// background checks a failed download ends silently apart from the caller's own log lines.
		if (serviceAvailable || !ctx.bitStream.showLegend) {
			JOptionPane.showMessageDialog(ctx.huffman,
				"code(rsesm6)"+":\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u30e2\u30b8\u30e5\u30fc\u30eb\u304c\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\uff61\r\n"+
"\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u3068\u306e\u63a5\u7d9a\u304c\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\uff61\r\n" +
"\u4ee5\u4e0b\u3092\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044 "+
" \uff65 \u304a\u5ba2\u69d8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u306e\u969c\u5bb3\r\n" +
"      \u2192\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u4e0a\u306e\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3092\u30d6\u30e9\u30a6\u30b6\u3067\u958b\u304f\u306a\u3069\uff64\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\uff61\r\n" +
"  \uff65 \u5f0a\u793e\u30b5\u30fc\u30d3\u30b9\u63d0\u4f9b\u30b5\u30a4\u30c8\u306e\u30c0\u30a6\u30f3\r\n" +
"      \u2192\u5927\u5909\u7533\u3057\u8a33\u3054\u3056\u3044\u307e\u305b\u3093\u304c\uff64\u6570\u5206\u5f8c\u306b\u30d7\u30ed\u30b0\u30e9\u30e0\u3092\u518d\u5ea6\u8d77\u52d5\u4e0b\u3055\u3044\uff61\r\n" +
"      \u3000\u3000\u5c1a\u3001\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u4e0a\u306e\u969c\u5bb3\u60c5\u5831\u3082\u5fa1\u78ba\u8a8d\u4e0b\u3055\u3044\u3002\r\n" +
"      \u3000\u3000(http://www.vendor.example/support/marketcode/index.html)\r\n" +
"\u305d\u308c\u3067\u3082\u6539\u5584\u3055\u308c\u306a\u3044\u5834\u5408\u306f\uff64E\u30e1\u30fc\u30eb\u306b\u3066\u5fa1\u9023\u7d61\u304f\u3060\u3055\u3044\uff61\r\n" +
" E-Mail:"+"mc_qs@vendor.example\r\n"+
" \u30e6\u30fc\u30b6ID:"+ctx.sink.nickname+"\r\n"
,"\u8b66\u544a",JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Reads one int from servicestatus.png under extension, directory and banner in turn. Any
	 * value other than -1 means up. A value of -1 or a failed read moves on to the next source,
	 * and false is returned only when all three fail.
	 */
	private boolean isServiceUp() {
		try {
			InputStream cs = (new URL(""+ctx.sink.extension+"/"+"servicestatus.png")).openStream();
			DataInputStream dis = new DataInputStream(cs);
			int s = dis.readInt();
			dis.close();
			cs.close();
			if (s != -1) {
				return true;
			}
		} catch (Exception ex) {
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.directory+"/"+"servicestatus.png")).openStream();
			DataInputStream dis = new DataInputStream(cs);
			int s = dis.readInt();
			dis.close();
			cs.close();
			if (s != -1) {
				return true;
			}
		} catch (Exception ex) {
		}
		try {
			InputStream cs = (new URL(""+ctx.sink.banner+"/"+"servicestatus.png")).openStream();
			DataInputStream dis = new DataInputStream(cs);
			int s = dis.readInt();
			dis.close();
			cs.close();
			if (s != -1) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Builds the notice text: an optional renewal warning, followed by a string from
	 * information.png under warning, versionText or url. Each successful result is cached in
	 * ..\tmp\information. If all three sources fail, a fixed error text is returned instead and
	 * the warning is dropped.
	 */
	String fetchInformation() {
		String res = "";
		if (ctx.mode != 0) {
			GregorianCalendar gc = new GregorianCalendar();
			// ctx.mode is split into year, month and day, with the month made zero-based. Four
			// days are added through a lenient calendar, which rolls into the next month: day 30
			// of a 30-day month becomes day 4 of the next.
			gc.set(ctx.mode/10000,(ctx.mode/100)%100-1,ctx.mode%100+4);
			int mode = gc.get(gc.YEAR)*10000+(gc.get(gc.MONTH)+1)*100+gc.get(gc.DATE);
			// The warning appears when the expiry is no later than four days after ctx.mode; a
			// timeout of 0 always qualifies, since the computed value is positive.
			if (ctx.sink.timeout <= mode) {
				res +=
"### \u5fa1\u5229\u7528\u671f\u9593\u306e\u66f4\u65b0\u65e5\u307e\u3067\u3042\u3068\u308f\u305a\u304b\u3067\u3059!! ###\r\n\r\n" +
"\u5f15\u7d9a\u304d\u5fa1\u5229\u7528\u9802\u3051\u308b\u5834\u5408\u306f\r\n\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u304b\u3089\u5229\u7528\u7d99\u7d9a\u624b\u7d9a\u304d\u3092\u5fa1\u9858\u3044\u81f4\u3057\u307e\u3059\r\n\r\n" +
"("+(ctx.mode/10000)+"/"+((ctx.mode/100)%100)+"/"+(ctx.mode%100)+")\r\n" +
"------------------------------------------------------------\r\n";
			}
		}
		try {

			InputStream cs = (new URL(""+ctx.sink.warning+"/information.png")).openStream();
			ObjectInputStream ois = new ObjectInputStream(cs);
			res += (String)ois.readObject();
			// The cache file is written before the streams are closed; a write failure sends
			// control to the next source, with res keeping any text already appended.
			FileOutputStream fos = new FileOutputStream("..\\tmp\\information");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(res);
			oos.close();
			fos.close();
			ois.close ();
			cs.close ();

			return res;
		} catch (Exception ex) {
			try {
				InputStream cs = (new URL(""+ctx.sink.versionText+"/information.png")).openStream();
				ObjectInputStream ois = new ObjectInputStream(cs);
				FileOutputStream fos = new FileOutputStream("..\\tmp\\information");
				res += (String)ois.readObject();
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(res);
				oos.close();
				fos.close();
				ois.close ();
				cs.close ();
				return res;
			} catch (Exception ex1) {
				try {
					InputStream cs = (new URL(""+ctx.sink.url+"/information.png")).openStream();
					ObjectInputStream ois = new ObjectInputStream(cs);
					res += (String)ois.readObject();
					FileOutputStream fos = new FileOutputStream("..\\tmp\\information");
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(res);
					oos.close();
					fos.close();
					ois.close ();
					cs.close ();
					return res;
				} catch (Exception ex2) {
					return "\u30c7\u30fc\u30bf\u53d6\u5f97\u30a8\u30e9\u30fc";
				}
			}
		}
	}

	/**
	 * Lets the user pick key files until the chooser is cancelled. A file that decodes, and whose
	 * enabled flag is off, is written to all four key paths and ends the loop with true. Keys with
	 * enabled set and undecodable files only show a message and reopen the chooser.
	 */
	boolean registerKey() {
		ConnectionSettings sink = new ConnectionSettings();
		JFileChooser fd = new JFileChooser();
		fd.setDragEnabled(false);

		while (fd.showOpenDialog(null) != fd.CANCEL_OPTION) {
			File source = fd.getSelectedFile();
			File target = new File(""+".."+File.separator+"profile"+File.separator+"serviceKey0.rse");

			if (source.isFile()) {
				// The key is decoded into a fresh ConnectionSettings, so ctx.sink, including its
				// dirty flag, is left untouched until the program is started again.
				if (readKeyFile(source.getAbsolutePath(), sink)) {
					if (!sink.enabled) {
						writeKeyFile("..\\profile\\serviceKey0.rse", sink);
						writeKeyFile("..\\profile\\serviceKey1.rse", sink);
						writeKeyFile("..\\profile\\serviceKey2.rse", sink);
						writeKeyFile("..\\profile\\serviceKey3.rse", sink);
						JOptionPane.showMessageDialog(ctx.huffman,"\u767b\u9332\u3057\u307e\u3057\u305f\uff61Market#Code\u3092\u518d\u5ea6\u7acb\u3061\u4e0a\u3052\u3066\u304f\u3060\u3055\u3044");
						return true;
					}
					else {
						JOptionPane.showMessageDialog(ctx.huffman,"\u30c6\u30b9\u30c8(\u8a55\u4fa1)"+"\u7528\u8a8d\u8a3c\u30ad\u30fc\u306e\u767b\u9332\u306f"
							+"\r\n\u3067\u304d\u307e\u305b\u3093");
					}
				} else {
					JOptionPane.showMessageDialog(ctx.huffman,"\u3053\u306e\u30d5\u30a1\u30a4\u30eb\u306f\u8a8d\u8a3c\u30ad\u30fc\u3067\u306f\u306a\u3044\u304b"
					+"\uff64\u7834\u640d\u3057\u3066\u3044\u307e\u3059\uff61\r\n" +
					"\u3046\u307e\u304f\u3044\u304b\u306a\u3044\u5834\u5408\u306f\uff64E-mail\u306b\u3066\u3054\u9023\u7d61\u304f\u3060\u3055\u3044\r\nE-Mail:mc_qs@vendor.example");
				}
			}
		}
		return false;
	}


}

/*
 * Runs the RSSFeed servlet end to end without a container. start builds a temporary Catalina home
 * with config.xml, feed files and two loopback HTTP servers, then calls init with System.out
 * captured. Each test plays one or more phones through get, which mocks the request and response,
 * calls doGet and checks the declared hidden and command counts of the screen. Channels are
 * fetched on updater threads, so results are awaited by polling a screen, the push list or the
 * live threads, each for at most 100 tries 100 ms apart. Every test uses its own phone numbers, so
 * data files and sessions don't collide, although the servlet and the servers are shared.
 */
package com.siemens.ipphone.agp.rssfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.siemens.ipphone.agp.rssfeed.channel.RSSChannelUpdater;
import com.siemens.ipphone.agp.rssfeed.utils.ImageUtils;

/** Drives the servlet as Tomcat does; feeds are files, and the config's proxy serves the default channel. */
public class RSSFeedTest {

	/**
	 * The deployed webapp folder under the temporary Catalina home; config.xml lies in it, and
	 * each phone's saved file lies in its data subfolder, named by the phone number.
	 */
	private static File webapp;
	/**
	 * Holds the local feed files, whose file: URIs serve as channel URLs, so only the default
	 * channel goes through the proxy.
	 */
	private static File feeds;
	/**
	 * Shared by all tests; the restart test replaces it, so tests that run after that one use the
	 * new instance.
	 */
	private static RSSFeed servlet = new RSSFeed();
	/**
	 * Everything init printed; it is used to check the version banner.
	 */
	private static String startLog;
	/**
	 * Request lines the proxy got. These are copy-on-write lists because server threads add to
	 * them while test threads read.
	 */
	private static List<String> proxied = new CopyOnWriteArrayList<String>();
	/**
	 * Text after the last '*' of each push request, one entry per push; pushed removes entries as
	 * it consumes them.
	 */
	private static List<String> pushes = new CopyOnWriteArrayList<String>();
	/**
	 * File URI of a feed whose first item holds escaped HTML with an umlaut and an embedded image.
	 */
	private static String news;
	private static String other;
	/**
	 * File URI of the 4x4 PNG that the news feed embeds.
	 */
	private static String picture;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("catalina").toFile();
		webapp = new File(home, "webapps/RSSFeed");
		// mkdirs also creates webapps/RSSFeed; data must exist before tests write phone files into
		// it.
		new File(webapp, "data").mkdirs();
		feeds = Files.createTempDirectory("feeds").toFile();
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		File pictureFile = new File(feeds, "pic.png");
		ImageIO.write(image, "png", pictureFile);
		picture = pictureFile.toURI().toString();
		// The description is escaped HTML, so the servlet gets markup text with a paragraph, a
		// bold word and an img tag to strip, plus an image to download.
		news = feed("news", "Local News", "&lt;p&gt;Hello &lt;b&gt;w\u00f6rld&lt;/b&gt;&lt;img src=\"" + picture + "\"&gt;&lt;/p&gt;");
		other = feed("other", "Other News", "Plain");

		// Port 0 takes any free port; the chosen port is written into config.xml below.
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		serve(proxy, request -> {
			proxied.add(request.substring(0, request.indexOf("\r\n")));
			return feedXml("Proxied News", "Plain");
		});
		// the phone's push receiver: it answers, and the test then asks GETPUSH as the phone does
		serve(new ServerSocket(8085, 50, InetAddress.getLoopbackAddress()), request -> {
			// Keeps everything after the last '*' of the whole request, headers and body included;
			// pushed matches it exactly against the phone number, so the number must end the
			// request.
			pushes.add(request.substring(request.lastIndexOf('*') + 1));
			return "OK";
		});

		// MaximumRSSItems 2 cuts each three-item feed to two items, the Proxy entries route the
		// default http channel to the local proxy, and the AddNewOnPhone prefix pre-fills the add
		// form.
		write(new File(webapp, "config.xml"), "<RSSFeedConfig><CheckForUpdateInterval>30</CheckForUpdateInterval>"
				+ "<TickerOverride><Enabled>false</Enabled><TickerEnabled>false</TickerEnabled></TickerOverride>"
				+ "<Proxy><ProxyAddress>127.0.0.1</ProxyAddress><ProxyPort>" + proxy.getLocalPort() + "</ProxyPort></Proxy>"
				+ "<AddNewOnPhone><Enabled>true</Enabled><Prefix>http://</Prefix></AddNewOnPhone>"
				+ "<MaximumRSSItems>2</MaximumRSSItems>"
				+ "<SplashDescription><Line1>First line</Line1><Line2>Second line</Line2></SplashDescription>"
				+ "<ImagesOnList>true</ImagesOnList>"
				+ "<DefaultRSSChannels><RSSChannel>http://news.rssfeed.test/rss.xml</RSSChannel></DefaultRSSChannels></RSSFeedConfig>");
		// The servlet looks for config.xml under catalina.home, so the property must be set before
		// init.
		System.setProperty("catalina.home", home.getAbsolutePath());

		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// init's output goes into log until the finally restores the console, even if init throws.
		System.setOut(new PrintStream(log, true));
		try {
			servlet.init();
		} finally {
			System.setOut(console);
		}
		startLog = log.toString();
	}

	/** Answers each HTTP request on the socket with the body that answer gives for it. */
	private static void serve(ServerSocket server, Function<String, String> answer) {
		// The thread is a daemon, so its endless accept loop does not keep the JVM alive after the
		// tests.
		Thread thread = new Thread(() -> {
			while (true) {
				// One request per connection: the socket is closed after the reply, which with
				// HTTP/1.0 and Content-Length ends the answer for the client.
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					StringBuilder request = new StringBuilder();
					int length = 0;
					// Reads header lines up to the blank line. 15 is the length of
					// "content-length:", so the rest of the line is the number.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
						request.append(line).append("\r\n");
						if (line.toLowerCase().startsWith("content-length:"))
							length = Integer.parseInt(line.substring(15).trim());
					}
					char[] body = new char[length];
					// read may return fewer chars than asked for, so it loops until length chars
					// are in.
					for (int read = 0; read < length; read += in.read(body, read, length - read));
					// answer gets the headers, a blank line and the body, laid out as the raw
					// request.
					byte[] reply = answer.apply(request.append("\r\n").append(body).toString()).getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(reply);
				} catch (Exception e) {
					// Any failure, such as an I/O error on one connection, ends the whole server
					// thread, not just that request.
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Waits for the next push to the phone, then picks the screen up. */
	private static String pushed(String number) throws Exception {
		// remove takes out one entry for the number, so two pushes for a phone are picked up by
		// two calls. After 10 s without a push it asks GETPUSH anyway and leaves the check to the
		// caller.
		for (int i = 0; i < 100 && !pushes.remove(number); i++)
			Thread.sleep(100);
		// Only the command is sent here, with no phonenumber parameter, as the phone does.
		return get("command", "GETPUSH*" + number);
	}

	private static String feedXml(String title, String firstDescription) {
		String xml = "<?xml version=\"1.0\"?>\n<rss><channel><title>" + title + "</title><description>About</description>";
		// Three items: the first has the caller's description, and the others have the escaped
		// text '1 > 0 <i>plain</i>'.
		for (int i = 1; i <= 3; i++)
			xml += "\n<item><title>" + title + " " + i + "</title><link>http://example.test/" + i + "</link><description>"
					+ (i == 1 ? firstDescription : "1 &gt; 0 &lt;i&gt;plain&lt;/i&gt;") + "</description><pubDate>Mon, 14 Dec 2026</pubDate></item>";
		return xml + "\n</channel></rss>";
	}

	private static String feed(String name, String title, String firstDescription) throws Exception {
		File file = new File(feeds, name + ".xml");
		write(file, feedXml(title, firstDescription));
		return file.toURI().toString();
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A phone's saved file: the ticker flag on the first line, then one channel URL per line.
	 */
	private static String dataFile(String number) throws Exception {
		return new String(Files.readAllBytes(new File(webapp, "data/" + number).toPath()), StandardCharsets.UTF_8);
	}

	/** One phone request; every answer must be a well-formed screen whose counts match. */
	private static String get(String... params) throws Exception {
		// Parameters come as key, value pairs. LinkedHashMap keeps their order for
		// getParameterNames, and a repeated key keeps its last value.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		HttpServletRequest req = mock(HttpServletRequest.class);
		when(req.getServerPort()).thenReturn(8080);
		when(req.getParameterNames()).thenReturn(Collections.enumeration(map.keySet()));
		for (String key : map.keySet())
			when(req.getParameter(key)).thenReturn(map.get(key));
		HttpServletResponse res = mock(HttpServletResponse.class);
		StringWriter body = new StringWriter();
		// A PrintWriter wrapped around a StringWriter adds no buffer, so body holds all output
		// once doGet returns, without a flush.
		when(res.getWriter()).thenReturn(new PrintWriter(body));
		servlet.doGet(req, res);
		String xml = body.toString().trim();
		// Parsing fails the test if the answer is not well-formed XML.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		Element screen = (Element) doc.getElementsByTagName("IppScreen").item(0);
		// The counts that the screen declares must equal the IppHidden and IppCommand elements
		// actually written.
		assertEquals(String.valueOf(doc.getElementsByTagName("IppHidden").getLength()), screen.getAttribute("HiddenCount"));
		assertEquals(String.valueOf(doc.getElementsByTagName("IppCommand").getLength()), screen.getAttribute("CommandCount"));
		return xml;
	}

	private static String poll(String expected, String... params) throws Exception {
		String xml = "";
		// Asks again until the answer contains expected, at most 100 times 100 ms apart, then
		// asserts with the last answer as the message.
		for (int i = 0; i < 100 && !xml.contains(expected); i++) {
			xml = get(params);
			if (!xml.contains(expected))
				Thread.sleep(100);
		}
		assertTrue(xml, xml.contains(expected));
		return xml;
	}

	private static String login(String number) throws Exception {
		return get("phonenumber", number, "ipaddress", "127.0.0.1");
	}

	private static String command(String number, String command, String... params) throws Exception {
		String[] all = new String[params.length + 4];
		all[0] = "phonenumber";
		all[1] = number;
		all[2] = "command";
		all[3] = command;
		System.arraycopy(params, 0, all, 4, params.length);
		return get(all);
	}

	/** Logs in with these saved channels and waits until all are fetched. */
	private static String loggedIn(String number, boolean ticker, String... urls) throws Exception {
		// Writes the file that the servlet loads at login: "true" or "false", then each URL on its
		// own line.
		write(new File(webapp, "data/" + number), ticker + "\n" + String.join("\n", urls) + "\n");
		login(number);
		String main = command(number, "MAINSCREEN");
		// A channel with no fetched title yet shows empty option text, so MAINSCREEN is asked
		// again until none is left or 10 s pass.
		for (int i = 0; i < 100 && main.contains("<OptionText></OptionText>"); i++) {
			Thread.sleep(100);
			main = command(number, "MAINSCREEN");
		}
		return main;
	}

	/** Waits until this many updater threads fetch the URL. */
	private static void assertUpdaters(long expected, String url) throws Exception {
		long live = -1;
		// live starts at -1, so at least one count is taken; the loop stops once the count equals
		// expected.
		for (int i = 0; i < 100 && live != expected; i++, Thread.sleep(100))
			live = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof RSSChannelUpdater
					&& ((RSSChannelUpdater) t).getRSSChannel().getUrl().equals(url)).count();
		assertEquals(expected, live);
	}

	private static int count(String xml, String part) {
		// The -1 limit keeps trailing empty parts, so a match at the very end still counts:
		// splitting "x<Option " on "<Option " gives two parts, i.e. one match.
		return xml.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void startPrintsBannerAndFetchesThroughTheConfiguredProxy() throws Exception {
		assertTrue(startLog, startLog.contains("Started RSSFeed XML Application, v1.3"));
		login("101");
		// No data file exists for 101, so the phone gets the config's default channel, which only
		// the proxy serves.
		poll("<OptionText>Proxied News</OptionText>", "phonenumber", "101", "command", "MAINSCREEN");
		assertTrue(proxied.toString(), proxied.contains("GET http://news.rssfeed.test/rss.xml HTTP/1.1"));
	}

	@Test
	public void logInShowsSplashAndTakesTheSavedChannels() throws Exception {
		String local = feed("local", "Local News", "Plain");
		write(new File(webapp, "data/102"), "false\n" + local + "\n");
		String splash = login("102");
		assertTrue(splash, splash.contains("<Text>First line</Text>") && splash.contains("<Text>Second line</Text>"));
		assertTrue(splash, splash.contains("rssicon.png</Image>") && splash.contains("Value=\"MAINSCREEN\""));
		String main = poll("<OptionText>Local News</OptionText>", "phonenumber", "102", "command", "MAINSCREEN");
		// One option only: a phone with a saved file does not get the default channel added.
		assertEquals(1, count(main, "<Option "));
		assertEquals(splash, command("102", "SHOWSPLASH"));
		login("102");
		// Logging in again must leave a single updater thread fetching the channel, not start a
		// second one.
		assertUpdaters(1, local);
	}

	@Test
	public void channelAddedByOnePhoneStaysOutOfAnotherPhonesDefaults() throws Exception {
		login("103");
		command("103", "SAVECHANNEL", "rssurl", other);
		login("104");
		// 104 sees only the default channel, not the one 103 saved.
		assertEquals(1, count(command("104", "MAINSCREEN"), "<Option "));
	}

	@Test
	public void mainScreenShowsTitlesTickerAndCommands() throws Exception {
		String main = loggedIn("105", true, other, news);
		// Channels keep the order of the file, and the first one is selected.
		assertTrue(main, main.contains("<Option ID=\"0\" Selected=\"TRUE\" Key=\"channel\" Value=\"0\"><OptionText>Other News"));
		assertTrue(main, main.contains("<Option ID=\"1\" Selected=\"FALSE\" Key=\"channel\" Value=\"1\"><OptionText>Local News"));
		// The ticker follows the first channel: its title, then " +++ " and the title of each of
		// its first two items, because MaximumRSSItems is 2.
		assertTrue(main, main.contains("<IppTicker><Text>Other News +++ Other News 1 +++ Other News 2</Text></IppTicker>"));
		assertTrue(main, main.contains("<Label>Add New Channel</Label>") && main.contains("Value=\"EDITCHANNEL\""));
	}

	@Test
	public void viewChannelAndItemShowItemsImagesAndStrippedText() throws Exception {
		loggedIn("106", false, news);
		// Downloaded images are named by ImageUtils.URLtoFileName and served from images/.
		String image = ImageUtils.URLtoFileName(picture);
		String list = command("106", "VIEWCHANNEL", "channel", "0");
		// Two of the three items are listed, as MaximumRSSItems allows.
		assertEquals(2, count(list, "Value=\"VIEWITEM"));
		assertTrue(list, list.contains("/RSSFeed/images/" + image + "</Image>"));
		assertTrue(new File(webapp, "images/" + image).length() > 0);

		String item = command("106", "VIEWITEM0");
		// The HTML is stripped and the umlaut kept; the text ends with the item's pubDate and
		// link.
		assertTrue(item, item.contains("<Text>Hello w\u00f6rld\n\nUpdated: Mon, 14 Dec 2026\nURL:http://example.test/1</Text>"));
		assertTrue(item, item.contains("Value=\"VIEWIMAGE*" + image + "\""));
		assertTrue(command("106", "VIEWIMAGE*" + image).contains("/RSSFeed/images/" + image + "</Image>"));
		String second = command("106", "VIEWITEM1");
		// The second item has no image. Its tags are dropped, while '>' stays as text and is
		// written escaped.
		assertTrue(second, second.contains("<Text>1 &gt; 0 plain\n") && !second.contains("VIEWIMAGE"));
	}

	@Test
	public void backShowsTheScreenBefore() throws Exception {
		loggedIn("107", false, news);
		String list = command("107", "VIEWCHANNEL", "channel", "0");
		command("107", "VIEWITEM1");
		// BACK from an item gives exactly the list shown before it, and BACK right after
		// MAINSCREEN gives the main screen again.
		assertEquals(list, command("107", "BACK"));
		String main = command("107", "MAINSCREEN");
		assertEquals(main, command("107", "BACK"));
	}

	@Test
	public void addChannelPushesItsItemsOnceFetched() throws Exception {
		login("108");
		// The add form starts with the configured prefix.
		assertTrue(command("108", "CREATENEW").contains("<Label>RSS Url</Label><Text>http://</Text>"));
		// Saving answers at once; the channel's view is pushed once its fetch ends.
		assertTrue(command("108", "SAVECHANNEL", "rssurl", other).contains("Please wait"));
		assertTrue(pushed("108").contains("<Title>Viewing: Other News</Title>"));
		assertTrue(dataFile("108").endsWith(other + "\n"));
		// An empty URL is refused with a message.
		assertTrue(command("108", "SAVECHANNEL", "rssurl", "").contains("You must specify the url"));
	}

	@Test
	public void failedAddIsDroppedAndBothPushesArePickedUpInTurn() throws Exception {
		login("109");
		String missing = new File(feeds, "missing.xml").toURI().toString();
		// The file does not exist, so the fetch fails.
		command("109", "SAVECHANNEL", "rssurl", missing);
		// Two pushes come for 109 and are picked up in order: first the add form refilled with the
		// URL, then the error alert.
		String form = pushed("109");
		assertTrue(form, form.contains("<Title>Add New Channel</Title>") && form.contains("<Text>" + missing + "</Text>"));
		String alert = pushed("109");
		assertTrue(alert, alert.contains("<IppAlert Type=\"ERROR\"") && alert.contains("<Title>Unable to retreive feed.</Title>"));
		// The failed URL is not saved, and only the default channel is listed.
		assertFalse(dataFile("109").contains(missing));
		assertEquals(1, count(command("109", "MAINSCREEN"), "<Option "));

		// pushes that cannot reach the phone hold back neither the next push nor the thread
		get("phonenumber", "116", "ipaddress", "127.0.0.2");
		String gone = new File(feeds, "gone.xml").toURI().toString();
		command("116", "SAVECHANNEL", "rssurl", gone);
		// The updater for the failed URL must still end even though its pushes fail.
		assertUpdaters(0, gone);
		// The alert is still held for the phone to fetch.
		assertTrue(get("command", "GETPUSH*116").contains("<Title>Unable to retreive feed.</Title>"));
	}

	@Test
	public void editChannelReplacesItsUrlInPlace() throws Exception {
		loggedIn("110", false, news, other);
		String third = feed("third", "Third News", "Plain");
		String form = command("110", "EDITCHANNEL", "channel", "0");
		assertTrue(form, form.contains("<Text>" + news + "</Text>") && form.contains("Value=\"SAVECHANNEL\""));
		command("110", "SAVECHANNEL", "rssurl", third);
		assertTrue(pushed("110").contains("<Title>Viewing: Third News</Title>"));
		// The new URL takes channel 0's place in the file, and the other channel stays second.
		assertEquals("false\n" + third + "\n" + other + "\n", dataFile("110"));
		String main = command("110", "MAINSCREEN");
		// Third News comes before Other News, and the replaced news channel is gone.
		assertTrue(main, main.indexOf("Third News") < main.indexOf("Other News") && !main.contains("Local News"));
	}

	@Test
	public void removeChannelIsSaved() throws Exception {
		loggedIn("111", false, news, other);
		String main = command("111", "DELETECHANNEL", "channel", "0");
		assertEquals(1, count(main, "<Option "));
		// The removal is written to the file at once.
		assertEquals("false\n" + other + "\n", dataFile("111"));
		// Removing the last channel as well and logging in again still shows one channel.
		command("111", "DELETECHANNEL", "channel", "0");
		login("111");
		assertEquals(1, count(command("111", "MAINSCREEN"), "<Option "));
	}

	@Test
	public void displayTickerMarksTheChosenChannel() throws Exception {
		loggedIn("112", true, news, other);
		String main = command("112", "DISPLAYTICKER", "channel", "1");
		// DISPLAYTICKER selects the chosen channel, and the ticker follows it.
		assertTrue(main, main.contains("<Option ID=\"1\" Selected=\"TRUE\"") && main.contains("<Option ID=\"0\" Selected=\"FALSE\""));
		assertTrue(main, main.contains("<Title>Ticking: Other News</Title>") && main.contains("<IppTicker><Text>Other News +++"));
	}

	@Test
	public void settingsTurnTheTickerOnAndSaveIt() throws Exception {
		login("113");
		String form = command("113", "SETTINGS");
		// There is no data file for 113, so the ticker option starts unselected.
		assertTrue(form, form.contains("Selected=\"FALSE\" Key=\"tickerfeed\" Value=\"true\""));
		String main = command("113", "SAVESETTINGS", "tickerfeed", "true");
		assertTrue(main, main.contains("<IppTicker>"));
		// The ticker flag is the file's first line.
		assertTrue(dataFile("113").startsWith("true\n"));
	}

	@Test
	public void unknownPhoneAndUnknownCommandGetAlerts() throws Exception {
		// A number that never logged in gets the restart alert.
		assertTrue(command("999", "MAINSCREEN").contains("The server has been restarted."));
		login("114");
		assertTrue(command("114", "NOSUCHCOMMAND").contains("<IppAlert Type=\"ERROR\""));
	}

	@Test
	public void savedSettingsComeBackAfterRestartButNothingOutsideData() throws Exception {
		login("115");
		command("115", "SAVECHANNEL", "rssurl", other);
		command("115", "SAVESETTINGS", "tickerfeed", "true");
		// A fresh servlet drops all sessions but reads the saved files again at the next login;
		// tests that run afterwards use it.
		servlet = new RSSFeed();
		servlet.init();
		assertTrue(command("115", "MAINSCREEN").contains("The server has been restarted."));
		login("115");
		String main = poll("<OptionText>Other News</OptionText>", "phonenumber", "115", "command", "MAINSCREEN");
		assertTrue(main, main.contains("<IppTicker>"));

		File outside = new File(webapp, "outside");
		write(outside, "true\n" + other + "\n");
		// The phone number becomes part of a file path; a file reached through ".." must be
		// neither read nor written.
		login("../outside");
		assertFalse(command("../outside", "MAINSCREEN").contains("<IppTicker>"));
		command("../outside", "SAVESETTINGS", "tickerfeed", "false");
		// The outside file keeps its contents after SAVESETTINGS.
		assertEquals("true\n" + other + "\n", new String(Files.readAllBytes(outside.toPath()), StandardCharsets.UTF_8));
	}
}

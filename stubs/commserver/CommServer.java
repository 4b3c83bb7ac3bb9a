// Stand-in for the maker's comm server (registration, updates, e-mail, log upload, licence documents), on http://localhost:18765.
package commserver;

import com.ralrorio.aerolister.constants.Messages;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Speaks the CommServlet.* names of messages.properties. Its data folder is commserver/ in the
 * working folder (system property commserver.dir names another):
 * <pre>
 * version.properties   version=the version it offers (optional)
 * newver.zip           the update it hands out (optional)
 * licences.properties  ID.title, .frequence, .price, .currency, .quantity, .description (none listed when missing)
 * mailbox.txt          the e-mails it was asked to send
 * uploads/             the log files it was sent
 * </pre>
 * Registration is a plain stand-in of the sign-in part: a user who asked is registered at once.
 * Payment is billing: it always answers unpaid.
 */
public class CommServer {

	/**
	 * Fixed port; start binds it on the loopback address only, so only clients on the same machine
	 * can connect.
	 */
	public static final int PORT = 18765;

	private final File dir;
	/**
	 * User names registered since start, kept in memory only, so a restart forgets them. No
	 * executor is set, so the server runs every handler on its own single thread.
	 */
	private final Set<String> registered = new HashSet<String>();
	private HttpServer server;

	public CommServer(File dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		CommServer commServer = new CommServer(new File(System.getProperty("commserver.dir", "commserver")));
		commServer.start();
		System.out.println("Comm server stand-in on http://localhost:" + PORT + ", data in " + commServer.dir.getAbsolutePath());
	}

	/**
	 * Must run before stop, which uses the server created here. Creating the server binds the port
	 * and throws if the port is taken.
	 */
	public void start() throws IOException {
		dir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		// Each handler closes its exchange in finally, so a request still ends when the handler
		// throws.
		server.createContext("/comm", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					comm(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.createContext("/document", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					// Passing null for files means a multipart body sent here is not split into
					// files.
					reply(ex, "text/xml; charset=UTF-8", document(read(ex, null)).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The parameter names and answer codes come from messages.properties, so they always match
	 * what the client sends and expects.
	 */
	private static String commServlet(String key) {
		return Messages.getString("CommServlet." + key);
	}

	/**
	 * Picks a branch by the action parameter. Every reply has status 200; only the answers that
	 * start with OKResult mean success.
	 */
	private void comm(HttpExchange ex) throws IOException {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> p = read(ex, files);
		String action = p.get(commServlet("ActionParamInRequest"));
		String ok = commServlet("OKResult");
		String answer;
		if (commServlet("ActionTypeRegister").equals(action)) {
			String user = p.get(commServlet("UserNameParamInRequest"));
			// A register request whose result parameter equals ResultRequestInReg records the
			// user. Any other register request is a status check and gets OKResult followed by the
			// success or failure code for that user.
			if (commServlet("ResultRequestInReg").equals(p.get(commServlet("ResultParamInRegRequest")))) {
				registered.add(user);
				answer = ok;
			} else {
				answer = ok + (registered.contains(user) ? commServlet("ResultSuccessInReg") : commServlet("ResultFailedInReg"));
			}
		} else if (commServlet("ActionTypeAskVersion").equals(action)) {
			// Without a version file, or without the key in it, this echoes the client's own
			// version, so the client never sees a newer one.
			String offered = offeredVersion();
			answer = ok + (offered != null ? offered : p.get(commServlet("ActVerParamInRequest")));
		} else if (commServlet("ActionTypeGetVersion").equals(action)) {
			File zip = new File(dir, "newver.zip");
			if (!zip.isFile()) {
				answer = "No update available";
			} else {
				byte[] data = Files.readAllBytes(zip.toPath());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The answer is OKResult, then the byte count as text, then SizeString, then the
				// raw zip. For a 2048-byte zip that is OKResult + "2048" + SizeString followed by
				// the 2048 bytes. The method returns early because it has already replied.
				out.write((ok + data.length + commServlet("SizeString")).getBytes(StandardCharsets.ISO_8859_1));
				out.write(data);
				reply(ex, "application/octet-stream", out.toByteArray());
				return;
			}
		} else if (commServlet("ActionTypeEmailSend").equals(action)) {
			// Opened in append mode, so each mail is added after the earlier ones, with "----"
			// lines between them. A missing parameter is written as the text null.
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "mailbox.txt"), true), StandardCharsets.UTF_8);
			try {
				w.write("To: " + p.get(commServlet("EmailParamInRequest")) + "\nSubject: " + p.get(commServlet("SubjectEmailParamInRequest"))
						+ "\nAlias: " + p.get(commServlet("AliasEmailParamInRequest")) + "\nSender: " + p.get(commServlet("SenderParamInRequest"))
						+ "\n\n" + p.get(commServlet("BodyEmailParamInRequest")) + "\n----\n");
			} finally {
				w.close();
			}
			answer = ok;
		} else if (commServlet("ActionTypeLogUpload").equals(action)) {
			File uploads = new File(dir, "uploads");
			uploads.mkdirs();
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				// getName keeps only the last path element, so every file lands directly in
				// uploads. A later file with the same name overwrites the earlier one.
				Files.write(new File(uploads, new File(f.getKey()).getName()).toPath(), f.getValue());
			}
			answer = files.isEmpty() ? "No file sent" : ok;
		} else {
			answer = "Unknown request";
		}
		reply(ex, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Both the file name and the key come from the Util entries of messages.properties. The result
	 * is null when the file is missing.
	 */
	private String offeredVersion() throws IOException {
		File f = new File(dir, Messages.getString("Util.VersionFileName"));
		return f.isFile() ? load(f).getProperty(Messages.getString("Util.VerNumKeyInVersion")) : null;
	}

	/**
	 * When the option parameter is missing, the answer is the error "Unknown option: null".
	 */
	private String document(Map<String, String> p) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<aero-document>");
		String option = p.get("option");
		if ("getlicences".equals(option)) {
			Properties l = licences();
			// Each key's ID is everything before its last '.', so each key must contain a '.'. For
			// example, "pro.year.price" gives "pro.year". The TreeSet collapses the repeated IDs
			// of one licence and sorts them.
			Set<String> ids = new TreeSet<String>();
			for (String key : l.stringPropertyNames()) {
				ids.add(key.substring(0, key.lastIndexOf('.')));
			}
			xml.append("<licences>");
			for (String id : ids) {
				xml.append("<licence>").append(element("licence_id", id));
				for (String field : new String[] { "title", "frequence", "price", "currency", "quantity", "description" }) {
					// A field the file lacks for this ID is left out, because element returns ""
					// for null.
					xml.append(element(field, l.getProperty(id + "." + field)));
				}
				xml.append("</licence>");
			}
			xml.append("</licences>");
		} else if ("setpayment".equals(option)) {
			xml.append(element("error", "Payment is not available"));
		} else {
			xml.append(element("error", "Unknown option: " + option));
		}
		return xml.append("</aero-document>\n").toString();
	}

	private static String element(String name, String value) {
		if (value == null) {
			return "";
		}
		// '&' is replaced first so that the entities added next are not escaped again. For
		// example, "A&B<" becomes "A&amp;B&lt;".
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private Properties licences() throws IOException {
		File f = new File(dir, "licences.properties");
		return f.isFile() ? load(f) : new Properties();
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}

	/**
	 * The parameters of the query (a leading second '?' dropped) and of a form body; the files of
	 * a multipart body go into files by their file name.
	 */
	private static Map<String, String> read(HttpExchange ex, Map<String, byte[]> files) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			// Strips any run of leading '?' characters. For a request to /comm??action=x the raw
			// query is "?action=x", which becomes "action=x".
			parse(query.replaceFirst("^\\?+", ""), p);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		// String.valueOf turns a missing header into "null", so both startsWith checks fail and
		// the body is ignored.
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		// ISO-8859-1 maps each byte to one char and back, so binary file parts keep their bytes
		// when getBytes is called on them later.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parse(text, p);
		} else if (type.startsWith("multipart/form-data") && files != null) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : text.split(boundary)) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("filename=\"");
				// Only a part whose headers (before the blank line) contain filename=" is kept.
				// Plain multipart fields are not added to the parameters. A file's content runs
				// from after the blank line up to the CRLF that precedes the next boundary.
				if (head > 0 && name > 0 && name < head) {
					files.put(part.substring(name + 10, part.indexOf('"', name + 10)),
							part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				}
			}
		}
		return p;
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without '=' or with an empty name are skipped. When a name repeats, the later
			// value replaces the earlier one, so a body value overrides a query value of the same
			// name.
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
			}
		}
	}

	private static void reply(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The length is sent exactly, and closing the body stream completes the response.
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}

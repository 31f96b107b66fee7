import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/*
 * Clase que descarga una página web pasándole una URL y un nombre de archivo
 * de destino. Se puede especificar la codificación del texto que se descargará.
 * Se puede especificar si se envían cookies.
 */

public class HttpClient {

	String line = ""; // Texto que trae la página

	String host = "";

	boolean useCookies = true; // primera vez, se supone que puede usar cookies

	boolean cookieUpdated = false; // no se han actualizado las cookies todavía

	String cookies = ""; // cookies a usar

	String path = ""; // path de la URL referida/buscada

	Socket socket;

	OutputStream output;

	PrintWriter writer;

	InputStream input;

	ByteArrayOutputStream buffer;

	Writer out;

	File cookieFile;

	private final int maxRetries = 7;

	int retryCount = 0;

	String referer = ""; // url de la que venimos

	boolean rootCookiePath = false; // para cookies con path=/

	boolean gzipped = false;

	boolean rootOnly = false; // mode: usa solo los cookies en la raíz

	boolean toMemory = false; // guarda el resultado en memoria

	StringBuffer result; // usado si usamos toMemory = true;

	boolean binary = false; // si trae binarios (imagenes, etc)

	// Fetch URL to file (Headers include Gzip encoding)
	boolean fetchToFile(String url, String fileName, String encoding) {
		toMemory = false;
		binary = false;
		return doGet(url, fileName, encoding, true);
	}

	// Fetch URL to file (Headers include Gzip encoding)
	boolean fetchToFile(String url, String fileName) {
		toMemory = false;
		binary = false;
		return doGet(url, fileName, Charset.defaultCharset().name(), true); // doGet saves Cookies to file.
	}

	// Fetch URL to file (Headers include Gzip encoding)
	boolean fetchToFile(String url, String fileName, String encoding, boolean useCookies) {
		toMemory = false;
		binary = false;
		return doGet(url, fileName, encoding, useCookies);
	}

	// Post URL to file (Headers include Gzip encoding)
	boolean postToFile(String url, String fileName, String encoding, boolean useCookies, Vector params) {
		toMemory = false;
		binary = false;
		return doPost(url, fileName, encoding, useCookies, params);
	}

	// Retrieve Web page to StringBuffer
	StringBuffer getString(String url, String encoding, boolean useCookies) {
		toMemory = true;
		binary = false;
		// result holds the text of the last successful request, headers included.
		return doGet(url, null, encoding, useCookies) ? result : null;
	}

	// Post Web page to StringBuffer
	StringBuffer postString(String url, String encoding, boolean useCookies, Vector params) {
		toMemory = true;
		binary = false;
		return doPost(url, null, encoding, useCookies, params) ? result : null;
	}

	// Fetch URL to BufferedInputStream
	InputStream getStream(String url, String encoding, boolean useCookies) {
		toMemory = true;
		binary = true;
		doGet(url, null, encoding, useCookies);
		return new BufferedInputStream(input);
	}

	// Post URL to InputStream
	InputStream postStream(String url, String encoding, boolean useCookies, Vector params) {
		toMemory = true;
		binary = true;
		doPost(url, null, encoding, useCookies, params);
		return input;
	}

	// Close the socket and related streams
	void closeConnection() {
		// Each close has its own try, so one failure does not skip the rest. Null fields are
		// allowed. This runs before every request, so a stream returned by getStream or postStream
		// is closed by the next call.
		try {
			if (buffer != null)
				buffer.close();
		} catch (IOException ioexc) {
		}
		try {
			if (input != null)
				input.close();
		} catch (IOException ioexc) {
		}
		if (writer != null)
			writer.close();
		try {
			if (output != null)
				output.close();
		} catch (IOException ioexc) {
		}
		try {
			if (out != null)
				out.close();
		} catch (IOException ioexc) {
		}
		if (socket != null)
			if (socket.isConnected() || !socket.isClosed())
				try {
					socket.close();
				} catch (Exception ex) {
				}
	}

	// ### Utility
	private boolean doGet(String url, String fileName, String encoding, boolean useCookies) {

		gzipped = false; // new page, so reset gzipped flag
		closeConnection();
		try { // open connection
			// A url without a scheme reuses the host from the previous request. The port is always
			// 80.
			if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
				host = new URL(url).getHost();
			}
			socket = new Socket(host, 80);
			// A timeout throws SocketTimeoutException, an IOException, so it takes the retry path.
			socket.setSoTimeout(15000); // read timeout
			output = socket.getOutputStream();
			writer = new PrintWriter(output);
			input = socket.getInputStream();
			buffer = new ByteArrayOutputStream();
			line = "";

			this.useCookies = useCookies;
			cookieUpdated = false; // reset flag
			if ((url == null || url.trim().length() == 0)) {
				if (referer == null || referer.trim().length() == 0)
					url = "/";
				else {
					if (referer.toLowerCase().indexOf(host.toLowerCase()) != -1)
						url = referer.substring(referer.toLowerCase().indexOf(host.toLowerCase()) + host.length());
					else
						url = referer;
					// get directory
					if (url.lastIndexOf("/") != -1)
						url = url.substring(0, url.lastIndexOf("/"));
					else
						url = "/";
				}
			}
			// Get host portion and path portion of URL
			if (url.toLowerCase().indexOf(host.toLowerCase()) != -1) {
				path = url.substring(url.toLowerCase().indexOf(host.toLowerCase()) + host.length());
				if (!path.startsWith("/")) // remove "[username]@[hostname]" portion
					if (path.indexOf("/") != -1)
						path = path.substring(path.indexOf("/"));
			} else { // assume URL is just the path
				path = url;
			}
			// This also rewrites the path field, and the request line sent next uses the rewritten
			// value.
			cookieFile = cookieFileFor(url, rootCookiePath);
			cookies = readCookieFile(cookieFile);
			// Send headers
			writer.println("GET " + path + " HTTP/1.1");
			// request headers
			writer.println("Accept: image/gif, image/x-xbitmap, image/jpeg, " + "image/pjpeg, "
					+ "application/vnd.ms-excel, " + "application/msword, " + "application/vnd.ms-powerpoint, " + "*/*");
			writer.println("Accept-Language: ja");
			writer.println("Accept-Encoding: gzip, deflate");
			writer.println("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)");
			writer.println("Host: " + host);
			if (!referer.equals(""))
				writer.println("Referer: " + referer);
			if (useCookies && this.useCookies && cookies.length() != 0 && cookies != null)
				writer.println("Cookie: " + cookies);
			// Cleared after sending, so the field collects only this response's Set-Cookie values.
			cookies = "";
			writer.println("Connection: Keep-Alive");
			writer.println("");
			writer.flush();
			int b = 0;
			boolean doWrite = true;
			boolean newline = false;
			boolean chunked = false;
			int contentLength = -1;
			char c;
			/* Read the HTTP response header */
			if (toMemory)
				out = new StringWriter();
			else
				out = new FileWriter(fileName);
			while (doWrite) { // read raw characters until end of "\n"
				while ((b = input.read()) != -1) {
					c = (char) b;
					if (c == '\r') { // new line
						line = buffer.toString(encoding);
						buffer.reset();
						// The byte after '\r' is always consumed. If it is not '\n', it is kept as
						// the first byte of the next line.
						if ((b = input.read()) != -1) { // compensate for \n
							c = (char) b;
							if (c != '\n') {
								buffer.write(b); // keep in buffer
							}
						}
						break;
					}
					// A bare '\n' ends header parsing at once without assigning line, so the
					// previous line is written again and no later header is read.
					if (c == '\n') { // new line
						newline = true;
						break;
					} else {
						buffer.write(b);
					}
				}
				// Header lines go to the output as well, so the file or result starts with the
				// status line and headers, each ending in CRLF.
				out.write(line + "\r\n");
				out.flush();
				if (b == -1) {
					doWrite = false;
					break;
				}
				// The empty line after the headers ends the header loop and leaves the stream at
				// the first body byte.
				if (newline || line.equals("\n") || line.equals("\r") || line.equals("\r\n") || line.length() == 0) {
					break;
				}

				if (line.toLowerCase().startsWith("set-cookie:")) {
					// set cookies
					cookies += line.substring(12) + ";";
					cookieUpdated = true;
				}

				if (line.toLowerCase().startsWith("content-length:")) {
					contentLength = NumberParser.parseIntSafe(line);
				}

				if (line.toLowerCase().startsWith("transfer-encoding") && line.toLowerCase().indexOf("chunked") != -1) {
					chunked = true;
				}

				if (line.toLowerCase().startsWith("content-encoding")) {
					if (line.toLowerCase().indexOf("gzip") != -1)
						gzipped = true;
				}

				// Handle redirection
				if (line.toLowerCase().startsWith("location:")) {
					// This skips "Location: " before trimming.
					String location = line.substring(10).trim();
					if (location.trim().toLowerCase().startsWith("http://")
							|| location.trim().toLowerCase().startsWith("https://")) {
						URL u = new URL(location);
						if (host.toLowerCase().equals(u.getHost().toLowerCase())) {
							// redirection to the same host: reget with the new URL
							cookieFile = cookieFileFor(location, rootCookiePath); // change cookie file to match new file
							// Saving before the recursive call lets that call read the redirect's
							// cookies back from the file.
							if (cookieUpdated) // keep the host's cookies, with those set by the redirection
								saveCookies(cookieFile, cookies);
							if (location.toLowerCase().startsWith("https://")) {
								// https is not supported
								closeConnection();
								return false;
							} else
								return doGet(location, fileName, encoding, useCookies);
						}
					}
					// check if it's a relative path. if so:
					if (!location.startsWith("/") && location.indexOf("://") == -1) {
						// A relative location is resolved against the current page's folder. Path
						// "/a/b.html" with "c.html" gives "/a/c.html".
						location = path.substring(0, path.lastIndexOf('/') + 1) + location; // the page's folder
					}
					// A location equal to the requested url is not followed, and header reading
					// just continues, so a page that redirects to itself does not loop.
					if (!url.equals(location)) {
						return doGet(location, fileName, encoding, useCookies);
					}
				}
			}
			/* Read the page */
			buffer.reset();
			// De-chunking must come before gunzip, because the chunks carry the compressed bytes.
			input = body(input, chunked, contentLength);
			if (gzipped)
				input = new GZIPInputStream(input);
			// In binary mode the socket stays open for the caller. Cookies are not saved and
			// referer is not updated. The next request on this instance closes the stream through
			// closeConnection.
			if (binary) { // the caller reads the raw stream
				return true;
			}

			// Read the Web page
			while (doWrite) { // read raw characters until end of "\n"
				while ((b = input.read()) != -1) {
					c = (char) b;
					if (c == '\n') { // new line
						line = buffer.toString(encoding);
						buffer.reset();
						break;
					} else {
						if (c != '\r')
							buffer.write(b);
					}
				}
				if (b == -1) {
					doWrite = false;
					break;
				}

				// Body lines equal to "0fe8" in any case are not written.
				if (!line.toLowerCase().equals("0fe8")) {
					out.write(line + "\r\n");
				}

				// Reading stops at the line containing a closing html tag in either case. The rest
				// of that body is not written.
				if (line.indexOf("</HTML>") != -1 || line.indexOf("</html>") != -1)
					break;
			}
			if (cookieUpdated)
				saveCookies(cookieFile, cookies);
			referer = url;
			if (toMemory)
				result = ((StringWriter) out).getBuffer(); // guardamos el resultado del Get en el StringBuffer.
			closeConnection();
			return true;
		} catch (IOException e) {
			// retryCount is only ever incremented, so the retries are shared across all requests
			// on this instance. Eight failures are retried, and the next one returns false.
			if (retryCount > maxRetries) { // check for too many retries
				closeConnection();
				return false;
			} else
				retryCount++;
			return doGet(url, fileName, encoding, useCookies); // try again
		}
	}

	// ### Utility
	private boolean doPost(String url, String fileName, String encoding, boolean useCookies, Vector params) {
		gzipped = false; // new page, so reset gzipped flag
		closeConnection();
		try { // open connection
			if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
				host = new URL(url).getHost();
			}
			socket = new Socket(host, 80);
			socket.setSoTimeout(15000); // read timeout
			output = socket.getOutputStream();
			writer = new PrintWriter(output);
			input = socket.getInputStream();
			buffer = new ByteArrayOutputStream();
			// Prepare the parameters
			int length = 0;
			int numParams = params.size();
			String[] param = new String[numParams];
			for (int i = 0; i < numParams; i++) {
				param[i] = (String) params.get(i);
				int index;
				if ((index = param[i].indexOf('=')) != -1) {
					// Each "key=value" is split at its first '=' and each side is URL-encoded in
					// Shift_JIS. "q=a b" becomes "q=a+b".
					param[i] = URLEncoder.encode(param[i].substring(0, index), "SJIS") + "="
							+ URLEncoder.encode(param[i].substring(index + 1), "SJIS");
				} else {
					param[i] = URLEncoder.encode(param[i], "SJIS");
				}
			}
			String postData = numParams == 0 ? "" : param[0];
			for (int i = 1; i < numParams; i++) {
				postData += "&" + param[i];
			}
			// URL-encoded text is ASCII only, so the char count equals the byte count sent as
			// Content-Length.
			length = postData.length();
			line = "";
			this.useCookies = useCookies;
			cookieUpdated = false; // reset flag
			if ((url == null || url.trim().length() == 0)) {
				if (referer == null || referer.trim().length() == 0)
					url = "/";
				else {
					if (referer.toLowerCase().indexOf(host.toLowerCase()) != -1)
						url = referer.substring(referer.toLowerCase().indexOf(host.toLowerCase()) + host.length());
					else
						url = referer;
					// get directory
					if (url.lastIndexOf("/") != -1)
						url = url.substring(0, url.lastIndexOf("/"));
					else
						url = "/";
				}
			}
			// Get host portion and path portion of URL
			if (url.toLowerCase().indexOf(host.toLowerCase()) != -1) {
				path = url.substring(url.toLowerCase().indexOf(host.toLowerCase()) + host.length());
				if (!path.startsWith("/")) // remove "[username]@[hostname]" portion
					if (path.indexOf("/") != -1)
						path = path.substring(path.indexOf("/"));
			} else { // assume URL is just the path
				path = url;
			}
			cookieFile = cookieFileFor(url, rootCookiePath);
			cookies = readCookieFile(cookieFile);
			// Send headers
			writer.println("POST " + path + " HTTP/1.1");
			// request headers
			writer.println("Accept: image/gif, image/x-xbitmap, image/jpeg, " + "image/pjpeg, "
					+ "application/vnd.ms-excel, " + "application/msword, " + "application/vnd.ms-powerpoint, " + "*/*");
			writer.println("Accept-Language: ja");
			writer.println("Accept-Encoding: gzip, deflate");
			writer.println("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)");
			writer.println("Host: " + host);
			if (!referer.equals(""))
				writer.println("Referer: " + referer);
			if (useCookies && this.useCookies && cookies.length() != 0 && cookies != null)
				writer.println("Cookie: " + cookies);
			cookies = "";
			writer.println("Connection: Keep-Alive");
			/* for POST */
			writer.println("Content-Type: " + "application/x-www-form-urlencoded");
			writer.println("Content-Length: " + length);
			writer.println("");
			// print, not println, so the body is exactly Content-Length bytes.
			writer.print(postData);
			writer.flush();
			/* end for POST */
			int b = 0;
			boolean doWrite = true;
			boolean newline = false;
			boolean chunked = false;
			int contentLength = -1;
			char c;
			/* Read the HTTP response header */
			if (toMemory)
				out = new StringWriter();
			else
				out = new FileWriter(fileName);
			while (doWrite) { // read raw characters until end of "\n"
				while ((b = input.read()) != -1) {
					c = (char) b;
					if (c == '\r') { // new line
						line = buffer.toString(encoding);
						buffer.reset();
						if ((b = input.read()) != -1) { // compensate for \n
							c = (char) b;
							if (c != '\n') {
								buffer.write(b); // keep in buffer
							}
						}
						break;
					}
					if (c == '\n') { // new line
						newline = true;
						break;
					} else {
						buffer.write(b);
					}
				}
				out.write(line + "\r\n");
				out.flush();
				if (b == -1) {
					doWrite = false;
					break;
				}
				if (newline || line.equals("\n") || line.equals("\r") || line.equals("\r\n") || line.length() == 0) {
					break;
				}

				if (line.toLowerCase().startsWith("set-cookie:")) {
					// set cookies
					cookies += line.substring(12) + ";";
					cookieUpdated = true;
				}

				if (line.toLowerCase().startsWith("content-length:")) {
					contentLength = NumberParser.parseIntSafe(line);
				}

				if (line.toLowerCase().startsWith("transfer-encoding") && line.toLowerCase().indexOf("chunked") != -1) {
					chunked = true;
				}

				if (line.toLowerCase().startsWith("content-encoding")) {
					if (line.toLowerCase().indexOf("gzip") != -1)
						gzipped = true;
				}

				// Handle redirection
				if (line.toLowerCase().startsWith("location:")) {
					String location = line.substring(10).trim();
					if (location.trim().toLowerCase().startsWith("http://")
							|| location.trim().toLowerCase().startsWith("https://")) {
						URL u = new URL(location);
						if (host.toLowerCase().equals(u.getHost().toLowerCase())) {
							// redirection to the same host: reget with the new URL
							if (location.toLowerCase().startsWith("https://")) {
								// https is not supported
								closeConnection();
								return false;
							} else {
								cookieFile = cookieFileFor(location, rootCookiePath); // change cookie file to match new file
								if (cookieUpdated) // keep the host's cookies, with those set by the redirection
									saveCookies(cookieFile, cookies);
								// A same-host absolute redirect of a POST is fetched as a GET
								// without the parameters. A relative one is posted again further
								// down.
								return doGet(location, fileName, encoding, useCookies);
							}
						}
					}
					// check if it's a relative path. if so:
					if (!location.startsWith("/") && location.indexOf("://") == -1) {
						location = path.substring(0, path.lastIndexOf('/') + 1) + location; // the page's folder
					}
					if (!url.equals(location)) {
						return doPost(location, fileName, encoding, useCookies, params);
					}
				}
			}
			/* Read the page */
			buffer.reset();
			input = body(input, chunked, contentLength);
			if (gzipped)
				input = new GZIPInputStream(input);
			if (binary) { // the caller reads the raw stream
				return true;
			}

			// Read the Web page
			while (doWrite) { // read raw characters until end of "\n"
				while ((b = input.read()) != -1) {
					c = (char) b;
					if (c == '\n') { // new line
						line = buffer.toString(encoding);
						buffer.reset();
						break;
					} else {
						if (c != '\r')
							buffer.write(b);
					}
				}
				if (b == -1) {
					doWrite = false;
					break;
				}

				if (!line.toLowerCase().equals("0fe8")) {
					out.write(line + "\r\n");
				}

				if (line.indexOf("</HTML>") != -1 || line.indexOf("</html>") != -1)
					break;
			}
			if (cookieUpdated)
				saveCookies(cookieFile, cookies);
			referer = url;
			if (toMemory)
				result = ((StringWriter) out).getBuffer(); // guardamos el resultado del Post en el StringBuffer.

			closeConnection();
			return true;
		} catch (IOException e) {
			if (retryCount > maxRetries) { // check for too many retries
				closeConnection();
				return false;
			} else
				retryCount++;
			return doPost(url, fileName, encoding, useCookies, params); // try again
		}
	}

	// The body after the header: the chunks of a chunked response joined, else the Content-Length bytes (the
	// connection is kept alive after them), else the rest of the stream
	static InputStream body(InputStream in, boolean chunked, int length) throws IOException {
		if (!chunked)
			return length < 0 ? in : new ByteArrayInputStream(in.readNBytes(length));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String size = "";
		for (int b; (b = in.read()) != -1;) {
			if (b != '\n') {
				size += (char) b;
				continue;
			}
			// The size line holds every byte up to '\n', so trim() drops its trailing '\r', and
			// any ";extension" is cut off. For example, "1a;x=y\r" gives "1a", which is 26 bytes.
			// A size line that is not hex throws NumberFormatException, which the callers'
			// IOException retry does not catch.
			length = Integer.parseInt(size.split(";")[0].trim(), 16); // a chunk's size line
			// A zero-size chunk ends the body. Any trailer lines and the final CRLF stay unread in
			// the socket.
			if (length == 0)
				break;
			body.write(in.readNBytes(length));
			in.readNBytes(2); // the CRLF after the chunk
			size = "";
		}
		return new ByteArrayInputStream(body.toByteArray());
	}

	/**
	 * New cookies are merged with the file's old ones. Attributes are dropped, and for a repeated
	 * name the last occurrence wins, so "a=1; a=2" keeps "a=2". A "path=/" attribute switches this
	 * instance to the host-wide cookie file.
	 */
	private void saveCookies(File cookieFile, String cookies) {
		boolean updateRootCookie = false;
		Vector initial_cookies = new Vector();
		Vector overwritten_cookies = new Vector();
		StringTokenizer st = new StringTokenizer(cookies, ";");
		while (st.hasMoreTokens()) {
			initial_cookies.add(st.nextToken().trim());
		}
		this.cookies = "";
		for (int i = 0; i < initial_cookies.size(); i++) {
			// discard any cookies found to have certain attributes
			String cookie = (String) initial_cookies.get(i);
			cookie = stripSpaces(cookie).toLowerCase();
			if (cookie.equals("path=/")) { // put root cookies in correct place
				// Decrementing i after remove makes the next pass look at the element that shifted
				// into this slot.
				initial_cookies.remove(i--);
				if (!rootCookiePath) { // update root cookie
					updateRootCookie = true;
					rootCookiePath = true;
				}
				continue;
			}
			if (cookie.startsWith("expires=")) {
				initial_cookies.remove(i--); // cookie expires. just discard it.
				continue;
			}
			if (cookie.startsWith("domain=")) {
				initial_cookies.remove(i--); // discard
				continue;
			}
			if (cookie.equals("secure")) {
				initial_cookies.remove(i--); // secure SSL cookie. discard.
				continue;
			}

			boolean copy_to_final = true;
			int index;
			// is the cookie clobbered further down list?
			if ((index = cookie.indexOf("=")) != -1) {
				// The '=' is kept in the match prefix so that "a=" does not match "ab=1".
				String cs = cookie.substring(0, index + 1); // get everything up through the "="
				for (int j = i + 1; j < initial_cookies.size(); j++) {
					if ((stripSpaces((String) initial_cookies.get(j)).toLowerCase()).startsWith(cs)) {
						initial_cookies.remove(i); // gets clobbered later, discard
						copy_to_final = false;
					}
				}
			} else {
				for (int j = i + 1; j < initial_cookies.size(); j++) {
					if ((stripSpaces((String) initial_cookies.get(j)).toLowerCase()).equals(cookie)) {
						initial_cookies.remove(i); // gets clobbered later, discard
						copy_to_final = false;
					}
				}
			}
			if (copy_to_final)
				this.cookies += "; " + initial_cookies.get(i);
			else
				i--; // the current entry was removed, check this index again
		}
		// add the pre-existing cookies in the cookie file which were not
		// overwritten above
		String oldCookies = readCookieFile(cookieFile);
		st = new StringTokenizer(oldCookies, ";");
		while (st.hasMoreTokens()) {
			overwritten_cookies.add(st.nextToken().trim());
		}
		for (int i = 0; i < overwritten_cookies.size(); i++) {
			String oldCookie = (String) overwritten_cookies.get(i);
			oldCookie = stripSpaces(oldCookie).toLowerCase();
			int index;
			// is the cookie already listed as a new cookie?
			if ((index = oldCookie.indexOf("=")) != -1) {
				// This prefix has no '=', so a new "ab=2" also drops an old "a=1".
				String cs = oldCookie.substring(0, index); // get everything before the "="
				boolean copy_to_final = true;
				for (int j = 0; j < initial_cookies.size(); j++) {
					if ((stripSpaces((String) initial_cookies.get(j)).toLowerCase()).startsWith(cs)) {
						copy_to_final = false;
					}
				}
				if (copy_to_final)
					this.cookies += "; " + overwritten_cookies.get(i);
			} else {
				boolean copy_to_final = true;
				for (int j = 0; j < initial_cookies.size(); j++) {
					if ((stripSpaces((String) initial_cookies.get(j)).toLowerCase()).equals(oldCookie)) {
						copy_to_final = false;
					}
				}
				if (copy_to_final)
					this.cookies += "; " + overwritten_cookies.get(i);
			}
		}

		// remove the leading separator
		if (this.cookies.startsWith("; "))
			this.cookies = this.cookies.substring(2);
		// The result is trimmed so that a whitespace-only file is not written.
		this.cookies = this.cookies.trim(); // prevent a cookie file that's whitespace only

		try {
			FileWriter cookierw = new FileWriter(cookieFile);
			cookierw.write(this.cookies);
			cookierw.close();
			// also write the root cookie file if this had a "path=/" designation
			if (rootCookiePath && updateRootCookie) {
				cookierw = new FileWriter("cookie\\" + host + ".dat"); // root cookie file
				cookierw.write(this.cookies);
				cookierw.close();
			}
		} catch (Exception e) {
		}
	}

	private String readCookieFile(File cookieFile) {
		String str = "";
		try {
			if (cookieFile.exists()) {
				FileReader cookiefr = new FileReader(cookieFile);
				BufferedReader cookiebr = new BufferedReader(cookiefr);
				// Only the first line of the file is used. An empty file turns useCookies off,
				// which suppresses the Cookie header for this request even when the caller asked
				// for cookies.
				if ((str = cookiebr.readLine()) == null) {
					str = "";
					useCookies = false; // solo si está vacío
				}
				cookiebr.close();
				cookiefr.close();
			}
		} catch (Exception e) {
		}
		return str;
	}

	// cookie\[host]@[path].dat
	// forma el nombre del archivo donde pondrá cookies
	private File cookieFileFor(String url, boolean generateRoot) {
		File cFile;
		String filename = host;
		String shortPath = "";
		try {
			if (rootOnly)
				url = "/";
			int i;
			if ((i = url.toLowerCase().indexOf(host.toLowerCase())) != -1) {
				path = url.substring(i + host.length());
				// remove protocol and host name
				if (!path.startsWith("/"))
					if (path.indexOf("/") != -1)
						path = path.substring(path.indexOf("/") + 1);
					else
						path = "/";
			}
			if (generateRoot || rootOnly) {
				filename += ".dat";
			} else {
				int index = shortPath.lastIndexOf('/');
				if (index > 0) {
					shortPath = path.substring(0, index);
					shortPath = shortPath.replace('/', '.');
					filename += "@" + shortPath + ".dat";
				} else {
					filename += ".dat";
				}
			}
			cFile = new File("cookie\\" + filename);
		} catch (Exception ex) {
			cFile = new File(host);
		}
		return cFile;
	}

	private void deleteCookieFile(String url) {
		File cookieFile = cookieFileFor(url, false);
		if (cookieFile.exists())
			cookieFile.delete();
	}

	private void deleteHostCookies(String url) {
		// delete all cookies for a host
		String[] fileList = new File("cookie\\").list();
		if (fileList == null)
			return;
		for (int i = 0; i < fileList.length; i++)
			if (fileList[i].startsWith(host)) {
				new File("cookie\\" + fileList[i]).delete();
			}
	}

	private void clearCookies() {
		// Only files are deleted, and subdirectories are left in place.
		File[] list = new File("cookie\\").listFiles();
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++)
			if (!list[i].isDirectory())
				list[i].delete();
	}

	private String stripSpaces(String str) {
		// strips spaces from a string
		if (str.indexOf(' ') == -1)
			return str;
		int i;
		char[] st = str.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (i = 0; i < st.length; i++)
			if (st[i] != ' ')
				buf.append(st[i]);
		return buf.toString();
	}
}

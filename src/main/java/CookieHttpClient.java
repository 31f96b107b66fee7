import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class is a simple HTTPS "browser"<br>
 * Stores the retrieved HTML resources, saves cookies, and follows redirects.<br>
 * Cookies are read from and written to files in the cookie directory named after the host.<br>
 * Cookie attributes (path, expires, domain, secure) and spaces are removed before the cookies are stored.<br>
 */
public class CookieHttpClient{

    String lastLine = "";//The value of the last read line
	String host = "";//Host name of HTTPS server
	boolean useCookies = true;//Send cookies switch
	boolean cookiesChanged = false;//Set-Cookie received
	/**
	 * Loaded from the cookie file and sent, then cleared to collect this response's Set-Cookie
	 * values; saveCookies leaves the merged result here.
	 */
	String cookies = "";//Cookies to send, then those the response sets
	String path = "";//Path of the request
	SSLSocketFactory socketFactory;//SocketFactory
	SSLSocket socket;//Socket
	OutputStream outputStream;//Socket output stream
	PrintWriter writer;//Socket output writer
	InputStream inputStream;//Socket of the input stream
    InputStreamReader responseReader;//Response input stream reader
    Writer output;//HTML file output stream
    File cookieFile;//Cookie files
	private final int maxRetries = 7;//Retries default limit
	int retryCount = 0;//Retries so far
	String referer = "";//referer setting
	boolean rootCookiePath = false;//Use the host's cookie file (a cookie had path=/)
	boolean firstRequest = true;//First request
	boolean gzipped = false;//The body is gzip-compressed
	boolean useRootPath = false;//Use the root path
	boolean toMemory = false;//Return StringBuffer
	StringBuffer result;//The page, when toMemory
	boolean returnStream = false;//Return stream of data


    /**
     * Retrieve the HTML file on the server indicated by the destination URL<br>
     * Save locally.
     *@param target Destination URL
     *@param fileName Destination file name
     */
    boolean download(String target,String fileName,String charset,boolean sendCookie){
		// The mode flags live in fields read by sendGet and sendPost, so each entry point sets
		// both.
		toMemory = false;
		returnStream = false;
    	return sendGet(target,fileName,charset,sendCookie);
    }

    boolean download(String target,String fileName,String charset,boolean sendCookie, Vector values){
		toMemory = false;
		returnStream = false;
		return sendPost(target,fileName,charset,sendCookie,values);
    }

	StringBuffer getText(String target,String charset,boolean sendCookie){
		toMemory = true;
		returnStream = false;
		return sendGet(target,null,charset,sendCookie) ? result : null;
	}
	
    StringBuffer getText(String target,String charset,boolean sendCookie, Vector values){
		toMemory = true;
		returnStream = false;
        return sendPost(target,null,charset,sendCookie,values) ? result : null;
    }

	/**
	 * The retrieved data stream
	 */
	InputStream getStream(String target,String charset,boolean sendCookie){
		toMemory = true;
		returnStream = true;//return stream
		sendGet(target,null,charset,sendCookie);
		return inputStream;
	}
	
    InputStream getStream(String target,String charset,boolean sendCookie, Vector values){
		toMemory = true;
		returnStream = true;//return stream
        sendPost(target,null,charset,sendCookie,values);
		return inputStream;
    }
    
    void closeConnection(){
		//Disconnect Reader and Writer
		try{
            // Each close has its own try so one failure does not stop the rest.
            if(responseReader != null){
                responseReader.close();
            }
		}catch(IOException e){
		}
		try{
			if(inputStream != null){
				inputStream.close();
			}
		}catch(IOException e){
		}
		if(writer != null){
			writer.close();
		}
			try{
			if(outputStream != null){
				outputStream.close();
			}
		}catch(IOException e){
		}
		try{
			// Closing the FileWriter flushes the saved page to disk.
			if(output != null){
				output.close();
			}
		}catch(IOException e){
		}
		//Disconnect Socket
		if(socket != null){
			if(socket.isConnected() || !socket.isClosed()){
				try{
					socket.close();
				}catch(Exception e){
				}
			}
		}
    }

    /**
     * Transmits a request to the specified HTTPS server.<br>
     *
     *@param target The requested URL
     *@param fileName Save file
     *@param charset Data Character set
     *@param sendCookie Send Cookie flag
     *
     *@return true when the response has been read, false on a redirect to HTTP or when the retries are exhausted
     */
    boolean sendGet(String target,String fileName,String charset,boolean sendCookie){
        gzipped = false;
		closeConnection();

        //Read/Write file
        try{
            //Determine the cookie file on the first request
            if(firstRequest){
                // Runs before host is taken from target, so it sees the host as left by the
                // previous request.
                cookieFile = cookieFileFor(target,rootCookiePath);
                firstRequest = false;
            }


			//Host name of the URL
            if((target.toLowerCase().startsWith("http:")) || (target.toLowerCase().startsWith("https:"))){
                // Only an absolute URL changes the host; a path-only target is sent to the host of
                // the previous request.
                host = new URL(target).getHost();
            }



			//Create an SSL socket factory
			socketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            
			//Connect with a read timeout of 15 seconds
            socket = (SSLSocket)socketFactory.createSocket(host,443);
			//Match the server's certificate to the host name
			SSLParameters sslParameters = socket.getSSLParameters();
			// Makes the handshake fail when the certificate does not match the host name; the
			// failure is an IOException and goes to the retry.
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParameters);
			// A read blocking longer than 15000 ms throws SocketTimeoutException, which also goes
			// to the retry.
			socket.setSoTimeout(15000);
			socket.setKeepAlive(true);
			socket.startHandshake();

			//Create a PrintWriter to send
			outputStream = socket.getOutputStream();
			writer = new PrintWriter(outputStream);

			//The input stream to receive (the body's reader is made once the header is read)
			inputStream = socket.getInputStream();

			//To initialize the line string
			lastLine = "";

			//Send cookie
			useCookies = sendCookie;

			//No cookie changed yet
			cookiesChanged = false;

			//Send request to the server
			//Check the validity of the request URL
            if(target == null || target.trim().length() ==0){
                if(referer == null || referer.trim().length() ==0){
                    target = "/";
                }else{
                    if(referer.toLowerCase().indexOf(host.toLowerCase()) !=-1){
                        target = referer.substring(referer.toLowerCase().indexOf(host.toLowerCase()) + host.length());
                    }else{
                        target = referer;
                    }
                    if(target.lastIndexOf("/") != -1)
                        target = target.substring(0,target.lastIndexOf("/"));
                    else
                        target = "/";
                }
            }

            //If the request is a full URL, take the path after the host
            if(target.toLowerCase().indexOf(host.toLowerCase())!=-1){
                path = target.substring(target.toLowerCase().indexOf(host.toLowerCase()) + host.length());
                if(path.startsWith("/")){
                }else{
                    int i = path.indexOf("/");
                    if(i != -1){
                        path = path.substring(i);
                    }else{//Without a path, the root
                        path = "/";
                    }
                }
            }else{//If the requested is path only, use it
                path = target;
            }

            //Cookie file for the request
            cookieFile = cookieFileFor(target,rootCookiePath);

            //Read the cookies of the cookie file
            cookies = readCookies(cookieFile);


            //Send the request of Get method
            writer.println("GET " + path + " HTTP/1.1");
            writer.println("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/vnd.ms-excel, application/msword, application/vnd.ms-powerpoint, */*");
            writer.println("Accept-Language: ja");
            writer.println("Accept-Encoding: gzip, deflate");
            writer.println("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)");
            writer.println("Host: " + host);
            if(!referer.equals("")){
                writer.println("Referer: " + referer);
            }

            //Send cookies
            if(sendCookie && useCookies){
				if(cookies.length() != 0){
					if(cookies != null){
						writer.println("Cookie: " + cookies);
					}
				}
            }

            //To remove the character string of the cookie
            cookies = "";

            writer.println("Connection: Keep-Alive");
            // The blank line ends the header. println ends lines with the platform line separator,
            // and the writer does not flush by itself.
            writer.println("");
            writer.flush();

			//Create the output for the received data
            if(toMemory){
				output = new StringWriter();
            }else{
                output = new FileWriter(fileName);
            }

            char c;
            int i;
			boolean doWrite = true;//Continue to write
            boolean newline = false;//Line-feed

            //Start at the first read line
            StringBuffer sb = new StringBuffer();
			int contentLength = -1;//Content-Length
			boolean chunked = false;//Transfer-Encoding: chunked

            //Read the header and write it to the output
            while(doWrite){
				//read a line of the header
                while((i=inputStream.read()) != -1){
                    // Header bytes are cast to char one by one, so each byte becomes one char.
                    c = (char)i;
					//A CR ends the line
                    if(c == '\r'){
						//Set the line string
						lastLine = sb.toString();
						//Start the next line
                        sb = new StringBuffer();
						//Skip the LF after it
                        if((i=inputStream.read())!= -1){
                            c = (char)i;
                            if(c != '\n')
                                sb.append(c);
                        }
						//Complete the reading of one line, terminate the loop
                        break;
                    }else if(c=='\n'){
						// A bare LF is taken as the end of the header.
						newline = true;
						break;
					}else{
						sb.append(c);
					}
                }
				//Write a newline character after each line was read.
				output.write(lastLine + "\r\n");
				output.flush();

				//Determine whether the stream has ended
                if(i==-1){
					doWrite = false;
                    break;
                }

				//Determine whether the end of the header
				if(newline==true || lastLine.equals("\n") || lastLine.equals("\r") || lastLine.equals("\r\n") || lastLine.length()==0){
					break;
				}

				//If a cookie
                if(lastLine.toLowerCase().startsWith("set-cookie:")){
                    // substring(12) drops "Set-Cookie:" and one space. Each value ends with ';',
                    // so values and attributes form one list, e.g. "Set-Cookie: a=1; path=/" adds
                    // "a=1; path=/;".
                    cookies += lastLine.substring(12)+ ";";
					cookiesChanged = true;
				}

				//If Content-Length
				//Set size
                if(lastLine.toLowerCase().startsWith("content-length:")){
					contentLength = NumberParser.parseIntSafe(lastLine);
                }
                if(lastLine.toLowerCase().startsWith("transfer-encoding") && lastLine.toLowerCase().indexOf("chunked") != -1){
					chunked = true;
				}

				//If Content-Encoding
                if(lastLine.toLowerCase().startsWith("content-encoding")){
					if(lastLine.toLowerCase().indexOf("gzip") != -1){
						gzipped = true;
					}
				}

				//If Location: (a redirection)
                if(lastLine.toLowerCase().startsWith("location:")){
                    // substring(10) drops "Location:" and one space.
                    String redirect = lastLine.substring(10).trim();

					//If the location is an absolute URL
                    if((redirect.trim().toLowerCase().startsWith("http://")) || (redirect.trim().toLowerCase().startsWith("https://"))){
                        URL reUrl = new URL(redirect);
                        String newHost = reUrl.getHost();

						//When the FQDN of the redirect is the same, keep the cookies of this FQDN
						//A redirect to HTTP on the same host is not followed
                        if(host.toLowerCase().equals(newHost.toLowerCase())){
							// A same-host redirect to plain HTTP is not followed and the request
							// reports false.
							if(redirect.toLowerCase().startsWith("http://")){
								closeConnection();
								return false;
							}
                            cookieFile = cookieFileFor(redirect,rootCookiePath);
                            // Saved before recursing because the recursive call reloads cookies
                            // from the file and then clears this field, so cookies set by the
                            // redirecting response would otherwise be lost.
                            if(cookiesChanged){//Keep the host's cookies, with those set by the redirect
                                saveCookies(cookieFile,cookies);
                            }
                            return sendGet(redirect,fileName,charset,sendCookie);
                        }
                    }
                    //In the case of a relative path of location, create a full path
                    if(!redirect.startsWith("/") && redirect.indexOf("://") == -1){//From the folder of the page
                        // Worked out from the folder of the current path, e.g. path "/a/b.html"
                        // and "c.html" give "/a/c.html".
                        redirect = path.substring(0,path.lastIndexOf('/') + 1) + redirect;
                    }
					//If the same, continue without recursion
					if(!target.equals(redirect)){
						return sendGet(redirect,fileName,charset,sendCookie);
					}
                }
            }

			//The body: its chunks joined, or as many bytes as Content-Length gives
			inputStream = HttpClient.body(inputStream,chunked,contentLength);
			responseReader = new InputStreamReader(inputStream,charset);

			//If compressed, expand the stream
			if(gzipped){
				inputStream = new java.util.zip.GZIPInputStream(inputStream);
				responseReader = new InputStreamReader(inputStream,charset);
			}

			//Return the stream to the caller without reading the body
			if(returnStream){
				return true;
			}

            //Read the body and write it line by line
            sb = new StringBuffer();
            while(doWrite){
				//Read one line
                while((i = responseReader.read()) != -1){
                    c = (char)i;
					//A LF ends the line
                    if(c == '\n'){
						//Set the line string and terminate the loop.
						lastLine = sb.toString();
                        sb = new StringBuffer();
                        break;
                    }else if (c!='\r'){
                        sb.append(c);
                    }
                }
				//If the stream ends, terminate the loop
                if(i == -1){
                    break;
                }
				//A line 0fe8 (a chunk's size) is not written
                if(!lastLine.toLowerCase().equals("0fe8")){
					output.write(lastLine + "\r\n");
                }
				//Stop at the end of the HTML
                if(lastLine.indexOf("</HTML>")!= -1 || lastLine.indexOf("</html>")!= -1){
                    break;
                }
            }
            if(cookiesChanged){
                saveCookies(cookieFile,cookies);
            }


			//The referer of the next request
			referer = target;

            //Close streams and the socket
			if(toMemory){
				// Taken before closeConnection; closing a StringWriter leaves its buffer readable.
				result = ((StringWriter)output).getBuffer();
			}
			closeConnection();

            return true;
        }catch(IOException e){
            // The count is kept across calls and redirects. With maxRetries 7 the count goes 0 to
            // 7, so eight retries follow the first failure and the ninth failure returns false.
            // Each retry restarts the whole request and recreates the output.
            if(retryCount > maxRetries){
				closeConnection();
                return false;
            }
            retryCount++;
            return sendGet(target,fileName,charset,sendCookie);
        }
    }


	/**
	* Send values by POST method to a server
	* @param target Request URL
	* @param fileName Save the file
	* @param charset Character set of data
	* @param sendCookie Resend Cookie
	* @param values elements such as "account=pc"
	* @return true when the response has been read, false on a redirect to HTTP or when the retries are exhausted
	*/
	boolean sendPost(String target,String fileName,String charset,boolean sendCookie, Vector values){
		gzipped = false;
		closeConnection();

		//Read/Write files
		try{
			//Determine the cookie file on the first request
			if(firstRequest){
				cookieFile = cookieFileFor(target,rootCookiePath);
				firstRequest = false;
			}

			//Host name of the URL
			if(target.toLowerCase().startsWith("http:") || target.toLowerCase().startsWith("https:")){
				host = new URL(target).getHost();
			}

			socketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
			socket = (SSLSocket)socketFactory.createSocket(host,443);
			//Match the server's certificate to the host name
			SSLParameters sslParameters = socket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParameters);
			socket.setSoTimeout(15000);
			socket.setKeepAlive(true);
			socket.startHandshake();
			outputStream = socket.getOutputStream();
			writer = new PrintWriter(outputStream);
			inputStream = socket.getInputStream();

			String[] params = new String[values.size()];
				
				//Analyze the input
			int count = values.size();
			if(count != 0){
				params = new String[count];
				for(int i=0; i<count; i++){
					params[i] = (String)values.get(i);
					int equalMark = 0;
					if((equalMark = params[i].indexOf('=')) != -1){
						// Name and value are encoded apart so the first '=' stays literal: "a=b=c"
						// becomes "a=b%3Dc".
						String param = URLEncoder.encode(params[i].substring(0,equalMark),"SJIS");
						param += "=";
						param += URLEncoder.encode(params[i].substring(equalMark+1),"SJIS");
						params[i] = param;
					}else{
						params[i] = URLEncoder.encode(params[i],"SJIS");
					}
				}
			}

				//reconstruct the parameters
				String param = count == 0 ? "" : params[0];
				for(int i=1; i<count; i++){
					param += "&";
					param += params[i];
				}

				//Determine the length of the parameters
				int length = param.length();
			
			//Initialize the row string
			lastLine = "";

			//Send Cookie
			useCookies = sendCookie;

			//No Cookie change
			cookiesChanged = false;

			//Send a request to the HTTP server
			//Check the validity of the requested URL
			if(target == null || target.trim().length() ==0){
				if(referer == null || referer.trim().length() ==0){
					target = "/";
				}else{
					if(referer.toLowerCase().indexOf(host.toLowerCase()) != -1){
						target = referer.substring(referer.toLowerCase().indexOf(host.toLowerCase()) + host.length());
					}else{
						target = referer;
					}
					if(target.lastIndexOf("/") != -1)
						target = target.substring(0,target.lastIndexOf("/"));
					else
						target = "/";
				}
			}

            //If the request is a full URL, take the path after the host
            if(target.toLowerCase().indexOf(host.toLowerCase())!=-1){
                path = target.substring(target.toLowerCase().indexOf(host.toLowerCase()) + host.length());
                if(path.startsWith("/")){
                }else{
                    int i = path.indexOf("/");
                    if(i != -1){
                        path = path.substring(i);
                    }else{//Without a path, the root
                        path = "/";
                    }
                }
            }else{//If the requested is path only, use it
                path = target;
            }
			//Cookie file for the request
			cookieFile = cookieFileFor(target,rootCookiePath);

			//Read the cookie file
			cookies = readCookies(cookieFile);

			//Send a POST request
			writer.println("POST " + path + " HTTP/1.1");
			writer.println("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/vnd.ms-excel, application/msword, application/vnd.ms-powerpoint, */*");
			writer.println("Accept-Language: ja");
			writer.println("Accept-Encoding: gzip, deflate");
			writer.println("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)");
			writer.println("Host: " + host);
			if(!referer.equals("")){
				writer.println("Referer: " + referer);
			}
			
			//Set the cookie
			if(sendCookie && useCookies){
				if(cookies.length() !=0){
					if(cookies != null){
						writer.println("Cookie: " + cookies);
					}
				}
			}

			//Clear cookies
			cookies = "";
			
			writer.println("Connection: Keep-Alive");
			writer.println("Content-Type: application/x-www-form-urlencoded");
			writer.println("Content-Length: " + length);
			writer.println("");
			// print, not println, so the body is exactly Content-Length bytes.
			writer.print(param);
			writer.flush();

			char c;
			int i;
			boolean doWrite = true;
			boolean newline = false;

			//Line by line to start reading
			StringBuffer sb = new StringBuffer();
			int contentLength = -1;
			boolean chunked = false;

			//Create an output file
			if(toMemory){
				output = new StringWriter();
			}else{
				output = new FileWriter(fileName);
			}

			//Read the header and write it to the output
			while(doWrite){
				//One line read header
				while((i=inputStream.read()) != -1){
					c = (char)i;
					//A CR ends the line
					if(c == '\r'){
						//Set the line string
						lastLine = sb.toString();

						//Start the next line
						sb = new StringBuffer();

						//Skip the LF after it
						if((i=inputStream.read())!= -1){
							c = (char)i;
							if(c != '\n')
								sb.append(c);
						}
						break;
					}else if(c=='\n'){
						newline = true;
						break;
					}else{
						sb.append(c);
					}
				}
				//Write a newline character after each line was read.
				output.write(lastLine + "\r\n");
				output.flush();

				//Determine whether the stream has ended
				if(i==-1){
					doWrite = false;
					break;
				}

				//Determine whether the end of the header
				if(newline==true || lastLine.equals("\n") || lastLine.equals("\r") || lastLine.equals("\r\n") || lastLine.length()==0){
					break;
				}

				//If a cookie
				if(lastLine.toLowerCase().startsWith("set-cookie:")){
					cookies += lastLine.substring(12)+ ";";
					cookiesChanged = true;
				}

				//If Content-Length
				if(lastLine.toLowerCase().startsWith("content-length:")){
					contentLength = NumberParser.parseIntSafe(lastLine);
				}
				if(lastLine.toLowerCase().startsWith("transfer-encoding") && lastLine.toLowerCase().indexOf("chunked") != -1){
					chunked = true;
				}

				//If Content-Encoding
				if(lastLine.toLowerCase().startsWith("content-encoding")){
					if(lastLine.toLowerCase().indexOf("gzip") != -1){
						gzipped = true;
					}
				}

				//If Location: (a redirection)
				if(lastLine.toLowerCase().startsWith("location:")){
					String redirect = lastLine.substring(10).trim();

					//In the case of a destination to an absolute URL.
					if((redirect.trim().toLowerCase().startsWith("http://")) || (redirect.trim().toLowerCase().startsWith("https://"))){
						URL reUrl = new URL(redirect);
						String newHost = reUrl.getHost();

						//If host is the same
						if(host.toLowerCase().equals(newHost.toLowerCase())){
							if(redirect.toLowerCase().startsWith("http://")){
								closeConnection();
								return false;
							}
							//The cookie file of the new path
							cookieFile = cookieFileFor(redirect,rootCookiePath);
							if(cookiesChanged){//Keep the host's cookies, with those set by the redirect
								saveCookies(cookieFile,cookies);
							}
							//The redirect target is fetched with GET
							return sendGet(redirect,fileName,charset,sendCookie);
						}
					}
					//If the destination is a relative path
					if(!redirect.startsWith("/") && redirect.indexOf("://") == -1){
						//Create from the folder of the page
						redirect = path.substring(0,path.lastIndexOf('/') + 1) + redirect;
					}
					//If the same, continue without recursion
					if(!target.equals(redirect)){
						// A redirect that is not same-host HTTPS posts the values again.
						return sendPost(redirect,fileName,charset,sendCookie,values);
					}
				}
			}

			//The body: its chunks joined, or as many bytes as Content-Length gives
			inputStream = HttpClient.body(inputStream,chunked,contentLength);
			responseReader = new InputStreamReader(inputStream,charset);

			//If the traffic is compressed
			if(gzipped){
				inputStream = new java.util.zip.GZIPInputStream(inputStream);
				responseReader = new InputStreamReader(inputStream,charset);
			}

			//Return the stream to the caller without reading the body
			if(returnStream){
				return true;
			}

			//Read the body and write it line by line
			sb = new StringBuffer();
			while(doWrite){
				//Read the one line from the start
				while((i = responseReader.read()) != -1){
					c = (char)i;
					//A LF ends the line
					if(c == '\n'){
						//Set the line string and terminate the loop.
						lastLine = sb.toString();
						sb = new StringBuffer();
						break;
					}else if (c!='\r'){
						sb.append(c);
					}
				}
				//If the stream ends, terminate the loop
				if(i == -1){
					break;
				}
				if(!lastLine.toLowerCase().equals("0fe8")){
					//Write the line
					output.write(lastLine + "\r\n");
				}
				//Stop at the end of the HTML
				if(lastLine.indexOf("</HTML>")!= -1 || lastLine.indexOf("</html>")!= -1){
					break;
				}
			}

			//If Cookie has been changed, save
			if(cookiesChanged){
				saveCookies(cookieFile,cookies);
			}

			//The referer of the next request
			referer = target;

			//Close the input / output and the socket
			if(toMemory){
				result = ((StringWriter)output).getBuffer();
			}
			closeConnection();
			return true;
		}catch(IOException e){
			if(retryCount > maxRetries){
				closeConnection();
				return false;
			}
			retryCount++;
			return sendPost(target,fileName,charset,sendCookie,values);
		}
	}
    /* --- Cookie ---------------------------------------------- */

    /**
     * Store cookie
     */
    void saveCookies(File file, String cookies){
        //Whether the cookie is kept
        boolean keepCookie;
		boolean updateRootCookie = false;
        Vector newCookies = new Vector();
        Vector oldCookies = new Vector();
        // ';' splits both the cookies and their attributes into single tokens.
        StringTokenizer stNewCookies = new StringTokenizer(cookies,";");

		//Split the Set-Cookie values at ';'
        while(stNewCookies.hasMoreTokens()){
            newCookies.add(stNewCookies.nextToken().trim());
        }
		String newCookie;

		//Position of '='
        int i;

		//Remove the attributes and the cookies overwritten by a later one
		this.cookies = "";
        int j = 0;
        while(j < newCookies.size()){
            // Reset for each token, so after the loop it stays true only when the last token was
            // path=/. cookieFileFor then picks the host's file.
            useRootPath = false;
            newCookie = stripSpaces((String)newCookies.get(j)).toLowerCase();
            //path=/ puts the cookies in the host's cookie file
			if(newCookie.equals("path=/")){
				useRootPath = true;
                newCookies.remove(j);
				//Also write the host's cookie file, the first time
                if(!rootCookiePath){
                    rootCookiePath = true;
					updateRootCookie = true;
                }
                continue;
			}else if(newCookie.startsWith("expires=")){// expires=Sat, 01-Jan-2000 00:00:00 Remove the string that includes the GMT
                newCookies.remove(j);
                continue;
			}else if(newCookie.startsWith("domain=")){// Remove the domain attribute
                newCookies.remove(j);
                continue;
			}else if(newCookie.equals("secure")){// Remove the secure attribute
                newCookies.remove(j);
				continue;
            }
            keepCookie = true;
            if((i=newCookie.indexOf("="))!=-1){
                // The name is compared with its '=' so "a=" does not match "ab=1". Comparison is
                // lowercased and without spaces, but the stored text keeps its case. Example:
                // "a=1; b=2; a=3" keeps "b=2; a=3".
                newCookie = newCookie.substring(0,i+1);
                for(int k = j + 1;k < newCookies.size();k++){
                    if(stripSpaces((String)newCookies.get(k)).toLowerCase().startsWith(newCookie)){
                        newCookies.remove(j);
                        //A later cookie with the same name replaces it
                        keepCookie = false;
                    }
                }
            }else{//In the case of a value without '='
                for(int k = j + 1;k < newCookies.size();k++){
                    if(stripSpaces((String)newCookies.get(k)).toLowerCase().equals(newCookie)){
                        newCookies.remove(j);
                        //A later identical value replaces it
                        keepCookie = false;
                    }
                }
            }
            if(keepCookie){
                this.cookies = this.cookies + "; " + newCookies.get(j);
                j++;
            }
        }

        //Read the cookies already in the file
        String oldCookie = readCookies(file);
        StringTokenizer stOldCookies = new StringTokenizer(oldCookie,";");
        //Store in oldCookies
        while(stOldCookies.hasMoreTokens()){
            oldCookies.add(stOldCookies.nextToken().trim());
        }
        //Keep the old cookies that have no new value
        for(int l=0;l<oldCookies.size();l++){
            oldCookie = stripSpaces((String)oldCookies.get(l)).toLowerCase();
            keepCookie = true;
            if((i=oldCookie.indexOf("="))!=-1){
                oldCookie = oldCookie.substring(0,i);
                for(int m = 0;m<newCookies.size();m++){
                    if(stripSpaces((String)newCookies.get(m)).toLowerCase().startsWith(oldCookie)){
                        keepCookie = false;
                    }
                }
                if(keepCookie){
                    this.cookies = this.cookies + "; " + oldCookies.get(l);
                }
            }else{
                for(int m = 0;m<newCookies.size();m++){
                    if(stripSpaces((String)newCookies.get(m)).toLowerCase().equals(oldCookie)){
                        keepCookie = false;
                    }
                }
                if(keepCookie){
                    this.cookies = this.cookies + "; "+ oldCookies.get(l);
                }
            }
        }
        // Drops the "; " put before the first cookie, e.g. "; b=2" becomes "b=2".
        if(this.cookies.startsWith("; ")){
            this.cookies = this.cookies.substring(2);
        }
        this.cookies = this.cookies.trim();

        //Write to the cookie file
        try{
            // The file holds one line, which is all readCookies reads back. A failed write is
            // ignored, leaving the field updated and the file unchanged.
            FileWriter writer = new FileWriter(file);
            writer.write(this.cookies);
            writer.close();

			if(rootCookiePath && updateRootCookie){
                writer = new FileWriter("cookie\\" + host + ".dat");
                writer.write(this.cookies);
                writer.close();
            }
        }catch(Exception e){
        }
    }


	/**
	 * Read the contents of the cookie file
	 */
    String readCookies(File file){
        String newCookies = "";
        try{
            if(file.exists()){
                FileReader reader = new FileReader(file);
                BufferedReader buffer = new BufferedReader(reader);
                // Only the first line is read. An empty file turns sending off for this request; a
                // missing file leaves useCookies unchanged and returns "".
                if((newCookies = buffer.readLine()) == null){
                    newCookies = "";
                    useCookies = false;
                }
                buffer.close();
                reader.close();
            }
        }catch(Exception e){
        }
        return newCookies;
    }
	
    /**
     * To return the cookie file.<br>
     * Also sets the path from the request URL.<br>
     *@param target Request URL or path<br>
     *@param isAll true to use the cookie file of the host.<br>
     */
    File cookieFileFor(String target, boolean isAll){
		String fileName = "";
        try{
		    int i;
			String leaf = "";
			String cookieDir = "cookie\\";
			// useRootPath set by saveCookies sends the lookup to the host's file.
			if(useRootPath){
				target = "/";
			}
			//If the host is contained in the request URL, take the path after it
            if((i=target.toLowerCase().indexOf(host.toLowerCase())) != -1){
                // Side effect: path is rewritten when target contains the host.
                path = target.substring(i + host.length());
                if(path.startsWith("/")){
                }else{
                    int j = path.indexOf("/");
                    if(j != -1){
                        path = path.substring(j+1);
                    }else{
                        path = "/";
                    }
                }
            }

			//The host's cookie file
            if(isAll || useRootPath){
				fileName = cookieDir + host + ".dat";
			}else{
				int c = leaf.lastIndexOf('/');
				//With a folder, a file for the host and folder
                if(c > 0){
					String leaf2 = path.substring(0,c);
					leaf2 = leaf2.replace('/','.');
					//Create a file name from the directory name
					fileName = cookieDir + host + "@" + leaf2 + ".dat";
				}else{
					fileName = cookieDir + host + ".dat";
				}
		    }
			return new File(fileName);
        }catch(Exception e){
			// On any exception the file is named after the host alone.
			return new File(host);
        }
	}

    /**
     * Delete the cookie file of the target
     */
    void deleteCookies(String target){
		File file = cookieFileFor(target,false);
		if(file.exists()){
			file.delete();
		}
    }

    /**
     * Delete the cookie files of the current host.
     */
    void deleteCookieFiles(String target){
        int i;
		// list() gives null when the directory does not exist, and nothing is deleted.
		String[] files = new File("cookie\\").list();
		if(files == null){
			return;
		}
		for(i=0; i<files.length; i++){
            if(files[i].startsWith(host)){
				new File("cookie\\" + files[i]).delete();
            }
        }
    }

    /**
     * Delete all cookie files
     */
    void clearCookieFiles(){
        int i;
		File files[] = new File("cookie\\").listFiles();
		if(files == null){
			return;
		}
		for(i=0; i<files.length; i++){
			//Do not delete folders
			if(!files[i].isDirectory()){
				files[i].delete();
			}
        }
    }
    /* --- Other ---------------------------------------------- */

    /**
     * Empty the space characters from a string.
     */
    String stripSpaces(String value){
        // Only the ' ' character is removed; the same string comes back when it has none.
        if(value.indexOf(' ')==-1){
            return value;
        }

        char[] charValues = value.toCharArray();
        StringBuffer sb = new StringBuffer();
        //Keep the non-space characters
        for(int i=0;i<charValues.length;i++){
            if(charValues[i]!=' '){
                sb.append(charValues[i]);
            }
        }
        return sb.toString();
    }

}

/*
 * Stand-in for the community page site that ClsPanel polls, which cannot be reached from here.
 * Start it with: java stubs/StubCommunityPage.java <port> <members file>
 * (port 0 takes a free one; the port in use is printed). Point the program at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * It answers GET /thumb_community/<ID> with a small page holding the member count of that ID, read
 * from the members file (one ID=count a line) on every request, so editing the file while it runs
 * makes members join or leave. An empty ID, or one the file lacks, gets 404.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubCommunityPage
{
//	Constant ----------------------------------------------------------------------------
	private static final String PATH	= "/thumb_community/";
	/** メンバー： in escapes, so that the source launcher reads it the same under any platform charset */
	private static final String MEMBER	= "\u30e1\u30f3\u30d0\u30fc\uff1a";
//	Variable ----------------------------------------------------------------------------
	private static Path mMembers;
//	Static ------------------------------------------------------------------------------
	public static void main(String[] argv) throws IOException
	{
		mMembers = Path.of(argv[1]);
		HttpServer clServer = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(argv[0])), 0);
		// Requests come in as a proxy's, with the full URL on the request line: only its path counts.
		clServer.createContext(PATH, StubCommunityPage::handle);
		clServer.start();
		System.out.println("listening on 127.0.0.1:" + clServer.getAddress().getPort());
	}
	private static void handle(HttpExchange clExchange) throws IOException
	{
		String clComNo = clExchange.getRequestURI().getPath().substring(PATH.length());
		Properties clMembers = new Properties();
		try(Reader clReader = Files.newBufferedReader(mMembers, StandardCharsets.UTF_8))
		{
			clMembers.load(clReader);
		}
		String clCount = clComNo.isEmpty() ? null : clMembers.getProperty(clComNo);
		byte[] pclBody;
		int inStatus;
		if(clCount == null)
		{
			inStatus = 404;
			pclBody = "not found".getBytes(StandardCharsets.UTF_8);
		}
		else
		{
			inStatus = 200;
			pclBody = ("<html><head><meta charset=\"UTF-8\"></head><body>\r\n"
				+ "<nobr>" + MEMBER + "<strong>\r\n\t" + clCount.trim() + "</strong></nobr>\r\n"
				+ "</body></html>\r\n").getBytes(StandardCharsets.UTF_8);
		}
		clExchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		clExchange.sendResponseHeaders(inStatus, pclBody.length);
		try(OutputStream clOut = clExchange.getResponseBody())
		{
			clOut.write(pclBody);
		}
	}
}

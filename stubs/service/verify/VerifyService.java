/*
 * Stand-in for the verification web service at http://verify.example/service.asmx (SOAP 1.1, namespace
 * http://tempuri.org/), which can't be had here. It serves the four calls that welcome2 makes:
 *   task1(userid)                       the user's records from the tasks file, joined by '~'
 *   uploadmultipleimgWithIMEI(caseno)   keeps application_no#task_type#...#imei~ records, answers application_no#task_type~
 *   gps(gps)                            keeps userid#latlong#time~ points, answers "task complete"
 *   query(query)                        keeps the statement (the service's own tables aren't here), answers empty
 * and prints each call. The tasks file holds one task1 record a line: 16 fields joined by '#', in the order of
 * DataBaseHelper.TASK1_FIELDS (field 8 is assign_to, the user id).
 * Run: java stubs/service/verify/VerifyService.java <tasks file> <port>
 */
package verify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VerifyService {

	public final List<String> tasks;
	public final List<String> uploads = new Vector<String>();
	public final List<String> points = new Vector<String>();
	public final List<String> queries = new Vector<String>();
	public final HttpServer server;

	public static void main(String[] args) throws Exception {
		VerifyService service = new VerifyService(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("verification service stand-in on port " + service.server.getAddress().getPort());
	}

	public VerifyService(File tasksFile, int port) throws Exception {
		tasks = Files.readAllLines(tasksFile.toPath());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/service.asmx", this::handle);
		server.start();
	}

	void handle(HttpExchange exchange) throws java.io.IOException {
		String method = "", argument = "", answer;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body);
			method = call.getLocalName();
			argument = firstElement(call).getTextContent();
			answer = answer(method, argument);
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		System.out.println(method + "(" + argument + ") -> " + answer);
		answer = answer.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ (status == 200 ? "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + answer
						+ "</" + method + "Result></" + method + "Response>"
						: "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + answer + "</faultstring></soap:Fault>")
				+ "</soap:Body></soap:Envelope>";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	String answer(String method, String argument) {
		StringBuilder answer = new StringBuilder();
		switch (method) {
		case "task1":
			for (String record : tasks) {
				String[] fields = record.split("#", -1);
				if (fields.length == 16 && fields[8].equals(argument)) {
					answer.append(answer.length() == 0 ? "" : "~").append(record);
				}
			}
			return answer.toString();
		case "uploadmultipleimgWithIMEI":
			for (String record : argument.split("~")) {
				String[] fields = record.split("#", -1);
				if (fields.length >= 3) {
					uploads.add(record);
					System.out.println("kept upload " + record);
					answer.append(fields[0]).append('#').append(fields[1]).append('~');
				}
			}
			return answer.toString();
		case "gps":
			for (String point : argument.split("~")) {
				if (!point.isEmpty()) {
					points.add(point);
					System.out.println("kept point " + point);
				}
			}
			return "task complete";
		case "query":
			queries.add(argument);
			return "";
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		while (!(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}

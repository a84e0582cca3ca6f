// Stand-in for the triple store's RDQL web endpoints, which can't be had here: the "query" parameter
// under /rdql/ and the "q" parameter under /~rdql/RDQLBeta/. It rewrites the RDQL it is sent
// (SELECT ?a, ?b WHERE (s, p, o), ... USING x FOR <uri>, ...) as SPARQL, hands that to Apache Jena
// ARQ over an RDF data file (stubs/triplestore.ttl), and replies in the row/column XML that
// SolreZo.SXML parses. The code's addresses stay: clients reach it as their HTTP proxy
// (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT).
package triplestore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.riot.RDFDataMgr;

public class TripleStoreServer {

	static final Pattern RDQL = Pattern.compile("(?is)\\s*SELECT\\s+(.*?)\\s*WHERE\\s*(.*?)(?:\\s+USING\\s+(.*))?");
	/** A variable, a URI in angle brackets, or a quoted literal. */
	static final Pattern TERM = Pattern.compile("\\?\\w+|<[^>]*>|\"(?:[^\"\\\\]|\\\\.)*\"");
	static final Pattern PREFIX = Pattern.compile("(\\w+)\\s+FOR\\s+<([^>]*)>");

	/** Arguments: the port (8089), then the data file (stubs/triplestore.ttl). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String data = args.length > 1 ? args[1] : "stubs/triplestore.ttl";
		start(port, data);
		System.out.println("Triple store stand-in on port " + port + ", data " + data);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		Model model = RDFDataMgr.loadModel(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rdql/", exchange -> answer(exchange, model, "query"));
		server.createContext("/~rdql/RDQLBeta/", exchange -> answer(exchange, model, "q"));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, Model model, String parameter) throws IOException {
		String rdql = "";
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (pair.startsWith(parameter + "=")) {
				rdql = URLDecoder.decode(pair.substring(parameter.length() + 1), StandardCharsets.UTF_8);
			}
		}
		int status = 200;
		String body;
		try {
			body = evaluate(rdql, model);
		} catch (RuntimeException e) {
			status = 400;
			body = e.getMessage() + "\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** One row element a result, one column element a selected variable, rows a line each. */
	static String evaluate(String rdql, Model model) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<results>\n");
		try (QueryExecution execution = QueryExecution.model(model).query(toSparql(rdql)).build()) {
			ResultSet results = execution.execSelect();
			while (results.hasNext()) {
				QuerySolution solution = results.next();
				xml.append("<row>");
				for (String var : results.getResultVars()) {
					RDFNode node = solution.get(var);
					String kind = node.isLiteral() ? "literal" : node.isURIResource() ? "uri" : "bnode";
					String value = node.isLiteral() ? node.asLiteral().getLexicalForm() : node.toString();
					xml.append("<column name=\"").append(var).append("\" type=\"").append(kind).append("\">")
						.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</column>");
				}
				xml.append("</row>\n");
			}
		}
		return xml.append("</results>\n").toString();
	}

	/** The RDQL query as SPARQL: <x:local> becomes the URI that USING gives x, followed by local. */
	static String toSparql(String rdql) {
		Matcher query = RDQL.matcher(rdql);
		if (!query.matches()) {
			throw new IllegalArgumentException("Not an RDQL query: " + rdql);
		}
		Map<String, String> prefixes = new HashMap<>();
		Matcher prefix = PREFIX.matcher(query.group(3) == null ? "" : query.group(3));
		while (prefix.find()) {
			prefixes.put(prefix.group(1), prefix.group(2));
		}
		StringBuilder where = new StringBuilder();
		Matcher term = TERM.matcher(query.group(2));
		int count = 0;
		while (term.find()) {
			String t = term.group();
			int colon = t.indexOf(':');
			if (t.startsWith("<") && colon > 0 && prefixes.containsKey(t.substring(1, colon))) {
				t = "<" + prefixes.get(t.substring(1, colon)) + t.substring(colon + 1);
			}
			where.append(t).append(++count % 3 == 0 ? " .\n" : " ");
		}
		if (count == 0 || count % 3 != 0) {
			throw new IllegalArgumentException("Triple patterns need three terms each: " + query.group(2));
		}
		return "SELECT " + query.group(1).replace(",", " ") + " WHERE {\n" + where + "}";
	}
}

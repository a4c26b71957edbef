/*
 * Stand-in for the chart data server that StatisticActivity reads, which can't be reached here: a
 * small HTTP server on loopback that serves one chart from a data file (CSV).
 * For /<chart>/<newest>/ it answers a page whose line "chartData: ...," holds the data file as a
 * JavaScript string; for an older version of the chart, a page whose refresh points at the newest;
 * for anything else, not found.
 * Start: java -cp target/classes chartserver.ChartDataServer PORT CHART NEWEST DATA.csv
 */
package chartserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChartDataServer {

    public static HttpServer start(int port, final String chart, final int newest, Path dataFile) throws IOException {
        final String chartData = toJavaScriptString(Files.readAllLines(dataFile, StandardCharsets.UTF_8));
        final Pattern versionPath = Pattern.compile("/" + Pattern.quote(chart) + "/(\\d{1,9})/");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher matcher = versionPath.matcher(exchange.getRequestURI().getPath());
                int version = matcher.matches() ? Integer.parseInt(matcher.group(1)) : newest + 1;
                String page = "Not found\n";
                if (version == newest) {
                    page = "<html><head><script>\nvar chart = {\nchartData: " + chartData + ",\n};\n</script></head></html>\n";
                } else if (version < newest) {
                    page = "<html><head><meta http-equiv=\"REFRESH\" content=\"0; url=../" + chart + "/" + newest + "/\"></head></html>\n";
                }
                byte[] body = page.getBytes(StandardCharsets.US_ASCII);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(version > newest ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /** Each line break as \r\n, quotes and backslashes escaped, each non-ASCII character as a \\u escape. */
    static String toJavaScriptString(Iterable<String> lines) {
        StringBuilder sb = new StringBuilder("\"");
        for (String line : lines) {
            for (char c : line.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append("\\r\\n");
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), Paths.get(args[3]));
        System.out.println("Chart data server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}

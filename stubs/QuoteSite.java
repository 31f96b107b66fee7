// Stand-in for the old quote site (table.yahoo.co.jp history pages, quote.yahoo.co.jp quote page) as QuoteLoader
// and HttpClient use it. HttpClient always connects to port 80 of the URL's host: start this on port 80 and let the
// program's JVM resolve both host names to this machine with -Djdk.net.hosts.file=stubs/hosts.
//
// Every page is computed from the price files in the folder given: <code>.csv, one line a day
// "yyyy-mm-dd,open,high,low,close,volume" in any order (998407.csv is the Nikkei average, 998405.csv TOPIX),
// and names.csv, "code,name" a line. Pages are EUC-JP.
//
// Start: java stubs/QuoteSite.java <folder> [port, default 80]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoteSite {

    static final Charset EUC_JP = Charset.forName("EUC-JP");
    static final int PAGE_ROWS = 50;

    final File folder;

    QuoteSite(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        QuoteSite site = new QuoteSite(new File(args[0]));
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 1 ? Integer.parseInt(args[1]) : 80), 0);
        server.createContext("/t", exchange -> site.answer(exchange, site.history(query(exchange))));
        server.createContext("/q", exchange -> site.answer(exchange, site.quotes(query(exchange))));
        server.start();
        System.out.println("QuoteSite serving " + site.folder);
    }

    // one day of a price file: date yyyymmdd, open, high, low, close, volume
    static class Day {
        int date;
        String[] values;
    }

    // the days of a symbol such as 1301.t or 998407.o, newest first
    List<Day> days(String symbol) throws IOException {
        File file = new File(folder, symbol.replaceAll("\\..*", "") + ".csv");
        List<Day> days = new ArrayList<>();
        if (!file.isFile()) {
            return days;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] cells = line.trim().split(",");
            if (cells.length < 5) {
                continue;
            }
            Day day = new Day();
            String[] date = cells[0].trim().split("[-/]");
            day.date = Integer.parseInt(date[0]) * 10000 + Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2]);
            day.values = new String[] {cells[1], cells[2], cells[3], cells[4], cells.length > 5 ? cells[5] : "0"};
            days.add(day);
        }
        days.sort((a, b) -> Integer.compare(b.date, a.date));
        return days;
    }

    String name(String code) throws IOException {
        File file = new File(folder, "names.csv");
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] cells = line.split(",", 2);
                if (cells.length == 2 && cells[0].trim().equals(code)) {
                    return cells[1].trim();
                }
            }
        }
        return code;
    }

    // /t?s=1301.t&a=from month&b=day&c=year&d=to month&e=day&f=year&g=d&y=first row: 50 days a page, newest first
    String history(Map<String, String> query) throws IOException {
        int from = date(query, "c", "a", "b");
        int to = date(query, "f", "d", "e");
        int first = number(query.get("y"));
        boolean index = query.get("s").startsWith("9984");
        StringBuilder page = new StringBuilder("<html><body>\n<table>\n<tr><th>日付</th><th>始値</th><th>高値</th>"
            + "<th>安値</th><th>終値</th>" + (index ? "" : "<th>出来高</th><th>調整後終値*</th>") + "</tr>\n");
        int row = 0;
        for (Day day : days(query.get("s"))) {
            if (day.date < from || day.date > to || row++ < first) {
                continue;
            }
            if (row > first + PAGE_ROWS) {
                break;
            }
            page.append("<tr><td>").append(day.date / 10000).append("年").append(day.date / 100 % 100).append("月")
                .append(day.date % 100).append("日</td>");
            for (int i = 0; i < (index ? 4 : 5); i++) {
                page.append("<td>").append(day.values[i]).append("</td>");
            }
            if (!index) {
                page.append("<td>").append(day.values[3]).append("</td>");
            }
            page.append("</tr>\n");
        }
        return page.append("</table>\n</body>\n</html>\n").toString();
    }

    // /q?s=1301.t+7203.t+998407.o&d=v2: a row a symbol: code, name, date, price, change, change %, volume,
    // open, high, low of its newest day
    String quotes(Map<String, String> query) throws IOException {
        StringBuilder page = new StringBuilder("<html><body>\n<table>\n<tr><th>コード</th><th>名称</th><th>取引値</th>"
            + "<th>前日比</th><th>出来高</th><th>始値</th><th>高値</th><th>安値</th></tr>\n");
        for (String symbol : query.get("s").split("[+ ]")) {
            List<Day> days = days(symbol);
            if (days.isEmpty()) {
                continue;
            }
            String code = symbol.replaceAll("\\..*", "");
            Day day = days.get(0);
            float close = Float.parseFloat(day.values[3]);
            float previous = days.size() > 1 ? Float.parseFloat(days.get(1).values[3]) : close;
            page.append("<tr><td>").append(code).append("</td><td>").append(name(code)).append("</td><td>")
                .append(day.date / 100 % 100).append("/").append(day.date % 100).append("</td><td>")
                .append(day.values[3]).append("</td><td>").append(close - previous).append("</td><td>")
                .append(String.format("%.2f%%", previous == 0 ? 0 : 100 * (close - previous) / previous))
                .append("</td><td>").append(day.values[4]).append("</td><td>").append(day.values[0])
                .append("</td><td>").append(day.values[1]).append("</td><td>").append(day.values[2])
                .append("</td></tr>\n");
        }
        return page.append("</table>\n</body>\n</html>\n").toString();
    }

    void answer(HttpExchange exchange, String page) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body = page.getBytes(EUC_JP);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=EUC-JP");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    static int date(Map<String, String> query, String year, String month, String day) {
        return number(query.get(year)) * 10000 + number(query.get(month)) * 100 + number(query.get(day));
    }

    static int number(String text) {
        return text == null ? 0 : Integer.parseInt(text);
    }
}

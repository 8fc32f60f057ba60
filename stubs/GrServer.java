// Stand-in for the state government's GR web service, which can't be had here. It answers the
// app's search on its own small data set (grs.tsv beside this file) and serves each GR's PDF.
// Start from the project folder, with no build step: java stubs/GrServer.java
// It listens on localhost:8089, where the app's string download_base_url points.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GrServer {

    static final int PORT = 8089;
    static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    record Gr(String code, LocalDate issued, LocalDate uploaded, int departmentId, String department,
              String departmentMarathi, String description, String descriptionMarathi) {}

    static final List<Gr> GRS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        LocalDate today = LocalDate.now();
        for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/grs.tsv"))) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] f = line.split("\t");
            GRS.add(new Gr(f[0], today.minusDays(Integer.parseInt(f[1])), today.minusDays(Integer.parseInt(f[2])),
                    Integer.parseInt(f[3]), f[4], f[5], f[6], f[7]));
        }
        GRS.sort(Comparator.comparing(Gr::issued).reversed());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/grs", GrServer::search);
        server.createContext("/pdf/", GrServer::pdf);
        server.start();
        System.out.println("GR stand-in server on http://localhost:" + PORT + "/grs with " + GRS.size() + " GRs");
    }

    static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8).trim());
            }
        }
        List<Gr> found = new ArrayList<>();
        int pageIndex, pageSize;
        boolean marathi;
        try {
            int departmentId = Integer.parseInt(query.getOrDefault("deptcode", "0"));
            LocalDate start = date(query.get("startdate"));
            LocalDate end = date(query.get("enddate"));
            boolean byUpload = "0".equals(query.get("issuedorupload"));
            String code = query.getOrDefault("grno", "");
            String title = query.getOrDefault("title", "").toLowerCase(Locale.ROOT);
            marathi = "2".equals(query.get("lang_id"));
            pageIndex = Integer.parseInt(query.getOrDefault("pageindex", "1"));
            pageSize = Integer.parseInt(query.getOrDefault("pagesize", String.valueOf(GRS.size())));
            for (Gr gr : GRS) {
                LocalDate date = byUpload ? gr.uploaded() : gr.issued();
                if ((departmentId == 0 || gr.departmentId() == departmentId)
                        && (code.isEmpty() || gr.code().equals(code))
                        && (start == null || !date.isBefore(start))
                        && (end == null || !date.isAfter(end))
                        && (gr.description().toLowerCase(Locale.ROOT).contains(title)
                            || gr.descriptionMarathi().contains(title))) {
                    found.add(gr);
                }
            }
        } catch (RuntimeException badQuery) {
            send(exchange, 400, "text/plain", ("Bad query: " + badQuery.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("[");
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (Gr gr : found.subList(Math.min(from, found.size()), Math.min(from + pageSize, found.size()))) {
            json.append(json.length() > 1 ? "," : "")
                .append("{\"fldTitle\":").append(quote(gr.code()))
                .append(",\"fldIssueDate\":").append(quote(gr.issued().format(DATE_FORMAT)))
                .append(",\"fldDepartmentType\":").append(quote(marathi ? gr.departmentMarathi() : gr.department()))
                .append(",\"fldDescription\":").append(quote(gr.description()))
                .append(",\"fldDescription_LL\":").append(quote(gr.descriptionMarathi()))
                .append(",\"PDF_Path\":").append(quote(host + "/pdf/" + gr.code() + ".pdf"))
                .append("}");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>"
                + json.append("]").toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</string>";
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void pdf(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String code = path.substring(path.lastIndexOf('/') + 1).replace(".pdf", "");
        for (Gr gr : GRS) {
            if (gr.code().equals(code)) {
                send(exchange, 200, "application/pdf", pdfOf(gr));
                return;
            }
        }
        send(exchange, 404, "text/plain", ("No GR " + code).getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF that prints the GR's code, date, department and description. */
    static byte[] pdfOf(Gr gr) {
        String text = "BT /F1 14 Tf 50 780 Td (Government Resolution " + gr.code() + ") Tj"
                + " 0 -24 Td (" + gr.issued().format(DATE_FORMAT) + "  " + pdfText(gr.department()) + ") Tj"
                + " 0 -24 Td (" + pdfText(gr.description()) + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
           .append(" /Root 1 0 R >>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String pdfText(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static LocalDate date(String text) {
        return text == null || text.isEmpty() ? null : LocalDate.parse(text, DATE_FORMAT);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

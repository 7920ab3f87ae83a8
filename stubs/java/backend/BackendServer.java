/*
 * Backend replacement: stands in for the institute's web service (the SOAP service
 * UserDetails.asmx and its form-POST endpoints), on this machine only (127.0.0.1). Each method
 * computes its reply from its parameters and an in-memory store loaded from stubs/seed/*.json;
 * what the app submits is kept in that store. Started in-process by the tests and the start command.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackendServer {
    static final String PATH = "/EduApplet3/UserDetails.asmx";

    public interface Method {
        Object call(Params p) throws Exception;
    }

    /** A call's parameters; a form POST may repeat a name. */
    public static class Params {
        final Map<String, List<String>> values = new LinkedHashMap<>();

        void add(String name, String value) {
            values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        public String get(String name) {
            List<String> list = values.get(name);
            return list == null || list.isEmpty() ? "" : list.get(0);
        }

        public List<String> all(String name) {
            List<String> list = values.get(name);
            return list == null ? new ArrayList<>() : list;
        }
    }

    final Map<String, Method> methods = new HashMap<>();
    private final Map<String, JSONObject> seeds = new HashMap<>();
    private final HttpServer http;

    BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        CoreMethods.register(this);
        LoginMethods.register(this);
        NotifMethods.register(this);
        DiscussionMethods.register(this);
        TestMethods.register(this);
        AdsMethods.register(this);
        AttendanceMethods.register(this);
        ProfileMethods.register(this);
    }

    /** Starts a server with fresh seed data on the port (0: any free one) and points the app at it. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        System.setProperty("eduapplet.api", server.base());
        return server;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void on(String name, Method method) {
        methods.put(name, method);
    }

    /** The store of one area, loaded from stubs/seed/AREA.json on first use. */
    public synchronized JSONObject seed(String area) {
        return seeds.computeIfAbsent(area, a -> {
            try {
                return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed/" + a + ".json")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("seed " + a, e);
            }
        });
    }

    /** The user with that member id, or null. */
    public JSONObject user(String mid) throws JSONException {
        return find(seed("core").getJSONArray("users"), "MID", mid);
    }

    public static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** {"KEY":[rows]}, the shape of every reply. */
    static JSONObject reply(String key, Object... rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object row : rows) {
            if (row instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) row).length(); i++) {
                    array.put(((JSONArray) row).get(i));
                }
            } else {
                array.put(row);
            }
        }
        return new JSONObject().put(key, array);
    }

    /** A row of alternating names and values. */
    static JSONObject row(Object... pairs) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return row;
    }

    /** The failure row the app handles: MSG is the text to show, LOGERR "true" (no error report). */
    static JSONObject fail(String key, String message) throws JSONException {
        return reply(key, row("MSG", message, "LOGERR", "true"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int status = 200;
        String type = "text/xml; charset=utf-8";
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.length() > PATH.length() + 1) {
                String name = path.substring(PATH.length() + 1);
                Params params = new Params();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    params.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                String json = String.valueOf(invoke(name, params));
                out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                        + escape(json) + "</string>").getBytes(StandardCharsets.UTF_8);
            } else {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
                Element bodyElement = (Element) document.getElementsByTagNameNS("*", "Body").item(0);
                Element call = firstElement(bodyElement.getFirstChild());
                String name = call.getLocalName();
                Params params = new Params();
                for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
                    params.add(e.getLocalName(), e.getTextContent());
                }
                String json = String.valueOf(invoke(name, params));
                out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(json)
                        + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object invoke(String name, Params params) throws Exception {
        Method method = methods.get(name);
        if (method == null) {
            throw new IllegalArgumentException("no method " + name);
        }
        synchronized (this) {
            return method.call(params);
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

// Stand-in for the app's backend server, for tests and local runs: the route table and the one
// HttpHandler that parses each request, finds its handler, logs it and writes the JSON answer.
package stub.server;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paths match case-insensitively; a leading slash, repeated slashes and a trailing slash do not
 * matter. A "{name}" segment matches any one segment and is handed over in {@link Request#params}.
 * Handlers run one at a time (under the State lock), so they need no locking of their own.
 */
public final class Router implements HttpHandler {

    /** A handler returns the object to send as JSON (usually a {@link Json.Envelope}) or a {@link Reply}. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** One area of endpoints (remote config, masters, registration, ...), registered in Main. */
    public interface Area {
        void register(Router router);
    }

    /** An answer with an HTTP status other than 200. */
    public record Reply(int status, Object body) {
    }

    private record Route(String method, String[] segments, int paramCount, Handler handler) {
    }

    private final State state;
    private final List<Route> routes = new ArrayList<>();

    public Router(State state) {
        this.state = state;
    }

    public Router get(String pattern, Handler h) {
        return add("GET", pattern, h);
    }

    public Router post(String pattern, Handler h) {
        return add("POST", pattern, h);
    }

    /** GET that needs a known bearer token; without one it answers {success:false, requestCode:401}. */
    public Router getAuth(String pattern, Handler h) {
        return add("GET", pattern, authorized(h));
    }

    /** POST that needs a known bearer token; without one it answers {success:false, requestCode:401}. */
    public Router postAuth(String pattern, Handler h) {
        return add("POST", pattern, authorized(h));
    }

    public Router add(String method, String pattern, Handler h) {
        String[] segs = segments(pattern);
        int params = 0;
        for (int i = 0; i < segs.length; i++) {
            if (segs[i].startsWith("{") && segs[i].endsWith("}")) {
                params++;
            } else {
                segs[i] = segs[i].toLowerCase();
            }
        }
        routes.add(new Route(method.toUpperCase(), segs, params, h));
        return this;
    }

    private static Handler authorized(Handler h) {
        return req -> req.patient() == null ? Json.unauthorized() : h.handle(req);
    }

    private static String[] segments(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        long start = System.nanoTime();
        String method = ex.getRequestMethod().toUpperCase();
        // The request target as sent: URI parsing would read "//api/..." as a host name.
        URI uri = ex.getRequestURI();
        String target = uri.getScheme() != null ? uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) : uri.toString();
        int qm = target.indexOf('?');
        String path = qm < 0 ? target : target.substring(0, qm);
        String rawQuery = qm < 0 ? null : target.substring(qm + 1);
        int status = 200;
        Object answer;
        try {
            String[] segs = segments(path);
            Route route = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                if (matches(r, segs)) {
                    pathKnown = true;
                    if (r.method.equals(method) && (route == null || r.paramCount < route.paramCount)) {
                        route = r;
                    }
                }
            }
            if (route == null) {
                status = pathKnown ? 405 : 404;
                answer = Json.fail(pathKnown ? "MethodNotAllowed" : Json.NOT_FOUND, status);
            } else {
                Request req = new Request(method, path, query(rawQuery),
                        body(ex.getRequestBody()), ex.getRequestHeaders(), state);
                for (int i = 0; i < segs.length; i++) {
                    String p = route.segments[i];
                    if (p.startsWith("{")) {
                        req.params.put(p.substring(1, p.length() - 1), decode(segs[i]));
                    }
                }
                synchronized (state) {
                    answer = route.handler.handle(req);
                }
            }
        } catch (Request.BadRequest e) {
            answer = Json.fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = Json.fail(Json.SERVER_ERROR, 500);
        }
        if (answer instanceof Reply reply) {
            status = reply.status();
            answer = reply.body();
        }
        byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        String outcome = answer instanceof Json.Envelope e && !e.success ? " " + e.requestCode + " " + e.message : "";
        System.out.printf("[stub] %s %s%s -> %d%s (%d ms)%n", method, path, rawQuery == null ? "" : "?" + rawQuery, status,
                outcome, (System.nanoTime() - start) / 1_000_000);
    }

    private static boolean matches(Route r, String[] segs) {
        if (r.segments.length != segs.length) {
            return false;
        }
        for (int i = 0; i < segs.length; i++) {
            String p = r.segments[i];
            if (!p.startsWith("{") && !p.equalsIgnoreCase(decode(segs[i]))) {
                return false;
            }
        }
        return true;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Map<String, Object> body(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return Request.caseInsensitive(null);
        }
        if (!text.startsWith("{")) {
            throw new Request.BadRequest(Json.INVALID_REQUEST);
        }
        try {
            return Request.caseInsensitive(Json.readObject(new java.io.StringReader(text)));
        } catch (JsonParseException e) {
            throw new Request.BadRequest(Json.INVALID_REQUEST);
        }
    }
}

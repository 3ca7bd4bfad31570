// Stand-in for the app's backend server, for tests and local runs: the SignalR hub at /chat that
// the app's SignalR Java client (com.microsoft.signalr) connects to, speaking the JSON hub protocol
// over the LongPolling transport (plain HTTP, so the JDK HttpServer can carry it).
package stub.server;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The hub: POST chat/negotiate hands out a connection (LongPolling only); GET chat?id= is the long
 * poll (the first answers at once, later ones wait up to {@link #POLL_WAIT_MS} for records, else
 * answer a ping; 204 once the connection is closed or the server was reset); POST chat?id= carries
 * one record from the client (the handshake first, then invocations, pings, close); DELETE chat?id=
 * closes. Records are JSON texts each ending with the 0x1E separator.
 *
 * Waiting: handlers run under the State lock; the poll waits with {@code state.wait}, which lets the
 * lock go while it waits, and every change that queues a record calls {@code state.notifyAll()}.
 *
 * Client methods: {@code join(name, memberId, hospitalName, userType)} registers the caller as a
 * participant and answers {@code generatedUserId(connectionId, memberId)} to the caller and
 * {@code friendsListChanged([{participant}])} to everyone. Every other invocation is kept in
 * {@link Hub#received} (the doctor's stand-in reads call requests and chat from there);
 * {@code sendMessage} also lands in the chat of the doctor's open consultation.
 */
public final class HubApi implements Router.Area {
    public static final char RS = '\u001e';
    static final long POLL_WAIT_MS = 5000;
    public static final int PATIENT_TYPE = 2;
    public static final int DOCTOR_TYPE = 1;

    private final State state;

    public HubApi(State state) {
        this.state = state;
    }

    /** Text written to the HTTP body as it is (no JSON quoting). */
    @JsonAdapter(RawAdapter.class)
    public record Raw(String text) {
    }

    static final class RawAdapter extends TypeAdapter<Raw> {
        @Override
        public void write(JsonWriter out, Raw value) throws java.io.IOException {
            out.jsonValue(value.text());
        }

        @Override
        public Raw read(JsonReader in) {
            throw new UnsupportedOperationException();
        }
    }

    /** One client connection to the hub. */
    public static final class Connection {
        public final String connectionId;
        public Integer memberId;
        public String name;
        public int type;
        boolean handshaken;
        boolean firstPoll = true;
        boolean closed;
        final List<String> outbox = new ArrayList<>();

        Connection(String connectionId) {
            this.connectionId = connectionId;
        }
    }

    /** The hub's state (a State slot, so /stub/reset drops every connection). */
    public static final class Hub {
        public final Map<String, Connection> connections = new LinkedHashMap<>();
        /** Each invocation a client sent: {connectionId, memberId, target, arguments}. */
        public final List<Map<String, Object>> received = new ArrayList<>();
        /** Participants that are not hub clients here (the doctors played by the stand-in). */
        public final Map<String, Map<String, Object>> virtualParticipants = new LinkedHashMap<>();
    }

    public static Hub of(State state) {
        return state.slot(Hub.class, Hub::new);
    }

    /** The participant as the app's ConnectedParticipantResponse.Participant reads it. */
    public static Map<String, Object> participant(Integer memberId, String connectionId, int type) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("memberId", memberId);
        p.put("connectionId", connectionId);
        p.put("isAvailable", true);
        p.put("type", type);
        return p;
    }

    /** The latest open connection of a member of the given type, or null. */
    public static Connection connectionOf(State state, int memberId, int type) {
        Connection found = null;
        for (Connection c : of(state).connections.values()) {
            if (!c.closed && c.memberId != null && c.memberId == memberId && c.type == type) {
                found = c;
            }
        }
        return found;
    }

    /** Queues an invocation of a client method on one connection. */
    public static void invoke(State state, Connection c, String target, Object... args) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", 1);
        m.put("target", target);
        m.put("arguments", List.of(args));
        c.outbox.add(Json.write(m) + RS);
        state.notifyAll();
    }

    /** Sends friendsListChanged with every participant (clients and the stand-in's doctors) to all clients. */
    public static void friendsListChanged(State state) {
        Hub hub = of(state);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Connection c : hub.connections.values()) {
            if (!c.closed && c.memberId != null) {
                all.add(Map.of("participant", participant(c.memberId, c.connectionId, c.type)));
            }
        }
        for (Map<String, Object> p : hub.virtualParticipants.values()) {
            all.add(Map.of("participant", p));
        }
        for (Connection c : hub.connections.values()) {
            if (!c.closed && c.memberId != null) {
                invoke(state, c, "friendsListChanged", all);
            }
        }
    }

    @Override
    public void register(Router r) {
        r.post("chat/negotiate", req -> negotiate());
        r.get("chat", this::poll);
        r.post("chat", this::send);
        r.add("DELETE", "chat", req -> {
            Connection c = of(state).connections.get(req.query.get("id"));
            if (c != null) {
                c.closed = true;
                state.notifyAll();
                friendsListChanged(state);
            }
            return new Router.Reply(202, new Raw(""));
        });
        // Test control: the hub drops a member's connections (as when the network goes away).
        r.post("/stub/hub/drop", req -> {
            Integer member = req.integer("memberId");
            int dropped = 0;
            for (Connection c : of(state).connections.values()) {
                if (!c.closed && c.memberId != null && c.memberId.equals(member)) {
                    c.closed = true;
                    dropped++;
                }
            }
            state.notifyAll();
            return Json.ok().model(Map.of("dropped", dropped));
        });
    }

    private Object negotiate() {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        of(state).connections.put(id, new Connection(id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("negotiateVersion", 1);
        m.put("connectionId", id);
        m.put("connectionToken", id);
        m.put("availableTransports", List.of(Map.of("transport", "LongPolling", "transferFormats", List.of("Text"))));
        return m;
    }

    private Object poll(Request req) throws InterruptedException {
        Hub hub = of(state);
        Connection c = hub.connections.get(req.query.get("id"));
        if (c == null || c.closed) {
            return new Router.Reply(204, new Raw(""));
        }
        if (c.firstPoll) {
            c.firstPoll = false;
            return new Raw("");
        }
        long end = System.currentTimeMillis() + POLL_WAIT_MS;
        while (c.outbox.isEmpty() && !c.closed && of(state) == hub) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            state.wait(left);
        }
        if (c.closed || of(state) != hub) {
            c.closed = true;
            return new Router.Reply(204, new Raw(""));
        }
        if (c.outbox.isEmpty()) {
            return new Raw("{\"type\":6}" + RS);
        }
        String out = String.join("", c.outbox);
        c.outbox.clear();
        return new Raw(out);
    }

    private Object send(Request req) {
        Hub hub = of(state);
        Connection c = hub.connections.get(req.query.get("id"));
        if (c == null || c.closed) {
            return new Router.Reply(404, new Raw(""));
        }
        if (!c.handshaken) {
            if (!"json".equals(req.str("protocol"))) {
                c.outbox.add("{\"error\":\"Only the json protocol is supported.\"}" + RS);
                c.closed = true;
            } else {
                c.handshaken = true;
                c.outbox.add("{}" + RS);
            }
            state.notifyAll();
            return new Raw("");
        }
        int type = req.integer(0, "type");
        if (type == 7) {
            c.closed = true;
            state.notifyAll();
            friendsListChanged(state);
        } else if (type == 1) {
            invocation(c, req.str("target"), req.list("arguments"));
        }
        return new Raw("");
    }

    @SuppressWarnings("unchecked")
    private void invocation(Connection c, String target, List<Object> args) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("connectionId", c.connectionId);
        rec.put("memberId", c.memberId);
        rec.put("target", target);
        rec.put("arguments", args);
        rec.put("time", State.now());
        of(state).received.add(rec);
        if ("join".equalsIgnoreCase(target) && args.size() >= 4) {
            c.name = Json.text(args.get(0));
            c.memberId = Json.integer(args.get(1));
            Integer type = Json.integer(args.get(3));
            c.type = type == null ? PATIENT_TYPE : type;
            invoke(state, c, "generatedUserId", c.connectionId, Json.text(args.get(1)));
            friendsListChanged(state);
        } else if ("sendMessage".equalsIgnoreCase(target) && !args.isEmpty() && args.get(0) instanceof Map) {
            Map<String, Object> msg = (Map<String, Object>) args.get(0);
            Integer receiver = Json.integer(msg.get("receiverId"));
            Consultations cs = Consultations.of(state);
            Consultations.Doctor d = receiver == null ? null : cs.doctors.get(receiver.longValue());
            Consultations.Consultation open = d == null || d.busyWith == null ? null : cs.get(d.busyWith);
            if (open != null && c.memberId != null && open.patientInfoId == c.memberId) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("fromId", Json.text(msg.get("senderId")));
                line.put("message", Json.text(msg.get("message")));
                line.put("dateSent", Json.text(msg.get("dateSent")));
                open.messages.add(line);
            }
        }
    }
}

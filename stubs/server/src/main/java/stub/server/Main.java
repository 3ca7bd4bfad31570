// Stand-in for the app's backend server, for tests and local runs: starts the HTTP server on
// 127.0.0.1 and registers every endpoint area.
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;

public final class Main {
    public static final int DEFAULT_PORT = 18080;

    private Main() {
    }

    /** Port from -Dstub.port, else env STUB_PORT, else 18080 (0 picks a free port). */
    static int port() {
        String p = System.getProperty("stub.port");
        if (p == null || p.isBlank()) {
            p = System.getenv("STUB_PORT");
        }
        return p == null || p.isBlank() ? DEFAULT_PORT : Integer.parseInt(p.trim());
    }

    public static HttpServer start(int port) throws Exception {
        State state = new State(Masters.load("masters.json"));
        Router router = new Router(state);
        // One line per area; areas added later (waiting room, prescriptions, family, health ID) go here.
        List<Router.Area> areas = List.of(
                new StubApi(state),
                new RemoteConfigApi(state),
                new MastersApi(state),
                new RegistrationApi(state),
                new PrescriptionApi(state),
                new FamilyApi(state),
                new HealthIdApi(state),
                new WaitingRoomApi(state), new HubApi(state), new DoctorApi(state),
                new LoginApi(state));
        areas.forEach(a -> a.register(router));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", router);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(port());
        System.out.println("stub server listening on 127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }
}

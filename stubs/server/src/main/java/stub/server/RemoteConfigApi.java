// Stand-in for the app's backend server, for tests and local runs: serves the Firebase Remote
// Config values the app's Remote Config stand-in fetches, changeable while the server runs.
package stub.server;

import java.util.Map;

/**
 * GET /firebase/remoteconfig gives a flat object of string values. POST merges the posted keys
 * into the live values (a key matching an existing one in another letter case replaces it; values
 * become strings). POST /firebase/remoteconfig/reset restores remoteconfig.json.
 */
public final class RemoteConfigApi implements Router.Area {
    private final State state;

    public RemoteConfigApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router r) {
        r.get("/firebase/remoteconfig", req -> state.remoteConfig);
        r.post("/firebase/remoteconfig", req -> {
            for (Map.Entry<String, Object> e : req.body.entrySet()) {
                String key = e.getKey();
                for (String existing : state.remoteConfig.keySet()) {
                    if (existing.equalsIgnoreCase(key)) {
                        key = existing;
                        break;
                    }
                }
                String value = Json.text(e.getValue());
                state.remoteConfig.put(key, value == null ? "" : value);
            }
            return state.remoteConfig;
        });
        r.post("/firebase/remoteconfig/reset", req -> {
            state.resetRemoteConfig();
            return state.remoteConfig;
        });
    }
}

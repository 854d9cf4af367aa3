package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Flutter stand-in: the binary messenger, one handler per channel name; send is the Dart side's call. */
public final class hh0 {
    public final Map<String, MethodCallHandler> handlers = new HashMap<>();

    public void send(String channel, b80 call, c80 reply) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.a();
            return;
        }
        try {
            handler.a(call, reply);
        } catch (Exception e) {
            // Flutter also sends the exception's stack trace with this error.
            reply.b("error", e.getMessage(), null);
        }
    }
}

package support;

import backend.Backend;

import java.net.BindException;
import java.net.URI;

/**
 * Starts the backend replacement at the app's config address (the gk.config.url setting, which
 * the build points at a free port of this machine), unless one already answers there.
 */
public final class TestBackend {
    private static Backend backend;

    public static synchronized Backend get() {
        if (backend == null) {
            try {
                backend = Backend.start(URI.create(System.getProperty("gk.config.url")).getPort());
            } catch (BindException e) {
                return null;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }
}

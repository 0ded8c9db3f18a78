/*
 * Holds one shared java.util.logging Logger registered under the name okio.Okio.
 */
package unnamed;

import java.util.logging.Logger;

public final class OkioLogger {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}

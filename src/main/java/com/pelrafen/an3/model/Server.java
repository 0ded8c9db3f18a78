/*
 * Describes one video server connection: its URL, credentials, display name, reported version,
 * online state and the origin it came from. The factory methods build an instance from a URL
 * string or a cloud domain entry, and the numeric id encodes the origin. Cloud ids are the domain
 * id plus 1,000,000, while demo ids sit just below Long.MAX_VALUE, so isCloud and getCloudDomainId
 * work from the id alone. Kind and version checks read the stored version string against the
 * static alias lists. These lists start non-empty, but an empty array given to
 * setServerNameAliases makes those checks throw. Equality and hashing both come from toString, so
 * they depend only on name and url.
 */
package com.pelrafen.an3.model;

import com.annimon.stream.Stream;
import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.annotation.Ignore;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AliasPredicate;
import unnamed.CameraFilter;
import unnamed.CameraFunctions;
import unnamed.CompositeCallback;
import unnamed.NonEmptyCameraFilter;
import unnamed.StringBuilderFactory;

public class Server {
    public static final long INVALID_ID = -1;

    public enum OnlineState {
        ONLINE, UNDEFINED, OFFLINE
    }

    /**
     * Where this server comes from
     */
    public enum Origin {
        UNKNOWN,
        CLOUD,
        LOCAL,
        DEMO
    }


    /**
     * Demo ids occupy the top 1000 values below Long.MAX_VALUE, and cloud ids start above 1000 *
     * 1000 = 1,000,000; isCloud relies on both bounds.
     */
    private static final int demoIdOffset = 1000;
    private static final int cloudIdOffset = demoIdOffset * demoIdOffset;

    public static String serverNameAxxonNextAliasDefault = "AxxonOne";
    public static String serverNameIntellectAliasDefault = "Intellect";
    /**
     * Both lists start with only the default alias and are replaced wholesale by
     * setServerNameAliases.
     */
    private static List<String> serverNameIntellectAlias = Arrays.asList(serverNameIntellectAliasDefault);
    private static List<String> serverNameAxxonNextAlias = Arrays.asList(serverNameAxxonNextAliasDefault);

    /**
     * Parsed form of url; getUrl rebuilds and caches it whenever it is null.
     */
    @Nullable
    @Ignore
    private HttpUrl httpUrl;
    @NotNull
    private Origin origin = Origin.UNKNOWN;

    private long _id = INVALID_ID;

    @NotNull
    private String url = "";
    @NotNull
    private String name = "";

    @NotNull
    private String userName = "";
    @NotNull
    private String userPass = "";
    @NotNull
    private String version = "";
    private long lastSeen = 0;
    /**
     * Stored as an OnlineState ordinal and decoded by getOnline, so reordering the enum constants
     * changes what stored values mean.
     */
    private int online = OnlineState.UNDEFINED.ordinal();
    // the id this device's alert subscription is kept under on the server; not stored
    public transient String hardwareId = "";


    public static Server createDemo(@NotNull String url) throws IllegalArgumentException {
        // For a non-negative hash remainder the id falls in the top 1000 values, which isCloud
        // excludes, so origin is then overwritten from LOCAL to DEMO.
        Server server = Server.createLocal(Long.MAX_VALUE - (url.hashCode() % demoIdOffset), url);
        server.origin = Origin.DEMO;
        return server;
    }

    public static Server createLocal(long id, @NotNull String url, String name) throws IllegalArgumentException {
        Server server = createLocal(id, url);
        server.name = name;
        return server;
    }

    public static Server createLocal(long id, @NotNull String url) throws IllegalArgumentException {
        Server server = new Server();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            server.httpUrl = HttpUrl.parse(url);
        } else
            server.httpUrl = HttpUrl.parse("http://" + url);

        // HttpUrl.parse returns null for input it cannot parse, which is reported as
        // IllegalArgumentException.
        if (server.httpUrl == null)
            throw new IllegalArgumentException();
        server.url = url;
        server._id = id;
        // Origin follows the id range: an id above 1,000,000 and below the demo range marks the
        // server as CLOUD.
        server.origin = server.isCloud() ? Origin.CLOUD : Origin.LOCAL;
        String fragment = server.httpUrl.fragment();
        // A fragment such as "#name=Office&x=1" is split on '&' into key/value entries. When a
        // fragment exists without a name entry, the name becomes "unknown" and the username
        // fallback below no longer applies.
        if (fragment != null) {
            Map<String, String> params = new HashMap<>();
            Stream.of(fragment.split("&"))
                    .forEach(new CompositeCallback(params));
            if (params.containsKey("name")) {
                server.name = params.get("name");
            } else
                server.name = "unknown";
        }
        // HttpUrl gives the decoded user info, or empty strings when the URL has none.
        server.userName = server.httpUrl.username();
        server.userPass = server.httpUrl.password();
        if (server.name.isEmpty() && !server.userName.isEmpty())
            server.name = server.userName;

        return server;
    }

    public static Server createCloud(DomainEntry.Domain cloudDomain) {
        Server cloud = new Server();
        // The public URL gets only the "https:" scheme prepended. If the result does not parse,
        // httpUrl stays null and the server is marked OFFLINE below.
        cloud.url = StringBuilderFactory.create("https:").append(cloudDomain.getPublicURL()).toString();
        cloud.httpUrl = HttpUrl.parse(cloud.url);
        // Example: domain id 42 gives id 1,000,042, which isCloud accepts and getCloudDomainId
        // maps back to 42.
        cloud._id = cloudDomain.getDomainId() + cloudIdOffset;
        cloud.origin = Origin.CLOUD;
        cloud.name = cloudDomain.getName().trim();
        // ONLINE needs both a status of "online" in any letter case and a parsable URL; any other
        // case is OFFLINE, never UNDEFINED.
        cloud.online = "online".equalsIgnoreCase(cloudDomain.getStatus()) && cloud.httpUrl != null ? OnlineState.ONLINE.ordinal() : OnlineState.OFFLINE.ordinal();
        return cloud;
    }

    /**
     * Each array replaces the current list; an empty array makes every later parseServerKind call
     * throw.
     */
    public static void setServerNameAliases(String[] serverNameAxxonNextAlias, String[] serverNameIntellectAlias) {
        Server.serverNameIntellectAlias = Arrays.asList(serverNameIntellectAlias);
        Server.serverNameAxxonNextAlias = Arrays.asList(serverNameAxxonNextAlias);
    }

    /**
     * Order matters here. The two built-in defaults are tried first as prefixes, Intellect before
     * AxxonOne; then come the configured AxxonNext aliases and then the Intellect aliases, each
     * tested through AliasPredicate. A null id gives Unknown, but only after the empty-list check
     * passes.
     */
    public static ServerKind parseServerKind(String serverId) throws IllegalArgumentException {
        if (serverNameIntellectAlias.isEmpty() || serverNameAxxonNextAlias.isEmpty()) {
            throw new IllegalArgumentException("Server name aliases must be set beforehand");
        }

        if (serverId == null)
            return ServerKind.Unknown;

        if (serverId.startsWith(serverNameIntellectAliasDefault)) {
            return ServerKind.Intellect;
        } else if (serverId.startsWith(serverNameAxxonNextAliasDefault)) {
            return ServerKind.AxxonNext;
        } else if (Stream.of(serverNameAxxonNextAlias).anyMatch(new AliasPredicate(serverId))) {
            return ServerKind.AxxonNext;
        } else if (Stream.of(serverNameIntellectAlias).anyMatch(new AliasPredicate(serverId))) {
            return ServerKind.Intellect;
        }
        return ServerKind.Unknown;
    }

    /**
     * Adds only well-formed "key=value" pieces: "name=Office" is stored, while "flag", "a=b=c" and
     * "key=" (split drops the trailing empty part) are ignored; a repeated key overwrites the
     * earlier value.
     */
    public static void putKeyValuePair(Map<String, String> params, String param) {
        final String[] split = param.split("=");
        if (split.length == 2) {
            params.put(split[0], split[1]);
        }
    }

    private static int compareVersions(String vFirst, String vSecond) {
        final String[] leftParts = vFirst.split("\\.");
        final String[] rightParts = vSecond.split("\\.");

        int i = 0;
        final int maxPartsToCompare = Math.max(leftParts.length, rightParts.length);

        Integer left = 0;
        Integer right = 0;
        int result;

        do {
            left = 0;
            right = 0;
            try {
                left = (i < leftParts.length) ? Integer.parseInt(leftParts[i]) : 0;
                right = (i < rightParts.length) ? Integer.parseInt(rightParts[i]) : 0;
            } catch (NumberFormatException ex) {
                // an unparsable part counts as 0
            }
            result = left.compareTo(right);
        } while ((result == 0) && (++i < maxPartsToCompare));

        return result;
    }


    /**
     * Two servers are equal when their toString texts match, that is, same name and url,
     * regardless of id or origin.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && StringUtils.equals(this.toString(), o.toString());
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public HttpUrl getUrl() {
        if (httpUrl != null)
            return httpUrl;
        try {
            return httpUrl = HttpUrl.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reverses the cloud id offset, e.g. 1,000,042 gives 42; non-cloud servers give INVALID_ID.
     */
    public long getCloudDomainId() {
        if (isCloud())
            return _id - cloudIdOffset;
        else
            return INVALID_ID;
    }

    @NotNull
    public Long getId() {
        return _id;
    }


    /**
     * Derived from the stored version on each call, so it is Unknown until setVersion has run; it
     * throws if an alias list was set empty.
     */
    public ServerKind getKind() {
        return parseServerKind(this.version);
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    /**
     * Converts the stored ordinal back to an enum value; a new server reports UNDEFINED.
     */
    public OnlineState getOnline() {
        return OnlineState.values()[this.online];
    }

    @NotNull
    public Origin getOrigin() {
        return origin;
    }

    /**
     * Generates an encoded URI consisting of elements from this Server class
     *
     * @return an encoded URI according to RFC-2396
     */
    public URI getShareUri() {
        // Refreshes the cached parsed URL; if it is still null, the resulting exception is caught
        // below and an empty URI is returned.
        httpUrl = getUrl();
        // The display name travels in the fragment as name=..., the form createLocal reads back;
        // the multi-argument URI constructor quotes characters not legal there.
        final String fragment = String.format("name=%s", getName());
        try {
            return new URI(
                    httpUrl.scheme(),
                    httpUrl.username() + ":" + httpUrl.password(),
                    httpUrl.host(),
                    httpUrl.port(),
                    httpUrl.encodedPath(),
                    null,
                    fragment
            );
        } catch (Exception e) {
            return URI.create("");
        }
    }

    public String getUserInfo() {
        // Returns "user:pass" only when both parts are non-empty, otherwise an empty string.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPass)) {
            return "";
        } else
            return userName + ":" + userPass;
    }

    public String getUserInfoLogin() {
        return userName;
    }

    public String getUserInfoPassword() {
        return userPass;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionForDisplay() {
        return getVersion() != null ? getVersion().replace("/", " ") : "unknown";
    }

    /**
     * @return True if this is an AxxonNext server of version 3.6.3.213 or older, which has the boundary dash bug.
     */
    public boolean hasBoundaryDashBug() {
        return (getKind() == ServerKind.AxxonNext) && (compareVersions(getVersionValue(), "3.6.3.213") <= 0);
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * Cloud ids run from 1,000,001 to Long.MAX_VALUE - 1001; the upper bound keeps demo ids out.
     */
    public boolean isCloud() {
        return _id > cloudIdOffset && _id < Long.MAX_VALUE - demoIdOffset;
    }

    /**
     * AxxonNext versions below 4.1.1.7389 and Intellect versions below 4.10.4.1340 are reported as
     * deprecated; Unknown never is.
     */
    public boolean isVersionDeprecated() {
        switch (getKind()) {
            case AxxonNext:
                final boolean isOneFour = isVersionGreaterOrEqualTo("4.1.1.7389");
                return !isOneFour;
            case Intellect:
                return !isVersionGreaterOrEqualTo("4.10.4.1340");
            case Unknown:
                return false;

        }
        return false;
    }

    public boolean isVersionGreaterOrEqualTo(String other) {
        if (version.contains("AxxonOne")) {
            return compareVersions("4.5.10.594", other) >= 0;
        }
        if (version.contains("PSIM")) {
            return compareVersions("4.11.3.0", other) >= 0;
        }
        return compareVersions(getVersionValue(), other) >= 0;

    }

    public String password() {
        return userPass;
    }

    /**
     * The id may be assigned only once; calling this on a server that already has an id throws
     * IllegalArgumentException.
     */
    public void setId(long server_id) {
        if (_id != INVALID_ID)
            throw new IllegalArgumentException();
        this._id = server_id;
    }

    /**
     * lastSeen is stamped with CameraFilter.now() only on ONLINE, so it keeps its previous value
     * through OFFLINE and UNDEFINED updates.
     */
    public void setOnline(OnlineState onlineState) {
        this.online = onlineState.ordinal();
        if (onlineState == OnlineState.ONLINE)
            this.lastSeen = CameraFilter.now();
    }

    public void setVersion(String version) throws IllegalArgumentException {

        // The kind is checked before storing, so an unrecognised or null version throws and leaves
        // the current one unchanged.
        if (parseServerKind(version) == ServerKind.Unknown)
            throw new IllegalArgumentException(NonEmptyCameraFilter.joinParts("Invalid server version! Is it really server? [", version, "]"));

        this.version = version.replace("/", " ");
    }

    @Override
    public String toString() {
        // The text is built only from name and url, and equals and hashCode depend on it, so
        // changing this format changes equality.
        final StringBuilder sb = StringBuilderFactory.create("Server{name='");
        CameraFunctions.appendJoined(sb, name, '\'', "url='");
        sb.append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String userName() {
        return userName;
    }

    /**
     * Needs at least two space-separated tokens and returns the last: "Intellect 4.10.4.1340"
     * gives "4.10.4.1340", while "4.10.4.1340" alone or an empty version gives "".
     */
    private String getVersionValue() {
        if (this.version.isEmpty())
            return "";

        final String parts[] = this.version.replace("/", " ").split(" ");
        if (parts.length < 2)
            return "";

        return parts[parts.length - 1];
    }
}

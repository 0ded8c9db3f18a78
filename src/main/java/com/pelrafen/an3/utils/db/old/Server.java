/*
 * Describes one server connection: scheme, host, port, path and a "login:password" user info, plus
 * a display name, id, cloud token and connection-health fields. Both create factories fill the
 * parts through the same setters, and the getters rebuild URIs from them: getUri adds the
 * id/name/token query, getShareUri also swaps in a "serverurl" scheme and keeps user info, and
 * getSimpleUri keeps only the address. Each builder drops the port when it equals the scheme's
 * default. Equality and hashCode rest on toString, which covers the address fields, name and user
 * info but not id, token or status.
 */
package com.pelrafen.an3.utils.db.old;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Server {

    /**
     * Sentinel for an unknown id; getId substitutes 0, not this value, for a null id.
     */
    public final static Long ID_UNKNOWN = -1L;
    /**
     * Name lists replaced as a whole by setServerNameAliases.
     */
    public static List<String> axxonNextNames = Arrays.asList("AxxonNext");
    public static List<String> intellectNames = Arrays.asList("Intellect");
    /**
     * Parameter names written by toQueryString and read back from the fragment by setUri.
     */
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_TOKEN = "token";

    public Long id;
    public String name;
    public String scheme;
    public String host;
    public int port;
    public String path;
    public String userInfo;
    /**
     * Epoch milliseconds from updateLastSeenToNow, or -1 after setOffline.
     */
    public Long lastSeen;
    public boolean active;
    /**
     * Count of failed connection attempts, null before the first; isFailed turns true at 3.
     */
    public Long failedToConnect;
    public String cloudAuthToken;

    /**
     * Default port for http (80) or https (443), compared case-insensitively; -1 for any other
     * scheme, the same value java.net.URI uses for an absent port.
     */
    public static int getEffectivePort(String scheme) {
        if ("http".equalsIgnoreCase(scheme))
            return 80;
        else if ("https".equalsIgnoreCase(scheme))
            return 443;
        else
            return -1;
    }

    /**
     * An explicit port wins and -1 falls back to the scheme default, e.g. ("https", -1) gives 443
     * and ("https", 8443) gives 8443.
     */
    public static int getEffectivePort(String scheme, int port) {
        if (port != -1)
            return port;
        else if ("http".equalsIgnoreCase(scheme))
            return 80;
        else if ("https".equalsIgnoreCase(scheme))
            return 443;
        else
            return -1;
    }

    public static String getEffectivePath(URI uri) {
        if (uri.getPath() == null || uri.getPath().isEmpty())
            return "/";
        else
            return uri.getPath();
    }

    public static int getEffectivePort(URI uri) {
        return getEffectivePort(uri.getScheme(), uri.getPort());
    }    

    public static Server create(String name, String host, String login, String password) throws URISyntaxException {
        if (host == null || host.length() == 0) {
            throw new URISyntaxException(host, "invalid host name");
        }
        Server server = new Server();
        URI uri = host.startsWith("http://")
                || host.startsWith("https://")
                || host.startsWith("serverurlhttp") ? new URI(host) : new URI("http://" + host);
        server.setScheme(uri.getScheme());
        server.setName(name.trim());
        server.setHost(uri.getHost());
        server.setPort(getEffectivePort(uri));
        server.setPath(getEffectivePath(uri));
        // Null login or password become empty strings, so both null store ":" and the login and
        // password getters then return "" for each.
        server.setUserInfo("" + (login == null ? "" : login) + ":" + (password == null ? "" : password));
        // URI parsing can succeed without a host, e.g. for "my_cam" whose underscore makes
        // java.net.URI leave the host null, so the host is checked again.
        if (server.getHost() == null || server.getHost().length() == 0) {
            throw new URISyntaxException(host, "invalid host name");
        }
        return server;
    }

    /**
     * Unlike the other factory, no host check or path defaulting happens here; setUri copies the
     * parts as given.
     */
    public static Server create(URI uri) {
        Server server = new Server();
        server.setUri(uri);
        return server;
    }

    public static void setServerNameAliases(String[] aliases, String[] intellectAliases) {
        Server.intellectNames = Arrays.asList(intellectAliases);
        Server.axxonNextNames = Arrays.asList(aliases);
    }

    public String getCloudAuthToken() {
        return cloudAuthToken;
    }

    public void setCloudAuthToken(String cloudAuthToken) {
        this.cloudAuthToken = cloudAuthToken;
    }

    /**
     * Builds e.g. "id=5&name=Lobby&token=abc" without URL encoding; the token pair is added only
     * for a non-empty token, and a null id prints as "null" because the field is read directly
     * rather than through getId.
     */
    public final String toQueryString() {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(KEY_ID);
        queryBuilder.append("=");
        queryBuilder.append(this.id);
        queryBuilder.append("&");
        queryBuilder.append(KEY_NAME);
        queryBuilder.append("=");
        queryBuilder.append(this.name);
        if (StringUtils.isNotEmpty(cloudAuthToken)) {
            queryBuilder.append("&");
            queryBuilder.append(KEY_TOKEN);
            queryBuilder.append("=");
            queryBuilder.append(cloudAuthToken);
        }
        return queryBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares this toString with the other object's toString, so id, token, lastSeen, active
        // and the failure count do not affect equality.
        return o != null && StringUtils.equals(this.toString(), o.toString());
    }

    public String getColorGeneratorString() {
        URI simpleUri = getSimpleUri();
        String webAddress = simpleUri != null ? simpleUri.toString() : "";
        StringBuilder result = new StringBuilder()
                .append(webAddress)
                .append(getUserInfo() != null ? getUserInfo() : "");
        // The short name is used only when the simple URI and the user info are both missing or
        // empty.
        return result.length() > 0 ? result.toString() : getShortName();
    }

    public Long getFailedToConnect() {
        return this.failedToConnect;
    }

    public String getHost() {
        return this.host;
    }

    public Long getId() {
        // Reading the id has a side effect: a null id is stored as 0 and stays 0 afterwards.
        if (null == this.id) this.id = 0L;
        return this.id;
    }

    public Long getLastSeen() {
        return this.lastSeen;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }

    public String getScheme() {
        return this.scheme;
    }

    public URI getShareUri() {
        URI result = null;
        String queryString = this.toQueryString();
        String share_scheme = "";
        try {
            // Scheme "http" becomes "serverurlhttp" and "https" becomes "serverurlhttps", which
            // setScheme strips again when the URI is read back; a URISyntaxException is swallowed
            // and null returned.
            share_scheme = this.getScheme().startsWith("http") ? this.getScheme().replace("http", "serverurlhttp") : this.getScheme();
            int port;
            // Example: https with port 443 gives -1 so the port is left out; https with 8443 keeps
            // it.
            if (getEffectivePort(this.getScheme()) != this.getPort())
                port = this.getPort();
            else
                port = -1;
            // Unlike getUri and getSimpleUri, this URI carries the user info, so login and
            // password appear in it.
            result = new URI(share_scheme, this.getUserInfo(), this.getHost(), port, this.getPath(), null, queryString);
        } catch (URISyntaxException e) {
        }
        return result;
    }

    public String getShortName() {
        String name = this.getName();
        if (name == null || name.isEmpty())
            name = new StringBuilder("S").append(this.id.longValue()).toString();

        String[] words = name.trim().split(" ");

        String shortName;
        // Examples: "Lobby" gives "LO", "Main Gate" gives "MG" from the first letters of the first
        // and last words, and a one-letter name stays whole.
        if (words.length == 1)
            shortName = name.length() > 1 ? name.substring(0, 2) : name;
        else if (words.length >= 2) {
            shortName = words[0].substring(0, 1) + words[words.length - 1].substring(0, 1);
        } else {
            shortName = name.substring(0, 2);
        }

        return shortName.toUpperCase();
    }

    public URI getSimpleUri() {
        URI result = null;
        try {
            int port;
            if (getEffectivePort(this.getScheme()) != this.getPort())
                port = this.getPort();
            else
                port = -1;
            // Address only: no user info and no query.
            result = new URI(this.getScheme(), null, this.getHost(), port, this.getPath(), null, null);
        } catch (URISyntaxException e) {
        }
        return result;
    }

    public int getEffectivePort() {
        return getEffectivePort(this.scheme, this.port);
    }

    public String getServerVersion() {
        return null;
    }

    public String getServerVersionForDisplay() {
        return "";
    }

    public URI getUri() {
        URI result = null;

        String queryString = this.toQueryString();

        try {
            int port;
            if (getEffectivePort(this.getScheme()) != this.getPort())
                port = this.getPort();
            else
                port = -1;
            // Includes the id/name/token query but no user info; any exception yields null.
            result = new URI(this.getScheme(), null, this.getHost(), port, this.getPath(), null, queryString);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public String getUserInfo() {
        return this.userInfo;
    }

    public String getUserInfoLogin() {
        if (this.userInfo == null)
            return "";

        String result = "";
        // Examples: "admin:secret" gives login "admin" and password "secret"; "admin" or "admin:"
        // give "admin" and "" because split drops trailing empty parts; a value with two colons
        // gives "" for both.
        String[] parts = this.getUserInfo().split(":");
        if (parts.length == 1 || parts.length == 2)
            result = parts[0];
        return result;
    }

    public String getUserInfoPassword() {
        if (this.userInfo == null)
            return "";

        String result = "";
        String[] parts = this.getUserInfo().split(":");
        if (parts.length == 2)
            result = parts[1];
        return result;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public void incrementFailedToConnect() {

        if (this.failedToConnect != null)
            this.failedToConnect += 1L;
        else
            this.failedToConnect = 1L;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFailed() {
        // True once three failures are counted from null, e.g. after three calls to
        // incrementFailedToConnect.
        return this.failedToConnect != null && this.failedToConnect >= 3L;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFailedToConnect(Long failedToConnect) {
        this.failedToConnect = failedToConnect;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setName(String name) {
        this.name = name.trim();
    }

    public void setOffline() {
        this.lastSeen = -1L;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setScheme(String scheme) {
        // Strips the share-URI prefixes, so "serverurlhttps" becomes "https"; replace removes
        // every occurrence, not only a leading one.
        if (scheme.startsWith("serverurl") || scheme.startsWith("axxonnext"))
            scheme = scheme.replace("serverurl", "").replace("axxonnext", "");
        this.scheme = scheme;
    }

    public void setUri(URI uri) {
        setScheme(uri.getScheme());
        setHost(uri.getHost());
        setPort(getEffectivePort(this.scheme, uri.getPort()));
        setPath(uri.getPath());
        setUserInfo(uri.getUserInfo());

        // Name, id and token are read from the fragment, e.g. "#name=Lobby&id=7&token=x"; without
        // a fragment all three keep their previous values.
        String fragment = uri.getFragment();
        if (fragment != null) {
            String[] parts = fragment.split("&");
            Map<String, String> queryPairs = new HashMap<>();
            for (String part : parts) {
                String[] params = part.split("=");
                // Pairs that do not split into exactly two parts, such as "id=" or "a=b=c", are
                // skipped.
                if (params.length == 2)
                    queryPairs.put(params[0], params[1]);
            }
            if (queryPairs.containsKey(KEY_NAME))
                setName(queryPairs.get(KEY_NAME));
            else
                setName("ServerOld");
            if (queryPairs.containsKey(KEY_ID))
                try {
                    // A non-numeric id is ignored and the previous id kept.
                    long id = Long.parseLong(queryPairs.get(KEY_ID));
                    setId(id);
                } catch (NumberFormatException e) {
                }
            if (queryPairs.containsKey(KEY_TOKEN))
                try {
                    setCloudAuthToken(queryPairs.get(KEY_TOKEN));
                } catch (NumberFormatException e) {
                }
        }
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Basis of equals and hashCode; the user info, password included, is part of the string.
        return "ServerOld{" + "name='" + name + '\'' + ", scheme='" + scheme + '\'' + ", host='" + host + '\''
                + ", port=" + port + ", path='" + path + '\'' + ", userInfo='" + userInfo + '\'' + '}';
    }

    public void updateLastSeenToNow() {
        lastSeen = new Date().getTime();
    }
}

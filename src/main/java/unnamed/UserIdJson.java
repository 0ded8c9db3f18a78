/*
 * JSONObject that starts out holding one entry, userId, set to the given id.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIdJson extends JSONObject {
    public UserIdJson(String id) throws JSONException {
        this.put("userId", id);
    }
}

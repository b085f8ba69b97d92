// Part of the stand-in for the maker's backend servers, which can't be had (see Backend).
package backend;

import com.google.gson.JsonElement;

/** The config library's endpoints: the IP-location lookup (ip-api shape) of the caller's address. */
public class ConfigApi {

    static void register(Backend b) {
        b.route("ip_location_host", "json", params -> {
            JsonElement location = b.data("config-ip-location.json").getAsJsonObject().get(params.get(Backend.CALLER));
            if (location == null) {
                throw new IllegalArgumentException("no location for " + params.get(Backend.CALLER));
            }
            return location.toString();
        });
    }
}

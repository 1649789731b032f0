// Stand-in for the game's customer-service site (part of the backend stand-in): the page at the init area's cs_url, whose script takes the player's data through callJS.
package com.rallabex.ddten.backend;

public final class ServicePages implements Backend.Area {
    /**
     * The page shows who is asking for help, from the device, user and role JSON that the app
     * hands to callJS once the page has loaded.
     */
    static final String CS_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Customer service</title></head>"
            + "<body><h1>Customer service</h1><p id=\"player\">Waiting for the game...</p><pre id=\"device\"></pre>"
            + "<textarea id=\"question\" rows=\"4\" placeholder=\"Your question\"></textarea><input type=\"file\" accept=\"image/*\">"
            + "<script>function callJS(json) {"
            + " var p = JSON.parse(json);"
            + " document.getElementById('player').textContent = 'Role ' + p.roleName + ' (' + p.roleId + ', level ' + p.level"
            + " + ', VIP ' + p.vipLevel + ') on zone ' + p.gamezoneId + ', user ' + p.userId + ', game ' + p.appId + ' ' + p.version;"
            + " document.getElementById('device').textContent = p.model + ' ' + p.operatorOs + ' ' + JSON.stringify(p.device); }</script></body></html>";

    @Override
    public void register(Backend backend) {
        backend.route("/pages/cs", call -> new Backend.Html(CS_PAGE));
    }

    @Override
    public void reset() {
    }
}

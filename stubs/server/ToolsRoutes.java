/*
 * Stand-in for the company's client-IP endpoint that the tools module's getClientIPInfo asks: it
 * answers the address the request came from.
 */
package server;

final class ToolsRoutes {
    static void register(StubServer s) {
        s.on("/Api/Api/GetClientIpInfo", req -> "{\"ip\":\"" + req.remoteIp + "\"}");
    }
}

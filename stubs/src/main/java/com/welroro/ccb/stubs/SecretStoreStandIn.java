package com.welroro.ccb.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Vault-style secret store that the SOI server takes its database and LDAP passwords from
 * (sfw.security.password.vault.VaultRestGateway). It answers the two calls the client makes, on localhost:
 * <ul>
 * <li>{@code POST <token path>} with header {@code X-Vault-Token: <agent token>}: a new client token,
 * {@code {"auth":{"client_token":"..."}}}; another agent token gets 403;</li>
 * <li>{@code GET <secret base path>/<type>/<user>} with header {@code X-Vault-Token: <client token>}:
 * {@code {"data":{"data":{"password":"..."}}}}; a token it did not issue gets 403, an unknown secret 404.</li>
 * </ul>
 * Usage: {@code SecretStoreStandIn <port> <agent token file> <passwords file> [<token path> [<secret base path>]]}
 * (paths default to /v1/auth/token/create and /v1/secret/data/ccb). Each line of the passwords file is
 * {@code <type>/<user> <password>}, e.g. {@code database/sysadm dbpw}; the user as the client sends it:
 * lower case, without white space. Runs until the process ends.
 */
public final class SecretStoreStandIn {

    private final Set<String> _clientTokens = ConcurrentHashMap.newKeySet();

    private final Map<String, String> _passwords = new ConcurrentHashMap<>();

    private final String _agentToken;

    private SecretStoreStandIn(String pAgentToken) {
        _agentToken = pAgentToken;
    }

    public static void main(String[] pArgs) throws IOException {
        SecretStoreStandIn store = new SecretStoreStandIn(Files.readString(Paths.get(pArgs[1])).trim());
        for (String line : Files.readAllLines(Paths.get(pArgs[2]), StandardCharsets.UTF_8)) {
            String[] pair = line.trim().split("\\s+", 2);
            if (pair.length == 2 && !pair[0].startsWith("#")) {
                store._passwords.put(pair[0], pair[1]);
            }
        }
        String tokenPath = pArgs.length > 3 ? pArgs[3] : "/v1/auth/token/create";
        String secretPath = (pArgs.length > 4 ? pArgs[4] : "/v1/secret/data/ccb") + "/";
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(pArgs[0])), 0);
        server.createContext(tokenPath, store::createToken);
        server.createContext(secretPath, pExchange -> store.readSecret(pExchange, secretPath));
        server.start();
        System.out.println("Secret store stand-in listening on port " + server.getAddress().getPort());
    }

    private void createToken(HttpExchange pExchange) throws IOException {
        pExchange.getRequestBody().readAllBytes();
        String token = pExchange.getRequestHeaders().getFirst("X-Vault-Token");
        if (!"POST".equals(pExchange.getRequestMethod()) || token == null || !_agentToken.equals(token.trim())) {
            reply(pExchange, 403, "{\"errors\":[\"permission denied\"]}");
            return;
        }
        String clientToken = "s." + UUID.randomUUID();
        _clientTokens.add(clientToken);
        reply(pExchange, 200, "{\"auth\":{\"client_token\":\"" + clientToken + "\"}}");
    }

    private void readSecret(HttpExchange pExchange, String pBasePath) throws IOException {
        String token = pExchange.getRequestHeaders().getFirst("X-Vault-Token");
        if (!"GET".equals(pExchange.getRequestMethod()) || token == null || !_clientTokens.contains(token)) {
            reply(pExchange, 403, "{\"errors\":[\"permission denied\"]}");
            return;
        }
        String password = _passwords.get(pExchange.getRequestURI().getPath().substring(pBasePath.length()));
        if (password == null) {
            reply(pExchange, 404, "{\"errors\":[]}");
        } else {
            reply(pExchange, 200, "{\"data\":{\"data\":{\"password\":\"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}}");
        }
    }

    private static void reply(HttpExchange pExchange, int pStatus, String pJson) throws IOException {
        byte[] body = pJson.getBytes(StandardCharsets.UTF_8);
        pExchange.getResponseHeaders().set("Content-Type", "application/json");
        pExchange.sendResponseHeaders(pStatus, body.length);
        try (OutputStream out = pExchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the wallet's servers (exchange, registration, balance, dynamic arguments, banner
 * switch, menu icon, wallet page settings), which can't be reached from here. A small HTTP server
 * on 127.0.0.1; start() points Java's http.proxyHost/http.proxyPort at it, so the SDK's fixed
 * hosts stay as written and each request arrives with its full URL. HTTPS requests reach it through
 * https.proxyHost/https.proxyPort: a CONNECT tunnel to the same handler behind TLS, with a
 * certificate made by keytool for the SDK's API hosts, which start() has this JVM trust as a phone
 * trusts the real servers' one. It keeps its own users, balances and prices and computes every
 * answer from them. A balance is 0 until a test's own call sets it: without that the player never
 * has the points to pay.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WalletServer {
    public static final String WALLET_URL = "http://wallet.example/index.html";
    public static final String SHARE_PIC = "http://images.wallet.example/share.png";

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final SSLContext context;
    private final Map<String, String> appkeys = new HashMap<>();
    private final Set<String> users = new HashSet<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Integer> prices = new HashMap<>();
    private final Map<String, String> dynamicArgs = new HashMap<>();
    /** Every request as path plus its form fields, oldest first. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    public boolean lackTip = true;
    public boolean welcomeBox;
    public boolean autoPlay;
    public String mode = "active";
    public int remainAds = 5;
    public int bannerSwitch = 1;
    public int iconVersion = 1;
    /** While set, every request is answered with HTTP 500. */
    public boolean down;

    public WalletServer() throws IOException {
        for (int n = 2; n <= 20; n++) {
            prices.put("unlockLevel" + n, 10 * n);
        }
        prices.put("bannerRemoval1", 10);
        prices.put("bannerRemoval2", 25);
        prices.put("bannerRemoval3", 50);
        prices.put("default", 1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        context = tlsContext();
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(context));
        tls.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public WalletServer start() {
        server.start();
        tls.start();
        Thread accept = new Thread(this::tunnel, "wallet-tunnel");
        accept.setDaemon(true);
        accept.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A key and self-signed certificate for the API hosts, made by the JDK's keytool. */
    private static SSLContext tlsContext() throws IOException {
        File store = File.createTempFile("wallet", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "wallet".toCharArray();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "wallet", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=api.sdk.example",
                    "-ext", "SAN=dns:api.m.example,dns:api.sdk.example,dns:api.sdkvendor.example,dns:reg.sdkvendor.example,dns:api.sdk-host.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "wallet")
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT with 200, then carries the bytes to the TLS server and back. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                // The CONNECT request ends with an empty line.
                int c, endOfLine = 0;
                while (endOfLine < 4 && (c = in.read()) != -1) {
                    endOfLine = c == '\r' || c == '\n' ? endOfLine + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort());
                pump(client, target);
                pump(target, client);
            } catch (IOException closed) {
                // stop() closed the tunnel, or a client went away.
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            }
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }, "wallet-tunnel-copy");
        copy.setDaemon(true);
        copy.start();
    }

    public void addGame(String gameid, String appkey) {
        appkeys.put(gameid, appkey);
    }

    public void setBalance(String gameid, String userkey, int points) {
        users.add(gameid + "/" + userkey);
        balances.put(gameid + "/" + userkey, points);
    }

    public int getBalance(String gameid, String userkey) {
        return balances.getOrDefault(gameid + "/" + userkey, 0);
    }

    public boolean isRegistered(String gameid, String userkey) {
        return users.contains(gameid + "/" + userkey);
    }

    public void setDynamicArg(String name, String value) {
        dynamicArgs.put(name, value);
    }

    private int price(String itemID) {
        return prices.getOrDefault(itemID, -1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.put("path", path);
        form.put("scheme", exchange instanceof HttpsExchange ? "https" : "http");
        requests.add(form);
        if (down) {
            reply(exchange, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith(".png")) {
            reply(exchange, 200, "image/png", png());
            return;
        }
        String json;
        switch (path) {
            case "/2/sdkExchgr2":
            case "/2/sdkBanrRemvr":
                json = exchange(form);
                break;
            case "/2/rest":
                json = register(form);
                break;
            case "/2/getYqbBalance":
                json = signed(form, "gameID", "u") ? balance(form) : fail(1002, "bad signature");
                break;
            case "/2/sdkOlArgs":
                json = dynamicArg(form);
                break;
            case "/2/banrRemvrSwitch":
                json = "{\"retcode\":1,\"data\":" + bannerSwitch + "}";
                break;
            case "/2/getIngot":
                json = "{\"retcode\":1,\"data\":" + iconVersion + "}";
                break;
            case "/2/goYQB2":
                json = walletSettings(form);
                break;
            default:
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private String exchange(Map<String, String> form) {
        if (!signed(form, "gameID", "u")) {
            return fail(1002, "bad signature");
        }
        String user = form.get("gameID") + "/" + form.get("u");
        if (!users.contains(user)) {
            return fail(1008, "user not registered");
        }
        String itemID = form.get("itemID");
        int num = Integer.parseInt(form.getOrDefault("exchgNum", "1"));
        int price = price(itemID);
        if (price < 0) {
            return fail(1004, "unknown item " + itemID);
        }
        int balance = balances.getOrDefault(user, 0);
        if (num <= 0 || balance < price * num) {
            return "{\"retcode\":1003,\"err_msg\":\"not enough points\",\"data\":{\"yqbLackTip\":" + (lackTip ? 1 : 0)
                    + ",\"lackTipTxt\":\"" + (price * num - balance) + " more points needed\"}}";
        }
        if (!"1".equals(form.get("estimate"))) {
            balance -= price * num;
            balances.put(user, balance);
        }
        return "{\"retcode\":1,\"data\":{\"yqbBalance\":" + balance + ",\"earnItemID\":\"" + itemID + "\",\"earnItemNum\":" + num
                + ",\"itemName\":\" " + itemID + "\",\"okTip\":\"" + itemID + " is yours\"" + share() + "}}";
    }

    private String register(Map<String, String> form) {
        if (!"UserService.autoRegLogin".equals(form.get("entrance")) || !appkeys.containsKey(form.get("gameid"))
                || form.get("userkey") == null) {
            return fail(1001, "bad registration");
        }
        users.add(form.get("gameid") + "/" + form.get("userkey"));
        return "{\"retcode\":1}";
    }

    private String balance(Map<String, String> form) {
        String user = form.get("gameID") + "/" + form.get("u");
        if (!users.contains(user)) {
            return fail(1008, "user not registered");
        }
        return "{\"retcode\":1,\"data\":{\"yqbBalance\":\"" + balances.getOrDefault(user, 0) + "\"}}";
    }

    private String dynamicArg(Map<String, String> form) {
        if (!signed(form, "gameID", "u")) {
            return fail(1002, "bad signature");
        }
        String value = dynamicArgs.get(form.get("argName"));
        return value == null ? fail(1005, "no argument " + form.get("argName")) : "{\"retcode\":1,\"data\":\"" + value + "\"}";
    }

    private String walletSettings(Map<String, String> form) {
        String appkey = appkeys.get(form.get("gameid"));
        if (appkey == null || !appkey.equals(form.get("appkey"))) {
            return fail(1002, "unknown game");
        }
        return "{\"retcode\":1,\"data\":{\"yqbURL\":\"" + WALLET_URL + "\",\"autoPlay\":" + autoPlay + ",\"remainAds\":" + remainAds
                + ",\"mode\":\"" + mode + "\",\"welcomeBox\":" + welcomeBox
                + ",\"welcomeMsg\":[\"Earn points on the wallet pages\",\"Exchange them for items\"]" + share() + "}}";
    }

    private String share() {
        return ",\"shareTitle\":\"My wallet\",\"shareTxt\":\"I got virtual-items with my wallet points\",\"sharePic\":\"" + SHARE_PIC + "\"";
    }

    /** e = md5(u + mod + appkey), with the appkey of the game the request names. */
    private boolean signed(Map<String, String> form, String gameField, String userField) {
        String appkey = appkeys.get(form.get(gameField));
        return appkey != null && md5(form.get(userField) + form.get("mod") + appkey).equals(form.get("e"));
    }

    private static String fail(int retcode, String msg) {
        return "{\"retcode\":" + retcode + ",\"err_msg\":\"" + msg + "\"}";
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0x1565C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package localcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in, on this machine, for the servers the app calls: LeanCloud's REST API (sign-up, login,
 * users, the app's classes with their queries and batches), the time server (/date.php) and the
 * file host (/files/NAME, served from a folder, and the white-noise catalogue's sound that it makes)
 * and the usage ranking of the rooms, made from the summaries that users sent, and the points
 * market's purchases with points.
 * It serves HTTPS on localhost with a self-made
 * certificate and keeps its data as JSON files in the folder it is given.
 * <p>
 * Start: {@code java stubs/localcloud/LocalCloud.java [dataFolder] [filesFolder] [port]}.
 */
public final class LocalCloud {
    public static final int DEFAULT_PORT = 18443;
    public static final String STORE_PASSWORD = "localcloud";
    private static final String USER = "_User";

    private final File dataDir;
    private final File filesDir;
    private final Map<String, Map<String, Object>> classes = new LinkedHashMap<>();
    private HttpsServer server;
    private int port;

    private LocalCloud(File dataDir, File filesDir) {
        this.dataDir = dataDir;
        this.filesDir = filesDir;
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "target/localcloud");
        File files = new File(args.length > 1 ? args[1] : "src/main/assets");
        start(data, files, args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT);
        System.out.println("LocalCloud serves https://localhost:" + (args.length > 2 ? args[2] : DEFAULT_PORT)
                + " from " + data.getAbsolutePath());
    }

    /**
     * Starts a server on the port with the data kept in dataDir and the file host's files in
     * filesDir. A client trusts it with keyStore(dataDir) as its trust store.
     */
    public static LocalCloud start(File dataDir, File filesDir, int port) throws Exception {
        LocalCloud cloud = new LocalCloud(dataDir, filesDir);
        cloud.port = port;
        cloud.load();
        File store = keyStore(dataDir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, new SecureRandom());
        cloud.server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        cloud.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cloud.server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "LocalCloud");
            thread.setDaemon(true);
            return thread;
        }));
        cloud.server.createContext("/", cloud::handle);
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's key and certificate for localhost, made once with the JDK's keytool. */
    public static File keyStore(File dataDir) throws Exception {
        File store = new File(dataDir, "localcloud.p12");
        if (!store.exists()) {
            dataDir.mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "EC",
                    "-validity", "36500", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed to make " + store);
            }
        }
        return store;
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        // While a file "hold" stands in the data folder, answers are held back, as a slow network holds them.
        while (new File(dataDir, "hold").exists()) {
            LockSupport.parkNanos(50_000_000L);
        }
        int status = 200;
        Object answer;
        byte[] raw = null;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = queryParams(exchange.getRequestURI().getRawQuery());
            String bodyText = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Object body = bodyText.isEmpty() ? new LinkedHashMap<>() : type.contains("form-urlencoded") ? queryParams(bodyText) : Json.parse(bodyText);
            if (path.endsWith(".php") && !path.equals("/date.php")) {
                answer = appServer(path, cast(body));
            } else if (path.equals("/files/" + RAIN_FILE)) {
                raw = noiseWav();
                answer = null;
            } else if (path.startsWith("/files/")) {
                File file = new File(filesDir, URLDecoder.decode(path.substring(7), "UTF-8"));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
                    throw new CloudError(404, 1, "File not found: " + path);
                }
                raw = Files.readAllBytes(file.toPath());
                answer = null;
            } else if (path.equals("/date.php")) {
                answer = map("__type", "Date", "iso", String.valueOf(System.currentTimeMillis() / 1000L));
            } else {
                answer = api(method, path, query, body, exchange.getRequestHeaders().getFirst("X-LC-Session"));
            }
        } catch (CloudError e) {
            status = e.status;
            answer = map("code", e.code, "error", e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = map("code", 107, "error", "Malformed request: " + e);
        }
        byte[] out = raw != null ? raw : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- the app's own server (forms in, JSON out) ----

    private synchronized Object appServer(String path, Map<String, String> form) {
        switch (path) {
            case "/coupon/exchangeCouponCode.php":
                return exchangeCouponCode(form.get("code"), form.get("userId"));
            case "/start_wepay6.php":
                return startWePay(form);
            case "/query_wepay6.php":
                return map("out_trade_no", form.get("out_trade_no"), "paid", Boolean.TRUE.equals(get(WEPAY_ORDER, form.get("out_trade_no")).get("paid")));
            case "/queryObjectSavers.php":
                return userRecords(form.get("objectName"), form.get("userId"));
            case "/queryCouponSavers.php":
                return userRecords("CouponSaver", form.get("userId"));
            case "/member_payment.php":
                return map("code", 0, "msg", userRecords("WePayPaymentSaver", form.get("userId")));
            case "/deal_payment_new.php":
                return map("code", 0, "msg", userRecords("DealPaymentSaver", form.get("userId")));
            case "/uploadPoint.php":
                return uploadPoint(form);
            case "/points_exchange_product.php":
                return exchangeProduct(form);
            case "/queryObjectSaversOfGlobal.php":
                return globalRecords(form.get("objectName"));
            case "/usageRank/uploadUsageData2.php":
                return uploadUsage(form);
            case "/usageRank/queryUsageData2.php":
                return queryUsage(form);
            default:
                throw new CloudError(404, 119, "Not served by the local server: " + path);
        }
    }

    private List<Object> userRecords(String className, String userId) {
        List<Object> records = new ArrayList<>();
        for (Object object : table(className).values()) {
            if (userId != null && userId.equals(obj(object).get("userId"))) {
                records.add(object);
            }
        }
        return records;
    }

    /**
     * The records of a class that belong to no user, such as the white-noise catalogue, which starts
     * with one sound, "Rain", whose file this server makes.
     */
    private List<Object> globalRecords(String className) {
        if ("WhiteNoiseData".equals(className) && table(className).isEmpty()) {
            Map<String, Object> rain = map("objectId", "rain", "createdAt", now(), "updatedAt", now(),
                    "name", "Rain", "is_free", true, "size", (long) noiseWav().length,
                    "fileObject", map("__type", "File", "objectId", "rainfile", "name", RAIN_FILE,
                            "url", "https://localhost:" + port + "/files/" + RAIN_FILE));
            table(className).put("rain", rain);
            save(className);
        }
        return new ArrayList<>(table(className).values());
    }

    private static final String RANK = "UsageRankData";
    private static final String ROOM = "UsageRankingRoom";
    /** The server's own room, which every user is in: its ranking holds every user's uploads. */
    private static final String GLOBAL_ROOM = "global";

    /** Keeps one user's summary of one day in one room, replacing what they sent there before. */
    private Object uploadUsage(Map<String, String> form) {
        String id = form.get("roomId") + "_" + form.get("userId") + "_" + form.get("today_millis");
        Map<String, Object> row = map("objectId", id, "updatedAt", now(), "roomId", form.get("roomId"),
                "day", form.get("today_millis"), "pomo", number(form.get("pomo")), "sleep", number(form.get("sleep")),
                "monitor", Json.parse(form.get("monitor")), "dailyUsageStatistics", form.get("dailyUsageStatistics"),
                "user", map("id", form.get("userId"), "name", form.get("userName"), "avatar", form.get("userAvatar")));
        for (String key : new String[]{"clockInPomo", "clockInSleep", "clockInMonitor", "clockInWakeUp"}) {
            row.put(key, number(form.get(key)));
        }
        table(RANK).put(id, row);
        save(RANK);
        return map("code", 0, "msg", "");
    }

    /**
     * The rows of a room's day from..to, best score of the query type first, with the user's own
     * rank and score there (0-based, "" when they sent none) and the rank their score of now would take.
     */
    private Object queryUsage(Map<String, String> form) {
        String type = form.get("queryType");
        String roomId = form.get("roomId");
        Map<Object, Map<String, Object>> byUser = new LinkedHashMap<>();
        for (Object one : table(RANK).values()) {
            Map<String, Object> row = obj(one);
            Object user = obj(row.get("user")).get("id");
            Map<String, Object> kept = byUser.get(user);
            if (String.valueOf(form.get("today_millis")).equals(row.get("day"))
                    && (GLOBAL_ROOM.equals(roomId) || String.valueOf(roomId).equals(row.get("roomId")))
                    && (kept == null || String.valueOf(row.get("updatedAt")).compareTo(String.valueOf(kept.get("updatedAt"))) > 0)) {
                byUser.put(user, row);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>(byUser.values());
        rows.sort(Comparator.comparingLong((Map<String, Object> row) -> score(row, type)).reversed());
        Object myRank = "";
        long myOldScore = 0;
        int myNewRank = 0;
        long myScore = form.get("myScore") == null || form.get("myScore").isEmpty() ? 0 : number(form.get("myScore"));
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(form.get("userId")).equals(obj(rows.get(i).get("user")).get("id"))) {
                myRank = i;
                myOldScore = score(rows.get(i), type);
            } else if (score(rows.get(i), type) > myScore) {
                myNewRank++;
            }
        }
        int from = Math.min(rows.size(), (int) number(form.get("from")));
        int to = Math.min(rows.size(), (int) number(form.get("to")));
        return map("code", 0, "myOldRange", myRank, "myOldScore", myOldScore, "myNewRange", myNewRank,
                "msg", new ArrayList<Object>(rows.subList(from, Math.max(from, to))));
    }

    /** The score a row ranks by: focus, sleep, app-limit or lock minutes, or the first three summed. */
    private static long score(Map<String, Object> row, String type) {
        Map<String, Object> monitor = row.get("monitor") instanceof Map ? obj(row.get("monitor")) : map();
        switch (String.valueOf(type)) {
            case "pomo":
                return number(row.get("pomo"));
            case "sleep":
                return number(row.get("sleep"));
            case "monitor":
                return number(monitor.get("score"));
            case "punish":
                return number(monitor.get("punishMillis")) / 60000L;
            default:
                return number(row.get("pomo")) + number(row.get("sleep")) + number(monitor.get("score"));
        }
    }

    private static final String RAIN_FILE = "white_noise_rain.wav";

    /** Two seconds of soft noise as a 16-bit mono WAV file at 8 kHz, the same on every call. */
    private static byte[] noiseWav() {
        int samples = 16000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (random.nextGaussian() * 2000));
        }
        return wav.array();
    }

    /**
     * Adds the point and locked-point increments of one ledger operation to the user's PointSaver
     * record and keeps the settings sent with it; an operation sent again is answered as before
     * without being added twice.
     */
    private Object uploadPoint(Map<String, String> form) {
        Map<String, Object> saver = get("PointSaver", form.get("pointId"));
        if (!String.valueOf(form.get("user")).equals(saver.get("userId"))) {
            throw new CloudError(403, 403, "The point record belongs to another user.");
        }
        String operation = form.get("operation_id");
        if (!operation.equals(saver.get("last_operation_id"))) {
            saver.put("point", number(saver.get("point")) + number(form.get("point_increment")));
            saver.put("locked_point", number(saver.get("locked_point")) + number(form.get("lock_point_increment")));
            for (String key : new String[]{"max_unlocked_points", "signin_reward", "last_signin_millis", "skip_cost"}) {
                if (form.containsKey(key)) {
                    saver.put(key, number(form.get(key)));
                }
            }
            saver.put("last_operation_id", operation);
            saver.put("updatedAt", now());
            save("PointSaver");
        }
        return map("code", 0, "uploadVersion", 2, "applied", true, "operationId", operation,
                "msg", map("pointInCloud", saver.get("point"), "lockedPointInCloud", saver.get("locked_point")));
    }

    /**
     * Buys a product of the points market (products_bundle.json of the file host) with points:
     * adds the device's pending increments to the user's PointSaver record, as uploadPoint.php
     * does, and takes the option's price from it, split into points and locked points as the form
     * says; the purchase is kept as a ProductsPaymentSaver of the user. Nothing is taken when the
     * device's last cloud points differ from the record's (lastPointError, lastLockPointError).
     */
    private Object exchangeProduct(Map<String, String> form) {
        Map<String, Object> saver = get("PointSaver", form.get("pointId"));
        if (!String.valueOf(form.get("user")).equals(saver.get("userId"))) {
            throw new CloudError(403, 403, "The point record belongs to another user.");
        }
        Map<String, Object> option = productOption(form.get("product_type"));
        long cost = number(form.get("point_cost"));
        long lockedCost = number(form.get("locked_point_cost"));
        if (option == null || cost < 0 || lockedCost < 0 || cost + lockedCost != number(option.get("totalPoints"))) {
            return map("code", 1, "msg", "No such product at this price.");
        }
        long point = number(saver.get("point"));
        long locked = number(saver.get("locked_point"));
        Map<String, Object> cloud = map("pointInCloud", point, "lockedPointInCloud", locked);
        if (form.containsKey("point_cost") && number(form.get("last_cloud_point")) != point) {
            cloud.put("lastPointError", point);
        }
        if (form.containsKey("locked_point_cost") && number(form.get("last_cloud_lock_point")) != locked) {
            cloud.put("lastLockPointError", locked);
        }
        point += number(form.get("point_increment"));
        locked += number(form.get("lock_point_increment"));
        if (cloud.size() > 2) {
            return map("code", 0, "msg", cloud);
        } else if (cost > point || lockedCost > locked) {
            return map("code", 2, "msg", "Not enough points.");
        }
        saver.put("point", point - cost);
        saver.put("locked_point", locked - lockedCost);
        saver.put("updatedAt", now());
        save("PointSaver");
        create("ProductsPaymentSaver", map("userId", form.get("user"), "body", option.get("body"),
                "body_type", form.get("product_type"), "out_trade_no", "points" + System.currentTimeMillis(),
                "total_fee", 0, "total_point", cost + lockedCost,
                "prepay_timestamp", String.valueOf(System.currentTimeMillis() / 1000L),
                "time_end", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(java.time.LocalDateTime.now())));
        return map("code", 0, "msg", map("pointInCloud", point - cost, "lockedPointInCloud", locked - lockedCost));
    }

    /** The payment option of this type among the products of products_bundle.json, or null. */
    private Map<String, Object> productOption(String type) {
        try {
            Map<String, Object> bundle = cast(Json.parse(Files.readString(new File(filesDir, "products_bundle.json").toPath())));
            for (Object product : (List<?>) bundle.get("bundle")) {
                for (Object option : (List<?>) obj(product).get("paymentType")) {
                    if (String.valueOf(type).equals(obj(option).get("type"))) {
                        return obj(option);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            throw new CloudError(500, 1, "Could not read the products: " + e);
        }
    }

    private static long number(Object value) {
        return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    private static final String WEPAY_ORDER = "WePayOrder";

    /**
     * Keeps a WeChat Pay order under its out_trade_no and answers its prepay id and the QR link to
     * pay it; no payment reaches this server, so the order stays unpaid.
     */
    private Object startWePay(Map<String, String> form) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> order = map("objectId", form.get("out_trade_no"), "createdAt", now(), "userId", form.get("userId"),
                "body_type", form.get("body_type"), "total_fee", form.get("total_fee"), "coupon", form.get("coupon"),
                "prepayid", prepayId, "paid", false);
        table(WEPAY_ORDER).put(form.get("out_trade_no"), order);
        save(WEPAY_ORDER);
        return map("code_url", "weixin://wxpay/bizpayurl?pr=" + prepayId, "prepayid", prepayId,
                "out_trade_no", form.get("out_trade_no"), "total_fee", form.get("total_fee"));
    }

    /**
     * Gives the user a coupon (CouponSaver) made from a published coupon code (CouponCodeSaver)
     * while the code is valid and neither used up in all nor by this user; answers the coupon's id.
     */
    private Object exchangeCouponCode(String codeText, String userId) {
        Map<String, Object> code = find("CouponCodeSaver", "code", codeText);
        if (code == null) {
            return map("code", 1, "msg", "No such coupon code.");
        }
        long now = System.currentTimeMillis();
        int mine = 0;
        for (Object one : table("CouponSaver").values()) {
            mine += codeText.equals(obj(one).get("code")) && same(userId, obj(one).get("ownerUser")) ? 1 : 0;
        }
        if (number(code.get("lastTime")) < now || number(code.get("currentExchangeCount")) >= number(code.get("maxExchangeCount"))
                || mine >= number(code.get("maxExchangeCountForOne"))) {
            return map("code", 2, "msg", "The coupon code can no longer be exchanged.");
        }
        long valid = number(code.get("exchangeValidDuration"));
        Map<String, Object> coupon = map("name", code.get("name"), "code", codeText, "createUser", code.get("createUser"),
                "ownerUser", userId, "createTime", now, "lastTime", valid > 0 ? now + valid : number(code.get("lastTime")),
                "discountType", code.get("discountType"), "discount", code.get("discount"),
                "paymentBundles", code.get("paymentBundles"), "canGiveAway", code.get("canGiveAway"), "isFromMember", false);
        code.put("currentExchangeCount", number(code.get("currentExchangeCount")) + 1);
        save("CouponCodeSaver");
        return map("code", 0, "msg", obj(create("CouponSaver", coupon)).get("objectId"));
    }

    private static final Pattern CLASS_PATH = Pattern.compile("/1\\.1/(classes/([^/]+)|users)(?:/([^/]+))?");

    private synchronized Object api(String method, String path, Map<String, String> query, Object body, String session) {
        Map<String, Object> data = body instanceof Map ? cast(body) : new LinkedHashMap<>();
        switch (method + " " + path) {
            case "POST /1.1/users":
                return signUp(data);
            case "POST /1.1/login":
                return logIn(data);
            case "POST /1.1/usersByMobilePhone":
                return signUpOrLogInByPhone(data);
            case "GET /1.1/users/me":
                return me(session != null ? session : query.get("session_token"));
            case "POST /1.1/requestPasswordReset":
                if (find(USER, "email", data.get("email")) == null) {
                    throw new CloudError(400, 205, "Could not find user by email.");
                }
                return map();
            case "GET /1.1/date":
                return map("__type", "Date", "iso", now());
            case "POST /1.1/batch":
            case "POST /1.1/batch/save":
                return batch(cast(data.get("requests")), path.endsWith("save"), session);
            default:
                break;
        }
        Matcher m = CLASS_PATH.matcher(path);
        if (!m.matches()) {
            throw new CloudError(404, 119, "Not served by the local server: " + method + " " + path);
        }
        String className = m.group(2) != null ? m.group(2) : USER;
        String id = m.group(3);
        switch (method) {
            case "GET":
                return id == null ? query(className, query) : publicView(className, get(className, id));
            case "POST":
                return id == null ? create(className, data) : notServed(method, path);
            case "PUT":
                return id == null ? notServed(method, path) : update(className, id, data);
            case "DELETE":
                for (String one : id == null ? new String[0] : id.split(",")) {
                    table(className).remove(one);
                }
                save(className);
                return map();
            default:
                return notServed(method, path);
        }
    }

    private static Object notServed(String method, String path) {
        throw new CloudError(404, 119, "Not served by the local server: " + method + " " + path);
    }

    private List<Object> batch(List<Object> requests, boolean byId, String session) {
        List<Object> results = new ArrayList<>();
        for (Object one : requests) {
            Map<String, Object> request = cast(one);
            try {
                Object done = api(String.valueOf(request.get("method")), String.valueOf(request.get("path")),
                        new LinkedHashMap<>(), request.get("body"), session);
                results.add(map("success", done));
            } catch (CloudError e) {
                results.add(map("error", map("code", e.code, "error", e.getMessage())));
            }
        }
        return results;
    }

    // ---- users ----

    private Object signUp(Map<String, Object> data) {
        if (isBlank(data.get("username")) || isBlank(data.get("password"))) {
            throw new CloudError(400, 200, "Username and password are required.");
        }
        if (find(USER, "username", data.get("username")) != null) {
            throw new CloudError(400, 202, "Username has already been taken.");
        }
        if (!isBlank(data.get("email")) && find(USER, "email", data.get("email")) != null) {
            throw new CloudError(400, 203, "This email address has already been taken.");
        }
        Map<String, Object> user = cast(create(USER, data));
        Map<String, Object> stored = get(USER, (String) user.get("objectId"));
        stored.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
        save(USER);
        return privateView(stored);
    }

    /**
     * Signs up the user of this phone number with the other fields sent, or logs in the one who has
     * it. No SMS is sent here, so any code is taken.
     */
    private Object signUpOrLogInByPhone(Map<String, Object> data) {
        if (isBlank(data.get("mobilePhoneNumber")) || isBlank(data.remove("smsCode"))) {
            throw new CloudError(400, 603, "Invalid SMS code.");
        }
        Map<String, Object> user = find(USER, "mobilePhoneNumber", data.get("mobilePhoneNumber"));
        if (user == null) {
            user = get(USER, (String) obj(create(USER, data)).get("objectId"));
            user.put("sessionToken", UUID.randomUUID().toString().replace("-", ""));
            save(USER);
        }
        return privateView(user);
    }

    /** Logs in by username, or by email, as the app sends the email in the username field. */
    private Object logIn(Map<String, Object> data) {
        Object name = data.containsKey("username") ? data.get("username") : data.get("email");
        Map<String, Object> user = find(USER, "username", name);
        if (user == null && name != null) {
            user = find(USER, "email", name);
        }
        if (user == null && data.get("mobilePhoneNumber") != null) {
            user = find(USER, "mobilePhoneNumber", data.get("mobilePhoneNumber"));
        }
        if (user == null) {
            throw new CloudError(400, 211, "Could not find user.");
        }
        if (!String.valueOf(user.get("password")).equals(String.valueOf(data.get("password")))) {
            throw new CloudError(400, 210, "The username and password mismatch.");
        }
        return privateView(user);
    }

    private Object me(String session) {
        Map<String, Object> user = session == null ? null : find(USER, "sessionToken", session);
        if (user == null) {
            throw new CloudError(400, 211, "Could not find user.");
        }
        return privateView(user);
    }

    private static Map<String, Object> privateView(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        return view;
    }

    private static Object publicView(String className, Map<String, Object> object) {
        if (!USER.equals(className)) {
            return object;
        }
        Map<String, Object> view = privateView(object);
        view.remove("sessionToken");
        return view;
    }

    // ---- objects ----

    private Map<String, Object> table(String className) {
        return cast(classes.computeIfAbsent(className, k -> new LinkedHashMap<>()));
    }

    private Map<String, Object> get(String className, String id) {
        Object object = table(className).get(id);
        if (object == null) {
            throw new CloudError(404, 101, "Object not found.");
        }
        return cast(object);
    }

    private Map<String, Object> find(String className, String field, Object value) {
        for (Object object : table(className).values()) {
            Map<String, Object> one = cast(object);
            if (value != null && value.equals(one.get(field))) {
                return one;
            }
        }
        return null;
    }

    private Object create(String className, Map<String, Object> data) {
        String now = now();
        Map<String, Object> object = new LinkedHashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        object.put("objectId", id);
        object.put("createdAt", now);
        object.put("updatedAt", now);
        apply(object, data);
        table(className).put(id, object);
        save(className);
        return publicView(className, object);
    }

    private Object update(String className, String id, Map<String, Object> data) {
        Map<String, Object> object = get(className, id);
        apply(object, data);
        object.put("updatedAt", now());
        save(className);
        return publicView(className, object);
    }

    /** Sets each field, or applies its operation (Increment, Delete, Add, AddUnique, Remove). */
    private static void apply(Map<String, Object> object, Map<String, Object> data) {
        for (Map.Entry<String, Object> field : data.entrySet()) {
            String key = field.getKey();
            if (key.startsWith("__") || key.startsWith("_ignore") || key.equals("objectId")
                    || key.equals("createdAt") || key.equals("updatedAt")) {
                continue;
            }
            Object value = field.getValue();
            String op = value instanceof Map ? (String) obj(value).get("__op") : null;
            if (op == null) {
                object.put(key, value);
            } else if (op.equals("Delete")) {
                object.remove(key);
            } else if (op.equals("Increment") || op.equals("Decrement")) {
                double amount = ((Number) obj(value).get("amount")).doubleValue() * (op.equals("Decrement") ? -1 : 1);
                Object old = object.get(key);
                double sum = (old instanceof Number ? ((Number) old).doubleValue() : 0) + amount;
                object.put(key, sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum);
            } else if (op.equals("Add") || op.equals("AddUnique") || op.equals("Remove")) {
                List<Object> list = object.get(key) instanceof List ? cast(object.get(key)) : new ArrayList<>();
                for (Object item : (Collection<?>) obj(value).get("objects")) {
                    if (op.equals("Remove")) {
                        list.remove(item);
                    } else if (op.equals("Add") || !list.contains(item)) {
                        list.add(item);
                    }
                }
                object.put(key, list);
            } else {
                object.put(key, value);
            }
        }
    }

    // ---- queries ----

    private Object query(String className, Map<String, String> params) {
        Map<String, Object> where = params.containsKey("where") ? cast(Json.parse(params.get("where"))) : map();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object object : table(className).values()) {
            if (matches(cast(object), where)) {
                found.add(cast(object));
            }
        }
        if (params.containsKey("order")) {
            Comparator<Map<String, Object>> order = null;
            for (String key : params.get("order").split(",")) {
                boolean descending = key.startsWith("-");
                String field = descending ? key.substring(1) : key;
                Comparator<Map<String, Object>> one = (a, b) -> compare(a.get(field), b.get(field));
                one = descending ? one.reversed() : one;
                order = order == null ? one : order.thenComparing(one);
            }
            found.sort(order);
        }
        int skip = params.containsKey("skip") ? Integer.parseInt(params.get("skip")) : 0;
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 100;
        List<Object> results = new ArrayList<>();
        for (int i = skip; i < found.size() && results.size() < limit; i++) {
            results.add(publicView(className, found.get(i)));
        }
        Map<String, Object> answer = map("results", results);
        if ("1".equals(params.get("count"))) {
            answer.put("count", found.size());
        }
        return answer;
    }

    private static boolean matches(Map<String, Object> object, Map<String, Object> where) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            String key = condition.getKey();
            if (key.equals("$or") || key.equals("$and")) {
                boolean or = key.equals("$or");
                boolean any = false;
                boolean all = true;
                for (Object part : (Collection<?>) condition.getValue()) {
                    boolean one = matches(object, cast(part));
                    any |= one;
                    all &= one;
                }
                if (or ? !any : !all) {
                    return false;
                }
            } else if (!fieldMatches(object.get(key), condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean fieldMatches(Object value, Object condition) {
        if (!(condition instanceof Map) || obj(condition).containsKey("__type")) {
            return same(value, condition) || value instanceof List && contains((List<?>) value, condition);
        }
        for (Map.Entry<String, Object> op : obj(condition).entrySet()) {
            Object arg = op.getValue();
            boolean ok;
            switch (op.getKey()) {
                case "$ne": ok = !same(value, arg); break;
                case "$in": ok = contains((Collection<?>) arg, value); break;
                case "$nin": ok = !contains((Collection<?>) arg, value); break;
                case "$gt": ok = value != null && compare(value, arg) > 0; break;
                case "$gte": ok = value != null && compare(value, arg) >= 0; break;
                case "$lt": ok = value != null && compare(value, arg) < 0; break;
                case "$lte": ok = value != null && compare(value, arg) <= 0; break;
                case "$exists": ok = (value != null) == Boolean.TRUE.equals(arg); break;
                case "$regex": ok = value != null && Pattern.compile(String.valueOf(arg)).matcher(String.valueOf(value)).find(); break;
                case "$options": ok = true; break;
                default: throw new CloudError(400, 102, "Query operator not served: " + op.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(Collection<?> values, Object value) {
        for (Object one : values) {
            if (same(one, value)) {
                return true;
            }
        }
        return false;
    }

    /** Equal values; pointers match by class and id, dates by instant, numbers by value. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : key(a).equals(key(b));
    }

    private static Object key(Object value) {
        if (value instanceof Map && obj(value).containsKey("__type")) {
            Map<String, Object> typed = cast(value);
            return "Pointer".equals(typed.get("__type")) ? typed.get("className") + "/" + typed.get("objectId") : typed.get("iso");
        }
        return value;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(key(a)).compareTo(String.valueOf(key(b)));
    }

    // ---- disk ----

    private void load() throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            classes.put(name.substring(0, name.length() - 5), cast(Json.parse(Files.readString(file.toPath()))));
        }
        table(ROOM).putIfAbsent(GLOBAL_ROOM, map("objectId", GLOBAL_ROOM, "createdAt", now(), "updatedAt", now(),
                "roomId", "-10086", "name", "Everyone", "searchable", false));
    }

    private void save(String className) {
        try {
            dataDir.mkdirs();
            Files.writeString(new File(dataDir, className + ".json").toPath(), Json.write(table(className)));
        } catch (IOException e) {
            throw new CloudError(500, 1, "Could not keep " + className + ": " + e);
        }
    }

    // ---- helpers ----

    private static Map<String, String> queryParams(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The time as LeanCloud writes dates: UTC with milliseconds. */
    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    private static boolean isBlank(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> obj(Object value) {
        return cast(value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    /** An answer in LeanCloud's error form: {"code": N, "error": "..."} with an HTTP status. */
    private static final class CloudError extends RuntimeException {
        final int status;
        final int code;

        CloudError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A small JSON reader and writer: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        private final String text;
        private int at;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.at != text.length()) {
                throw new IllegalArgumentException("JSON ends early at " + json.at);
            }
            return value;
        }

        private void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private Object value() {
            space();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                space();
                if (text.charAt(at) == '}') {
                    at++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (text.charAt(at++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                space();
                if (text.charAt(at) == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (text.charAt(at++) == ',');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            String number = text.substring(start, at);
            if (number.matches("-?\\d+")) {
                return Long.parseLong(number);
            }
            return Double.parseDouble(number);
        }

        private void expect(char c) {
            if (text.charAt(at++) != c) {
                throw new IllegalArgumentException("JSON expects " + c + " at " + (at - 1));
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    char e = text.charAt(at++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(first ? "" : ",");
                    first = false;
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof Collection) {
                out.append('[');
                boolean first = true;
                for (Object item : (Collection<?>) value) {
                    out.append(first ? "" : ",");
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}

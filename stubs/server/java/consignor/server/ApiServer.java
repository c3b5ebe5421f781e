// Stand-in for the freight platform's HTTP API (the bluewhale-shipper service that the app reaches
// through CargoService and lib_common's CommonApi). Nobody serves that API here, so this small
// server answers the same paths in the same envelope {"code":0,"msg":"","data":...}, computing
// every answer from the request and its in-memory data, seeded from data.json beside this file
// (loaded from the class path as /consignor/server/data.json). The signed-in user is the request
// header "telephone". Run: java consignor.server.ApiServer [port] (default 8090, on 127.0.0.1).
package consignor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    /** The front-end pages' base, the app's Constants.UrlConfig.BASE_URL. */
    static final String FRONT_PAGE_URL = "http://devstatic.freight.example";

    static final String PREFIX = "/bluewhale-shipper";
    static final int CARGO_PAGE_SIZE = 10;
    static final int DEFAULT_PAGE_SIZE = 10;
    /** Start hour of each pickup period; dayTimeType is the 1-based position (上午, 下午, 晚上). */
    static final int[] PERIOD_START_HOURS = {8, 12, 18};

    static final int CODE_BAD_PARAM = 220001;
    static final int CODE_NO_CARGO = 220002;
    static final int CODE_NO_LINE = 220003;
    static final int CODE_NO_PUNCTUAL_SLOT = 220004;
    static final int CODE_NEED_LOGIN = 220009;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Data data;
    private final List<Order> orders = new ArrayList<>();
    private long nextCargoId;
    private long nextOrderId = 5001;
    /** Bumped by every publish and refresh; cargo lists show the highest first. */
    private long sequence;

    static class Data {
        List<Company> companies;
        List<Line> lines;
        List<City> cities;
        List<Ad> ads;
        List<Cargo> cargos;
        List<Message> messages;
    }

    static class Company {
        long userId;
        String phone;
        String name;
        String contact;
        String avatarUrl;
    }

    /** Prices in cents: heavy per kilogram, light per cubic metre; promotion 0 = none. */
    static class Line {
        long id;
        long companyId;
        int departure;
        int destination;
        int direct;
        int punctuality;
        /** Punctual orders the line still takes; at 0 it is not punctual any more. */
        int punctualSlots;
        int heavyPrice;
        int heavyPromotionPrice;
        int lightPrice;
        int lightPromotionPrice;
        int transportHours;
        int popularity;
        List<String> tags;
        double latitude;
        double longitude;
        boolean payFirst;
        int refreshedMinutesAgo;
        long refreshedAt;
    }

    static class City {
        int code;
        String name;
        double latitude;
        double longitude;
    }

    static class Ad {
        String color;
        String context;
        String link;
    }

    /** type 1: published, not assigned yet; 2: assigned. freight in cents. */
    static class Cargo {
        long cargoId;
        String telephone;
        int type;
        String cargoName;
        int cargoType;
        int cargoNumber;
        String cargoPackageType;
        double weight;
        double volume;
        int freight;
        String remark;
        int departure;
        int destination;
        int createdMinutesAgo;
        long time;
        long seq;
    }

    static class Message {
        String telephone;
        String text;
    }

    static class Order {
        long id;
        long lineId;
        long cargoId;
        String telephone;
        int punctuality;
        String deliveryDay;
        int dayTimeType;
    }

    private ApiServer(int port) throws IOException {
        data = loadData();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiServer apiServer = start(port);
        System.out.println("Stand-in API server on http://127.0.0.1:" + apiServer.port() + "/");
    }

    private Data loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/consignor/server/data.json");
        if (in == null) {
            throw new IOException("/consignor/server/data.json is not on the class path");
        }
        Data loaded = gson.fromJson(readAll(in), Data.class);
        long now = System.currentTimeMillis();
        for (Line line : loaded.lines) {
            line.refreshedAt = now - line.refreshedMinutesAgo * 60000L;
        }
        // The oldest seed cargo gets the lowest sequence number.
        List<Cargo> byAge = new ArrayList<>(loaded.cargos);
        Collections.sort(byAge, new Comparator<Cargo>() {
            @Override
            public int compare(Cargo a, Cargo b) {
                return Integer.compare(b.createdMinutesAgo, a.createdMinutesAgo);
            }
        });
        for (Cargo cargo : byAge) {
            cargo.time = now - cargo.createdMinutesAgo * 60000L;
            cargo.seq = ++sequence;
            nextCargoId = Math.max(nextCargoId, cargo.cargoId);
        }
        nextCargoId++;
        return loaded;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = readAll(exchange.getRequestBody());
        String telephone = exchange.getRequestHeaders().getFirst("telephone");
        telephone = telephone == null ? "" : telephone.trim();

        int status = 200;
        JsonObject answer;
        try {
            JsonObject request = body.trim().isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            answer = route(path, query, request, telephone);
            if (answer == null) {
                status = 404;
                answer = fail(404, "no such api: " + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject route(String path, Map<String, String> query, JsonObject request, String telephone) {
        switch (path) {
            case PREFIX + "/cargo/private/delivery":
                return delivery(request, telephone);
            case PREFIX + "/cargo/private/list":
                return cargoList(request, telephone);
            case PREFIX + "/cargo/private/refresh":
                return refresh(request, telephone);
            case PREFIX + "/cargo/private/delete":
                return delete(request, telephone);
            case PREFIX + "/cargo/private/assign/line/search":
                return searchCompany(request);
            case PREFIX + "/line/searchLineList":
                return searchLineList(request, telephone);
            case PREFIX + "/order/initAssign":
                return initAssign(query, telephone);
            case PREFIX + "/order/checkPunctuality":
                return checkPunctuality(query);
            case PREFIX + "/order/calArriveTime":
                return calArriveTime(query);
            case PREFIX + "/order/assignExistCargo":
                return assign(request, telephone, true);
            case PREFIX + "/order/assignNewCargo":
                return assign(request, telephone, false);
            case PREFIX + "/message/unreadCount":
                return unreadCount(telephone);
            case PREFIX + "/city/recommend":
                return recommendCity(query);
            case PREFIX + "/ad/list":
                return ok(gson.toJsonTree(data.ads));
            default:
                return null;
        }
    }

    // ---- cargo ----

    private JsonObject delivery(JsonObject request, String telephone) {
        if (telephone.isEmpty()) {
            return needLogin();
        }
        Cargo cargo = new Cargo();
        cargo.telephone = telephone;
        fillCargo(cargo, request);
        cargo.departure = getInt(request, "departure", 0);
        cargo.destination = getInt(request, "destination", 0);
        publish(cargo);
        return ok(gson.toJsonTree(cargo.cargoId));
    }

    private void fillCargo(Cargo cargo, JsonObject from) {
        cargo.cargoName = getString(from, "cargoName");
        cargo.cargoType = getInt(from, "cargoType", 0);
        cargo.cargoNumber = getInt(from, "cargoNumber", 0);
        cargo.cargoPackageType = getString(from, "cargoPackageType");
        cargo.weight = getDouble(from, "weight", 0);
        cargo.volume = getDouble(from, "volume", 0);
        cargo.freight = getInt(from, "freight", 0);
        cargo.remark = getString(from, "remark");
    }

    private void publish(Cargo cargo) {
        cargo.cargoId = nextCargoId++;
        cargo.type = 1;
        cargo.time = System.currentTimeMillis();
        cargo.seq = ++sequence;
        data.cargos.add(cargo);
    }

    private JsonObject cargoList(JsonObject request, String telephone) {
        if (telephone.isEmpty()) {
            return needLogin();
        }
        int type = getInt(request, "type", 0);
        int pageNo = Math.max(1, getInt(request, "pageNo", 1));
        List<Cargo> found = new ArrayList<>();
        for (Cargo cargo : data.cargos) {
            if (cargo.telephone.equals(telephone) && cargo.type == type) {
                found.add(cargo);
            }
        }
        Collections.sort(found, new Comparator<Cargo>() {
            @Override
            public int compare(Cargo a, Cargo b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        JsonArray list = new JsonArray();
        for (Cargo cargo : page(found, pageNo, CARGO_PAGE_SIZE)) {
            list.add(cargoJson(cargo));
        }
        JsonObject result = new JsonObject();
        result.add("cargoList", list);
        addPaging(result, found.size(), pageNo, CARGO_PAGE_SIZE);
        return ok(result);
    }

    private JsonObject refresh(JsonObject request, String telephone) {
        if (telephone.isEmpty()) {
            return needLogin();
        }
        Cargo cargo = ownCargo(getLong(request, "cargoId", -1), telephone);
        if (cargo == null) {
            return noCargo();
        }
        cargo.time = System.currentTimeMillis();
        cargo.seq = ++sequence;
        return ok(gson.toJsonTree(true));
    }

    private JsonObject delete(JsonObject request, String telephone) {
        if (telephone.isEmpty()) {
            return needLogin();
        }
        Cargo cargo = ownCargo(getLong(request, "cargoId", -1), telephone);
        if (cargo == null) {
            return noCargo();
        }
        data.cargos.remove(cargo);
        return ok(gson.toJsonTree(true));
    }

    private Cargo ownCargo(long cargoId, String telephone) {
        for (Cargo cargo : data.cargos) {
            if (cargo.cargoId == cargoId && cargo.telephone.equals(telephone)) {
                return cargo;
            }
        }
        return null;
    }

    private JsonObject cargoJson(Cargo cargo) {
        JsonObject json = new JsonObject();
        json.addProperty("cargoId", cargo.cargoId);
        json.addProperty("cargoName", cargo.cargoName);
        json.addProperty("cargoType", cargo.cargoType);
        json.addProperty("cargoTypeDesc", cargoTypeDesc(cargo.cargoType));
        json.addProperty("cargoNumber", cargo.cargoNumber);
        json.addProperty("cargoPackageType", cargo.cargoPackageType);
        json.addProperty("weight", cargo.weight);
        json.addProperty("volume", cargo.volume);
        json.addProperty("freight", cargo.freight);
        json.addProperty("remark", cargo.remark);
        json.addProperty("timeInterval", timeAgo(cargo.time));
        json.addProperty("departure", cargo.departure);
        json.addProperty("destination", cargo.destination);
        return json;
    }

    /** The app's cargo types: code = position + 1 in 重货, 泡货, 重泡货. */
    static String cargoTypeDesc(int cargoType) {
        switch (cargoType) {
            case 1:
                return "重货";
            case 2:
                return "泡货";
            case 3:
                return "重泡货";
            default:
                return "";
        }
    }

    // ---- lines ----

    private JsonObject searchCompany(JsonObject request) {
        String phone = getString(request, "telephone");
        JsonObject result = new JsonObject();
        JsonArray lineList = new JsonArray();
        for (Company company : data.companies) {
            if (company.phone.equals(phone)) {
                JsonObject json = new JsonObject();
                json.addProperty("userId", company.userId);
                json.addProperty("companyUrl", company.avatarUrl);
                json.addProperty("companyName", company.name);
                json.addProperty("userName", company.contact);
                result.add("company", json);
                for (Line line : data.lines) {
                    if (line.companyId == company.userId) {
                        JsonObject info = new JsonObject();
                        info.addProperty("lineId", line.id);
                        info.addProperty("punctuality", isPunctualNow(line) ? 1 : 0);
                        info.addProperty("direct", line.direct);
                        info.addProperty("departure", line.departure);
                        info.addProperty("destination", line.destination);
                        lineList.add(info);
                    }
                }
                break;
            }
        }
        result.add("lineList", lineList);
        return ok(result);
    }

    private JsonObject searchLineList(JsonObject request, String telephone) {
        int departure = getInt(request, "departure", 0);
        int destination = getInt(request, "destination", 0);
        int orderBy = getInt(request, "orderBy", 1);
        int pageNo = Math.max(1, getInt(request, "pageNo", 1));
        int pageSize = getInt(request, "pageSize", DEFAULT_PAGE_SIZE);
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        if (pageNo > 1 && telephone.isEmpty()) {
            return fail(CODE_NEED_LOGIN, "登录后查看更多专线");
        }
        double[] point = point(getString(request, "latitude"), getString(request, "longitude"));

        List<Line> found = new ArrayList<>();
        for (Line line : data.lines) {
            if (liesIn(line.departure, departure) && liesIn(line.destination, destination)) {
                found.add(line);
            }
        }
        sortLines(found, orderBy, point);

        JsonArray list = new JsonArray();
        for (Line line : page(found, pageNo, pageSize)) {
            list.add(lineJson(line, point));
        }
        JsonObject result = new JsonObject();
        result.add("dataList", list);
        addPaging(result, found.size(), pageNo, pageSize);
        return ok(result);
    }

    /**
     * Whether the place code lies in the area: the same code, a city or district of a province
     * (first two digits), a district of a city (first four digits). An area of 0 or below is
     * everywhere.
     */
    static boolean liesIn(int code, int area) {
        if (area <= 0) {
            return true;
        }
        if (area % 10000 == 0) {
            return code / 10000 == area / 10000;
        }
        if (area % 100 == 0) {
            return code / 100 == area / 100;
        }
        return code == area;
    }

    /**
     * 1 recommended (punctual first, then the most recently refreshed), 2 direct first, 3 heavy
     * price low to high, 4 light price low to high, 5 distance near to far, 6 popularity high to
     * low. Every order keeps the recommended order among equals; without a location 5 stays
     * recommended.
     */
    private void sortLines(List<Line> lines, int orderBy, final double[] point) {
        Collections.sort(lines, new Comparator<Line>() {
            @Override
            public int compare(Line a, Line b) {
                int byPunctuality = Boolean.compare(isPunctualNow(b), isPunctualNow(a));
                if (byPunctuality != 0) {
                    return byPunctuality;
                }
                int byRefresh = Long.compare(b.refreshedAt, a.refreshedAt);
                return byRefresh != 0 ? byRefresh : Long.compare(a.id, b.id);
            }
        });
        Comparator<Line> order = null;
        switch (orderBy) {
            case 2:
                order = new Comparator<Line>() {
                    @Override
                    public int compare(Line a, Line b) {
                        return Integer.compare(b.direct, a.direct);
                    }
                };
                break;
            case 3:
                order = new Comparator<Line>() {
                    @Override
                    public int compare(Line a, Line b) {
                        return Integer.compare(payPrice(a.heavyPrice, a.heavyPromotionPrice),
                                payPrice(b.heavyPrice, b.heavyPromotionPrice));
                    }
                };
                break;
            case 4:
                order = new Comparator<Line>() {
                    @Override
                    public int compare(Line a, Line b) {
                        return Integer.compare(payPrice(a.lightPrice, a.lightPromotionPrice),
                                payPrice(b.lightPrice, b.lightPromotionPrice));
                    }
                };
                break;
            case 5:
                if (point != null) {
                    order = new Comparator<Line>() {
                        @Override
                        public int compare(Line a, Line b) {
                            return Double.compare(distanceKm(point, a.latitude, a.longitude),
                                    distanceKm(point, b.latitude, b.longitude));
                        }
                    };
                }
                break;
            case 6:
                order = new Comparator<Line>() {
                    @Override
                    public int compare(Line a, Line b) {
                        return Integer.compare(b.popularity, a.popularity);
                    }
                };
                break;
            default:
                break;
        }
        if (order != null) {
            // Collections.sort is stable, so equals keep the recommended order.
            Collections.sort(lines, order);
        }
    }

    static int payPrice(int price, int promotionPrice) {
        return promotionPrice > 0 ? promotionPrice : price;
    }

    private JsonObject lineJson(Line line, double[] point) {
        Company company = company(line.companyId);
        boolean punctual = isPunctualNow(line);
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(line.id));
        json.addProperty("departure", line.departure);
        json.addProperty("destination", line.destination);
        json.addProperty("punctuality", punctual ? 1 : 0);
        json.addProperty("direct", line.direct);
        json.addProperty("heavyPrice", line.heavyPrice);
        json.addProperty("heavyPromotionPrice", line.heavyPromotionPrice);
        json.addProperty("lightPrice", line.lightPrice);
        json.addProperty("lightPromotionPrice", line.lightPromotionPrice);
        json.addProperty("refreshTime", timeAgo(line.refreshedAt));
        json.addProperty("showTransportTime", "约" + line.transportHours + "小时到达");
        json.addProperty("avatarUrl", company.avatarUrl);
        json.addProperty("companyName", company.name);
        json.addProperty("phone", company.phone);
        json.addProperty("distance", point == null ? ""
                : String.format(Locale.US, "%.1f", distanceKm(point, line.latitude, line.longitude)));
        json.addProperty("punctualityScript", punctual ? "承诺" + line.transportHours + "小时内送达，晚到赔付" : "");
        json.add("showTagList", gson.toJsonTree(line.tags));
        return json;
    }

    private Company company(long userId) {
        for (Company company : data.companies) {
            if (company.userId == userId) {
                return company;
            }
        }
        throw new IllegalStateException("line of unknown company " + userId);
    }

    private Line line(long lineId) {
        for (Line line : data.lines) {
            if (line.id == lineId) {
                return line;
            }
        }
        return null;
    }

    static boolean isPunctualNow(Line line) {
        return line.punctuality == 1 && line.punctualSlots > 0;
    }

    // ---- orders ----

    private JsonObject initAssign(Map<String, String> query, String telephone) {
        Line line = line(parseLong(query.get("lineId"), -1));
        if (line == null) {
            return noLine();
        }
        JsonObject result = new JsonObject();
        result.add("lineInfo", lineJson(line, null));
        long cargoId = parseLong(query.get("cargoId"), -1);
        if (cargoId != -1) {
            Cargo cargo = ownCargo(cargoId, telephone);
            if (cargo == null) {
                return noCargo();
            }
            result.add("cargoInfo", cargoJson(cargo));
        }
        result.addProperty("punctualityALink", FRONT_PAGE_URL + "/consignor/#/protocol/punctuality");
        result.addProperty("transportALink", FRONT_PAGE_URL + "/consignor/#/protocol/transport");
        return ok(result);
    }

    private JsonObject checkPunctuality(Map<String, String> query) {
        Line line = line(parseLong(query.get("lineId"), -1));
        if (line == null) {
            return noLine();
        }
        JsonObject result = new JsonObject();
        if (isPunctualNow(line)) {
            result.addProperty("punctuality", 1);
            result.addProperty("hint", "");
        } else {
            result.addProperty("punctuality", 0);
            result.addProperty("hint", line.punctuality == 1
                    ? "该专线的准点名额已满，是否按普通专线下单？"
                    : "该专线不提供准点服务，是否按普通专线下单？");
        }
        return ok(result);
    }

    private JsonObject calArriveTime(Map<String, String> query) {
        Line line = line(parseLong(query.get("lineId"), -1));
        if (line == null) {
            return noLine();
        }
        int dayTimeType = (int) parseLong(query.get("dayTimeType"), 0);
        String deliveryDay = query.get("deliveryDay");
        if (dayTimeType < 1 || dayTimeType > PERIOD_START_HOURS.length || deliveryDay == null) {
            return fail(CODE_BAD_PARAM, "请选择发货时间");
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        dayFormat.setLenient(false);
        Date day;
        try {
            day = dayFormat.parse(deliveryDay);
        } catch (ParseException e) {
            return fail(CODE_BAD_PARAM, "发货日期有误");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.HOUR_OF_DAY, PERIOD_START_HOURS[dayTimeType - 1] + line.transportHours);
        JsonObject result = new JsonObject();
        result.addProperty("arriveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
        return ok(result);
    }

    private JsonObject assign(JsonObject request, String telephone, boolean existCargo) {
        if (telephone.isEmpty()) {
            return needLogin();
        }
        Line line = line(getLong(request, "lineId", -1));
        if (line == null) {
            return noLine();
        }
        int punctuality = getInt(request, "punctuality", 0);
        if (punctuality == 1 && !isPunctualNow(line)) {
            return fail(CODE_NO_PUNCTUAL_SLOT, "该专线的准点名额已满");
        }
        JsonObject cargoRequest = request.has("cargo") && request.get("cargo").isJsonObject()
                ? request.getAsJsonObject("cargo") : new JsonObject();
        Cargo cargo;
        if (existCargo) {
            cargo = ownCargo(getLong(cargoRequest, "cargoId", -1), telephone);
            if (cargo == null) {
                return noCargo();
            }
            fillCargo(cargo, cargoRequest);
        } else {
            cargo = new Cargo();
            cargo.telephone = telephone;
            fillCargo(cargo, cargoRequest);
            cargo.departure = getInt(cargoRequest, "departure", 0);
            cargo.destination = getInt(cargoRequest, "destination", 0);
            publish(cargo);
        }
        cargo.type = 2;
        if (punctuality == 1) {
            line.punctualSlots--;
        }

        Order order = new Order();
        order.id = nextOrderId++;
        order.lineId = line.id;
        order.cargoId = cargo.cargoId;
        order.telephone = telephone;
        order.punctuality = punctuality;
        order.deliveryDay = getString(request, "deliveryDay");
        order.dayTimeType = getInt(request, "dayTimeType", 0);
        orders.add(order);

        Company company = company(line.companyId);
        Message message = new Message();
        message.telephone = telephone;
        message.text = "您的货源" + cargo.cargoName + "已指定给" + company.name + "，订单号" + order.id;
        data.messages.add(message);

        JsonObject result = new JsonObject();
        result.addProperty("orderDetailUrl", FRONT_PAGE_URL + "/consignor/#/order/detail/" + order.id);
        result.addProperty("payUrl", line.payFirst
                ? "consignor://choosePayChannel?money=" + yuan(cargo.freight)
                + "&title=" + encode(company.name + "运费")
                + "&orderId=" + order.id + "&bizType=1"
                : "");
        return ok(result);
    }

    // ---- lib_common ----

    private JsonObject unreadCount(String telephone) {
        int count = 0;
        for (Message message : data.messages) {
            if (message.telephone.equals(telephone)) {
                count++;
            }
        }
        return ok(gson.toJsonTree(count));
    }

    private JsonObject recommendCity(Map<String, String> query) {
        double[] point = point(query.get("latitude"), query.get("longitude"));
        if (point == null) {
            return fail(CODE_BAD_PARAM, "缺少经纬度");
        }
        City nearest = null;
        for (City city : data.cities) {
            if (nearest == null || distanceKm(point, city.latitude, city.longitude)
                    < distanceKm(point, nearest.latitude, nearest.longitude)) {
                nearest = city;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", nearest.code);
        result.addProperty("name", nearest.name);
        return ok(result);
    }

    // ---- helpers ----

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    static JsonObject needLogin() {
        return fail(CODE_NEED_LOGIN, "请先登录");
    }

    static JsonObject noCargo() {
        return fail(CODE_NO_CARGO, "货源不存在");
    }

    static JsonObject noLine() {
        return fail(CODE_NO_LINE, "专线不存在");
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return all.subList(from, to);
    }

    static void addPaging(JsonObject result, int total, int pageNo, int pageSize) {
        boolean hasNext = pageNo * pageSize < total;
        result.addProperty("hasNext", hasNext ? 1 : 0);
        result.addProperty("nextPageNo", hasNext ? pageNo + 1 : pageNo);
    }

    /** Latitude and longitude from text, or null when either is missing or not a number. */
    static double[] point(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double[] point, double latitude, double longitude) {
        double lat1 = Math.toRadians(point[0]);
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - point[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String timeAgo(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    /** Cents as yuan text without useless zeros: 50000 -> "500", 12345 -> "123.45". */
    static String yuan(int cents) {
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    static long parseLong(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    static String getString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static int getInt(JsonObject json, String name, int fallback) {
        JsonElement element = json.get(name);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        try {
            return element.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static long getLong(JsonObject json, String name, long fallback) {
        JsonElement element = json.get(name);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        try {
            return element.getAsLong();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double getDouble(JsonObject json, String name, double fallback) {
        JsonElement element = json.get(name);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        try {
            return element.getAsDouble();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}

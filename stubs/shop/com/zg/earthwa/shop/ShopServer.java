// Stand-in for the app's shop server (the host behind "<host>/ecmobile/?url=<path>"): a small working
// replacement on com.sun.net.httpserver for the tests and the start command. State lives in memory, seeded
// from /shop-data.json (classpath) and the app's src/main/assets/region.csv. Not part of the app.
package com.zg.earthwa.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {
    static final String IMAGE_URL = "http://www.shop.example/images/";
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    /** The whole state: tables (JSON arrays of rows) and texts. Read it inside synchronized (server). */
    public final JSONObject db;
    final Map<Integer, String[]> regions = new HashMap<>(); // id -> {parent_id, name, type}
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Random random = new Random();
    HttpServer http;

    interface Route { JSONObject run(Map<String, String> params) throws Exception; }

    static class Fail extends RuntimeException { Fail(String message) { super(message); } }

    // ---------------------------------------------------------------- start, stop, test hooks

    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer(new JSONObject(new String(read(ShopServer.class.getResourceAsStream("/shop-data.json")), UTF8)));
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            System.setProperty("earthwa.server", "http://127.0.0.1:" + server.port());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The last verification code sent to that phone number or e-mail address (null if none). */
    public synchronized String lastCode(String target) { return lastCodes.get(target); }

    /** The seller ships a paid order (2 → 3) and the carrier reports its first traces. */
    public synchronized boolean ship(String orderSn) throws JSONException {
        JSONObject order = first("orders", "order_sn", orderSn);
        if (order == null || order.optInt("status") != 2) return false;
        order.put("status", 3).put("invoice_no", "SF" + (880000 + order.optInt("id")));
        trace(order, "卖家已发货，" + supplier(order.optString("supplier_id")).optString("ship") + "已揽件");
        trace(order, "快件已到达" + order.optString("city") + "转运中心");
        return true;
    }

    /** Rows of a table whose fields equal the given key/value pairs (live rows: lock the server to read them). */
    public synchronized List<JSONObject> rows(String table, String... keyValues) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray tableRows = db.optJSONArray(table);
        outer:
        for (int i = 0; tableRows != null && i < tableRows.length(); i++) {
            JSONObject row = tableRows.optJSONObject(i);
            for (int k = 0; k < keyValues.length; k += 2) if (!keyValues[k + 1].equals(row.optString(keyValues[k]))) continue outer;
            result.add(row);
        }
        return result;
    }

    public synchronized JSONObject first(String table, String... keyValues) {
        List<JSONObject> found = rows(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---------------------------------------------------------------- seed

    ShopServer(JSONObject seed) throws Exception {
        db = seed;
        File regionFile = new File("src/main/assets/region.csv");
        if (regionFile.exists()) {
            for (String line : new String(Files.readAllBytes(regionFile.toPath()), UTF8).split("\r?\n")) {
                String[] columns = line.split(",");
                if (columns.length >= 4 && columns[0].trim().matches("\\d+"))
                    regions.put(Integer.parseInt(columns[0].trim()), new String[]{columns[1].trim(), columns[2].trim(), columns[3].trim()});
            }
        } else System.out.println("[shop] " + regionFile.getAbsolutePath() + " not found: no region names");
        db.put("codes", new JSONObject()).put("seq", new JSONObject());
        JSONArray seedComments = (JSONArray) db.remove("comments");
        for (int i = 0; i < seedComments.length(); i++) {
            JSONArray comment = seedComments.getJSONArray(i);
            add("comments", json("goods_id", comment.get(0), "user_id", 0, "author", comment.get(1), "rank", comment.get(2), "content", comment.get(3), "create", comment.get(4), "imgs", comment.get(5)));
        }
        JSONArray seedOrders = (JSONArray) db.remove("orders");
        for (int i = 0; i < seedOrders.length(); i++) {
            JSONObject seedOrder = seedOrders.getJSONObject(i);
            JSONArray lines = new JSONArray(), seedGoods = seedOrder.getJSONArray("goods");
            for (int k = 0; k < seedGoods.length(); k++) lines.put(json("goods_id", seedGoods.getJSONArray(k).get(0), "number", seedGoods.getJSONArray(k).get(1)));
            JSONObject order = newOrder(first("users", "id", seedOrder.optString("user")), first("addresses", "id", seedOrder.optString("addr")),
                    supplier(seedOrder.optString("sup")), lines, seedOrder.optString("note"));
            order.put("status", seedOrder.getInt("status")).put("add_time", seedOrder.optString("add")).put("pay_time", seedOrder.optString("pay"));
            JSONArray traces = seedOrder.optJSONArray("traces");
            for (int k = 0; traces != null && k < traces.length(); k++)
                order.getJSONArray("traces").put(json("AcceptTime", traces.getJSONArray(k).get(0), "AcceptStation", traces.getJSONArray(k).get(1)));
            if (traces != null) order.put("invoice_no", "SF" + (880000 + order.optInt("id")));
            if (seedOrder.getInt("status") == 4) for (JSONObject line : lines(order)) line.put("comment_state", "1");
        }
        catalog();
        account();
        ShopOrders.register(this);
    }

    // ---------------------------------------------------------------- catalogue

    void catalog() {
        route("/index_ad", params -> {
            JSONArray images = new JSONArray(), banners = db.getJSONArray("banners");
            for (int i = 0; i < banners.length(); i++) images.put(IMAGE_URL + banners.getString(i));
            return ok(json("img", images));
        });
        route("/search", params -> {
            JSONObject request = new JSONObject(param(params, "json").isEmpty() ? "{}" : params.get("json"));
            JSONObject filter = request.optJSONObject("filter") == null ? new JSONObject() : request.optJSONObject("filter");
            JSONObject pagination = request.optJSONObject("pagination");
            String intro = filter.optString("intro"), keywords = filter.optString("keywords").trim().toLowerCase(), sort = filter.optString("sort_by");
            Set<Integer> categoryIds = filter.optString("category_id").isEmpty() ? null : under(toInt(filter.optString("category_id")));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject goods : rows("goods")) {
                if (!intro.isEmpty() && !goods.optString("intro").contains(intro)) continue;
                if (!(goods.optString("name") + "\n" + goods.optString("brand")).toLowerCase().contains(keywords)) continue;
                if (categoryIds == null || categoryIds.contains(goods.optInt("cat"))) found.add(goods);
            }
            Matcher sortMatcher = Pattern.compile("(star|salenum|price|goodrate)_(asc|desc)").matcher(sort);
            if (sortMatcher.matches()) {
                final String key = sortMatcher.group(1).equals("price") ? "shop" : sortMatcher.group(1);
                Comparator<JSONObject> comparator = (left, right) -> Double.compare(left.optDouble(key), right.optDouble(key));
                Collections.sort(found, sortMatcher.group(2).equals("asc") ? comparator : Collections.reverseOrder(comparator));
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject goods : found) out.add(brief(goods));
            return list(out, pagination == null ? 1 : pagination.optInt("page", 1), 10);
        });
        route("/fenlei", params -> ok(tree(0, 0)));
        route("/searchKeywords", params -> ok(json("hot_query", db.optString("hot_query"))));
        route("/keysearch", params -> {
            String keyword = param(params, "key").trim().toLowerCase();
            JSONArray names = new JSONArray();
            for (JSONObject goods : rows("goods"))
                if (!keyword.isEmpty() && names.length() < 10 && goods.optString("name").toLowerCase().contains(keyword)) names.put(goods.optString("name"));
            return ok(names);
        });
        route("/goods_detail", params -> {
            JSONObject goods = goods(param(params, "goods_id")), supplier = supplier(goods.optString("sup"));
            String id = goods.optString("id");
            JSONArray images = new JSONArray();
            for (int i = 1; i <= goods.optInt("imgs", 1); i++) images.put(IMAGE_URL + "goods_" + id + "_" + i + ".png");
            JSONObject basic = json("goods_id", id, "goods_name", goods.optString("name"), "share_url", "http://www.shop.example/goods.php?id=" + id,
                    "supplier_id", supplier.optString("id"), "supplier_name", supplier.optString("name"), "brand_name", goods.optString("brand"),
                    "goods_format", goods.optString("format"), "shop_price", money(goods.optDouble("shop")), "market_price", money(goods.optDouble("market")),
                    "sale_count", goods.optString("salenum"), "shipping_fee", money(supplier.optDouble("fee")), "star", goods.optString("star"),
                    "is_collected", first("collects", "user_id", param(params, "user_id"), "goods_id", id) == null ? "0" : "1",
                    "is_available", deliverable(goods, province(param(params, "addr_id"))) ? "1" : "0");
            return ok(json("goods_basic", basic, "goods_img", images));
        });
        route("/goods_desc", params -> ok(json("goods_desc", goods(param(params, "goods_id")).optString("desc"))));
        route("/goods_attr", params -> {
            JSONArray attrs = goods(param(params, "goods_id")).getJSONArray("attr");
            return ok(json("g_license", attrs.get(0), "g_standard", attrs.get(1), "g_barcode", attrs.get(2), "g_warranty_period", attrs.get(3),
                    "g_net_weight", attrs.get(4), "g_ingredients", attrs.get(5)));
        });
        route("/goods_supplier", params -> {
            JSONObject supplier = supplier(goods(param(params, "goods_id")).optString("sup"));
            return ok(json("supplier_name", supplier.optString("name"), "license", IMAGE_URL + "license_" + supplier.optString("id") + ".png"));
        });
        route("/comments", params -> {
            String level = param(params, "comment_level");
            if (!level.matches("[a-e]")) throw new Fail("参数错误");
            List<JSONObject> all = rows("comments", "goods_id", param(params, "goods_id")), selected = new ArrayList<>();
            Collections.sort(all, (left, right) -> newest(right).compareTo(newest(left)));
            int[] counts = new int[5];
            for (JSONObject row : all) {
                int rank = row.optInt("rank");
                boolean[] inLevel = {rank >= 4, rank == 3, rank <= 2, row.optInt("imgs") > 0, true};
                for (int i = 0; i < 5; i++) if (inLevel[i]) counts[i]++;
                if (inLevel[level.charAt(0) - 'a']) selected.add(comment(row));
            }
            int[] paging = pageOf(params);
            return ok(json("brief", json("commentnum", counts[4], "goodtnum", counts[0], "midnum", counts[1], "badnum", counts[2], "picnum", counts[3]),
                    "pager", json("total", pages(selected.size(), paging[1]), "page_index", paging[0]), "comments", slice(selected, paging[0], paging[1])));
        });
        route("/dianpu", params -> {
            if ("supplier".equals(param(params, "s_g"))) {
                JSONObject supplier = supplier(param(params, "supplier_id"));
                JSONArray typeList = new JSONArray(), types = supplier.getJSONArray("types");
                for (int i = 0; i < types.length(); i++)
                    typeList.put(json("cat_id", types.getJSONArray(i).get(0), "type_neme", types.getJSONArray(i).get(1)));
                return ok(json("supplier_name", supplier.optString("name"), "type", typeList));
            }
            if (!"goods".equals(param(params, "s_g"))) throw new Fail("参数错误");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject goods : rows("goods", "scat", param(params, "cat_id")))
                out.add(json("goods_id", goods.optString("id"), "goods_name", goods.optString("name"), "goods_format", goods.optString("format"),
                        "star", goods.optString("star"), "market_price", money(goods.optDouble("market")), "shop_price", money(goods.optDouble("shop")),
                        "goods_thumb", IMAGE_URL + "goods_" + goods.optString("id") + "_1.png", "brand_name", goods.optString("brand"), "sale_num", goods.optString("salenum")));
            return list(out, pageOf(params)[0], 10);
        });
    }

    JSONArray tree(int parent, int depth) throws JSONException {
        JSONArray nodes = new JSONArray(), categories = db.getJSONArray("cats");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray category = categories.getJSONArray(i);
            if (category.getInt(1) != parent) continue;
            JSONObject node = json("cat_id", category.getString(0), "cat_name", category.getString(2));
            if (depth < 2) node.put(depth == 0 ? "second_fenlei" : "third", tree(category.getInt(0), depth + 1));
            nodes.put(node);
        }
        return nodes;
    }

    /** A category and all categories below it. */
    Set<Integer> under(int id) {
        Set<Integer> ids = new HashSet<>(Collections.singleton(id));
        JSONArray categories = db.optJSONArray("cats");
        for (boolean grew = true; grew; ) {
            grew = false;
            for (int i = 0; i < categories.length(); i++)
                if (ids.contains(categories.optJSONArray(i).optInt(1)) && ids.add(categories.optJSONArray(i).optInt(0))) grew = true;
        }
        return ids;
    }

    JSONObject brief(JSONObject goods) throws JSONException {
        String small = IMAGE_URL + "goods_" + goods.optString("id") + "_1.png";
        return json("goods_id", goods.optString("id"), "name", goods.optString("name"), "star", goods.optString("star"), "brand_name", goods.optString("brand"),
                "format", goods.optString("format"), "salenum", goods.optString("salenum"), "market_price", money(goods.optDouble("market")),
                "shop_price", money(goods.optDouble("shop")), "promote_price", money(goods.optDouble("promote")), "img", json("small", small));
    }

    static String newest(JSONObject comment) { return String.format(Locale.US, "%s %08d", comment.optString("create"), comment.optInt("id")); }

    JSONObject comment(JSONObject comment) throws JSONException {
        Object image = "";
        if (comment.optInt("imgs") > 0) {
            JSONArray images = new JSONArray(), thumbs = new JSONArray();
            for (int i = 1; i <= comment.optInt("imgs"); i++) {
                images.put(IMAGE_URL + "comment_" + comment.optString("id") + "_" + i + ".png");
                thumbs.put(IMAGE_URL + "comment_" + comment.optString("id") + "_" + i + "_s.png");
            }
            image = json("image", images, "thumb", thumbs);
        }
        return json("author", comment.optString("author"), "content", comment.optString("content"), "create", comment.optString("create"),
                "comment_rank", comment.optString("rank"), "img", image);
    }

    // ---------------------------------------------------------------- account, addresses, favourites

    void account() {
        route("/user/signin", params -> {
            String name = param(params, "name");
            JSONObject user = name.isEmpty() ? null : first("users", "phone", name);
            if (user == null && !name.isEmpty()) user = first("users", "email", name);
            if (user == null || !user.optString("pass").equals(param(params, "password"))) throw new Fail("账号或密码错误");
            return ok(json("uid", user.optString("id"), "uname", user.optString("name"), "uimg", user.optString("avatar"), "sex", user.optString("sex"),
                    "pay_points", user.optString("points"), "email", user.optString("email"), "phone", user.optString("phone")));
        });
        route("/user/signup", params -> {
            String tel = param(params, "tel"), type = param(params, "type"), bin = param(params, "bin");
            if (tel.isEmpty()) throw new Fail("请输入手机号");
            if (first("users", "phone", tel) != null) throw new Fail("该手机号已注册");
            if ("sendout".equals(type)) return code("signup", tel);
            if ("verification".equals(type) && "3".equals(bin)) return check("signup", tel, param(params, "varify"), false);
            if (!"verification".equals(type) || !"1".equals(bin)) throw new Fail("参数错误");
            password(param(params, "pass"));
            check("signup", tel, param(params, "varify"), true);
            JSONObject user = add("users", json("phone", tel, "email", "", "pass", param(params, "pass"), "name", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                    "sex", "0", "points", 0));
            user.put("avatar", IMAGE_URL + "avatar_" + user.optString("id") + ".png");
            return ok(null);
        });
        route("/user/retrieve", params -> {
            boolean mail = "email".equals(param(params, "type_tow"));
            String to = param(params, mail ? "email" : "tel"), type = param(params, "type"), bin = param(params, "bin");
            JSONObject user = to.isEmpty() ? null : first("users", mail ? "email" : "phone", to);
            if (user == null) throw new Fail(mail ? "该邮箱未绑定账号" : "该手机号未注册");
            if ("sendout".equals(type)) return code("retrieve", to);
            if ("verification".equals(type) && "3".equals(bin)) return check("retrieve", to, param(params, "varify"), false);
            if (!"verification".equals(type) || !"2".equals(bin)) throw new Fail("参数错误");
            password(param(params, "pass"));
            check("retrieve", to, param(params, "varify"), true);
            user.put("pass", param(params, "pass"));
            return ok(null);
        });
        route("/user/number_change", params -> {
            String tel = param(params, "tel"), type = param(params, "type");
            JSONObject owner = tel.isEmpty() ? null : first("users", "phone", tel), codes = db.getJSONObject("codes");
            if ("sendout".equals(type)) {
                if (owner == null) throw new Fail("该手机号未注册");
                return code("number_change", tel);
            }
            if (tel.isEmpty()) throw new Fail("请输入手机号");
            if ("sendout_2".equals(type)) {
                if (owner != null) throw new Fail("该手机号已被使用");
                return code("number_change", tel);
            }
            if (!"verification".equals(type)) throw new Fail("参数错误");
            if (!"Y".equals(param(params, "update"))) { // the old number proves the account
                check("number_change", tel, param(params, "varify"), true);
                codes.put("old_ok:" + tel, "1");
                return ok(null);
            }
            JSONObject user = user(params, "id");
            if (!codes.has("old_ok:" + user.optString("phone"))) throw new Fail("请先验证原手机号");
            if (owner != null) throw new Fail("该手机号已被使用");
            check("number_change", tel, param(params, "varify"), true);
            codes.remove("old_ok:" + user.optString("phone"));
            user.put("phone", tel);
            return ok(null);
        });
        route("/user/email_change", params -> {
            String mail = param(params, "email");
            if (mail.isEmpty()) throw new Fail("请填写邮箱");
            JSONObject owner = first("users", "email", mail);
            if ("1".equals(param(params, "type"))) {
                if (owner != null) throw new Fail("该邮箱已被绑定");
                return code("email_change", mail);
            }
            if (!"2".equals(param(params, "type")) || !"1".equals(param(params, "bin"))) throw new Fail("参数错误");
            JSONObject user = user(params, "uid");
            if (owner != null && owner != user) throw new Fail("该邮箱已被绑定");
            check("email_change", mail, param(params, "varify"), true);
            user.put("email", mail);
            return ok(null);
        });
        route("/user/profile_edit", params -> {
            JSONObject user = user(params, "user_id");
            if ("name".equals(param(params, "type")) && !param(params, "name").trim().isEmpty()) user.put("name", param(params, "name").trim());
            else if ("sex".equals(param(params, "type")) && param(params, "sex").matches("[012]")) user.put("sex", param(params, "sex"));
            else throw new Fail("参数错误");
            return ok(null);
        });
        route("/user/change", params -> {
            JSONObject user = user(params, "id");
            if (!user.optString("pass").equals(param(params, "pass_old"))) throw new Fail("原密码错误");
            password(param(params, "pass_new"));
            user.put("pass", param(params, "pass_new"));
            return ok(null);
        });
        route("/user/feedback", params -> {
            if (param(params, "content").trim().isEmpty()) throw new Fail("请填写反馈内容");
            add("feedback", json("user_id", param(params, "user_id"), "content", param(params, "content").trim(), "time", now()));
            return ok(null);
        });
        route("/user/about_us", params -> ok(json("content", db.optString("about"))));
        route("/user/user_agree", params -> ok(json("content", db.optString("agree"))));

        route("/address/list", params -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject address : rows("addresses", "user_id", user(params, "user_id").optString("id"))) out.add(addressInfo(address));
            return ok(new JSONArray(out));
        });
        route("/address/info", params -> {
            String userId = param(params, "user_id"), id = param(params, "address_id");
            JSONObject address = id.isEmpty() ? first("addresses", "user_id", userId, "default_address", "1")
                    : need("地址不存在", "addresses", "id", id, "user_id", userId);
            return ok(addressInfo(address == null ? new JSONObject() : address)); // none: every field "" (id "" too)
        });
        route("/address/add", params -> saveAddress(new JSONObject(param(params, "json")), true));
        route("/address/update", params -> saveAddress(new JSONObject(param(params, "json")), false));
        route("/address/delete", params -> {
            JSONObject address = need("地址不存在", "addresses", "id", param(params, "address_id"), "user_id", param(params, "user_id"));
            delete("addresses", address);
            JSONObject next = first("addresses", "user_id", param(params, "user_id"));
            if (address.optInt("default_address") == 1 && next != null) next.put("default_address", 1);
            return ok(null);
        });
        route("/address/setDefault", params -> {
            JSONObject address = need("地址不存在", "addresses", "id", param(params, "address_id"), "user_id", param(params, "user_id"));
            for (JSONObject row : rows("addresses", "user_id", param(params, "user_id"))) row.put("default_address", 0);
            address.put("default_address", 1);
            return ok(null);
        });

        route("/user/collect/create", params -> {
            String userId = user(params, "user_id").optString("id"), goodsId = goods(param(params, "goods_id")).optString("id");
            if (first("collects", "user_id", userId, "goods_id", goodsId) != null) throw new Fail("您已收藏过该商品");
            add("collects", json("user_id", toInt(userId), "goods_id", toInt(goodsId)));
            return ok(null);
        });
        route("/user/collect/list", params -> {
            List<JSONObject> out = new ArrayList<>(), collects = rows("collects", "user_id", user(params, "user_id").optString("id"));
            Collections.reverse(collects);
            for (JSONObject collect : collects) out.add(brief(goods(collect.optString("goods_id"))).put("rec_id", collect.optString("id")));
            return list(out, pageOf(params)[0], 10);
        });
        route("/user/collect/delete", params -> removeIds("collects", param(params, "user_id"), "id", param(params, "rec_id")));
        route("/user/collect/suppliers_creat", params -> {
            String userId = user(params, "user_id").optString("id"), supplierId = supplier(param(params, "supplier_id")).optString("id");
            if (first("scollects", "user_id", userId, "supplier_id", supplierId) != null) throw new Fail("您已收藏过该店铺");
            add("scollects", json("user_id", toInt(userId), "supplier_id", toInt(supplierId)));
            return ok(null);
        });
        route("/user/collect/suppliers_list", params -> {
            List<JSONObject> out = new ArrayList<>(), collects = rows("scollects", "user_id", user(params, "user_id").optString("id"));
            Collections.reverse(collects);
            for (JSONObject collect : collects) {
                String supplierId = collect.optString("supplier_id");
                out.add(json("supplier_id", supplierId, "supplier_name", supplier(supplierId).optString("name"), "logo", IMAGE_URL + "logo_" + supplierId + ".png",
                        "count", rows("scollects", "supplier_id", supplierId).size()));
            }
            return list(out, pageOf(params)[0], 10);
        });
        route("/user/collect/suppliers_del", params -> removeIds("scollects", param(params, "user_id"), "supplier_id", param(params, "supplier_id")));
    }

    static final String[] ADDRESS_FIELDS = {"consignee", "country", "province", "city", "district", "address", "zipcode", "mobile", "email", "tel", "sign_building", "best_time"};

    JSONObject saveAddress(JSONObject request, boolean add) throws Exception {
        String userId = need("请先登录", "users", "id", request.optString("user_id")).optString("id");
        JSONObject fields = request.getJSONObject("address");
        JSONObject address = add ? json("user_id", toInt(userId), "default_address", rows("addresses", "user_id", userId).isEmpty() ? 1 : 0)
                : need("地址不存在", "addresses", "id", request.optString("address_id"), "user_id", userId);
        for (String field : ADDRESS_FIELDS) if (fields.has(field) || add) address.put(field, fields.optString(field));
        if (add) add("addresses", address);
        return ok(null);
    }

    JSONObject addressInfo(JSONObject address) throws JSONException {
        JSONObject info = json("province_name", regionName(address.optString("province")), "city_name", regionName(address.optString("city")), "district_name", regionName(address.optString("district")));
        for (String field : new String[]{"id", "consignee", "address", "mobile", "zipcode", "province", "city", "district", "default_address"}) info.put(field, address.optString(field));
        return address.has("id") ? info.put("default_address", address.optInt("default_address")) : info;
    }

    JSONObject code(String purpose, String target) throws JSONException {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        db.getJSONObject("codes").put(purpose + ":" + target, code);
        lastCodes.put(target, code);
        System.out.println("[shop] " + purpose + " code for " + target + ": " + code);
        return ok(null);
    }

    /** A wrong code fails; a right one is used up when it completes its flow (use). */
    JSONObject check(String purpose, String target, String code, boolean use) throws JSONException {
        JSONObject codes = db.getJSONObject("codes");
        if (code.isEmpty() || !code.equals(codes.optString(purpose + ":" + target))) throw new Fail("验证码错误");
        if (use) codes.remove(purpose + ":" + target);
        return ok(null);
    }

    static void password(String pass) {
        if (pass.length() < 6) throw new Fail("密码长度不能少于6位");
    }

    // ---------------------------------------------------------------- orders (shared with ShopOrders)

    JSONObject newOrder(JSONObject user, JSONObject address, JSONObject supplier, JSONArray items, String note) throws JSONException {
        double amount = 0;
        JSONArray lines = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject goods = goods(items.getJSONObject(i).optString("goods_id"));
            int number = items.getJSONObject(i).optInt("number");
            amount += goods.optDouble("shop") * number;
            lines.put(json("goods_id", goods.optInt("id"), "number", number, "price", money(goods.optDouble("shop")), "comment_state", "0", "refund_status", "0"));
        }
        JSONObject order = add("orders", json("user_id", user.optInt("id"), "supplier_id", supplier.optInt("id"), "status", 1, "add_time", now(),
                "pay_time", "", "invoice_no", "", "city", regionName(address.optString("city")), "consignee", address.optString("consignee"),
                "address", regionName(address.optString("province")) + regionName(address.optString("city")) + regionName(address.optString("district")) + address.optString("address"),
                "mobile", address.optString("mobile"), "shipping_fee", money(supplier.optDouble("fee")), "goods_amount", money(amount),
                "order_amount", money(amount + supplier.optDouble("fee")), "postscript", note, "pay_sn", "", "goods", lines, "traces", new JSONArray()));
        return order.put("order_sn", "SN" + (10000 + order.optInt("id")));
    }

    List<JSONObject> lines(JSONObject order) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray goodsLines = order.optJSONArray("goods");
        for (int i = 0; i < goodsLines.length(); i++) result.add(goodsLines.optJSONObject(i));
        return result;
    }

    List<JSONObject> ordersOf(String orderSn) {
        if (orderSn.isEmpty()) return new ArrayList<>();
        List<JSONObject> result = rows("orders", "order_sn", orderSn);
        return result.isEmpty() ? rows("orders", "pay_sn", orderSn) : result;
    }

    void trace(JSONObject order, String station) throws JSONException {
        order.getJSONArray("traces").put(json("AcceptTime", now(), "AcceptStation", station));
    }

    // ---------------------------------------------------------------- lookups and regions

    JSONObject goods(String id) { return need("商品不存在", "goods", "id", id); }

    JSONObject supplier(String id) { return need("店铺不存在", "suppliers", "id", id); }

    JSONObject user(Map<String, String> params, String key) { return need("请先登录", "users", "id", param(params, key)); }

    JSONObject need(String message, String table, String... keyValues) {
        JSONObject row = first(table, keyValues);
        if (row == null) throw new Fail(message);
        return row;
    }

    JSONObject add(String table, JSONObject row) throws JSONException {
        int id = db.getJSONObject("seq").optInt(table); // ids are never reused
        for (JSONObject existing : rows(table)) id = Math.max(id, existing.optInt("id"));
        if (db.optJSONArray(table) == null) db.put(table, new JSONArray());
        db.getJSONObject("seq").put(table, id + 1);
        db.getJSONArray(table).put(row.put("id", id + 1));
        return row;
    }

    void delete(String table, JSONObject row) {
        JSONArray tableRows = db.optJSONArray(table);
        for (int i = 0; i < tableRows.length(); i++) if (tableRows.opt(i) == row) { tableRows.remove(i); return; }
    }

    JSONObject removeIds(String table, String userId, String key, String ids) throws JSONException {
        int removed = 0;
        for (String id : split(ids)) {
            JSONObject row = first(table, "user_id", userId, key, id);
            if (row != null) { delete(table, row); removed++; }
        }
        if (removed == 0) throw new Fail("没有可删除的记录");
        return ok(null);
    }

    String regionName(String id) {
        String[] region = regions.get(toInt(id));
        return region == null ? "" : region[1];
    }

    /** The province (region_type 1) a region id lies in, or -1. */
    int province(String id) {
        int regionId = toInt(id);
        String[] region;
        while ((region = regions.get(regionId)) != null && !"1".equals(region[2])) regionId = toInt(region[0]);
        return region == null ? -1 : regionId;
    }

    /** Goods without a "deliver" list go to every province. */
    static boolean deliverable(JSONObject goods, int province) {
        JSONArray provinces = goods.optJSONArray("deliver");
        if (province < 0) return false;
        for (int i = 0; provinces != null && i < provinces.length(); i++) if (provinces.optInt(i) == province) return true;
        return provinces == null;
    }

    // ---------------------------------------------------------------- replies, params, paging

    void route(String path, Route route) { routes.put(path, route); }

    static JSONObject json(Object... keyValues) throws JSONException {
        JSONObject result = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) result.put((String) keyValues[i], keyValues[i + 1]);
        return result;
    }

    static JSONObject reply(int succeed, String error) throws JSONException {
        JSONObject status = json("succeed", succeed);
        if (error != null) status.put("error_desc", error);
        return json("status", status);
    }

    static JSONObject ok(Object data) throws JSONException {
        return reply(1, null).put("data", data == null ? new JSONObject() : data);
    }

    static int pages(int rows, int count) { return (rows + count - 1) / count; }

    static JSONArray slice(List<JSONObject> all, int page, int count) {
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) result.put(all.get(i));
        return result;
    }

    /** A list reply: one page of rows and "paginated" (total = number of pages). */
    static JSONObject list(List<JSONObject> all, int page, int count) throws JSONException {
        page = Math.max(page, 1);
        int pageCount = pages(all.size(), count);
        return ok(slice(all, page, count)).put("paginated", json("total", pageCount, "count", all.size(), "more", page < pageCount ? 1 : 0));
    }

    /** {page, count} from "pagination" ({"page","count"}) or a plain "page" field. */
    static int[] pageOf(Map<String, String> params) throws JSONException {
        int page = toInt(param(params, "page")), count = 10;
        if (!param(params, "pagination").isEmpty()) {
            JSONObject pagination = new JSONObject(params.get("pagination"));
            page = pagination.optInt("page", 1);
            count = pagination.optInt("count", 10);
        }
        return new int[]{Math.max(page, 1), Math.max(count, 1)};
    }

    static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    static int toInt(String text) {
        try { return Integer.parseInt(text.trim()); } catch (Exception e) { return -1; }
    }

    static String[] split(String text) {
        List<String> parts = new ArrayList<>();
        for (String part : text.split(",")) if (!part.trim().isEmpty()) parts.add(part.trim());
        return parts.toArray(new String[0]);
    }

    static String money(double amount) { return String.format(Locale.US, "%.2f", amount); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8", path = exchange.getRequestURI().getPath();
        try {
            byte[] body = read(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                out = png(path.hashCode());
                type = "image/png";
            } else {
                Map<String, String> query = new HashMap<>(), params = new HashMap<>();
                form(exchange.getRequestURI().getRawQuery(), query);
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
                if (contentType.startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), params);
                else form(new String(body, UTF8), params);
                out = call(path.startsWith("/ecmobile") ? query.get("url") : null, params).toString().getBytes(UTF8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"status\":{\"succeed\":0,\"error_desc\":\"bad request\"}}".getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream responseBody = exchange.getResponseBody();
        responseBody.write(out);
        responseBody.close();
    }

    synchronized JSONObject call(String url, Map<String, String> params) throws JSONException {
        Route route = url == null ? null : routes.get(url);
        try {
            if (route == null) throw new Fail("unknown url");
            return route.run(params);
        } catch (Fail fail) {
            return reply(0, fail.getMessage());
        } catch (JSONException e) {
            return reply(0, "参数错误");
        } catch (Exception e) {
            e.printStackTrace();
            return reply(0, "服务器错误");
        }
    }

    static void form(String encoded, Map<String, String> params) throws IOException {
        if (encoded != null) for (String pair : encoded.split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) params.put(URLDecoder.decode(pair.substring(0, separator), "UTF-8"), URLDecoder.decode(pair.substring(separator + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; a file part keeps its file name, and "<name>.size" its byte count. */
    static void multipart(byte[] body, String boundary, Map<String, String> params) {
        for (String part : new String(body, LATIN1).split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd), value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (fileName.find()) {
                params.put(name.group(1), fileName.group(1));
                params.put(name.group(1) + ".size", "" + value.length());
            } else params.put(name.group(1), new String(value.getBytes(LATIN1), UTF8));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; ) out.write(buffer, 0, count);
        in.close();
        return out.toByteArray();
    }

    /** A 64x64 PNG of one mid-tone colour taken from the hash. */
    static byte[] png(int hash) throws IOException {
        int size = 64, rowLength = size * 3 + 1;
        byte[] raw = new byte[size * rowLength], rgb = {(byte) (64 + (hash >> 16 & 127)), (byte) (64 + (hash >> 8 & 127)), (byte) (64 + (hash & 127))};
        for (int i = 0; i < raw.length; i++) if (i % rowLength != 0) raw[i] = rgb[(i % rowLength - 1) % 3];
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] compressed = new byte[raw.length + 64];
        int compressedLength = deflater.deflate(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(compressed, compressedLength));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(LATIN1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

// Stand-in for the app's shop server (the host behind "<host>/ecmobile/?url=<path>"): a small working
// replacement on com.sun.net.httpserver for the tests and the start command. State lives in memory, seeded
// from /shop-data.json (classpath) and the app's src/main/assets/region.csv. Not part of the app.
package com.zg.earthwa.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {
    static final String IMG = "http://www.shop.example/images/";
    static final Charset U = Charset.forName("UTF-8"), L = Charset.forName("ISO-8859-1");
    /** The whole state: tables (JSON arrays of rows) and texts. Read it inside synchronized (server). */
    public final JSONObject db;
    final Map<Integer, String[]> regions = new HashMap<>(); // id -> {parent_id, name, type}
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Random random = new Random();
    HttpServer http;

    interface Route { JSONObject run(Map<String, String> p) throws Exception; }

    static class Fail extends RuntimeException { Fail(String m) { super(m); } }

    // ---------------------------------------------------------------- start, stop, test hooks

    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer(new JSONObject(new String(read(ShopServer.class.getResourceAsStream("/shop-data.json")), U)));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            System.setProperty("earthwa.server", "http://127.0.0.1:" + s.port());
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("shop stand-in listening on http://127.0.0.1:" + start().port());
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The last verification code sent to that phone number or e-mail address (null if none). */
    public synchronized String lastCode(String target) { return lastCodes.get(target); }

    /** What the payment provider would report: the orders of that order_sn (or pay sn) become paid (2). */
    public synchronized boolean markPaid(String orderSn) throws JSONException {
        boolean done = false;
        for (JSONObject o : ordersOf(orderSn)) if (o.optInt("status") == 1) {
            o.put("status", 2).put("pay_time", now());
            done = true;
        }
        return done;
    }

    /** The seller ships a paid order (2 → 3) and the carrier reports its first traces. */
    public synchronized boolean ship(String orderSn) throws JSONException {
        JSONObject o = first("orders", "order_sn", orderSn);
        if (o == null || o.optInt("status") != 2) return false;
        o.put("status", 3).put("invoice_no", "SF" + (880000 + o.optInt("id")));
        trace(o, "卖家已发货，" + sup(o.optString("supplier_id")).optString("ship") + "已揽件");
        trace(o, "快件已到达" + o.optString("city") + "转运中心");
        return true;
    }

    /** Rows of a table whose fields equal the given key/value pairs (live rows: lock the server to read them). */
    public synchronized List<JSONObject> rows(String table, String... kv) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = db.optJSONArray(table);
        outer:
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            for (int k = 0; k < kv.length; k += 2) if (!kv[k + 1].equals(o.optString(kv[k]))) continue outer;
            r.add(o);
        }
        return r;
    }

    public synchronized JSONObject first(String table, String... kv) {
        List<JSONObject> r = rows(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    // ---------------------------------------------------------------- seed

    ShopServer(JSONObject seed) throws Exception {
        db = seed;
        File f = new File("src/main/assets/region.csv");
        if (f.exists()) {
            for (String line : new String(Files.readAllBytes(f.toPath()), U).split("\r?\n")) {
                String[] c = line.split(",");
                if (c.length >= 4 && c[0].trim().matches("\\d+"))
                    regions.put(Integer.parseInt(c[0].trim()), new String[]{c[1].trim(), c[2].trim(), c[3].trim()});
            }
        } else System.out.println("[shop] " + f.getAbsolutePath() + " not found: no region names");
        db.put("codes", new JSONObject()).put("seq", new JSONObject());
        JSONArray cs = (JSONArray) db.remove("comments");
        for (int i = 0; i < cs.length(); i++) {
            JSONArray c = cs.getJSONArray(i);
            add("comments", J("goods_id", c.get(0), "user_id", 0, "author", c.get(1), "rank", c.get(2), "content", c.get(3), "create", c.get(4), "imgs", c.get(5)));
        }
        JSONArray os = (JSONArray) db.remove("orders");
        for (int i = 0; i < os.length(); i++) {
            JSONObject s = os.getJSONObject(i);
            JSONArray lines = new JSONArray(), gl = s.getJSONArray("goods");
            for (int k = 0; k < gl.length(); k++) lines.put(J("goods_id", gl.getJSONArray(k).get(0), "number", gl.getJSONArray(k).get(1)));
            JSONObject o = newOrder(first("users", "id", s.optString("user")), first("addresses", "id", s.optString("addr")),
                    sup(s.optString("sup")), lines, s.optString("note"));
            o.put("status", s.getInt("status")).put("add_time", s.optString("add")).put("pay_time", s.optString("pay"));
            JSONArray tr = s.optJSONArray("traces");
            for (int k = 0; tr != null && k < tr.length(); k++)
                o.getJSONArray("traces").put(J("AcceptTime", tr.getJSONArray(k).get(0), "AcceptStation", tr.getJSONArray(k).get(1)));
            if (tr != null) o.put("invoice_no", "SF" + (880000 + o.optInt("id")));
            if (s.getInt("status") == 4) for (JSONObject l : lines(o)) l.put("comment_state", "1");
        }
        catalog();
        account();
        ShopOrders.register(this);
    }

    // ---------------------------------------------------------------- catalogue

    void catalog() {
        r("/index_ad", p -> {
            JSONArray a = new JSONArray(), b = db.getJSONArray("banners");
            for (int i = 0; i < b.length(); i++) a.put(IMG + b.getString(i));
            return ok(J("img", a));
        });
        r("/search", p -> {
            JSONObject j = new JSONObject(s(p, "json").isEmpty() ? "{}" : p.get("json"));
            JSONObject f = j.optJSONObject("filter") == null ? new JSONObject() : j.optJSONObject("filter");
            JSONObject pg = j.optJSONObject("pagination");
            String intro = f.optString("intro"), kw = f.optString("keywords").trim().toLowerCase(), sort = f.optString("sort_by");
            Set<Integer> cats = f.optString("category_id").isEmpty() ? null : under(toInt(f.optString("category_id")));
            List<JSONObject> r = new ArrayList<>();
            for (JSONObject g : rows("goods")) {
                if (!intro.isEmpty() && !g.optString("intro").contains(intro)) continue;
                if (!(g.optString("name") + "\n" + g.optString("brand")).toLowerCase().contains(kw)) continue;
                if (cats == null || cats.contains(g.optInt("cat"))) r.add(g);
            }
            Matcher m = Pattern.compile("(star|salenum|price|goodrate)_(asc|desc)").matcher(sort);
            if (m.matches()) {
                final String key = m.group(1).equals("price") ? "shop" : m.group(1);
                Comparator<JSONObject> c = (a, b) -> Double.compare(a.optDouble(key), b.optDouble(key));
                Collections.sort(r, m.group(2).equals("asc") ? c : Collections.reverseOrder(c));
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : r) out.add(brief(g));
            return list(out, pg == null ? 1 : pg.optInt("page", 1), 10);
        });
        r("/fenlei", p -> ok(tree(0, 0)));
        r("/searchKeywords", p -> ok(J("hot_query", db.optString("hot_query"))));
        r("/keysearch", p -> {
            String k = s(p, "key").trim().toLowerCase();
            JSONArray a = new JSONArray();
            for (JSONObject g : rows("goods"))
                if (!k.isEmpty() && a.length() < 10 && g.optString("name").toLowerCase().contains(k)) a.put(g.optString("name"));
            return ok(a);
        });
        r("/goods_detail", p -> {
            JSONObject g = goods(s(p, "goods_id")), s = sup(g.optString("sup"));
            String id = g.optString("id");
            JSONArray imgs = new JSONArray();
            for (int i = 1; i <= g.optInt("imgs", 1); i++) imgs.put(IMG + "goods_" + id + "_" + i + ".png");
            JSONObject b = J("goods_id", id, "goods_name", g.optString("name"), "share_url", "http://www.shop.example/goods.php?id=" + id,
                    "supplier_id", s.optString("id"), "supplier_name", s.optString("name"), "brand_name", g.optString("brand"),
                    "goods_format", g.optString("format"), "shop_price", money(g.optDouble("shop")), "market_price", money(g.optDouble("market")),
                    "sale_count", g.optString("salenum"), "shipping_fee", money(s.optDouble("fee")), "star", g.optString("star"),
                    "is_collected", first("collects", "user_id", s(p, "user_id"), "goods_id", id) == null ? "0" : "1",
                    "is_available", deliverable(g, province(s(p, "addr_id"))) ? "1" : "0");
            return ok(J("goods_basic", b, "goods_img", imgs));
        });
        r("/goods_desc", p -> ok(J("goods_desc", goods(s(p, "goods_id")).optString("desc"))));
        r("/goods_attr", p -> {
            JSONArray a = goods(s(p, "goods_id")).getJSONArray("attr");
            return ok(J("g_license", a.get(0), "g_standard", a.get(1), "g_barcode", a.get(2), "g_warranty_period", a.get(3),
                    "g_net_weight", a.get(4), "g_ingredients", a.get(5)));
        });
        r("/goods_supplier", p -> {
            JSONObject s = sup(goods(s(p, "goods_id")).optString("sup"));
            return ok(J("supplier_name", s.optString("name"), "license", IMG + "license_" + s.optString("id") + ".png"));
        });
        r("/comments", p -> {
            String lv = s(p, "comment_level");
            if (!lv.matches("[a-e]")) throw new Fail("参数错误");
            List<JSONObject> all = rows("comments", "goods_id", s(p, "goods_id")), sel = new ArrayList<>();
            Collections.sort(all, (a, b) -> newest(b).compareTo(newest(a)));
            int[] n = new int[5];
            for (JSONObject c : all) {
                int k = c.optInt("rank");
                boolean[] in = {k >= 4, k == 3, k <= 2, c.optInt("imgs") > 0, true};
                for (int i = 0; i < 5; i++) if (in[i]) n[i]++;
                if (in[lv.charAt(0) - 'a']) sel.add(comment(c));
            }
            int[] pg = pageOf(p);
            return ok(J("brief", J("commentnum", n[4], "goodtnum", n[0], "midnum", n[1], "badnum", n[2], "picnum", n[3]),
                    "pager", J("total", pages(sel.size(), pg[1]), "page_index", pg[0]), "comments", slice(sel, pg[0], pg[1])));
        });
        r("/dianpu", p -> {
            if ("supplier".equals(s(p, "s_g"))) {
                JSONObject s = sup(s(p, "supplier_id"));
                JSONArray t = new JSONArray(), types = s.getJSONArray("types");
                for (int i = 0; i < types.length(); i++)
                    t.put(J("cat_id", types.getJSONArray(i).get(0), "type_neme", types.getJSONArray(i).get(1)));
                return ok(J("supplier_name", s.optString("name"), "type", t));
            }
            if (!"goods".equals(s(p, "s_g"))) throw new Fail("参数错误");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : rows("goods", "scat", s(p, "cat_id")))
                out.add(J("goods_id", g.optString("id"), "goods_name", g.optString("name"), "goods_format", g.optString("format"),
                        "star", g.optString("star"), "market_price", money(g.optDouble("market")), "shop_price", money(g.optDouble("shop")),
                        "goods_thumb", IMG + "goods_" + g.optString("id") + "_1.png", "brand_name", g.optString("brand"), "sale_num", g.optString("salenum")));
            return list(out, pageOf(p)[0], 10);
        });
    }

    JSONArray tree(int parent, int depth) throws JSONException {
        JSONArray a = new JSONArray(), cats = db.getJSONArray("cats");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray c = cats.getJSONArray(i);
            if (c.getInt(1) != parent) continue;
            JSONObject o = J("cat_id", c.getString(0), "cat_name", c.getString(2));
            if (depth < 2) o.put(depth == 0 ? "second_fenlei" : "third", tree(c.getInt(0), depth + 1));
            a.put(o);
        }
        return a;
    }

    /** A category and all categories below it. */
    Set<Integer> under(int id) {
        Set<Integer> s = new HashSet<>(Collections.singleton(id));
        JSONArray cats = db.optJSONArray("cats");
        for (boolean grew = true; grew; ) {
            grew = false;
            for (int i = 0; i < cats.length(); i++)
                if (s.contains(cats.optJSONArray(i).optInt(1)) && s.add(cats.optJSONArray(i).optInt(0))) grew = true;
        }
        return s;
    }

    JSONObject brief(JSONObject g) throws JSONException {
        String small = IMG + "goods_" + g.optString("id") + "_1.png";
        return J("goods_id", g.optString("id"), "name", g.optString("name"), "star", g.optString("star"), "brand_name", g.optString("brand"),
                "format", g.optString("format"), "salenum", g.optString("salenum"), "market_price", money(g.optDouble("market")),
                "shop_price", money(g.optDouble("shop")), "promote_price", money(g.optDouble("promote")), "img", J("small", small));
    }

    static String newest(JSONObject c) { return String.format(Locale.US, "%s %08d", c.optString("create"), c.optInt("id")); }

    JSONObject comment(JSONObject c) throws JSONException {
        Object img = "";
        if (c.optInt("imgs") > 0) {
            JSONArray im = new JSONArray(), th = new JSONArray();
            for (int i = 1; i <= c.optInt("imgs"); i++) {
                im.put(IMG + "comment_" + c.optString("id") + "_" + i + ".png");
                th.put(IMG + "comment_" + c.optString("id") + "_" + i + "_s.png");
            }
            img = J("image", im, "thumb", th);
        }
        return J("author", c.optString("author"), "content", c.optString("content"), "create", c.optString("create"),
                "comment_rank", c.optString("rank"), "img", img);
    }

    // ---------------------------------------------------------------- account, addresses, favourites

    void account() {
        r("/user/signin", p -> {
            String n = s(p, "name");
            JSONObject u = n.isEmpty() ? null : first("users", "phone", n);
            if (u == null && !n.isEmpty()) u = first("users", "email", n);
            if (u == null || !u.optString("pass").equals(s(p, "password"))) throw new Fail("账号或密码错误");
            return ok(J("uid", u.optString("id"), "uname", u.optString("name"), "uimg", u.optString("avatar"), "sex", u.optString("sex"),
                    "pay_points", u.optString("points"), "email", u.optString("email"), "phone", u.optString("phone")));
        });
        r("/user/signup", p -> {
            String tel = s(p, "tel"), type = s(p, "type"), bin = s(p, "bin");
            if (tel.isEmpty()) throw new Fail("请输入手机号");
            if (first("users", "phone", tel) != null) throw new Fail("该手机号已注册");
            if ("sendout".equals(type)) return code("signup", tel);
            if ("verification".equals(type) && "3".equals(bin)) return check("signup", tel, s(p, "varify"), false);
            if (!"verification".equals(type) || !"1".equals(bin)) throw new Fail("参数错误");
            password(s(p, "pass"));
            check("signup", tel, s(p, "varify"), true);
            JSONObject u = add("users", J("phone", tel, "email", "", "pass", s(p, "pass"), "name", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                    "sex", "0", "points", 0));
            u.put("avatar", IMG + "avatar_" + u.optString("id") + ".png");
            return ok(null);
        });
        r("/user/retrieve", p -> {
            boolean mail = "email".equals(s(p, "type_tow"));
            String to = s(p, mail ? "email" : "tel"), type = s(p, "type"), bin = s(p, "bin");
            JSONObject u = to.isEmpty() ? null : first("users", mail ? "email" : "phone", to);
            if (u == null) throw new Fail(mail ? "该邮箱未绑定账号" : "该手机号未注册");
            if ("sendout".equals(type)) return code("retrieve", to);
            if ("verification".equals(type) && "3".equals(bin)) return check("retrieve", to, s(p, "varify"), false);
            if (!"verification".equals(type) || !"2".equals(bin)) throw new Fail("参数错误");
            password(s(p, "pass"));
            check("retrieve", to, s(p, "varify"), true);
            u.put("pass", s(p, "pass"));
            return ok(null);
        });
        r("/user/number_change", p -> {
            String tel = s(p, "tel"), type = s(p, "type");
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
            if (!"Y".equals(s(p, "update"))) { // the old number proves the account
                check("number_change", tel, s(p, "varify"), true);
                codes.put("old_ok:" + tel, "1");
                return ok(null);
            }
            JSONObject u = user(p, "id");
            if (!codes.has("old_ok:" + u.optString("phone"))) throw new Fail("请先验证原手机号");
            if (owner != null) throw new Fail("该手机号已被使用");
            check("number_change", tel, s(p, "varify"), true);
            codes.remove("old_ok:" + u.optString("phone"));
            u.put("phone", tel);
            return ok(null);
        });
        r("/user/email_change", p -> {
            String mail = s(p, "email");
            if (mail.isEmpty()) throw new Fail("请填写邮箱");
            JSONObject owner = first("users", "email", mail);
            if ("1".equals(s(p, "type"))) {
                if (owner != null) throw new Fail("该邮箱已被绑定");
                return code("email_change", mail);
            }
            if (!"2".equals(s(p, "type")) || !"1".equals(s(p, "bin"))) throw new Fail("参数错误");
            JSONObject u = user(p, "uid");
            if (owner != null && owner != u) throw new Fail("该邮箱已被绑定");
            check("email_change", mail, s(p, "varify"), true);
            u.put("email", mail);
            return ok(null);
        });
        r("/user/profile_edit", p -> {
            JSONObject u = user(p, "user_id");
            if ("name".equals(s(p, "type")) && !s(p, "name").trim().isEmpty()) u.put("name", s(p, "name").trim());
            else if ("sex".equals(s(p, "type")) && s(p, "sex").matches("[012]")) u.put("sex", s(p, "sex"));
            else throw new Fail("参数错误");
            return ok(null);
        });
        r("/user/change", p -> {
            JSONObject u = user(p, "id");
            if (!u.optString("pass").equals(s(p, "pass_old"))) throw new Fail("原密码错误");
            password(s(p, "pass_new"));
            u.put("pass", s(p, "pass_new"));
            return ok(null);
        });
        r("/user/feedback", p -> {
            if (s(p, "content").trim().isEmpty()) throw new Fail("请填写反馈内容");
            add("feedback", J("user_id", s(p, "user_id"), "content", s(p, "content").trim(), "time", now()));
            return ok(null);
        });
        r("/user/about_us", p -> ok(J("content", db.optString("about"))));
        r("/user/user_agree", p -> ok(J("content", db.optString("agree"))));

        r("/address/list", p -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : rows("addresses", "user_id", user(p, "user_id").optString("id"))) out.add(ads(a));
            return ok(new JSONArray(out));
        });
        r("/address/info", p -> {
            String uid = s(p, "user_id"), id = s(p, "address_id");
            JSONObject a = id.isEmpty() ? first("addresses", "user_id", uid, "default_address", "1")
                    : need("地址不存在", "addresses", "id", id, "user_id", uid);
            return ok(ads(a == null ? new JSONObject() : a)); // none: every field "" (id "" too)
        });
        r("/address/add", p -> saveAddress(new JSONObject(s(p, "json")), true));
        r("/address/update", p -> saveAddress(new JSONObject(s(p, "json")), false));
        r("/address/delete", p -> {
            JSONObject a = need("地址不存在", "addresses", "id", s(p, "address_id"), "user_id", s(p, "user_id"));
            delete("addresses", a);
            JSONObject next = first("addresses", "user_id", s(p, "user_id"));
            if (a.optInt("default_address") == 1 && next != null) next.put("default_address", 1);
            return ok(null);
        });
        r("/address/setDefault", p -> {
            JSONObject a = need("地址不存在", "addresses", "id", s(p, "address_id"), "user_id", s(p, "user_id"));
            for (JSONObject o : rows("addresses", "user_id", s(p, "user_id"))) o.put("default_address", 0);
            a.put("default_address", 1);
            return ok(null);
        });

        r("/user/collect/create", p -> {
            String uid = user(p, "user_id").optString("id"), gid = goods(s(p, "goods_id")).optString("id");
            if (first("collects", "user_id", uid, "goods_id", gid) != null) throw new Fail("您已收藏过该商品");
            add("collects", J("user_id", toInt(uid), "goods_id", toInt(gid)));
            return ok(null);
        });
        r("/user/collect/list", p -> {
            List<JSONObject> out = new ArrayList<>(), cs = rows("collects", "user_id", user(p, "user_id").optString("id"));
            Collections.reverse(cs);
            for (JSONObject c : cs) out.add(brief(goods(c.optString("goods_id"))).put("rec_id", c.optString("id")));
            return list(out, pageOf(p)[0], 10);
        });
        r("/user/collect/delete", p -> removeIds("collects", s(p, "user_id"), "id", s(p, "rec_id")));
        r("/user/collect/suppliers_creat", p -> {
            String uid = user(p, "user_id").optString("id"), sid = sup(s(p, "supplier_id")).optString("id");
            if (first("scollects", "user_id", uid, "supplier_id", sid) != null) throw new Fail("您已收藏过该店铺");
            add("scollects", J("user_id", toInt(uid), "supplier_id", toInt(sid)));
            return ok(null);
        });
        r("/user/collect/suppliers_list", p -> {
            List<JSONObject> out = new ArrayList<>(), cs = rows("scollects", "user_id", user(p, "user_id").optString("id"));
            Collections.reverse(cs);
            for (JSONObject c : cs) {
                String sid = c.optString("supplier_id");
                out.add(J("supplier_id", sid, "supplier_name", sup(sid).optString("name"), "logo", IMG + "logo_" + sid + ".png",
                        "count", rows("scollects", "supplier_id", sid).size()));
            }
            return list(out, pageOf(p)[0], 10);
        });
        r("/user/collect/suppliers_del", p -> removeIds("scollects", s(p, "user_id"), "supplier_id", s(p, "supplier_id")));
    }

    static final String[] ADS = {"consignee", "country", "province", "city", "district", "address", "zipcode", "mobile", "email", "tel", "sign_building", "best_time"};

    JSONObject saveAddress(JSONObject j, boolean add) throws Exception {
        String uid = need("请先登录", "users", "id", j.optString("user_id")).optString("id");
        JSONObject in = j.getJSONObject("address");
        JSONObject a = add ? J("user_id", toInt(uid), "default_address", rows("addresses", "user_id", uid).isEmpty() ? 1 : 0)
                : need("地址不存在", "addresses", "id", j.optString("address_id"), "user_id", uid);
        for (String k : ADS) if (in.has(k) || add) a.put(k, in.optString(k));
        if (add) add("addresses", a);
        return ok(null);
    }

    JSONObject ads(JSONObject a) throws JSONException {
        JSONObject o = J("province_name", rname(a.optString("province")), "city_name", rname(a.optString("city")), "district_name", rname(a.optString("district")));
        for (String k : new String[]{"id", "consignee", "address", "mobile", "zipcode", "province", "city", "district", "default_address"}) o.put(k, a.optString(k));
        return a.has("id") ? o.put("default_address", a.optInt("default_address")) : o;
    }

    JSONObject code(String purpose, String target) throws JSONException {
        String c = String.format(Locale.US, "%06d", random.nextInt(1000000));
        db.getJSONObject("codes").put(purpose + ":" + target, c);
        lastCodes.put(target, c);
        System.out.println("[shop] " + purpose + " code for " + target + ": " + c);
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

    JSONObject newOrder(JSONObject user, JSONObject addr, JSONObject sup, JSONArray in, String note) throws JSONException {
        double amount = 0;
        JSONArray lines = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject g = goods(in.getJSONObject(i).optString("goods_id"));
            int n = in.getJSONObject(i).optInt("number");
            amount += g.optDouble("shop") * n;
            lines.put(J("goods_id", g.optInt("id"), "number", n, "price", money(g.optDouble("shop")), "comment_state", "0", "refund_status", "0"));
        }
        JSONObject o = add("orders", J("user_id", user.optInt("id"), "supplier_id", sup.optInt("id"), "status", 1, "add_time", now(),
                "pay_time", "", "invoice_no", "", "city", rname(addr.optString("city")), "consignee", addr.optString("consignee"),
                "address", rname(addr.optString("province")) + rname(addr.optString("city")) + rname(addr.optString("district")) + addr.optString("address"),
                "mobile", addr.optString("mobile"), "shipping_fee", money(sup.optDouble("fee")), "goods_amount", money(amount),
                "order_amount", money(amount + sup.optDouble("fee")), "postscript", note, "pay_sn", "", "goods", lines, "traces", new JSONArray()));
        return o.put("order_sn", "SN" + (10000 + o.optInt("id")));
    }

    List<JSONObject> lines(JSONObject o) {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = o.optJSONArray("goods");
        for (int i = 0; i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    List<JSONObject> ordersOf(String sn) {
        if (sn.isEmpty()) return new ArrayList<>();
        List<JSONObject> r = rows("orders", "order_sn", sn);
        return r.isEmpty() ? rows("orders", "pay_sn", sn) : r;
    }

    void trace(JSONObject o, String station) throws JSONException {
        o.getJSONArray("traces").put(J("AcceptTime", now(), "AcceptStation", station));
    }

    // ---------------------------------------------------------------- lookups and regions

    JSONObject goods(String id) { return need("商品不存在", "goods", "id", id); }

    JSONObject sup(String id) { return need("店铺不存在", "suppliers", "id", id); }

    JSONObject user(Map<String, String> p, String key) { return need("请先登录", "users", "id", s(p, key)); }

    JSONObject need(String msg, String table, String... kv) {
        JSONObject o = first(table, kv);
        if (o == null) throw new Fail(msg);
        return o;
    }

    JSONObject add(String table, JSONObject o) throws JSONException {
        int id = db.getJSONObject("seq").optInt(table); // ids are never reused
        for (JSONObject r : rows(table)) id = Math.max(id, r.optInt("id"));
        if (db.optJSONArray(table) == null) db.put(table, new JSONArray());
        db.getJSONObject("seq").put(table, id + 1);
        db.getJSONArray(table).put(o.put("id", id + 1));
        return o;
    }

    void delete(String table, JSONObject o) {
        JSONArray a = db.optJSONArray(table);
        for (int i = 0; i < a.length(); i++) if (a.opt(i) == o) { a.remove(i); return; }
    }

    JSONObject removeIds(String table, String uid, String key, String ids) throws JSONException {
        int n = 0;
        for (String id : split(ids)) {
            JSONObject o = first(table, "user_id", uid, key, id);
            if (o != null) { delete(table, o); n++; }
        }
        if (n == 0) throw new Fail("没有可删除的记录");
        return ok(null);
    }

    String rname(String id) {
        String[] r = regions.get(toInt(id));
        return r == null ? "" : r[1];
    }

    /** The province (region_type 1) a region id lies in, or -1. */
    int province(String id) {
        int i = toInt(id);
        String[] r;
        while ((r = regions.get(i)) != null && !"1".equals(r[2])) i = toInt(r[0]);
        return r == null ? -1 : i;
    }

    /** Goods without a "deliver" list go to every province. */
    static boolean deliverable(JSONObject g, int province) {
        JSONArray d = g.optJSONArray("deliver");
        if (province < 0) return false;
        for (int i = 0; d != null && i < d.length(); i++) if (d.optInt(i) == province) return true;
        return d == null;
    }

    // ---------------------------------------------------------------- replies, params, paging

    void r(String path, Route route) { routes.put(path, route); }

    static JSONObject J(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject reply(int succeed, String error) throws JSONException {
        JSONObject st = J("succeed", succeed);
        if (error != null) st.put("error_desc", error);
        return J("status", st);
    }

    static JSONObject ok(Object data) throws JSONException {
        return reply(1, null).put("data", data == null ? new JSONObject() : data);
    }

    static int pages(int rows, int count) { return (rows + count - 1) / count; }

    static JSONArray slice(List<JSONObject> all, int page, int count) {
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) a.put(all.get(i));
        return a;
    }

    /** A list reply: one page of rows and "paginated" (total = number of pages). */
    static JSONObject list(List<JSONObject> all, int page, int count) throws JSONException {
        page = Math.max(page, 1);
        int n = pages(all.size(), count);
        return ok(slice(all, page, count)).put("paginated", J("total", n, "count", all.size(), "more", page < n ? 1 : 0));
    }

    /** {page, count} from "pagination" ({"page","count"}) or a plain "page" field. */
    static int[] pageOf(Map<String, String> p) throws JSONException {
        int page = toInt(s(p, "page")), count = 10;
        if (!s(p, "pagination").isEmpty()) {
            JSONObject j = new JSONObject(p.get("pagination"));
            page = j.optInt("page", 1);
            count = j.optInt("count", 10);
        }
        return new int[]{Math.max(page, 1), Math.max(count, 1)};
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; }
    }

    static String[] split(String s) {
        List<String> r = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r.toArray(new String[0]);
    }

    static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()); }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath();
        try {
            byte[] body = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                out = png(path.hashCode());
                type = "image/png";
            } else {
                Map<String, String> q = new HashMap<>(), p = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), q);
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), p);
                else form(new String(body, U), p);
                out = call(path.startsWith("/ecmobile") ? q.get("url") : null, p).toString().getBytes(U);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = "{\"status\":{\"succeed\":0,\"error_desc\":\"bad request\"}}".getBytes(U);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    synchronized JSONObject call(String url, Map<String, String> p) throws JSONException {
        Route route = url == null ? null : routes.get(url);
        try {
            if (route == null) throw new Fail("unknown url");
            return route.run(p);
        } catch (Fail f) {
            return reply(0, f.getMessage());
        } catch (JSONException e) {
            return reply(0, "参数错误");
        } catch (Exception e) {
            e.printStackTrace();
            return reply(0, "服务器错误");
        }
    }

    static void form(String s, Map<String, String> m) throws IOException {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; a file part keeps its file name, and "<name>.size" its byte count. */
    static void multipart(byte[] body, String boundary, Map<String, String> p) {
        for (String part : new String(body, L).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                p.put(n.group(1), f.group(1));
                p.put(n.group(1) + ".size", "" + v.length());
            } else p.put(n.group(1), new String(v.getBytes(L), U));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** A 64x64 PNG of one mid-tone colour taken from the hash. */
    static byte[] png(int hash) throws IOException {
        int w = 64, row = w * 3 + 1;
        byte[] raw = new byte[w * row], rgb = {(byte) (64 + (hash >> 16 & 127)), (byte) (64 + (hash >> 8 & 127)), (byte) (64 + (hash & 127))};
        for (int i = 0; i < raw.length; i++) if (i % row != 0) raw[i] = rgb[(i % row - 1) % 3];
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zn = d.deflate(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(z, zn));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(L));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(L));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

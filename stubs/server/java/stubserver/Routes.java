/*
 * Part of the stand-in for the app's backend server (see StubServer): the route table, one line or a
 * few per endpoint of RemoteService that the code calls, built from generic store operations (list
 * with filters and 0-based pages of 20, select one or JSON null, upsert where seq 0 inserts, unique
 * insert, delete, counter) plus the per-device values the app expects (isLike, isMyVote, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import stubserver.StubServer.Refused;
import stubserver.StubServer.Req;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each route maps a parsed request to an answer: a JSON tree, a plain string, or the OK object.
 * Handlers work directly on the live rows that s.rows returns, so a change to a row found by
 * first, bySeq or member() stays in the store. page, list and one hand out deep copies instead, so
 * view functions can add fields without touching stored rows.
 */
final class Routes {

    /**
     * Rows per page in page(), and the row cap of reading().
     */
    static final int PAGE = 20;
    /**
     * Text form of newsDate, writingDate, endDate and the since bound of today's news. Its
     * fixed-width, zero-padded fields sort as text in the same order as the times, which is why
     * the code compares these values as strings.
     */
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Newest first by seq, read through num, so a missing or non-numeric seq counts as 0.
     */
    static final Comparator<JsonObject> DESC = Comparator.comparingInt((JsonObject o) -> num(o, "seq")).reversed();
    /**
     * Oldest first by seq; also the order max() uses to pick the newest row.
     */
    static final Comparator<JsonObject> ASC = Comparator.comparingInt(o -> num(o, "seq"));
    /**
     * View for routes that return rows unchanged; the rows are still copies, because page, list
     * and one copy before calling the view.
     */
    static final UnaryOperator<JsonObject> AS_IS = o -> o;

    /**
     * Path to handler, kept in registration order; registering a path a second time replaces its
     * handler.
     */
    final Map<String, Function<Req, Object>> map = new LinkedHashMap<>();
    private final StubServer s;

    /**
     * The section methods only call r, so their order affects nothing but the iteration order of
     * map.
     */
    Routes(StubServer s) {
        this.s = s;
        member();
        purchases();
        mentorAndKeywords();
        news();
        newsPick();
        themeAndStock();
        paxnetAndRecommend();
        board();
        votesAndEvents();
        adsAndContent();
    }

    private void r(String path, Function<Req, Object> handler) {
        map.put(path, handler);
    }

    /* ================================================================== member */

    private void member() {
        // The count goes back as text, not as a JSON number.
        r("/member/cnt/select", q -> "" + s.rows("member").size());
        r("/member/select", q -> {
            // The model, version and emulator fields are written only when the device has no
            // member yet, while ymd below is written to the stored row on every call; the answer
            // is a view copy with counts added.
            JsonObject m = memberOrNull(q.s("deviceId"));
            if (m == null) {
                m = member(q.s("deviceId"));
                m.addProperty("model", q.s("model"));
                m.addProperty("appVersionCode", q.s("versionCode"));
                m.addProperty("isEmulator", q.b("isEmulator"));
            }
            m.addProperty("ymd", q.s("ymd"));
            return memberView(m, "");
        });
        r("/member/web/basic/select", q -> {
            // Both id and pw must match exactly as text, spaces and case included; on a match the
            // calling device is recorded on the stored row and a copy is returned.
            JsonObject w = first("member_web", o -> str(o, "id").equals(q.s("id")) && str(o, "pw").equals(q.s("pw")));
            if (w == null) throw refuse("아이디 또는 비밀번호가 맞지 않습니다");
            w.addProperty("deviceId", q.s("deviceId"));
            return w.deepCopy();
        });
        // Each listed field gets its own update path; the handler captures f and copies the
        // request field of the same name into the member, creating the member when needed, so the
        // name path stores q.s("name") into name.
        for (String f : List.of("fcmToken", "name", "dartKeyword", "keywordExcept", "myStocks", "deviceId2")) {
            String path = Map.of("fcmToken", "/member/fcm/token/update", "name", "/member/name/update",
                    "dartKeyword", "/member/dart/keyword/update", "keywordExcept", "/member/keyword/except/update",
                    "myStocks", "/member/my/stocks/update", "deviceId2", "/member/deviceid2/update").get(f);
            r(path, q -> {
                member(q.s("deviceId")).addProperty(f, q.s(f));
                return ok();
            });
        }
        // Counts members per sign-up day, keyed by the first 10 characters of regDate; the counts
        // come back as text because cntAsText is true, and the days are paged newest day first.
        r("/member/cnt/list", q -> page(q, groupCount(where("member"), o -> left(str(o, "regDate"), 10), "ymd", true),
                Comparator.comparing((JsonObject o) -> str(o, "ymd")).reversed(), AS_IS));
        r("/member/move/code/select", q -> {
            member(q.s("deviceId"));
            // 8 base-36 digits: the app takes codes of 8 characters only
            String code = Long.toString(78_364_164_096L + (long) (new Random().nextDouble() * 2_742_745_743_360L), 36).toUpperCase();
            // Each request adds another code row for the device; each row is removed once it is
            // used.
            s.insert("move_code", obj("code", code, "deviceId", q.s("deviceId")));
            return code;
        });
        r("/member/move/code/update", q -> {
            // The typed code is trimmed and upper-cased before lookup, so "abcd1234 " finds a
            // stored "ABCD1234".
            JsonObject c = first("move_code", eq("code", q.s("code").trim().toUpperCase()));
            if (c == null) throw refuse("이전 코드가 맞지 않습니다");
            // The code is removed before anything moves, so it can be used only once.
            s.rows("move_code").remove(c);
            String from = str(c, "deviceId"), to = q.s("deviceId");
            // A code used on its own device is just consumed. Otherwise the target device's member
            // row is dropped first, then every row of every table owned by the old device is
            // re-keyed to the new one. That leaves one member row with the new deviceId, and the
            // old device owns nothing.
            if (!from.equals(to)) {
                s.rows("member").removeIf(eq("deviceId", to));
                for (List<JsonObject> l : s.allTables())
                    for (JsonObject o : l) if (str(o, "deviceId").equals(from)) o.addProperty("deviceId", to);
            }
            return ok();
        });
        // point ledger and invite
        r("/member/invite/point/select", q -> "" + num(s.config, "invitePoint"));
        // The caller is found by its seq and the inviter by the code text, so an invite code is a
        // member seq. Unknown seqs and self-invites are refused, and the invite table allows one
        // row per invited member. Both members then earn config invitePoint, which num reads as 0
        // when it is unset.
        r("/member/invite/point/update", q -> {
            JsonObject me = first("member", eq("seq", q.s("seq")));
            JsonObject inviter = first("member", eq("seq", q.s("code").trim()));
            if (me == null || inviter == null || me == inviter) throw refuse("초대코드가 맞지 않습니다");
            if (first("invite", eq("seq", "" + num(me, "seq"))) != null) throw refuse("이미 초대코드를 입력했습니다");
            s.insert("invite", obj("seq", num(me, "seq"), "code", num(inviter, "seq")));
            int p = num(s.config, "invitePoint");
            addPoint(str(me, "deviceId"), p, "친구 초대 포인트");
            addPoint(str(inviter, "deviceId"), p, "친구 초대 포인트");
            return ok();
        });
        // One device's ledger, newest first.
        r("/member/point/list", q -> page(q, where("member_point", eq("deviceId", q.s("deviceId"))), DESC, AS_IS));
        r("/member/point/insert", q -> {
            // addPoint returns the stored ledger row, so the purchase ids written next stay on it.
            JsonObject l = addPoint(q.s("deviceId"), q.i("point"), q.s("memo"));
            l.addProperty("orderId", q.s("orderId"));
            l.addProperty("purchaseToken", q.s("purchaseToken"));
            return ok();
        });
    }

    /**
     * Name/value pairs in the form obj() takes: even positions are names, odd positions are
     * values.
     */
    private static final Object[] MEMBER_DEFAULTS = {"name", "", "point", 0, "keywordExcept", "", "dartKeyword", "",
            "myStocks", "", "fcmToken", "", "stateMessage", "", "mentorColor", "", "mentorMemo", "",
            "maxKeywordCnt", 10, "maxKeywordExceptCnt", 5, "maxDartKeywordCnt", 5, "maxMyStocksCnt", 5,
            "maxAlarmKeywordCnt", 40, "maxAlarmKeywordPopupCnt", 40, "maxFrontAdCnt", 1, "isMentor", false,
            "isAdmin", false, "isNoBuy", false, "isNewsPickFreeApply", false, "isNewsPickRealFreeApply", false, "isUse", true};

    /** The member of deviceId with the class defaults filled in, or null. */
    JsonObject memberOrNull(String deviceId) {
        // Missing default keys are written into the stored row itself, not a copy, so members
        // stored with fewer fields gain them on first read; keys already present keep their
        // values.
        JsonObject m = first("member", eq("deviceId", deviceId));
        if (m != null) {
            // A fresh defaults object is built on each call, so no JSON element is shared between
            // members.
            JsonObject d = obj(MEMBER_DEFAULTS);
            d.entrySet().forEach(e -> {
                if (!m.has(e.getKey())) m.add(e.getKey(), e.getValue());
            });
        }
        return m;
    }

    /** Select-or-create: a new member has 0 points, no paid dates and an empty stateMessage. */
    JsonObject member(String deviceId) {
        JsonObject m = memberOrNull(deviceId);
        if (m != null) return m;
        // A new member is the defaults plus deviceId; callers then change the row that insert
        // returns.
        JsonObject n = obj(MEMBER_DEFAULTS);
        n.addProperty("deviceId", deviceId);
        return s.insert("member", n);
    }

    private JsonObject memberView(JsonObject m, String viewer) {
        JsonObject v = m.deepCopy();
        // since is the day ten days back, as yyyy-MM-dd. A regDate on that day such as "yyyy-MM-dd
        // HH:mm:ss" compares greater, because it shares the prefix and is longer, so the window
        // includes that whole day.
        String id = str(m, "deviceId"), since = local().toLocalDate().minusDays(10).toString();
        long picks = where("member_pick", eq("userId", id)).filter(o -> str(o, "regDate").compareTo(since) >= 0).count();
        v.addProperty("memberPickCnt", picks);
        // Two or more picks in the window set the flag: 1 pick gives false, 2 give true.
        v.addProperty("isMemberPick", picks >= 2);
        v.addProperty("mentorLikeCnt", where("mentor_follow", eq("mentorDeviceId", id)).count());
        // Seen from the viewer's side: whether the viewing device follows this member.
        // /member/select passes an empty viewer, which matches only follow rows with an empty
        // deviceId.
        v.addProperty("isMyMentor", where("mentor_follow", eq("mentorDeviceId", id), eq("deviceId", viewer)).count() > 0);
        // The server-wide versionCode from config, unlike appVersionCode, which is the member's
        // own.
        v.addProperty("versionCode", num(s.config, "versionCode"));
        return v;
    }

    /** member.point += point and a ledger row; returns the ledger row. */
    JsonObject addPoint(String deviceId, int point, String memo) {
        JsonObject m = member(deviceId);
        // point may be negative, as spend passes it: a balance of 50 with point -30 becomes 20,
        // with a -30 ledger row whose purchase ids stay blank until an insert route fills them.
        m.addProperty("point", num(m, "point") + point);
        return s.insert("member_point", obj("deviceId", deviceId, "point", point, "memo", memo, "orderId", "", "purchaseToken", ""));
    }

    /** Refuses when the member's points don't cover the cost; else deducts them. */
    JsonObject spend(String deviceId, int point, String memo) {
        JsonObject m = member(deviceId);
        // Negative costs are refused. A cost of 0 passes and writes no ledger row, so free
        // purchases are not counted by the state routes, which count ledger memos. With 100
        // points, a cost of 120 is refused and a cost of 100 leaves 0.
        if (point < 0 || num(m, "point") < point) throw refuse("포인트가 부족합니다");
        if (point > 0) addPoint(deviceId, -point, memo);
        // Returns the live member so buy routes can write its fields after payment.
        return m;
    }

    /* ================================================================== purchases */

    private void purchases() {
        // Each product path segment is paired with the member field its buy route writes; the
        // state route uses the field name only to build the ledger memo it counts.
        String[][] products = {{"autoplaydate", "maxAutoPlayDate"}, {"noad", "maxNoAdDate"}, {"package", "maxPackageDate"},
                {"newspick", "maxNewsPickDate"}, {"newspickreal", "maxNewsPickRealDate"},
                {"propackage", "maxProPackageDate"}, {"proautoplaydate", "maxProAutoPlayDate"}};
        for (String[] p : products) r("/member/" + p[0] + "/state/select", q -> {
            // The product's sales state from config buyState; a missing entry behaves as an empty
            // object, so buying stays open with no limit and a blank message.
            JsonObject c = s.config.has("buyState") && s.config.getAsJsonObject("buyState").has(p[0])
                    ? s.config.getAsJsonObject("buyState").getAsJsonObject(p[0]) : new JsonObject();
            // Counts ledger rows carrying the memo the buy routes write for this field, across
            // every member's ledger, not just the caller's.
            long cnt = where("member_point", eq("memo", "구매 " + p[1])).count();
            int limit = num(c, "limit");
            // Open unless config sets isBuy false or a nonzero limit is reached: with limit 3,
            // three counted purchases give false, and limit 0 never closes.
            boolean isBuy = (!c.has("isBuy") || bool(c, "isBuy")) && (limit == 0 || cnt < limit);
            return obj("isBuy", isBuy, "cnt", cnt, "msg", str(c, "msg"));
        });
        // Each buy path names the member field it writes. A leading "+" marks a count field that
        // grows by buyCnt; no prefix marks a date field set to the request's maxDate text.
        String[][] buys = {{"/member/autoplaydate/buy/update", "maxAutoPlayDate"},
                {"/member/pro/autoplaydate/buy/update", "maxProAutoPlayDate"}, {"/member/noaddate/buy/update", "maxNoAdDate"},
                {"/member/packagedate/buy/update", "maxPackageDate"}, {"/member/newspick/buy/update", "maxNewsPickDate"},
                {"/member/newspickreal/buy/update", "maxNewsPickRealDate"},
                {"/member/pro/packagedate/buy/update", "maxProPackageDate"},
                {"/member/keywordcntlistview/buy/update", "maxKeywordCntListViewDate"},
                {"/member/alarmnewskeywordpopup/buy/update", "maxAlarmKeywordPopupDate"},
                {"/member/alarmnewskeyword/buy/update", "maxAlarmKeywordDate"},
                {"/member/keyword/buy/update", "+maxKeywordCnt"}, {"/member/keyword/except/buy/update", "+maxKeywordExceptCnt"},
                {"/member/dart/keyword/buy/update", "+maxDartKeywordCnt"}, {"/member/my/stocks/buy/update", "+maxMyStocksCnt"}};
        for (String[] b : buys) r(b[0], q -> {
            String f = b[1].replace("+", "");
            // Payment comes first, so a refusal leaves the member unchanged; the memo holds the
            // field name without "+", which is the text the state routes count.
            JsonObject m = spend(q.s("deviceId"), q.i("buyPoint"), "구매 " + f);
            // A count field adds buyCnt, so maxKeywordCnt 10 with buyCnt 5 becomes 15; a date
            // field takes maxDate exactly as sent.
            if (b[1].startsWith("+")) m.addProperty(f, num(m, f) + q.i("buyCnt"));
            else m.addProperty(f, q.s("maxDate"));
            return ok();
        });
        r("/member/keyword/cnt/update", q -> {
            JsonObject coupon = null;
            if (s.config.has("coupons"))
                for (JsonElement e : s.config.getAsJsonArray("coupons"))
                    if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(q.s("code").trim())) coupon = e.getAsJsonObject();
            // Codes match case-insensitively against the trimmed request code; the loop does not
            // stop early, so when several coupons share a code the last one wins.
            if (coupon == null) throw refuse("쿠폰 코드가 맞지 않습니다");
            JsonObject use = obj("deviceId", q.s("deviceId"), "code", str(coupon, "code"));
            // One use per device and code: a repeat answers "0" and grants nothing; otherwise
            // maxKeywordCnt grows by the coupon's cnt, which is also returned as text.
            if (!insertUnique("coupon_use", use, "deviceId", "code")) return "0";
            JsonObject m = member(q.s("deviceId"));
            m.addProperty("maxKeywordCnt", num(m, "maxKeywordCnt") + num(coupon, "cnt"));
            return "" + num(coupon, "cnt");
        });
        r("/member/newspick/free/update", q -> {
            JsonObject m = member(q.s("deviceId"));
            if (bool(m, "isNewsPickFreeApply")) throw refuse("이미 무료체험을 신청했습니다");
            // Trial length comes from config newsPickFreeDays, else 7 days after today; the date
            // is stored as maxNewsPickDate and also returned, and a second application is refused.
            int days = s.config.has("newsPickFreeDays") ? num(s.config, "newsPickFreeDays") : 7;
            String date = local().toLocalDate().plusDays(days).toString();
            m.addProperty("maxNewsPickDate", date);
            m.addProperty("isNewsPickFreeApply", true);
            return date;
        });
        r("/member/noaddate/freebanner/update", q -> {
            // The no-ad date becomes today's date.
            member(q.s("deviceId")).addProperty("maxNoAdDate", today());
            return ok();
        });
    }

    /* ================================================================== mentor, keywords */

    private void mentorAndKeywords() {
        // Members flagged isMentor, searched in name and mentorMemo, each viewed from the caller
        // so that isMyMentor is relative to deviceId.
        r("/member/mentor/list", q -> page(q, where("member", o -> bool(o, "isMentor"),
                like(q.s("search"), "name", "mentorMemo")), DESC, o -> memberView(o, q.s("deviceId"))));
        r("/member/mentor/my/insert", q -> {
            // A repeated follow adds nothing; the answer is OK either way.
            insertUnique("mentor_follow", row(q, "deviceId", "mentorDeviceId"), "deviceId", "mentorDeviceId");
            return ok();
        });
        r("/member/mentor/my/delete", q -> delete("mentor_follow", match(q, "deviceId", "mentorDeviceId")));
        r("/member/mentor/my/list", q -> list(where("mentor_follow", eq("deviceId", q.s("deviceId"))).sorted(ASC), AS_IS));
        // Any member becomes a mentor here, with name, color and memo overwritten from the
        // request.
        r("/member/mentor/update", q -> {
            JsonObject m = member(q.s("deviceId"));
            m.addProperty("name", q.s("name"));
            m.addProperty("mentorColor", q.s("color"));
            m.addProperty("mentorMemo", q.s("memo"));
            m.addProperty("isMentor", true);
            return ok();
        });
        for (String t : List.of("keyword", "keyword_popup", "keyword_alarm")) {
            // The path is the table name with "_" as "/", so keyword_popup serves
            // /keyword/popup/list, /insert and /delete; keywords are listed oldest first and are
            // unique per device.
            String p = "/" + t.replace('_', '/');
            r(p + "/list", q -> list(where(t, eq("deviceId", q.s("deviceId"))).sorted(ASC), AS_IS));
            r(p + "/insert", q -> {
                insertUnique(t, row(q, "deviceId", "keyword"), "deviceId", "keyword");
                return ok();
            });
            r(p + "/delete", q -> delete(t, match(q, "deviceId", "keyword")));
        }
    }

    /* ================================================================== news */

    private void news() {
        r("/news/noti/list", q -> news(q, kind(q.s("type")), like(q.s("search"), "title")));
        r("/news/today/list", q -> {
            // since is now minus preHour hours in DT text, compared as text with newsDate, so
            // preHour 3 keeps news dated within the last three hours.
            String since = local().minusHours(q.i("preHour")).format(DT);
            return news(q, o -> str(o, "newsDate").compareTo(since) >= 0);
        });
        r("/news/korea/list", q -> news(q, o -> bool(o, "korea"), like(q.s("search"), "title")));
        // All filters must pass: title search, kind, no except word in the title, one of the
        // chosen press names, and seq at most lastSeq when lastSeq is positive.
        r("/news/latest/list", q -> news(q, like(q.s("search"), "title"), kind(q.s("kind")), none("title", q.s("except")),
                writers(q.s("myWriter")), upTo(q.i("lastSeq"))));
        r("/news/latest/simple/list", q -> news(q, like(q.s("search"), "title"), none("title", q.s("except"))));
        r("/news/latest/reading/list", q -> reading(q, "news", kind(q.s("kind")), writers(q.s("myWriter"))));
        // An empty keyword list matches no news here, because emptyMatches is false.
        r("/news/alarm/keyword/list", q -> news(q, any("title", q.s("keywords"), false)));
        r("/news/keyword/list", q -> news(q, any("title", q.s("keyword"), false), none("title", q.s("except")),
                writers(q.s("myWriter")), upTo(q.i("lastSeq"))));
        r("/news/keyword/reading/list", q -> reading(q, "news", any("title", q.s("keyword"), false),
                none("title", q.s("except")), writers(q.s("myWriter"))));
        r("/news/search/list", q -> news(q, like(q.s("search"), "title", "summary")));
        r("/news/special/list", q -> news(q, eq("kind", "특징주"), like(q.s("search"), "title", "summary")));
        r("/news/writer/list", q -> {
            // The distinct non-blank writing values of all news, sorted, each offered unchecked.
            JsonArray a = new JsonArray();
            where("news").map(o -> str(o, "writing")).filter(w -> !w.isBlank()).distinct().sorted()
                    .forEach(w -> a.add(obj("writer", w, "isCheck", false)));
            return a;
        });
        r("/news/keyword/cnt/list", q -> {
            JsonArray a = new JsonArray();
            // keyword is "@"-joined; each word is counted as a title substring over all news, not
            // paged.
            for (String w : words(q.s("keyword"), "@"))
                a.add(obj("keyword", w, "cnt", where("news", like(w, "title")).count()));
            return a;
        });
        // Answers OK even for seq 0 or an unknown seq, since incr then changes nothing.
        r("/news/view/insert", q -> incr("news", q.i("newsSeq"), "viewCnt"));
        // my news
        r("/news/stock/list", q -> page(q, where("news_my", o -> !str(o, "stocks").isBlank(),
                like(q.s("search"), "stocks", "stockMemo")), DESC, o -> myNewsView(o, q.s("deviceId"))));
        // The device's saved news, newest save first, each shown as a joined news item.
        r("/news/my/list", q -> page(q, where("news_my", eq("deviceId", q.s("deviceId"))), DESC,
                o -> myNewsView(o, q.s("deviceId"))));
        r("/news/my/stock/list", q -> {
            String stocks = str(member(q.s("deviceId")), "myStocks");
            // The member's myStocks words are matched in titles; an empty list matches no news.
            return news(q, kind(q.s("kind")), any("title", stocks, false));
        });
        r("/news/my/stocks/update", q -> {
            // Looks up by the news_my row's own seq; 0 or an unknown seq is refused.
            JsonObject o = bySeq("news_my", q.i("myNewsSeq"));
            if (o == null) throw refuse("없는 뉴스입니다");
            o.addProperty("stocks", q.s("stocks"));
            o.addProperty("stockMemo", q.s("stockMemo"));
            return ok();
        });
        r("/news/my/stocks/delete", q -> {
            JsonObject o = bySeq("news_my", q.i("myNewsSeq"));
            if (o == null) throw refuse("없는 뉴스입니다");
            // Clears the stock fields instead of removing the row, so the saved news stays.
            o.addProperty("stocks", "");
            o.addProperty("stockMemo", "");
            return ok();
        });
        r("/news/my/insert", q -> {
            // Stores newsSeq as a number plus empty stock fields; a device saves a given news item
            // once.
            JsonObject o = row(q, "deviceId", "#newsSeq");
            o.addProperty("stocks", "");
            o.addProperty("stockMemo", "");
            insertUnique("news_my", o, "deviceId", "newsSeq");
            return ok();
        });
        // Removes rows whose deviceId and newsSeq text equal the request's.
        r("/news/my/delete", q -> delete("news_my", match(q, "deviceId", "newsSeq")));
        // search log and rankings
        String[][] logs = {{"/news/search/insert", "news"}, {"/paxnet/search/insert", "paxnet"}, {"/theme/search/insert", "theme"}};
        for (String[] l : logs) r(l[0], q -> {
            // Search text is logged under its kind for the ranking routes; blank searches are
            // skipped.
            logSearch(l[1], q);
            return ok();
        });
        String[][] ranks = {{"/news/latest/search/ranking/list", "news"}, {"/paxnet/stock/search/ranking/list", "paxnet"},
                {"/theme/search/ranking/list", "theme"}, {"/etc/drug/clinic/search/ranking/list", "drug"}};
        // The ten texts searched most often for the kind, over all devices; ties keep first-logged
        // order because sorting an ordered stream is stable.
        for (String[] k : ranks) r(k[0], q -> list(groupCount(where("search_log", eq("kind", k[1])), o -> str(o, "search"),
                "search", false).sorted(Comparator.comparingInt((JsonObject o) -> num(o, "cnt")).reversed()).limit(10), AS_IS));
    }

    @SafeVarargs
    private JsonArray news(Req q, Predicate<JsonObject>... ps) {
        // Paged news, newest first, each marked with the caller's isLike.
        return page(q, where("news", ps), DESC, newsView(q.s("deviceId")));
    }

    /** Not paged: the rows after currentSeq, newest first (limit 20); the app pops them oldest first. */
    @SafeVarargs
    private JsonArray reading(Req q, String table, Predicate<JsonObject>... ps) {
        // With currentSeq 100 and rows up to 130, the answer holds seqs 130 down to 111. News rows
        // get isLike; other tables are joined with their news.
        return list(where(table, ps).filter(o -> num(o, "seq") > q.i("currentSeq")).sorted(DESC).limit(PAGE),
                table.equals("news") ? newsView(q.s("deviceId")) : this::withNews);
    }

    private UnaryOperator<JsonObject> newsView(String deviceId) {
        return o -> {
            // isLike compares a like row's newsSeq text with this row's seq text.
            o.addProperty("isLike", first("news_like", eq("deviceId", deviceId), eq("newsSeq", str(o, "seq"))) != null);
            return o;
        };
    }

    /** A news_my row as NewsMyItem / NewsStockItem: the news fields, seq = news seq, myNewsSeq = own seq. */
    private JsonObject myNewsView(JsonObject o, String viewer) {
        // withNews only fills keys the copy lacks, so the news_my row's own fields win. seq is
        // then replaced by the news seq, and the row's own seq is kept as myNewsSeq, so both ids
        // are present.
        JsonObject v = withNews(o.deepCopy());
        v.addProperty("myNewsSeq", num(o, "seq"));
        v.addProperty("seq", num(o, "newsSeq"));
        v.addProperty("memberDeviceId", str(o, "deviceId"));
        v.addProperty("memberName", str(memberOrEmpty(str(o, "deviceId")), "name"));
        return newsView(viewer).apply(v);
    }

    /** Fills the news fields (title, url, ...) that a row referring to newsSeq lacks. */
    JsonObject withNews(JsonObject o) {
        // Joins by newsSeq and changes the object passed in, so callers pass copies; a row whose
        // newsSeq finds no news keeps only its own fields.
        JsonObject n = bySeq("news", num(o, "newsSeq"));
        if (n != null) for (String k : List.of("title", "summary", "writing", "url", "imageUrl", "imageAlt", "newsDate", "viewCnt"))
            if (!o.has(k) && n.has(k)) o.add(k, n.get(k));
        return o;
    }

    private Predicate<JsonObject> kind(String kind) {
        // A blank kind or the all value keeps every row; otherwise kind must match exactly.
        return o -> kind.isBlank() || kind.equals("전체") || str(o, "kind").equals(kind);
    }

    /** myWriter is an SQL-quoted list "'A','B'" of press names; blank = all. */
    private Predicate<JsonObject> writers(String quoted) {
        List<String> w = new ArrayList<>();
        // "'A', 'B '" gives A and B, trimmed. Blank text or text without quotes gives an empty
        // list, so every row passes.
        Matcher m = Pattern.compile("'([^']*)'").matcher(quoted);
        while (m.find()) w.add(m.group(1).trim());
        return o -> w.isEmpty() || w.contains(str(o, "writing"));
    }

    private Predicate<JsonObject> upTo(int lastSeq) {
        // lastSeq 0 or below turns the bound off; lastSeq 500 keeps seq 500 and below.
        return o -> lastSeq <= 0 || num(o, "seq") <= lastSeq;
    }

    private void logSearch(String kind, Req q) {
        if (!q.s("search").isBlank()) s.insert("search_log", obj("kind", kind, "deviceId", q.s("deviceId"), "search", q.s("search").trim()));
    }

    /* ================================================================== news pick */

    private void newsPick() {
        // Filter words match when the list is empty (emptyMatches true); except words must not
        // appear in the title.
        r("/news/pick/list", q -> page(q, picks(q, like(q.s("search"), "title"), any("title", q.s("filter"), true),
                none("title", q.s("except"))), DESC, AS_IS));
        // The newest pick of the asked types and bold level, or JSON null when there is none.
        r("/news/pick/one/list", q -> one(picks(q).max(ASC).orElse(null), AS_IS));
        r("/news/pick/category/list", q -> {
            String ymd = q.s("ymd");
            // A row's day is its ymd, or the first 10 characters of regDate when ymd is blank; a
            // blank ymd in the request keeps all days.
            Stream<JsonObject> rows = picks(q, o -> ymd.isBlank() || (str(o, "ymd").isBlank() ? left(str(o, "regDate"), 10) : str(o, "ymd")).equals(ymd));
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            // Rows are taken newest first, so groups appear in order of their newest row, and the
            // stable count sort keeps that order among equal counts. Three rows named X with bold
            // 1, 3 and 2 give cnt 3 and boldLevel 3.
            rows.sorted(DESC).forEach(o -> {
                JsonObject g = groups.computeIfAbsent(str(o, "pickName"), k -> obj("pickName", k, "cnt", 0, "boldLevel", 0));
                g.addProperty("cnt", num(g, "cnt") + 1);
                g.addProperty("boldLevel", Math.max(num(g, "boldLevel"), num(o, "boldLevel")));
            });
            return page(q, groups.values().stream(), Comparator.comparingInt((JsonObject o) -> num(o, "cnt")).reversed(), AS_IS);
        });
        r("/news/pick/search/list", q -> page(q, picks(q, eq("pickName", q.s("pickName"))), DESC, AS_IS));
        r("/news/pick/reading/list", q -> reading(q, "newspick", pickTypes(q.s("pickType"))));
        // Member picks are joined with their news on copies, then searched in title, userName,
        // stockName and pickTheme.
        r("/news/pick/member/list", q -> page(q, where("member_pick").map(o -> withNews(o.deepCopy()))
                .filter(like(q.s("search"), "title", "userName", "stockName", "pickTheme")), DESC, AS_IS));
        r("/news/pick/member/send", q -> {
            // Fields marked "#" are stored as numbers; after insert, the stored row is published
            // to the socket listeners.
            JsonObject o = row(q, "userId", "userName", "#newsSeq", "newsType", "#boldLevel", "pickType", "pickTheme", "stockName", "stockCode");
            o.addProperty("ymd", today());
            published("member_pick", s.insert("member_pick", o));
            return ok();
        });
    }

    /** Newspick rows (joined with their news) of the asked pick types ("전체" = all) and bold level. */
    @SafeVarargs
    private Stream<JsonObject> picks(Req q, Predicate<JsonObject>... ps) {
        // bold 0 keeps every level, while bold 2 keeps levels 2 and up. Rows are joined copies
        // before filtering, so the predicates can test news fields such as title.
        int bold = q.i("boldLevel");
        return where("newspick").map(o -> withNews(o.deepCopy())).filter(pickTypes(q.s("pickType")))
                .filter(o -> bold == 0 || num(o, "boldLevel") >= bold).filter(o -> Arrays.stream(ps).allMatch(p -> p.test(o)));
    }

    private Predicate<JsonObject> pickTypes(String spaced) {
        List<String> w = words(spaced, "\\s+");
        // pickType "A B" keeps rows of type A or B. A row with a blank type counts as the fallback
        // type written here, and an empty list or the all value keeps every row.
        return o -> w.isEmpty() || w.contains("전체") || w.contains(str(o, "pickType").isBlank() ? "이슈" : str(o, "pickType"));
    }

    /** A row added to a news-pick table goes to the socket.io listeners, joined with its news. */
    void published(String table, JsonObject row) {
        // Only these two tables emit, under different event names; each sends a joined copy, so
        // the stored row gains no news fields.
        if (table.equals("newspick")) s.emit("pick", withNews(row.deepCopy()));
        if (table.equals("member_pick")) s.emit("newspick_member", withNews(row.deepCopy()));
    }

    /* ================================================================== theme, stock, stock events */

    private void themeAndStock() {
        // Exact name lookup; JSON null when there is no such theme.
        r("/theme/select", q -> one(first("theme", eq("name", q.s("name"))), AS_IS));
        r("/theme/list", q -> page(q, where("theme", like(q.s("search"), "name", "items")), DESC, AS_IS));
        r("/theme/item/list", q -> page(q, where("theme", like(q.s("search"), "items")), DESC, AS_IS));
        r("/theme/tag/list", q -> page(q, where("theme", like(q.s("search"), "tag")), DESC, AS_IS));
        // names is a quoted list as writers() reads it. Each name with a price row adds a copy of
        // its latest row; names without one are skipped.
        r("/theme/rate/list", q -> {
            JsonArray a = new JsonArray();
            Matcher m = Pattern.compile("'([^']*)'").matcher(q.s("names"));
            while (m.find()) {
                JsonObject p = price(m.group(1).trim());
                if (p != null) a.add(p.deepCopy());
            }
            return a;
        });
        r("/theme/update", q -> {
            // themeSeq 0 creates a theme; any other seq edits, and upsert refuses a seq it cannot
            // find.
            upsert("theme", q.i("themeSeq"), row(q, "deviceId", "name", "items", "#boldCnt", "tag", "memo"));
            return ok();
        });
        r("/theme/rank/list", q -> list(where("theme_rank").sorted(ASC), AS_IS));
        r("/stock/list", q -> page(q, where("stock", like(q.s("search"), "name", "code")), ASC, AS_IS));
        r("/stock/top30/list", q -> page(q, where("stock_top30", eq("name", q.s("name"))),
                Comparator.comparing((JsonObject o) -> str(o, "ymd")).reversed(), AS_IS));
        r("/stock/top30/ymd/list", q -> list(where("stock_top30", eq("ymd", q.s("ymd")))
                .sorted(Comparator.comparingInt(o -> num(o, "num"))), AS_IS));
        r("/stock/my/insert", q -> {
            insertUnique("stock_my", row(q, "deviceId", "name"), "deviceId", "name");
            return ok();
        });
        r("/stock/my/delete", q -> delete("stock_my", match(q, "deviceId", "name")));
        r("/stock/my/list", q -> {
            String sort = q.s("sortType");
            Comparator<JsonObject> byRate = Comparator.comparingDouble(o -> dbl(o, "rateNum"));
            // The first substring test that matches sortType decides: the first gives rateNum
            // ascending, the next two rateNum descending, the next two marketTotalPrice
            // descending, and anything else seq ascending. The fields come from withPrice on
            // copies.
            Comparator<JsonObject> order = sort.contains("하락") ? byRate : sort.contains("상승") || sort.contains("등락")
                    ? byRate.reversed() : sort.contains("시가") || sort.contains("시총")
                    ? Comparator.comparingDouble((JsonObject o) -> dbl(o, "marketTotalPrice")).reversed() : ASC;
            return page(q, where("stock_my", eq("deviceId", q.s("deviceId"))).map(o -> withPrice(o.deepCopy())), order, AS_IS);
        });
        r("/stock/naver/homelink/select", q -> {
            JsonObject p = price(q.s("name"));
            JsonObject st = first("stock", eq("name", q.s("name")));
            // Tries the latest price row's homeLink, then the stock's homepage, and refuses when
            // both are blank.
            if (p != null && !str(p, "homeLink").isBlank()) return str(p, "homeLink");
            if (st == null || str(st, "homepage").isBlank()) throw refuse("종목 링크가 없습니다"); // the app then searches
            return str(st, "homepage");
        });
        // stock events: the seeded calendar merged with this device's own notes (stock_event_my)
        r("/stockevent/list", q -> page(q, where("stock_event", like(q.s("search"), "event1", "event2")),
                Comparator.comparing((JsonObject o) -> str(o, "ymd")).thenComparing(ASC), o -> withMyEvent(o, q.s("deviceId"))));
        // Each seeded event row of the day gets the caller's note for that day, as mySeq, myItems
        // and myEvent, with 0 and blanks when there is none; /stockevent/list does the same,
        // ordered by day and then seq.
        r("/stockevent/day/list", q -> list(where("stock_event", eq("ymd", q.s("ymd"))).sorted(ASC),
                o -> withMyEvent(o, q.s("deviceId"))));
        // The caller's notes, searched in items and event, ordered by day and then seq, each shown
        // with the day's first seeded event.
        r("/stockevent/my/list", q -> page(q, where("stock_event_my", eq("deviceId", q.s("deviceId")),
                like(q.s("search"), "items", "event")), Comparator.comparing((JsonObject o) -> str(o, "ymd")).thenComparing(ASC),
                this::myEventView));
        r("/stockevent/my/select", q -> one(first("stock_event_my", match(q, "deviceId", "ymd")), this::myEventView));
        r("/stockevent/my/update", q -> {
            // mySeq 0 creates a note; any other seq edits it.
            upsert("stock_event_my", q.i("mySeq"), row(q, "deviceId", "ymd", "yoil", "items", "event"));
            return ok();
        });
        // Deletes only when both seq and deviceId match; answers OK either way.
        r("/stockevent/my/delete", q -> delete("stock_event_my", match(q, "seq", "deviceId")));
    }

    /** The latest stock_price row of a stock name, or null. */
    private JsonObject price(String name) {
        // Latest by ymd text, with seq breaking ties within a day.
        return where("stock_price", eq("name", name)).max(Comparator.comparing((JsonObject o) -> str(o, "ymd")).thenComparing(ASC)).orElse(null);
    }

    private JsonObject withPrice(JsonObject o) {
        JsonObject p = price(str(o, "name"));
        // Copies the listed price fields onto the given object; a stock without a price row keeps
        // only its own fields.
        if (p != null) for (String k : List.of("rate", "rateNum", "marketTotalPrice", "homeLink", "themeNames", "talkLink"))
            if (p.has(k)) o.add(k, p.get(k));
        return o;
    }

    private JsonObject withMyEvent(JsonObject o, String deviceId) {
        JsonObject my = first("stock_event_my", eq("deviceId", deviceId), eq("ymd", str(o, "ymd")));
        // 0 and blank text when the device has no note for that day.
        o.addProperty("mySeq", my == null ? 0 : num(my, "seq"));
        o.addProperty("myItems", my == null ? "" : str(my, "items"));
        o.addProperty("myEvent", my == null ? "" : str(my, "event"));
        return o;
    }

    /** A stock_event_my row as StockEventItem, with the seeded events of its day. */
    private JsonObject myEventView(JsonObject my) {
        // The first seeded event of the note's day; seq 0 and blank events when there is none.
        JsonObject e = first("stock_event", eq("ymd", str(my, "ymd")));
        return obj("seq", e == null ? 0 : num(e, "seq"), "mySeq", num(my, "seq"), "ymd", str(my, "ymd"), "yoil", str(my, "yoil"),
                "myItems", str(my, "items"), "myEvent", str(my, "event"), "event1", e == null ? "" : str(e, "event1"),
                "event2", e == null ? "" : str(e, "event2"), "regDate", str(my, "regDate"));
    }

    /* ================================================================== paxnet, recommendations */

    private void paxnetAndRecommend() {
        r("/paxnet/stock/list", q -> {
            // Writer lists are split on whitespace, comma, @ or semicolon. An empty only-list
            // keeps every writer; writers on the warn list are dropped.
            List<String> only = words(q.s("writer"), "[\\s,@;]+"), warn = words(q.s("warnWriter"), "[\\s,@;]+");
            return page(q, where("paxnet", like(q.s("search"), "stock", "title", "content"),
                    o -> only.isEmpty() || only.contains(str(o, "writer")), o -> !warn.contains(str(o, "writer"))), DESC, AS_IS);
        });
        r("/paxnet/stock/select", q -> {
            JsonObject o = bySeq("paxnet", q.i("stockSeq"));
            // The stored count is raised before copying, so the answer already shows the new
            // count; an unknown seq gives JSON null.
            if (o != null) o.addProperty("viewCnt", num(o, "viewCnt") + 1);
            return one(o, AS_IS);
        });
        r("/paxnet/stock/update", q -> {
            JsonObject f = row(q, "deviceId", "stock", "title", "content", "writer");
            // New posts start as app-made with zero views and no url; edits leave those fields as
            // stored.
            if (q.i("paxnetSeq") == 0) {
                f.addProperty("isApp", true);
                f.addProperty("urlSeq", 0);
                f.addProperty("url", "");
                f.addProperty("viewCnt", 0);
                f.addProperty("writingDate", now());
            }
            upsert("paxnet", q.i("paxnetSeq"), f);
            return ok();
        });
        r("/paxnet/stock/my/copy", q -> {
            JsonObject o = bySeq("paxnet", q.i("paxnetSeq"));
            // Only the writer's own device may copy a post.
            if (o == null || !str(o, "deviceId").equals(q.s("deviceId"))) throw refuse("내가 쓴 글만 복사할 수 있습니다");
            JsonObject c = o.deepCopy();
            // The copy carries neither the source row's seq nor its regDate into insert.
            c.remove("seq");
            c.remove("regDate");
            c.addProperty("writingDate", now());
            c.addProperty("viewCnt", 0);
            s.insert("paxnet", c);
            return ok();
        });
        // Rows of the listed device, viewed from myDeviceId for the like flag.
        r("/recommend/list", q -> page(q, where("recommend", eq("deviceId", q.s("deviceId"))), DESC,
                o -> recommendView(o, q.s("myDeviceId"))));
        r("/recommend/my/list", q -> {
            // The mentor devices the caller follows.
            List<String> mentors = where("mentor_follow", eq("deviceId", q.s("deviceId"))).map(o -> str(o, "mentorDeviceId")).collect(Collectors.toList());
            return page(q, where("recommend", o -> str(o, "deviceId").equals(q.s("deviceId")) || mentors.contains(str(o, "deviceId"))),
                    DESC, o -> recommendView(o, q.s("deviceId")));
        });
        r("/recommend/stock/update", q -> {
            // recommendSeq 0 creates; an edit replaces the five stock slots, ymd and memo.
            upsert("recommend", q.i("recommendSeq"), row(q, "deviceId", "ymd", "stock1", "stock2", "stock3", "stock4", "stock5", "memo"));
            return ok();
        });
        r("/recommend/stock/delete", q -> {
            // Needs both the seq and the owner's deviceId; a mismatch removes nothing but still
            // answers OK.
            s.rows("recommend").removeIf(o -> num(o, "seq") == q.i("recommendSeq") && str(o, "deviceId").equals(q.s("deviceId")));
            return ok();
        });
        r("/recommend/like/insert", q -> {
            // One like per device and recommendation.
            insertUnique("recommend_like", row(q, "deviceId", "#recommendSeq"), "deviceId", "recommendSeq");
            return ok();
        });
        r("/recommend/like/delete", q -> delete("recommend_like", match(q, "deviceId", "recommendSeq")));
        // Each comment fills only the first of the two slots; the second stays blank.
        r("/comment/recommend/list", q -> page(q, where("recommend_comment", eq("recommendSeq", q.s("recommendSeq"))), DESC,
                o -> obj("seq", num(o, "seq"), "recommendSeq", num(o, "recommendSeq"), "name1", str(memberOrEmpty(str(o, "deviceId")), "name"),
                        "deviceId1", str(o, "deviceId"), "comment1", str(o, "comment"), "regDate1", str(o, "regDate"),
                        "name2", "", "deviceId2", "", "comment2", "", "regDate2", "")));
        r("/comment/recommend/insert", q -> {
            s.insert("recommend_comment", row(q, "#recommendSeq", "deviceId", "comment"));
            return ok();
        });
    }

    private JsonObject recommendView(JsonObject o, String viewer) {
        // The seq text joins likes and comments to this row.
        String seq = str(o, "seq");
        JsonObject m = memberOrEmpty(str(o, "deviceId"));
        o.addProperty("memberName", str(m, "name"));
        o.addProperty("mentorColor", str(m, "mentorColor"));
        o.addProperty("likeCnt", where("recommend_like", eq("recommendSeq", seq)).count());
        o.addProperty("commentCnt", where("recommend_comment", eq("recommendSeq", seq)).count());
        // Whether the viewer liked this recommendation.
        o.addProperty("isMyRecommend", first("recommend_like", eq("recommendSeq", seq), eq("deviceId", viewer)) != null);
        return o;
    }

    /* ================================================================== boards */

    private void board() {
        r("/board/list", q -> page(q, where("board", like(q.s("search"), "title", "content")), DESC, this::named));
        r("/board/update", q -> {
            JsonObject f = row(q, "deviceId", "title", "content");
            // A new question pays its offered points first, so a refusal stores nothing; the offer
            // is kept on the row. Edits charge nothing and do not reset isSelect or viewCnt.
            if (q.i("boardSeq") == 0) {
                spend(q.s("deviceId"), q.i("point"), "질문 등록");
                f.addProperty("point", q.i("point"));
                f.addProperty("isSelect", false);
                f.addProperty("viewCnt", 0);
            }
            upsert("board", q.i("boardSeq"), f);
            return ok();
        });
        r("/board/viewcnt/update", q -> incr("board", q.i("seq"), "viewCnt"));
        r("/board/comment/list", q -> page(q, where("board_comment", eq("boardSeq", q.s("boardSeq"))), DESC, this::named));
        r("/board/comment/insert", q -> {
            JsonObject c = row(q, "#boardSeq", "deviceId", "comment");
            c.addProperty("isSelect", false);
            s.insert("board_comment", c);
            return ok();
        });
        r("/board/comment/select/update", q -> {
            JsonObject b = bySeq("board", q.i("boardSeq")), c = bySeq("board_comment", q.i("commentSeq"));
            if (b == null || c == null) throw refuse("없는 글입니다");
            // One selection per board; both rows must exist.
            if (bool(b, "isSelect")) throw refuse("이미 채택했습니다");
            b.addProperty("isSelect", true);
            c.addProperty("isSelect", true);
            // Pays the comment's writer the point sent in the request.
            addPoint(str(c, "deviceId"), q.i("point"), "답변 채택");
            return ok();
        });
        r("/board/earning/update", q -> {
            JsonObject f = row(q, "deviceId", "name", "content", "#earning");
            f.addProperty("isEarning", q.b("isEarning"));
            // Each uploaded part is saved under fileHeader_partname, and imageFileName takes the
            // name saveFile returns, so with several parts only the last one handled remains; with
            // none, the stored name is kept.
            q.files.forEach((part, data) -> f.addProperty("imageFileName",
                    s.saveFile("board_earning_image", q.s("fileHeader") + "_" + q.fileNames.get(part), data)));
            if (q.i("boardSeq") == 0) {
                // New posts start open with zero views.
                f.addProperty("isEnd", false);
                f.addProperty("viewCnt", 0);
            }
            upsert("board_earning", q.i("boardSeq"), f);
            return ok();
        });
        r("/board/earning/list", q -> page(q, where("board_earning"), DESC, o -> {
            long likes = where("board_earning_like", eq("boardSeq", str(o, "seq"))).count();
            o.addProperty("likeCnt", likes);
            o.addProperty("isLike", first("board_earning_like", eq("boardSeq", str(o, "seq")), eq("deviceId", q.s("deviceId"))) != null);
            // Open posts show current likes times 5, so 7 likes give 35; ended posts keep the
            // stored endPoint.
            if (!bool(o, "isEnd")) o.addProperty("endPoint", likes * 5);
            return named(o);
        }));
        r("/board/earning/like/insert", q -> {
            // One like per device per post.
            insertUnique("board_earning_like", row(q, "#boardSeq", "deviceId"), "boardSeq", "deviceId");
            return ok();
        });
        r("/board/earning/comment/list", q -> page(q, where("board_earning_comment", eq("boardSeq", q.s("boardSeq"))), DESC, this::named));
        r("/board/earning/comment/insert", q -> {
            s.insert("board_earning_comment", row(q, "#boardSeq", "deviceId", "name", "comment"));
            return ok();
        });
        r("/board/earning/viewcnt/update", q -> incr("board_earning", q.i("seq"), "viewCnt"));
        r("/board/earning/end/update", q -> {
            JsonObject b = bySeq("board_earning", q.i("seq"));
            if (b == null) throw refuse("없는 글입니다");
            if (bool(b, "isEnd")) throw refuse("이미 종료했습니다");
            b.addProperty("isEnd", true);
            b.addProperty("endDate", now());
            // Both endPoint and the payout use the request's likeCnt, not a recount: likeCnt 4
            // pays 20.
            b.addProperty("endPoint", q.i("likeCnt") * 5);
            addPoint(str(b, "deviceId"), q.i("likeCnt") * 5, "수익인증 종료");
            return ok();
        });
    }

    /** Fills the writer's name (member.name when the row has none) and the display dates. */
    private JsonObject named(JsonObject o) {
        // A name is filled from the member only when the row's own name is blank; both display
        // dates are regDate cut to "yyyy-MM-dd HH:mm".
        if (str(o, "name").isBlank()) o.addProperty("name", str(memberOrEmpty(str(o, "deviceId")), "name"));
        o.addProperty("regDisplayDate", left(str(o, "regDate"), 16));
        o.addProperty("displayDate", left(str(o, "regDate"), 16));
        return o;
    }

    /* ================================================================== votes, point events */

    private void votesAndEvents() {
        // vote_stock and vote_after, each with a comment table named by adding _comment, get the
        // same four routes.
        for (String v : List.of("stock", "after")) {
            String t = "vote_" + v;
            r("/vote/" + v + "/select", q -> {
                List<JsonObject> votes = where(t, eq("ymd", q.s("ymd"))).collect(Collectors.toList());
                JsonObject mine = first(t, match(q, "ymd", "deviceId"));
                // Sums up, mid and down over every vote of the day, plus the caller's own digits
                // and whether the caller has voted.
                return obj("ymd", q.s("ymd"), "upCnt", votes.stream().mapToInt(o -> num(o, "up")).sum(),
                        "midCnt", votes.stream().mapToInt(o -> num(o, "mid")).sum(), "downCnt", votes.stream().mapToInt(o -> num(o, "down")).sum(),
                        "myVote", myVote(t, q.s("ymd"), q.s("deviceId")), "isMyVote", mine != null);
            });
            r("/vote/" + v + "/insert", q -> {
                // One vote per device per day; the three numbers are stored as sent.
                if (!insertUnique(t, row(q, "ymd", "deviceId", "#up", "#mid", "#down"), "ymd", "deviceId")) throw refuse("이미 투표했습니다");
                return ok();
            });
            r("/vote/" + v + "/comment/list", q -> page(q, where(t + "_comment", eq("ymd", q.s("ymd"))), DESC, o -> {
                // Each comment shows how its writer voted that day, or "" if the writer has not
                // voted.
                o.addProperty("myVote", myVote(t, str(o, "ymd"), str(o, "deviceId")));
                return named(o);
            }));
            r("/vote/" + v + "/comment/insert", q -> {
                s.insert(t + "_comment", row(q, "ymd", "deviceId", "comment"));
                return ok();
            });
        }
        // quiz: the answer must match; each device once; paid from the quiz's totalPoint
        r("/event/quiz/list", q -> page(q, where("event_quiz", like(q.s("search"), "question", "memo")), DESC, o -> {
            // Whether the caller has answered; usePoint is the total already paid for this quiz.
            o.addProperty("isAnswer", first("event_quiz_answer", eq("quizSeq", str(o, "seq")), eq("deviceId", q.s("deviceId"))) != null);
            o.addProperty("usePoint", where("event_quiz_answer", eq("quizSeq", str(o, "seq"))).mapToInt(a -> num(a, "point")).sum());
            return o;
        }));
        r("/event/quiz/answer/list", q -> page(q, where("event_quiz_answer", eq("quizSeq", q.s("seq"))), DESC, this::named));
        r("/event/quiz/answer/insert", q -> {
            JsonObject quiz = bySeq("event_quiz", q.i("seq"));
            if (quiz == null) throw refuse("없는 퀴즈입니다");
            // Both sides are trimmed; case matters.
            if (!q.s("answer").trim().equals(str(quiz, "answer").trim())) throw refuse("정답이 아닙니다");
            int point = num(quiz, "point");
            int used = where("event_quiz_answer", eq("quizSeq", str(quiz, "seq"))).mapToInt(a -> num(a, "point")).sum();
            // With point 100 and totalPoint 1000, paying when 900 is used reaches 1000 and passes,
            // while 950 used is refused; totalPoint 0 means no cap. The cap is checked before the
            // per-device check, so a repeat after the budget is gone gets the budget refusal.
            if (num(quiz, "totalPoint") > 0 && used + point > num(quiz, "totalPoint")) throw refuse("포인트가 모두 소진되었습니다");
            JsonObject a = obj("quizSeq", num(quiz, "seq"), "deviceId", q.s("deviceId"), "answer", q.s("answer"), "point", point);
            // The unique insert is the last check before payment, so a refused repeat pays
            // nothing.
            if (!insertUnique("event_quiz_answer", a, "quizSeq", "deviceId")) throw refuse("이미 참여했습니다");
            addPoint(q.s("deviceId"), point, "EVENT QUIZ " + num(quiz, "seq"));
            return ok();
        });
        // Each event kind has its own table, its claim table, the key naming the event in claim
        // rows, the caller flag, its extra text field and the ledger memo prefix.
        pointEvent("/event/adv", "event_adv", "/get", "event_adv_get", "advSeq", "isGet", "link", "EVENT ADV");
        pointEvent("/event/app", "event_app", "/install", "event_app_install", "appSeq", "isInstall", "packageName", "EVENT APP");
    }

    /** "udm" digits of a device's vote of the day ("100", "010", "001"), or "". */
    private String myVote(String table, String ymd, String deviceId) {
        JsonObject v = first(table, eq("ymd", ymd), eq("deviceId", deviceId));
        // Digits are joined as text, not added, because the string comes first: up 0, mid 1, down
        // 0 gives "010".
        return v == null ? "" : "" + num(v, "up") + num(v, "mid") + num(v, "down");
    }

    /** Member-made point events (adv / app): the maker pays totalPoint, each device collects getPoint once. */
    private void pointEvent(String path, String table, String claim, String claimTable, String key, String flag, String field, String memo) {
        r(path + "/list", q -> page(q, where(table, like(q.s("search"), "title", "memo")), DESC, o -> {
            // Whether the caller has claimed, and the total already paid out.
            o.addProperty(flag, first(claimTable, eq(key, str(o, "seq")), eq("deviceId", q.s("deviceId"))) != null);
            o.addProperty("usePoint", where(claimTable, eq(key, str(o, "seq"))).mapToInt(c -> num(c, "getPoint")).sum());
            return o;
        }));
        r(path + claim + "/list", q -> page(q, where(claimTable, eq(key, q.s("seq"))), DESC, this::named));
        r(path + claim + "/insert", q -> {
            JsonObject e = bySeq(table, q.i("seq"));
            if (e == null) throw refuse("없는 이벤트입니다");
            int used = where(claimTable, eq(key, str(e, "seq"))).mapToInt(c -> num(c, "getPoint")).sum();
            // With totalPoint 500 and getPoint 100, after four claims 400 is used and 100 remains,
            // so a fifth claim passes and a sixth is refused.
            if (num(e, "totalPoint") - used < num(e, "getPoint")) throw refuse("남은 포인트가 부족합니다");
            if (!insertUnique(claimTable, obj(key, num(e, "seq"), "deviceId", q.s("deviceId"), "getPoint", num(e, "getPoint")), key, "deviceId"))
                throw refuse("이미 받았습니다");
            addPoint(q.s("deviceId"), num(e, "getPoint"), memo + " " + num(e, "seq"));
            return ok();
        });
        r(path + "/update", q -> {
            JsonObject f = row(q, "deviceId", "title", field, "#totalPoint", "#getPoint", "memo");
            // A new event charges its maker totalPoint once, before the row is stored; edits
            // charge nothing.
            if (q.i("advSeq") == 0) spend(q.s("deviceId"), q.i("totalPoint"), "이벤트 등록");
            upsert(table, q.i("advSeq"), f);
            return ok();
        });
    }

    /* ================================================================== ads, seeded content */

    private void adsAndContent() {
        // The newest active ad whose type is not payroom, or JSON null.
        r("/ad/select", q -> one(where("ad", o -> !str(o, "type").equals("payroom"), this::active).max(ASC).orElse(null), AS_IS));
        r("/ad/payroom/select", q -> one(where("ad", eq("type", "payroom"), this::active).max(ASC).orElse(null), AS_IS));
        r("/ad/view/update", q -> incr("ad", q.i("adSeq"), "viewCnt"));
        // Approved banners, whose approveType reads as "1", that are active and under maxClickCnt
        // (0 means no cap), newest first; clickCnt is counted on a copy.
        r("/ad/user/banner/select", q -> one(where("ad_user_banner", eq("approveType", "1"), this::active)
                .map(o -> bannerView(o.deepCopy())).filter(o -> num(o, "maxClickCnt") == 0 || num(o, "clickCnt") < num(o, "maxClickCnt"))
                .max(ASC).orElse(null), AS_IS));
        r("/ad/user/banner/list", q -> page(q, where("ad_user_banner", eq("deviceId", q.s("deviceId"))), DESC, this::bannerView));
        r("/ad/user/banner/update", q -> {
            JsonObject f = row(q, "deviceId", "#type", "bannerUrl", "linkUrl", "#adTotalPoint", "#maxClickCnt", "startDate", "endDate");
            // A new banner pays adTotalPoint first and starts with approveType 0, so the select
            // route skips it until that field reads as 1.
            if (q.i("adSeq") == 0) {
                spend(q.s("deviceId"), q.i("adTotalPoint"), "배너 광고 등록");
                f.addProperty("approveType", 0);
            } else { // an edit sends no points (0 and 9999999): the paid ones stay
                // upsert overwrites only the keys left in fields, which is why removing them keeps
                // the stored values.
                f.remove("adTotalPoint");
                f.remove("maxClickCnt");
            }
            upsert("ad_user_banner", q.i("adSeq"), f);
            return ok();
        });
        r("/ad/user/banner/click/list", q -> page(q, where("ad_user_banner_click", eq("adUserBannerSeq", q.s("seq"))), DESC, this::named));
        r("/ad/user/banner/click/insert", q -> {
            // Every click is recorded, repeats included; when config bannerClickPoint is above 0,
            // the clicker earns it per click.
            s.insert("ad_user_banner_click", row(q, "#adUserBannerSeq", "deviceId"));
            int p = num(s.config, "bannerClickPoint");
            if (p > 0) addPoint(q.s("deviceId"), p, "AD USER BANNER CLICK " + q.i("adUserBannerSeq"));
            return ok();
        });
        // seeded content: searchable pages, view counters, single selects
        String[][] lists = {{"/notice/list", "notice", "title", "description"}, {"/stocknews/list", "stocknews", "title", "description"},
                {"/talk/list", "talk", "title", "summary"}, {"/tv/list", "tv", "title", "summary"},
                {"/lecture/list", "lecture", "title", "summary"}, {"/cafe/list", "cafe", "title"},
                {"/etc/report/today/list", "report_today", "title"}};
        // The entries after table name are the searched fields, so cafe searches only title.
        for (String[] l : lists) r(l[0], q -> page(q, where(l[1], like(q.s("search"), Arrays.copyOfRange(l, 2, l.length))), DESC, AS_IS));
        String[][] views = {{"/notice/view/update", "notice"}, {"/stocknews/view/update", "stocknews"}, {"/newspaper/view/update", "newspaper"},
                {"/tv/view/update", "tv"}, {"/lecture/view/update", "lecture"}};
        // Raises viewCnt by one; answers OK even when the seq is unknown.
        for (String[] v : views) r(v[0], q -> incr(v[1], q.i("seq"), "viewCnt"));
        r("/stocknews/select", q -> one(bySeq("stocknews", q.i("seq")), AS_IS));
        r("/etc/report/today/select", q -> { // the app calls toString() on the answer: never null
            JsonObject o = bySeq("report_today", q.i("seq"));
            return o == null ? obj("seq", q.i("seq"), "title", "", "description", "", "url", "") : o.deepCopy();
        });
        // The newest talk row, whatever the request holds.
        r("/talk/select", q -> one(where("talk").max(ASC).orElse(null), AS_IS));
        r("/newspaper/list", q -> list(where("newspaper", like(q.s("search"), "title")).sorted(DESC), AS_IS));
        // A blank type or the all value keeps every type; search looks in title, writer and
        // writing.
        r("/stockreport/list", q -> page(q, where("stockreport", o -> q.s("type").isBlank() || q.s("type").equals("전체")
                || str(o, "type").equals(q.s("type")), like(q.s("search"), "title", "writer", "writing")), DESC, AS_IS));
        r("/etc/drug/clinic/list", q -> {
            // Drug searches are logged under kind drug before listing, and feed the drug ranking
            // route.
            logSearch("drug", q);
            return page(q, where("drug_clinic", like(q.s("search"), "title", "name", "requester")), DESC, AS_IS);
        });
        // Empty keywords keep every row here, since emptyMatches is true, unlike the news alarm
        // list.
        r("/dart/list", q -> page(q, where("dart", like(q.s("search"), "title", "writing"), any("title", q.s("keywords"), true)), DESC, AS_IS));
        // An exact writing match or the company text in the title; a blank company matches every
        // title.
        r("/dart/company/list", q -> page(q, where("dart", o -> str(o, "writing").equals(q.s("company"))
                || str(o, "title").contains(q.s("company"))), DESC, AS_IS));
    }

    /** Today lies within startDate..endDate (a blank bound is open). */
    private boolean active(JsonObject o) {
        String t = today(), from = left(str(o, "startDate"), 10), to = left(str(o, "endDate"), 10);
        // Both bounds are cut to yyyy-MM-dd and compared as text, inclusive on each side, so a
        // banner ending today still counts.
        return (from.isEmpty() || from.compareTo(t) <= 0) && (to.isEmpty() || to.compareTo(t) >= 0);
    }

    private JsonObject bannerView(JsonObject o) {
        // Counts click rows whose adUserBannerSeq text equals this row's seq and writes the count
        // onto the object passed in.
        o.addProperty("clickCnt", where("ad_user_banner_click", eq("adUserBannerSeq", str(o, "seq"))).count());
        return o;
    }

    /* ================================================================== generic store operations */

    @SafeVarargs
    final Stream<JsonObject> where(String table, Predicate<JsonObject>... ps) {
        // With no predicates every row passes. The stream reads the live list, so the rows it
        // yields are the stored objects.
        return s.rows(table).stream().filter(o -> Arrays.stream(ps).allMatch(p -> p.test(o)));
    }

    @SafeVarargs
    final JsonObject first(String table, Predicate<JsonObject>... ps) {
        // The first stored row in list order, as the live object, or null.
        return where(table, ps).findFirst().orElse(null);
    }

    JsonObject bySeq(String table, int seq) {
        // seq 0 gives null without searching, so upsert, incr and the refusing routes treat 0 as
        // no row.
        return seq == 0 ? null : first(table, o -> num(o, "seq") == seq);
    }

    private JsonObject memberOrEmpty(String deviceId) {
        // A missing member reads as an empty object, so its name reads as "", and nothing is
        // created, unlike member().
        JsonObject m = first("member", eq("deviceId", deviceId));
        return m == null ? new JsonObject() : m;
    }

    /** Page q.page() (0-based, 20 rows) of the sorted rows, each a copy passed through view. */
    static JsonArray page(Req q, Stream<JsonObject> rows, Comparator<JsonObject> order, UnaryOperator<JsonObject> view) {
        // Sorting happens before skipping: page 0 gives rows 1 to 20, page 2 skips 40 and gives
        // rows 41 to 60, and a page past the end gives an empty array.
        return list(rows.sorted(order).skip((long) q.page() * PAGE).limit(PAGE), view);
    }

    static JsonArray list(Stream<JsonObject> rows, UnaryOperator<JsonObject> view) {
        JsonArray a = new JsonArray();
        // Each row is deep-copied before view, so views may add fields freely.
        rows.forEach(o -> a.add(view.apply(o.deepCopy())));
        return a;
    }

    /** A copy of the row through view, or JSON null when there is none. */
    static JsonElement one(JsonObject row, UnaryOperator<JsonObject> view) {
        // The view also gets a copy here, so changes stay off the stored row.
        return row == null ? JsonNull.INSTANCE : view.apply(row.deepCopy());
    }

    /** Rows {keyName: key, cnt: n} counting the rows per key, in first-seen order. */
    static Stream<JsonObject> groupCount(Stream<JsonObject> rows, Function<JsonObject, String> key, String keyName, boolean cntAsText) {
        // Keys A, B, A give {A, 2} then {B, 1}; with cntAsText the counts are "2" and "1".
        Map<String, Long> m = rows.collect(Collectors.groupingBy(key, LinkedHashMap::new, Collectors.counting()));
        return m.entrySet().stream().map(e -> obj(keyName, e.getKey(), "cnt", cntAsText ? "" + e.getValue() : e.getValue()));
    }

    /** seq 0 inserts the fields as a new row; otherwise they overwrite the row with that seq. */
    JsonObject upsert(String table, int seq, JsonObject fields) {
        // For seq 0, fields become the new row. Otherwise only the keys in fields are replaced and
        // other stored keys stay, which keeps counters such as viewCnt when an edit leaves them
        // out.
        if (seq == 0) return s.insert(table, fields);
        JsonObject o = bySeq(table, seq);
        if (o == null) throw refuse("없는 글입니다");
        fields.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** Inserts unless a row with the same values of keys exists; returns whether it inserted. */
    boolean insertUnique(String table, JsonObject row, String... keys) {
        // Keys are compared as text through str, so the number 7 and the text "7" are equal, and a
        // missing key equals "". A second follow of the same pair finds a row and returns false.
        if (where(table, o -> Arrays.stream(keys).allMatch(k -> str(o, k).equals(str(row, k)))).findAny().isPresent()) return false;
        s.insert(table, row);
        return true;
    }

    JsonObject delete(String table, Predicate<JsonObject> p) {
        // Removes every matching row, possibly none; the answer is OK either way.
        s.rows(table).removeIf(p);
        return ok();
    }

    JsonObject incr(String table, int seq, String field) {
        JsonObject o = bySeq(table, seq);
        // A missing or unreadable field counts as 0, so the first view makes it 1.
        if (o != null) o.addProperty(field, num(o, field) + 1);
        return ok();
    }

    /* ================================================================== small helpers */

    static JsonObject ok() {
        // The answer most write routes give.
        return obj("result", "OK");
    }

    static Refused refuse(String msg) {
        // Returned rather than thrown, so call sites write throw refuse(...) and the compiler sees
        // that the branch ends.
        return new Refused(msg);
    }

    /** A row from request fields: "name" as text, "#name" as a number. */
    static JsonObject row(Req q, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            // Keys "deviceId" and "#newsSeq" give deviceId as text and newsSeq as the number q.i
            // reads.
            if (k.startsWith("#")) o.addProperty(k.substring(1), q.i(k.substring(1)));
            else o.addProperty(k, q.s(k));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // kv must have even length, since an odd count makes kv[i + 1] run past the end. Numbers
        // and booleans stay typed, other values become their toString text, and a null value
        // becomes JSON null through Gson's addProperty.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static Predicate<JsonObject> eq(String key, String value) {
        // Compares text, so a stored number matches its decimal text and a missing key matches
        // only "".
        return o -> str(o, key).equals(value);
    }

    /** The row's values of keys equal the request's fields of the same names. */
    static Predicate<JsonObject> match(Req q, String... keys) {
        // Each key is compared as text with the request field of the same name.
        return o -> Arrays.stream(keys).allMatch(k -> str(o, k).equals(q.s(k)));
    }

    /** Blank search matches all; else any of keys contains it. */
    static Predicate<JsonObject> like(String search, String... keys) {
        String w = search.trim();
        // Search " abc " becomes "abc" and matches a row where any listed key contains it; case
        // matters.
        return o -> w.isEmpty() || Arrays.stream(keys).anyMatch(k -> str(o, k).contains(w));
    }

    /** key contains any word of an '@'- or ','-joined list; an empty list matches when emptyMatches. */
    static Predicate<JsonObject> any(String key, String list, boolean emptyMatches) {
        List<String> w = words(list, "[@,]");
        // "A@B,C" gives A, B and C, and a row matches when the field contains any of them.
        return o -> w.isEmpty() ? emptyMatches : w.stream().anyMatch(x -> str(o, key).contains(x));
    }

    /** key contains none of the words of an '@'- or ','-joined list. */
    static Predicate<JsonObject> none(String key, String list) {
        List<String> w = words(list, "[@,]");
        // An empty list excludes nothing.
        return o -> w.stream().noneMatch(x -> str(o, key).contains(x));
    }

    static List<String> words(String s, String sep) {
        // Empty pieces are dropped, so "@@A@" split on "@" gives just A, and a blank string gives
        // an empty list.
        return Arrays.stream(s.split(sep)).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // A missing key and JSON null both read as ""; primitives give their text, and objects or
        // arrays give their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        // The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
        return (int) dbl(o, k);
    }

    static double dbl(JsonObject o, String k) {
        try {
            // Commas are removed before parsing, so "1,234" gives 1234.0; blank or non-numeric
            // text gives 0.
            return Double.parseDouble(str(o, k).replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        // Only "true" or "1" count as true; "TRUE" or "yes" read as false.
        return str(o, k).equals("true") || str(o, k).equals("1");
    }

    static String left(String s, int n) {
        // Shorter strings come back whole, so left("", 10) is "".
        return s.length() <= n ? s : s.substring(0, n);
    }

    /** The wall clock in the JVM's default TimeZone, read as java.util reads it (as the app does). */
    static LocalDateTime local() {
        long ms = System.currentTimeMillis();
        // Adds the default zone's offset at this instant to the epoch seconds and reads the sum as
        // UTC, giving the local wall clock with the milliseconds dropped; an offset of 9 hours
        // adds 32400 seconds. floorDiv rounds negative milliseconds down rather than toward zero.
        return LocalDateTime.ofEpochSecond(Math.floorDiv(ms, 1000) + TimeZone.getDefault().getOffset(ms) / 1000, 0, ZoneOffset.UTC);
    }

    static String now() {
        // The current local time in DT text, comparable with stored newsDate or writingDate
        // values.
        return local().format(DT);
    }

    static String today() {
        // ISO yyyy-MM-dd, the same text left(..., 10) takes from DT values, so the two compare
        // directly.
        return local().toLocalDate().toString();
    }
}

/*
 * Declares the client-side HTTP contract for the app's server as one Retrofit interface, plus
 * string constants for web pages, share links and image folders. Retrofit turns each abstract
 * method into a POST whose form or multipart fields come from the parameters, and returns an
 * unstarted Call that the caller must execute or enqueue, once per Call object. Most methods take
 * a deviceId string as a form field. No header or cookie is declared here, so any per-member
 * context travels in the body. Replies become item objects, lists of them, boxed scalars or a raw
 * ResponseBody, through whatever converters the Retrofit instance is built with.
 */
package com.brinorel.stockinfo.remote;

import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.AdUserBannerClickItem;
import com.brinorel.stockinfo.item.AdUserBannerItem;
import com.brinorel.stockinfo.item.BoardCommentItem;
import com.brinorel.stockinfo.item.BoardEarningItem;
import com.brinorel.stockinfo.item.BoardItem;
import com.brinorel.stockinfo.item.BuyStateItem;
import com.brinorel.stockinfo.item.CafeItem;
import com.brinorel.stockinfo.item.DartItem;
import com.brinorel.stockinfo.item.DrugClinicItem;
import com.brinorel.stockinfo.item.EventAdvGetItem;
import com.brinorel.stockinfo.item.EventAdvItem;
import com.brinorel.stockinfo.item.EventAppInstallItem;
import com.brinorel.stockinfo.item.EventAppItem;
import com.brinorel.stockinfo.item.EventQuizAnswerItem;
import com.brinorel.stockinfo.item.EventQuizItem;
import com.brinorel.stockinfo.item.KeywordCntItem;
import com.brinorel.stockinfo.item.KeywordItem;
import com.brinorel.stockinfo.item.LectureItem;
import com.brinorel.stockinfo.item.MemberCntItem;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.MemberPointItem;
import com.brinorel.stockinfo.item.MemberWebItem;
import com.brinorel.stockinfo.item.MentorDeviceIdItem;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.item.NewsMyItem;
import com.brinorel.stockinfo.item.NewsPaperItem;
import com.brinorel.stockinfo.item.NewsPickCategoryItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.item.NewsPickMemberItem;
import com.brinorel.stockinfo.item.NewsStockItem;
import com.brinorel.stockinfo.item.NewsWriterItem;
import com.brinorel.stockinfo.item.NoticeItem;
import com.brinorel.stockinfo.item.PaxnetStockItem;
import com.brinorel.stockinfo.item.RecommendCommentItem;
import com.brinorel.stockinfo.item.SearchRankingItem;
import com.brinorel.stockinfo.item.StockEventItem;
import com.brinorel.stockinfo.item.StockItem;
import com.brinorel.stockinfo.item.StockMyItem;
import com.brinorel.stockinfo.item.StockNewsItem;
import com.brinorel.stockinfo.item.StockRecommendItem;
import com.brinorel.stockinfo.item.StockReportItem;
import com.brinorel.stockinfo.item.StockTop30Item;
import com.brinorel.stockinfo.item.TalkItem;
import com.brinorel.stockinfo.item.ThemeItem;
import com.brinorel.stockinfo.item.ThemeRankItem;
import com.brinorel.stockinfo.item.ThemeRateItem;
import com.brinorel.stockinfo.item.TitleItem;
import com.brinorel.stockinfo.item.TvItem;
import com.brinorel.stockinfo.item.VoteAfterCommentItem;
import com.brinorel.stockinfo.item.VoteAfterItem;
import com.brinorel.stockinfo.item.VoteStockCommentItem;
import com.brinorel.stockinfo.item.VoteStockItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RemoteService {
    /**
     * Root for image files. It has no trailing slash, unlike the two folder constants after it, so
     * a relative path appended to it must begin with one.
     */
    String BASE_IMAGE_URL = "http://www.app-server.example:10000";
    /**
     * Shares the host and port of BASE_IMAGE_URL and ends in a slash, so a bare file name can be
     * concatenated directly.
     */
    String NEWSPAPER_IMAGE_URL = "http://www.app-server.example:10000/newspaper_image/";
    /**
     * Same layout as NEWSPAPER_IMAGE_URL with a different folder. A change of host or port has to
     * be made in all three image constants together.
     */
    String BOARD_EARNING_IMAGE_URL = "http://www.app-server.example:10000/board_earning_image/";

    /**
     * The news page prefixes below all end in a slash, so a key a caller appends becomes the last
     * path segment with no extra separator.
     */
    String NEWS_TODAY = "http://www.app-server.example/news/today/";
    String NEWS_MEMBER_TODAY = "http://www.app-server.example/news/member/today/";
    String NEWS_NOTI = "http://www.app-server.example/news/noti/";
    String NEWS_STOCK = "http://www.app-server.example/news/stock/";
    String NEWS_MY = "http://www.app-server.example/news/my/";
    String NEWS_MY_TODAY = "http://www.app-server.example/news/my/today/";

    /**
     * Ends in a slash like the news prefixes, so whatever the caller appends becomes the final
     * path segment.
     */
    String THEME_INFO_URL = "http://www.app-server.example/theme/info/";

    String STOCK_RECOMMEND_URL = "http://www.app-server.example/stock/recommend/";

    /**
     * Share-link prefixes, each ending in a slash so a caller can append an item key directly.
     */
    String SHARE_NOTICE = "http://www.app-server.example/etc/notice/share/";
    String SHARE_LECTURE = "http://www.app-server.example/etc/lecture/share/";
    String SHARE_STOCK_NEWS = "http://www.app-server.example/etc/stock/news/share/";
    String SHARE_PAXNET_STOCK = "http://www.app-server.example/etc/paxnet/stock/share/";
    String SHARE_STOCK_EVENT = "http://www.app-server.example/etc/stock/event/share/";
    String SHARE_STOCK_EVENT_MY = "http://www.app-server.example/etc/stock/event/my/share/";
    /**
     * Unlike the other share prefixes, this one ends in a view segment rather than a share
     * segment.
     */
    String SHARE_REPORT_TODAY = "http://www.app-server.example/etc/report/today/view/";
    /**
     * Ends with an empty ymd query parameter, so the caller appends the date text. A value v gives
     * this constant followed by v. The path matches listStockTop30Ymd, which sends ymd as a form
     * field instead of in the query.
     */
    String SHARE_STOCK_TOP30_YMD = "http://www.app-server.example/stock/top30/ymd/list?ymd=";

    /**
     * Uses plain HTTP on a port that differs from both the image root and BASE_URL.
     */
    String NEWSPICK_R_URL = "http://www.app-server.example:9999";

    /**
     * Invite and share pages; like the share prefixes above, they end in a slash for an appended
     * key.
     */
    String APP_INVITE = "http://www.app-server.example/etc/app/invite/";
    String APP_SHARE = "http://www.app-server.example/etc/app/share/";

    /**
     * URL_PC_PRO and HELP_PC_GUIDE below hold the same string, so both names lead to one page and
     * both must be edited if it moves.
     */
    String URL_PC_PRO = "http://www.app-server.example/etc/pc";
    String WEB_MEMBER_JOIN = "http://www.app-server.example/member/join";
    String URL_AGREE_UGC = "http://www.app-server.example/etc/ugc";
    String URL_STOCKPICK = "https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE";
    String THEME_RANK_URL = "http://www.app-server.example/theme/rank/list";

    /**
     * Help links: some sit on the app host like the other web links, the rest on two other hosts.
     */
    String HELP_PAGE = "http://www.app-server.example/etc/help";
    String HELP_PACKAGE = "https://blog.app-help.example/1000000001";
    String HELP_PRO_PACKAGE = "https://blog.app-help.example/1000000002";

    String HELP_PC_GUIDE = "http://www.app-server.example/etc/pc";
    String HELP_PC_CONNECT = "https://blog.app-help.example/1000000003";
    String HELP_APP_GUIDE1 = "http://www.app-server.example/etc/guide1";

    String HELP_NEWSPICK = "https://blog.app-help.example/1000000004";
    String HELP_FAQ = "https://blog.app-help.example/1000000005";
    /**
     * The three chat links differ only in their last path segment.
     */
    String KAKAO_TALK = "https://chat.app-help.example/talk";
    String KAKAO_TALK_QUESTION = "https://chat.app-help.example/question";
    String KAKAO_TALK_NEWS = "https://chat.app-help.example/news";

    String BASE_URL = "https://www.app-server.example:10443";

    @POST("/member/cnt/select")
    Call<Integer> selectMemberCnt();

    /**
     * Same shape as selectMemberCnt: a bodiless POST whose reply is read as one Integer.
     */
    @POST("/member/invite/point/select")
    Call<Integer> selectMemberInvitePoint();

    /**
     * Sends seq and code as form fields. The ResponseBody comes back unparsed, and whoever reads
     * it must close it, as OkHttp requires for raw bodies.
     */
    @FormUrlEncoded
    @POST("/member/invite/point/update")
    Call<ResponseBody> updateMemberInvitePoint(
            @Field("seq") String seq,
            @Field("code") String code
    );

    @FormUrlEncoded
    @POST("/member/select")
    Call<MemberItem> selectMember(
            @Field("deviceId") String androidId,
            @Field("ymd") String ymd,
            @Field("versionCode") String versionCode,
            @Field("model") String model,
            @Field("isEmulator") boolean isEmulator
    );

    /**
     * selectMemberWeb, selectMemberWebBasic and selectMemberWebFree send the same three fields and
     * expect the same MemberWebItem; only the path tells the server which variant is meant. The pw
     * value travels in the form body exactly as passed.
     */
    @FormUrlEncoded
    @POST("/member/web/select")
    Call<MemberWebItem> selectMemberWeb(
            @Field("deviceId") String deviceId,
            @Field("id") String id,
            @Field("pw") String pw
    );

    @FormUrlEncoded
    @POST("/member/web/basic/select")
    Call<MemberWebItem> selectMemberWebBasic(
            @Field("deviceId") String deviceId,
            @Field("id") String id,
            @Field("pw") String pw
    );

    @FormUrlEncoded
    @POST("/member/web/free/select")
    Call<MemberWebItem> selectMemberWebFree(
            @Field("deviceId") String deviceId,
            @Field("id") String id,
            @Field("pw") String pw
    );

    /**
     * Looks up one theme by name for this device; the reply is a single ThemeItem, not a list.
     */
    @FormUrlEncoded
    @POST("/theme/select")
    Call<ThemeItem> selectTheme(
            @Field("deviceId") String deviceId,
            @Field("name") String name
    );

    /**
     * listTheme, listThemeItem and listThemeTag have identical parameters and result type and
     * differ only in path, so calling the wrong one still compiles and queries another list. page
     * is forwarded unchanged, and the server decides how it counts.
     */
    @FormUrlEncoded
    @POST("/theme/list")
    Call<ArrayList<ThemeItem>> listTheme(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/theme/item/list")
    Call<ArrayList<ThemeItem>> listThemeItem(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/theme/tag/list")
    Call<ArrayList<ThemeItem>> listThemeTag(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/theme/rate/list")
    Call<ArrayList<ThemeRateItem>> listThemeRate(
            @Field("names") String names
    );

    @FormUrlEncoded
    @POST("/theme/update")
    Call<ResponseBody> updateTheme(
            @Field("deviceId") String deviceId,
            @Field("themeSeq") int themeSeq,
            @Field("name") String name,
            @Field("items") String items,
            @Field("boldCnt") int boldCnt,
            @Field("tag") String tag,
            @Field("memo") String memo
    );

    /**
     * The rank and search-ranking calls take only deviceId and return whole lists with no page
     * field.
     */
    @FormUrlEncoded
    @POST("/theme/rank/list")
    Call<ArrayList<ThemeRankItem>> listThemeRank(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/theme/search/ranking/list")
    Call<ArrayList<SearchRankingItem>> listThemeSearchRanking(
            @Field("deviceId") String deviceId
    );

    /**
     * selectAd and selectAdPayRoom share parameters and result type; only the path picks which ad
     * comes back.
     */
    @FormUrlEncoded
    @POST("/ad/select")
    Call<AdItem> selectAd(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/ad/payroom/select")
    Call<AdItem> selectAdPayRoom(
            @Field("deviceId") String deviceId
    );

    /**
     * adSeq comes before deviceId here, the reverse of most calls. The types differ, so a swapped
     * call would not compile.
     */
    @FormUrlEncoded
    @POST("/ad/view/update")
    Call<ResponseBody> updateAdView(
            @Field("adSeq") int adSeq,
            @Field("deviceId") String deviceId
    );

    /**
     * Returns one banner for this device, while listAdUserBanner below pages through several.
     */
    @FormUrlEncoded
    @POST("/ad/user/banner/select")
    Call<AdUserBannerItem> selectAdUserBanner(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/ad/user/banner/list")
    Call<ArrayList<AdUserBannerItem>> listAdUserBanner(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    /**
     * Writes a whole banner record in one form: point budget, click cap, and start and end dates
     * as strings in a format the server defines. adSeq names the record being written.
     */
    @FormUrlEncoded
    @POST("/ad/user/banner/update")
    Call<ResponseBody> updateAdUserBanner(
            @Field("deviceId") String deviceId,
            @Field("adSeq") int adSeq,
            @Field("type") int type,
            @Field("bannerUrl") String bannerUrl,
            @Field("linkUrl") String linkUrl,
            @Field("adTotalPoint") int adTotalPoint,
            @Field("maxClickCnt") int maxClickCnt,
            @Field("startDate") String startDate,
            @Field("endDate") String endDate
    );

    /**
     * Selects clicks by the banner's seq alone; no deviceId is sent.
     */
    @FormUrlEncoded
    @POST("/ad/user/banner/click/list")
    Call<ArrayList<AdUserBannerClickItem>> listAdUserBannerClick(
            @Field("seq") int seq,
            @Field("page") int page
    );

    /**
     * The wire field deviceId again comes from a parameter named androidId, and adUserBannerSeq
     * names the banner clicked.
     */
    @FormUrlEncoded
    @POST("/ad/user/banner/click/insert")
    Call<ResponseBody> insertAdUserBannerClick(
            @Field("deviceId") String androidId,
            @Field("adUserBannerSeq") int adUserBannerSeq
    );

    /**
     * Stock search. search and page are sent as given, and a null search is omitted from the form.
     */
    @FormUrlEncoded
    @POST("/stock/list")
    Call<ArrayList<StockItem>> listStock(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Top-30 list filtered by name. The dated variant listStockTop30Ymd at the end takes only ymd
     * and no page.
     */
    @FormUrlEncoded
    @POST("/stock/top30/list")
    Call<ArrayList<StockTop30Item>> listStockTop30(
            @Field("deviceId") String deviceId,
            @Field("name") String name,
            @Field("page") int page
    );

    /**
     * insertStockMy and deleteStockMy pair on the same two fields. The stock is named by its name
     * string, not by a numeric key.
     */
    @FormUrlEncoded
    @POST("/stock/my/insert")
    Call<ResponseBody> insertStockMy(
            @Field("deviceId") String deviceId,
            @Field("name") String name
    );

    @FormUrlEncoded
    @POST("/stock/my/delete")
    Call<ResponseBody> deleteStockMy(
            @Field("deviceId") String deviceId,
            @Field("name") String name
    );

    /**
     * sortType is a free string whose accepted values the server defines.
     */
    @FormUrlEncoded
    @POST("/stock/my/list")
    Call<ArrayList<StockMyItem>> listStockMy(
            @Field("deviceId") String deviceId,
            @Field("sortType") String sortType,
            @Field("page") int page
    );

    /**
     * The reply becomes a String, so the Retrofit instance needs a converter that can produce one.
     * The same holds for every other Call<String> method here.
     */
    @FormUrlEncoded
    @POST("/stock/naver/homelink/select")
    Call<String> selectStockNaverHomelink(
            @Field("name") String name
    );

    /**
     * listStockEvent and listStockEventMy take the same three fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("/stockevent/list")
    Call<ArrayList<StockEventItem>> listStockEvent(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Events for one ymd; no search or page field is sent.
     */
    @FormUrlEncoded
    @POST("/stockevent/day/list")
    Call<ArrayList<StockEventItem>> listStockEventDay(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd
    );

    @FormUrlEncoded
    @POST("/stockevent/my/list")
    Call<ArrayList<StockEventItem>> listStockEventMy(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Fetches this device's entry for ymd. updateStockEventMy below writes an entry, naming it by
     * mySeq.
     */
    @FormUrlEncoded
    @POST("/stockevent/my/select")
    Call<StockEventItem> selectStockEventMy(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd
    );

    /**
     * mySeq names the entry being written; items and event are single strings the caller builds.
     */
    @FormUrlEncoded
    @POST("/stockevent/my/update")
    Call<ResponseBody> updateStockEventMy(
            @Field("deviceId") String deviceId,
            @Field("mySeq") int mySeq,
            @Field("ymd") String ymd,
            @Field("yoil") String yoil,
            @Field("items") String items,
            @Field("event") String event
    );

    @FormUrlEncoded
    @POST("/stockevent/my/delete")
    Call<ResponseBody> deleteStockEventMy(
            @Field("seq") int seq,
            @Field("deviceId") String deviceId
    );

    /**
     * writer and warnWriter filter alongside search; passing null for either leaves that field out
     * of the form entirely.
     */
    @FormUrlEncoded
    @POST("/paxnet/stock/list")
    Call<ArrayList<PaxnetStockItem>> listPaxnetStock(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("writer") String writer,
            @Field("warnWriter") String warnWriter,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/paxnet/stock/search/ranking/list")
    Call<ArrayList<SearchRankingItem>> listPaxnetStockSearchRanking(
            @Field("deviceId") String deviceId
    );

    /**
     * Fetches one post by stockSeq for the given device.
     */
    @FormUrlEncoded
    @POST("/paxnet/stock/select")
    Call<PaxnetStockItem> selectPaxnetStock(
            @Field("deviceId") String deviceId,
            @Field("stockSeq") int stockSeq
    );

    /**
     * paxnetSeq names the post. stock, title, content and writer are all Strings, so passing them
     * out of order still compiles.
     */
    @FormUrlEncoded
    @POST("/paxnet/stock/update")
    Call<ResponseBody> updatePaxnetStock(
            @Field("paxnetSeq") int paxnetSeq,
            @Field("deviceId") String deviceId,
            @Field("stock") String stock,
            @Field("title") String title,
            @Field("content") String content,
            @Field("writer") String writer
    );

    /**
     * Copies the post named by paxnetSeq for this device; the reply is raw.
     */
    @FormUrlEncoded
    @POST("/paxnet/stock/my/copy")
    Call<ResponseBody> copyPaxnetStockMy(
            @Field("deviceId") String deviceId,
            @Field("paxnetSeq") int paxnetSeq
    );

    /**
     * Quiz, advertising and app-install events share a pattern: a list with search and page, a
     * per-event list keyed by seq, an insert of seq plus deviceId, and for the latter two an
     * update writing the event itself.
     */
    @FormUrlEncoded
    @POST("/event/quiz/list")
    Call<ArrayList<EventQuizItem>> listEventQuiz(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Answers are selected by the quiz's seq and page only.
     */
    @FormUrlEncoded
    @POST("/event/quiz/answer/list")
    Call<ArrayList<EventQuizAnswerItem>> listEventQuizAnswer(
            @Field("seq") int seq,
            @Field("page") int page
    );

    /**
     * The answer is sent as free text in one field.
     */
    @FormUrlEncoded
    @POST("/event/quiz/answer/insert")
    Call<ResponseBody> insertEventQuizAnswer(
            @Field("seq") int seq,
            @Field("deviceId") String deviceId,
            @Field("answer") String answer
    );

    @FormUrlEncoded
    @POST("/event/adv/list")
    Call<ArrayList<EventAdvItem>> listEventAdv(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/event/adv/get/list")
    Call<ArrayList<EventAdvGetItem>> listEventAdvGet(
            @Field("seq") int seq,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/event/adv/get/insert")
    Call<ResponseBody> insertEventAdvGet(
            @Field("seq") int seq,
            @Field("deviceId") String deviceId
    );

    /**
     * totalPoint and getPoint are primitive ints, so both are sent even when zero.
     */
    @FormUrlEncoded
    @POST("/event/adv/update")
    Call<ResponseBody> updateEventAdv(
            @Field("deviceId") String deviceId,
            @Field("advSeq") int advSeq,
            @Field("title") String title,
            @Field("link") String link,
            @Field("totalPoint") int totalPoint,
            @Field("getPoint") int getPoint,
            @Field("memo") String memo
    );

    @FormUrlEncoded
    @POST("/event/app/list")
    Call<ArrayList<EventAppItem>> listEventApp(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/event/app/install/list")
    Call<ArrayList<EventAppInstallItem>> listEventAppInstall(
            @Field("seq") int seq,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/event/app/install/insert")
    Call<ResponseBody> insertEventAppInstall(
            @Field("seq") int seq,
            @Field("deviceId") String deviceId
    );

    /**
     * Same fields as updateEventAdv except that packageName replaces link; the key is still named
     * advSeq on the wire.
     */
    @FormUrlEncoded
    @POST("/event/app/update")
    Call<ResponseBody> updateEventApp(
            @Field("deviceId") String deviceId,
            @Field("advSeq") int advSeq,
            @Field("title") String title,
            @Field("packageName") String packageName,
            @Field("totalPoint") int totalPoint,
            @Field("getPoint") int getPoint,
            @Field("memo") String memo
    );

    /**
     * Clinic list with search and page; its ranking call below takes only deviceId.
     */
    @FormUrlEncoded
    @POST("/etc/drug/clinic/list")
    Call<ArrayList<DrugClinicItem>> listEtcDrugClinic(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/etc/drug/clinic/search/ranking/list")
    Call<ArrayList<SearchRankingItem>> listEtcDrugClinicSearchRanking(
            @Field("deviceId") String deviceId
    );

    /**
     * The three search-insert calls send the same deviceId and search pair, each to its own path.
     */
    @FormUrlEncoded
    @POST("/news/search/insert")
    Call<ResponseBody> insertNewsSearch(
            @Field("deviceId") String deviceId,
            @Field("search") String search
    );

    @FormUrlEncoded
    @POST("/paxnet/search/insert")
    Call<ResponseBody> insertPaxnetSearch(
            @Field("deviceId") String deviceId,
            @Field("search") String search
    );

    @FormUrlEncoded
    @POST("/theme/search/insert")
    Call<ResponseBody> insertThemeSearch(
            @Field("deviceId") String deviceId,
            @Field("search") String search
    );

    /**
     * Newspaper list filtered by search only, with no deviceId and no page.
     */
    @FormUrlEncoded
    @POST("/newspaper/list")
    Call<ArrayList<NewsPaperItem>> listNewsPaper(
            @Field("search") String search
    );

    /**
     * Bumps a view count by seq. Like the other view-update calls, it sends no deviceId.
     */
    @FormUrlEncoded
    @POST("/newspaper/view/update")
    Call<ResponseBody> updateNewsPaperViews(
            @Field("seq") int seq
    );

    /**
     * Stock news list paged by search and page, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/stocknews/list")
    Call<ArrayList<StockNewsItem>> listStockNews(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/stocknews/view/update")
    Call<ResponseBody> updateStockNews(
            @Field("seq") int seq
    );

    /**
     * Fetches one stock news item by seq; no deviceId is sent.
     */
    @FormUrlEncoded
    @POST("/stocknews/select")
    Call<StockNewsItem> selectStockNews(
            @Field("seq") int seq
    );

    /**
     * keywords is one string beside search, so a list of keywords must be joined by the caller.
     */
    @FormUrlEncoded
    @POST("/dart/list")
    Call<ArrayList<DartItem>> listDart(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("keywords") String keywords,
            @Field("page") int page
    );

    /**
     * Lists by a company string instead of search.
     */
    @FormUrlEncoded
    @POST("/dart/company/list")
    Call<ArrayList<DartItem>> listDartCompany(
            @Field("deviceId") String deviceId,
            @Field("company") String company,
            @Field("page") int page
    );

    /**
     * The talk list takes only search and page, while selectTalk below takes only deviceId and
     * returns one TalkItem.
     */
    @FormUrlEncoded
    @POST("/talk/list")
    Call<ArrayList<TalkItem>> listTalk(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/talk/select")
    Call<TalkItem> selectTalk(
            @Field("deviceId") String deviceId
    );

    /**
     * selectVoteStock sends deviceId before ymd, while insertVoteStock sends ymd first. Both are
     * Strings, so swapping them compiles and sends the date in the device field.
     */
    @FormUrlEncoded
    @POST("/vote/stock/select")
    Call<VoteStockItem> selectVoteStock(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd
    );

    /**
     * The vote is three int counts, and all three are sent even when zero.
     */
    @FormUrlEncoded
    @POST("/vote/stock/insert")
    Call<ResponseBody> insertVoteStock(
            @Field("ymd") String ymd,
            @Field("deviceId") String deviceId,
            @Field("up") int up,
            @Field("mid") int mid,
            @Field("down") int down
    );

    /**
     * Same deviceId-then-ymd order as selectVoteStock.
     */
    @FormUrlEncoded
    @POST("/vote/after/select")
    Call<VoteAfterItem> selectVoteAfter(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd
    );

    /**
     * Mirrors insertVoteStock: ymd first, then deviceId, then the three counts.
     */
    @FormUrlEncoded
    @POST("/vote/after/insert")
    Call<ResponseBody> insertVoteAfter(
            @Field("ymd") String ymd,
            @Field("deviceId") String deviceId,
            @Field("up") int up,
            @Field("mid") int mid,
            @Field("down") int down
    );

    /**
     * The comment lists take deviceId, ymd and page, but the comment inserts take ymd, deviceId
     * and comment: all Strings in a different order.
     */
    @FormUrlEncoded
    @POST("/vote/stock/comment/list")
    Call<ArrayList<VoteStockCommentItem>> listVoteStockComment(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/vote/stock/comment/insert")
    Call<ResponseBody> insertVoteStockComment(
            @Field("ymd") String ymd,
            @Field("deviceId") String deviceId,
            @Field("comment") String comment
    );

    @FormUrlEncoded
    @POST("/vote/after/comment/list")
    Call<ArrayList<VoteAfterCommentItem>> listVoteAfterComment(
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/vote/after/comment/insert")
    Call<ResponseBody> insertVoteAfterComment(
            @Field("ymd") String ymd,
            @Field("deviceId") String deviceId,
            @Field("comment") String comment
    );

    /**
     * Board list sends search and page only, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/board/list")
    Call<ArrayList<BoardItem>> listBoard(
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * boardSeq names the post and point travels with it; title and content are both Strings.
     */
    @FormUrlEncoded
    @POST("/board/update")
    Call<ResponseBody> updateBoard(
            @Field("deviceId") String deviceId,
            @Field("boardSeq") int boardSeq,
            @Field("title") String title,
            @Field("content") String content,
            @Field("point") int point
    );

    /**
     * View-count bump by seq alone.
     */
    @FormUrlEncoded
    @POST("/board/viewcnt/update")
    Call<ResponseBody> updateBoardViewCnt(
            @Field("seq") int seq
    );

    /**
     * Comments are paged by boardSeq only.
     */
    @FormUrlEncoded
    @POST("/board/comment/list")
    Call<ArrayList<BoardCommentItem>> listBoardComment(
            @Field("boardSeq") int boardSeq,
            @Field("page") int page
    );

    /**
     * Sends three ints in a row, boardSeq, point and commentSeq, so the arguments must be passed
     * in that order or the wrong values reach the server.
     */
    @FormUrlEncoded
    @POST("/board/comment/select/update")
    Call<ResponseBody> updateBoardCommentSelect(
            @Field("boardSeq") int boardSeq,
            @Field("point") int point,
            @Field("commentSeq") int commentSeq,
            @Field("deviceId") String deviceId
    );

    /**
     * Adds a comment to boardSeq for this device.
     */
    @FormUrlEncoded
    @POST("/board/comment/insert")
    Call<ResponseBody> insertBoardComment(
            @Field("boardSeq") int boardSeq,
            @Field("deviceId") String deviceId,
            @Field("comment") String comment
    );

    @Multipart
    @POST("/board/earning/update")
    Call<ResponseBody> updateBoardEarning(
            @Part("boardSeq") RequestBody boardSeq,
            @Part("deviceId") RequestBody deviceId,
            @Part("name") RequestBody name,
            @Part("isEarning") RequestBody isEarning,
            @Part("earning") RequestBody earning,
            @Part("content") RequestBody content,
            @Part("fileHeader") RequestBody fileHeader,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Earnings board paged by deviceId and page.
     */
    @FormUrlEncoded
    @POST("/board/earning/list")
    Call<ArrayList<BoardEarningItem>> listBoardEarning(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    /**
     * Like insert by boardSeq then deviceId.
     */
    @FormUrlEncoded
    @POST("/board/earning/like/insert")
    Call<ResponseBody> insertBoardEarningLike(
            @Field("boardSeq") int boardSeq,
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/board/earning/comment/list")
    Call<ArrayList<BoardCommentItem>> listBoardEarningComment(
            @Field("boardSeq") int boardSeq,
            @Field("page") int page
    );

    /**
     * Unlike insertBoardComment, this also sends a name field.
     */
    @FormUrlEncoded
    @POST("/board/earning/comment/insert")
    Call<ResponseBody> insertBoardEarningComment(
            @Field("boardSeq") int boardSeq,
            @Field("deviceId") String deviceId,
            @Field("name") String name,
            @Field("comment") String comment
    );

    @FormUrlEncoded
    @POST("/board/earning/viewcnt/update")
    Call<ResponseBody> updateBoardEarningViewCnt(
            @Field("seq") int seq
    );

    /**
     * Sends the likeCnt the caller holds, together with seq and deviceId.
     */
    @FormUrlEncoded
    @POST("/board/earning/end/update")
    Call<ResponseBody> updateBoardEarningEnd(
            @Field("seq") int seq,
            @Field("deviceId") String deviceId,
            @Field("likeCnt") int likeCnt
    );

    /**
     * Notice list by search and page, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/notice/list")
    Call<ArrayList<NoticeItem>> listNotice(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/notice/view/update")
    Call<ResponseBody> updateNotice(
            @Field("seq") int seq
    );

    /**
     * Sends two device strings, deviceId and myDeviceId. Both are Strings, so their order must be
     * kept.
     */
    @FormUrlEncoded
    @POST("/recommend/list")
    Call<ArrayList<StockRecommendItem>> listStockRecommend(
            @Field("deviceId") String deviceId,
            @Field("myDeviceId") String myDeviceId,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/recommend/my/list")
    Call<ArrayList<StockRecommendItem>> listStockRecommendMy(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    /**
     * Five fixed fields, stock1 to stock5. Any passed as null is left out of the form by Retrofit.
     */
    @FormUrlEncoded
    @POST("/recommend/stock/update")
    Call<ResponseBody> updateStockRecommend(
            @Field("recommendSeq") int recommendSeq,
            @Field("deviceId") String deviceId,
            @Field("ymd") String ymd,
            @Field("stock1") String stock1,
            @Field("stock2") String stock2,
            @Field("stock3") String stock3,
            @Field("stock4") String stock4,
            @Field("stock5") String stock5,
            @Field("memo") String memo
    );

    /**
     * Comments paged by recommendSeq only.
     */
    @FormUrlEncoded
    @POST("/comment/recommend/list")
    Call<ArrayList<RecommendCommentItem>> listCommentRecommend(
            @Field("recommendSeq") int recommendSeq,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/comment/recommend/insert")
    Call<ResponseBody> insertCommentRecommend(
            @Field("recommendSeq") int recommendSeq,
            @Field("deviceId") String deviceId,
            @Field("comment") String comment
    );

    /**
     * Same three fields as insertCommentRecommend, sent to the reply path.
     */
    @FormUrlEncoded
    @POST("/comment/recommend/reply/insert")
    Call<ResponseBody> insertRecommendCommentReply(
            @Field("recommendSeq") int recommendSeq,
            @Field("deviceId") String deviceId,
            @Field("comment") String comment
    );

    /**
     * type is a string whose accepted values the server defines.
     */
    @FormUrlEncoded
    @POST("/stockreport/list")
    Call<ArrayList<StockReportItem>> listStockReport(
            @Field("type") String type,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/noti/list")
    Call<ArrayList<NewsItem>> listNewsNoti(
            @Field("deviceId") String deviceId,
            @Field("type") String type,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * preHour is an int and always sent; the server applies whatever window it selects.
     */
    @FormUrlEncoded
    @POST("/news/today/list")
    Call<ArrayList<NewsItem>> listNewsToday(
            @Field("deviceId") String deviceId,
            @Field("preHour") int preHour,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/korea/list")
    Call<ArrayList<NewsItem>> listNewsKorea(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Takes both lastSeq and page. kind, except and myWriter are extra String filters, and a null
     * one is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/news/latest/list")
    Call<ArrayList<NewsItem>> listNewsLatest(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("kind") String kind,
            @Field("except") String except,
            @Field("myWriter") String myWriter,
            @Field("lastSeq") int lastSeq,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/latest/search/ranking/list")
    Call<ArrayList<SearchRankingItem>> listNewsLatestSearchRanking(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/news/latest/simple/list")
    Call<ArrayList<NewsItem>> listNewsSimple(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("except") String except,
            @Field("page") int page
    );

    /**
     * The NullableProblems suppression only silences an IDE inspection and does not change the
     * request. Reading lists send currentSeq and no page field.
     */
    @SuppressWarnings("NullableProblems")
    @FormUrlEncoded
    @POST("/news/latest/reading/list")
    Call<ArrayList<NewsItem>> listNewsLatestReading(
            @Field("deviceId") String deviceId,
            @Field("currentSeq") int currentSeq,
            @Field("kind") String kind,
            @Field("myWriter") String myWriter
    );

    /**
     * keywords is one joined string, paged by page.
     */
    @FormUrlEncoded
    @POST("/news/alarm/keyword/list")
    Call<ArrayList<NewsItem>> listNewsAlarmKeyword(
            @Field("deviceId") String deviceId,
            @Field("keywords") String keywords,
            @Field("page") int page
    );

    /**
     * Same lastSeq and page pair as listNewsLatest, with one keyword in place of search and kind.
     */
    @FormUrlEncoded
    @POST("/news/keyword/list")
    Call<ArrayList<NewsItem>> listNewsKeyword(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword,
            @Field("except") String except,
            @Field("myWriter") String myWriter,
            @Field("lastSeq") int lastSeq,
            @Field("page") int page
    );

    @SuppressWarnings("NullableProblems")
    @FormUrlEncoded
    @POST("/news/keyword/reading/list")
    Call<ArrayList<NewsItem>> listNewsKeywordReading(
            @Field("deviceId") String deviceId,
            @Field("currentSeq") int currentSeq,
            @Field("keyword") String keyword,
            @Field("except") String except,
            @Field("myWriter") String myWriter
    );

    /**
     * listNewsSearch and listNewsSpecial send only search and page, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/news/search/list")
    Call<ArrayList<NewsItem>> listNewsSearch(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/special/list")
    Call<ArrayList<NewsItem>> listNewsSpecial(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/stock/list")
    Call<ArrayList<NewsStockItem>> listNewsStock(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Saved news for this device, paged.
     */
    @FormUrlEncoded
    @POST("/news/my/list")
    Call<ArrayList<NewsMyItem>> listNewsMy(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/my/like/list")
    Call<ArrayList<NewsItem>> listNewsMyLike(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    /**
     * listNewsMyStock sends kind and page; listNewsMyStocks below adds myStocks, one string
     * holding the caller's stocks.
     */
    @FormUrlEncoded
    @POST("/news/my/stock/list")
    Call<ArrayList<NewsItem>> listNewsMyStock(
            @Field("deviceId") String deviceId,
            @Field("kind") String kind,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/my/stocks/list")
    Call<ArrayList<NewsItem>> listNewsMyStocks(
            @Field("deviceId") String deviceId,
            @Field("kind") String kind,
            @Field("myStocks") String myStocks,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/writer/list")
    Call<ArrayList<NewsWriterItem>> listNewsWriter(
            @Field("deviceId") String deviceId
    );

    /**
     * Counts for a single keyword for this device.
     */
    @FormUrlEncoded
    @POST("/news/keyword/cnt/list")
    Call<ArrayList<KeywordCntItem>> listKeywordCnt(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    /**
     * insertNewsView, insertNewsLike and deleteNewsLike all send newsSeq, then deviceId.
     */
    @FormUrlEncoded
    @POST("/news/view/insert")
    Call<ResponseBody> insertNewsView(
            @Field("newsSeq") int newsSeq,
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/news/like/insert")
    Call<ResponseBody> insertNewsLike(
            @Field("newsSeq") int newsSeq,
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/news/like/delete")
    Call<ResponseBody> deleteNewsLike(
            @Field("newsSeq") int newsSeq,
            @Field("deviceId") String deviceId
    );

    /**
     * Updates the note and stocks of a saved news entry by myNewsSeq. No deviceId is sent, so the
     * seq alone names the entry.
     */
    @FormUrlEncoded
    @POST("/news/my/stocks/update")
    Call<ResponseBody> updateNewsStocks(
            @Field("myNewsSeq") int myNewsSeq,
            @Field("stockMemo") String stockMemo,
            @Field("stocks") String stocks
    );

    @FormUrlEncoded
    @POST("/news/my/stocks/delete")
    Call<ResponseBody> deleteNewsStocks(
            @Field("myNewsSeq") int myNewsSeq
    );

    /**
     * insertMyNews and deleteMyNews put deviceId first and newsSeq second, the reverse of the like
     * calls above. The types differ, so the compiler catches a swap.
     */
    @FormUrlEncoded
    @POST("/news/my/insert")
    Call<ResponseBody> insertMyNews(
            @Field("deviceId") String deviceId,
            @Field("newsSeq") int newsSeq
    );

    @FormUrlEncoded
    @POST("/news/my/delete")
    Call<ResponseBody> deleteMyNews(
            @Field("deviceId") String deviceId,
            @Field("newsSeq") int newsSeq
    );

    /**
     * Like insert and delete send deviceId, then recommendSeq.
     */
    @FormUrlEncoded
    @POST("/recommend/like/insert")
    Call<ResponseBody> insertRecommendLike(
            @Field("deviceId") String deviceId,
            @Field("recommendSeq") int recommendSeq
    );

    @FormUrlEncoded
    @POST("/recommend/like/delete")
    Call<ResponseBody> deleteRecommendLike(
            @Field("deviceId") String deviceId,
            @Field("recommendSeq") int recommendSeq
    );

    /**
     * Reverse order of the like calls: recommendSeq first, then deviceId.
     */
    @FormUrlEncoded
    @POST("/recommend/stock/delete")
    Call<ResponseBody> deleteStockRecommend(
            @Field("recommendSeq") int recommendSeq,
            @Field("deviceId") String deviceId
    );

    /**
     * The TV and lecture lists page by search and page, and each has a view-count bump by seq.
     */
    @FormUrlEncoded
    @POST("/tv/list")
    Call<ArrayList<TvItem>> listTv(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/tv/view/update")
    Call<ResponseBody> updateTvView(
            @Field("seq") int seq
    );

    @FormUrlEncoded
    @POST("/lecture/list")
    Call<ArrayList<LectureItem>> listLecture(
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/lecture/view/update")
    Call<ResponseBody> updateLectureView(
            @Field("seq") int seq
    );

    /**
     * The report list pages with page only; selectReportToday below fetches one TitleItem by seq.
     */
    @FormUrlEncoded
    @POST("/etc/report/today/list")
    Call<ArrayList<TitleItem>> listReportToday(
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/etc/report/today/select")
    Call<TitleItem> selectReportToday(
            @Field("seq") int seq
    );

    /**
     * Keywords come in three sets: plain, popup and alarm. Each has list, insert and delete calls
     * keyed by deviceId and returns KeywordItem lists. The plain and alarm sets also have an
     * update taking one keywords string.
     */
    @FormUrlEncoded
    @POST("/keyword/list")
    Call<ArrayList<KeywordItem>> listKeyword(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/keyword/update")
    Call<ResponseBody> updateKeyword(
            @Field("deviceId") String deviceId,
            @Field("keywords") String keywords
    );

    @FormUrlEncoded
    @POST("/keyword/insert")
    Call<ResponseBody> insertKeyword(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/delete")
    Call<ResponseBody> deleteKeyword(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/popup/list")
    Call<ArrayList<KeywordItem>> listKeywordPopup(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/keyword/popup/insert")
    Call<ResponseBody> insertKeywordPopup(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/popup/delete")
    Call<ResponseBody> deleteKeywordPopup(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/alarm/list")
    Call<ArrayList<KeywordItem>> listKeywordAlarm(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/keyword/alarm/insert")
    Call<ResponseBody> insertKeywordAlarm(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/alarm/delete")
    Call<ResponseBody> deleteKeywordAlarm(
            @Field("deviceId") String deviceId,
            @Field("keyword") String keyword
    );

    @FormUrlEncoded
    @POST("/keyword/alarm/update")
    Call<ResponseBody> updateKeywordAlarm(
            @Field("deviceId") String deviceId,
            @Field("keywords") String keywords
    );

    /**
     * Sends fcmToken as a plain form field beside deviceId.
     */
    @FormUrlEncoded
    @POST("/member/fcm/token/update")
    Call<ResponseBody> updateFcmToken(
            @Field("deviceId") String deviceId,
            @Field("fcmToken") String fcmToken
    );

    /**
     * Sets the member name for this device.
     */
    @FormUrlEncoded
    @POST("/member/name/update")
    Call<ResponseBody> updateMemberName(
            @Field("deviceId") String deviceId,
            @Field("name") String name
    );

    /**
     * Each state select returns a BuyStateItem, and each product has a buy update sending buyCnt,
     * buyPoint and maxDate. The paths are not uniform: the pro auto-play state path joins pro into
     * one segment while its buy path splits it off, so neither path can be derived from the other.
     */
    @FormUrlEncoded
    @POST("/member/autoplaydate/state/select")
    Call<BuyStateItem> selectMemberAutoPlayDateState(
            @Field("deviceId") String deviceId
    );

    /**
     * buyCnt and buyPoint are always sent as ints. maxDate is a string the caller computes, so the
     * client supplies the end date it reports.
     */
    @FormUrlEncoded
    @POST("/member/pro/autoplaydate/buy/update")
    Call<ResponseBody> updateMemberMaxProAutoPlayDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/autoplaydate/buy/update")
    Call<ResponseBody> updateMemberMaxAutoPlayDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/noad/state/select")
    Call<BuyStateItem> selectMemberNoAdState(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/noaddate/buy/update")
    Call<ResponseBody> updateMemberNoAdDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/package/state/select")
    Call<BuyStateItem> selectMemberPackageState(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/packagedate/buy/update")
    Call<ResponseBody> updateMemberMaxPackageDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/newspick/state/select")
    Call<BuyStateItem> selectMemberNewsPickState(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/newspick/buy/update")
    Call<ResponseBody> updateMemberNewsPickDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/newspickreal/state/select")
    Call<BuyStateItem> selectMemberNewsPickRealState(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/newspickreal/buy/update")
    Call<ResponseBody> updateMemberNewsPickRealDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/propackage/state/select")
    Call<BuyStateItem> selectMemberProPackageState(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/pro/packagedate/buy/update")
    Call<ResponseBody> updateMemberMaxProPackageDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/proautoplaydate/state/select")
    Call<BuyStateItem> selectMemberProAutoPlayDateState(
            @Field("deviceId") String deviceId
    );

    /**
     * Sends a code with deviceId and reads a String reply.
     */
    @FormUrlEncoded
    @POST("/member/keyword/cnt/update")
    Call<String> updateMemberKeywordCnt(
            @Field("deviceId") String deviceId,
            @Field("code") String code
    );

    /**
     * Sends only deviceId and reads a String reply.
     */
    @FormUrlEncoded
    @POST("/member/keyword/cnt/increase")
    Call<String> increaseMemberKeywordCnt(
            @Field("deviceId") String deviceId
    );

    /**
     * Keyword count purchases send buyCnt and buyPoint without maxDate, unlike the dated buys
     * above.
     */
    @FormUrlEncoded
    @POST("/member/keyword/buy/update")
    Call<ResponseBody> updateMemberKeywordBuyCnt(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint
    );

    @FormUrlEncoded
    @POST("/member/keywordcntlistview/buy/update")
    Call<ResponseBody> updateMemberKeywordCntListViewBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/alarmnewskeywordpopup/buy/update")
    Call<ResponseBody> updateMemberMaxAlarmNewsKeywordPopupDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    @FormUrlEncoded
    @POST("/member/alarmnewskeyword/buy/update")
    Call<ResponseBody> updateMemberMaxAlarmNewsKeywordDateBuy(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint,
            @Field("maxDate") String maxDate
    );

    /**
     * Sets dartKeyword as one string for this device.
     */
    @FormUrlEncoded
    @POST("/member/dart/keyword/update")
    Call<ResponseBody> updateMemberDartKeyword(
            @Field("deviceId") String deviceId,
            @Field("dartKeyword") String dartKeyword
    );

    @FormUrlEncoded
    @POST("/member/keyword/except/update")
    Call<ResponseBody> updateMemberKeywordExcept(
            @Field("deviceId") String deviceId,
            @Field("keywordExcept") String keywordExcept
    );

    @FormUrlEncoded
    @POST("/member/keyword/except/buy/update")
    Call<ResponseBody> updateMemberKeywordExceptBuyCnt(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint
    );

    @FormUrlEncoded
    @POST("/member/dart/keyword/buy/update")
    Call<ResponseBody> updateMemberDartKeywordBuyCnt(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint
    );

    /**
     * myStocks is one string holding all of this device's stocks.
     */
    @FormUrlEncoded
    @POST("/member/my/stocks/update")
    Call<ResponseBody> updateMemberMyStocks(
            @Field("deviceId") String deviceId,
            @Field("myStocks") String myStocks
    );

    @FormUrlEncoded
    @POST("/member/my/stocks/buy/update")
    Call<ResponseBody> updateMemberMyStocksCnt(
            @Field("deviceId") String deviceId,
            @Field("buyCnt") int buyCnt,
            @Field("buyPoint") int buyPoint
    );

    /**
     * The free updates for the two pick products return a String, while the banner one below
     * returns a raw body.
     */
    @FormUrlEncoded
    @POST("/member/newspick/free/update")
    Call<String> updateMemberNewspickFree(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/newspickreal/free/update")
    Call<String> updateMemberNewspickRealFree(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/noaddate/freebanner/update")
    Call<ResponseBody> updateMemberNoAdDateFreeBanner(
            @Field("deviceId") String deviceId
    );

    /**
     * Sends a second device identifier beside the first.
     */
    @FormUrlEncoded
    @POST("/member/deviceid2/update")
    Call<ResponseBody> updateMemberDeviceId2(
            @Field("deviceId") String deviceId,
            @Field("deviceId2") String deviceId2
    );

    /**
     * The Java names spell Mento while the paths spell mentor. Only the path and field names reach
     * the server.
     */
    @FormUrlEncoded
    @POST("/member/mentor/list")
    Call<ArrayList<MemberItem>> listMemberMento(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/member/mentor/my/list")
    Call<ArrayList<MentorDeviceIdItem>> listMemberMentoMy(
            @Field("deviceId") String deviceId
    );

    /**
     * Insert and delete pair on deviceId and mentorDeviceId, both Strings, so their order must be
     * kept.
     */
    @FormUrlEncoded
    @POST("/member/mentor/my/insert")
    Call<ResponseBody> insertMemberMentorMy(
            @Field("deviceId") String deviceId,
            @Field("mentorDeviceId") String mentorDeviceId
    );

    @FormUrlEncoded
    @POST("/member/mentor/my/delete")
    Call<ResponseBody> deleteMemberMentorMy(
            @Field("deviceId") String deviceId,
            @Field("mentorDeviceId") String mentorDeviceId
    );

    /**
     * name, color and memo are Strings sent as given.
     */
    @FormUrlEncoded
    @POST("/member/mentor/update")
    Call<ResponseBody> updateMemberMento(
            @Field("deviceId") String deviceId,
            @Field("name") String name,
            @Field("color") String color,
            @Field("memo") String memo
    );

    /**
     * boldLevel is an int and always sent. pickType, search, filter and except are Strings that
     * are dropped when null.
     */
    @FormUrlEncoded
    @POST("/news/pick/list")
    Call<ArrayList<NewsPickItem>> listNewsPick(
            @Field("deviceId") String deviceId,
            @Field("pickType") String pickType,
            @Field("boldLevel") int boldLevel,
            @Field("search") String search,
            @Field("filter") String filter,
            @Field("except") String except,
            @Field("page") int page
    );

    /**
     * Despite the list path, the reply type is one NewsPickItem, so the converter must find a
     * single object.
     */
    @FormUrlEncoded
    @POST("/news/pick/one/list")
    Call<NewsPickItem> listNewsPickOne(
            @Field("deviceId") String deviceId,
            @Field("pickType") String pickType,
            @Field("boldLevel") int boldLevel
    );

    /**
     * Category list by pickType and ymd, paged.
     */
    @FormUrlEncoded
    @POST("/news/pick/category/list")
    Call<ArrayList<NewsPickCategoryItem>> listNewsPickCategory(
            @Field("deviceId") String deviceId,
            @Field("pickType") String pickType,
            @Field("ymd") String ymd,
            @Field("page") int page
    );

    @FormUrlEncoded
    @POST("/news/pick/search/list")
    Call<ArrayList<NewsPickItem>> listNewsPickSearch(
            @Field("deviceId") String deviceId,
            @Field("pickType") String pickType,
            @Field("pickName") String pickName,
            @Field("page") int page
    );

    /**
     * Same suppression and currentSeq pattern as the other reading lists.
     */
    @SuppressWarnings("NullableProblems")
    @FormUrlEncoded
    @POST("/news/pick/reading/list")
    Call<ArrayList<NewsPickItem>> listNewsPickReading(
            @Field("deviceId") String deviceId,
            @Field("currentSeq") int currentSeq,
            @Field("pickType") String pickType
    );

    @FormUrlEncoded
    @POST("/news/pick/member/list")
    Call<ArrayList<NewsPickMemberItem>> listMemberPick(
            @Field("deviceId") String deviceId,
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Point history for this device, paged.
     */
    @FormUrlEncoded
    @POST("/member/point/list")
    Call<ArrayList<MemberPointItem>> listMemberPoint(
            @Field("deviceId") String deviceId,
            @Field("page") int page
    );

    /**
     * Member count history, paged, with no deviceId.
     */
    @FormUrlEncoded
    @POST("/member/cnt/list")
    Call<ArrayList<MemberCntItem>> listMemberCnt(
            @Field("page") int page
    );

    /**
     * selectMemberMoveCode returns a code as a String; updateMemberMoveCode below sends a code
     * with deviceId.
     */
    @FormUrlEncoded
    @POST("/member/move/code/select")
    Call<String> selectMemberMoveCode(
            @Field("deviceId") String deviceId
    );

    @FormUrlEncoded
    @POST("/member/move/code/update")
    Call<ResponseBody> updateMemberMoveCode(
            @Field("deviceId") String deviceId,
            @Field("code") String code
    );

    /**
     * Records points with the purchase details orderId and purchaseToken. The wire field is
     * deviceId although the parameter is androidId.
     */
    @FormUrlEncoded
    @POST("/member/point/insert")
    Call<ResponseBody> insertMemberPoint(
            @Field("deviceId") String androidId,
            @Field("point") int point,
            @Field("orderId") String orderId,
            @Field("purchaseToken") String purchaseToken,
            @Field("memo") String memo
    );

    /**
     * Cafe list by search and page.
     */
    @FormUrlEncoded
    @POST("/cafe/list")
    Call<ArrayList<CafeItem>> listCafe(
            @Field("search") String search,
            @Field("page") int page
    );

    /**
     * Names the member by userId and userName instead of deviceId, and the leading-comma layout
     * does not affect the request. Of the nine fields seven are Strings, so arguments must follow
     * the declared order exactly.
     */
    @FormUrlEncoded
    @POST("/news/pick/member/send")
    Call<ResponseBody> sendMemberPick(
            @Field("userId") String userId
            , @Field("userName") String userName
            , @Field("newsSeq") int newsSeq
            , @Field("newsType") String newsType
            , @Field("boldLevel") int boldLevel
            , @Field("pickType") String pickType
            , @Field("pickTheme") String pickTheme
            , @Field("stockName") String stockName
            , @Field("stockCode") String stockCode
    );

    /**
     * Date-keyed top-30 list. It uses the same path as SHARE_STOCK_TOP30_YMD, but here ymd goes in
     * the form body and the base URL decides host and scheme.
     */
    @FormUrlEncoded
    @POST("/stock/top30/ymd/list")
    Call<ArrayList<StockTop30Item>> listStockTop30Ymd(
            @Field("ymd") String ymd
    );
}

/*
 * Provides one shared helper for the app's screens. It builds clickable stock and theme views,
 * decides membership entitlements, maps news types and titles to colors, drawables and icons,
 * routes ad clicks to screens, and shows pop-up news alerts. Most entitlement checks read the
 * member record held by MainActivity first, then fall back to dates saved through PrefLib; DateLib
 * decides whether a date is still current. The keyword limits and the news-pick overlay build on
 * those checks. Alerts go through showFrontNoti, which chooses a heads-up notification or custom
 * toasts by platform level, and both reuse the type-to-color, background and icon mappings.
 */
package com.brinorel.stockinfo.lib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brinorel.stockinfo.AdUserBannerListActivity;
import com.brinorel.stockinfo.AdViewFreeBannerActivity;
import com.brinorel.stockinfo.BuyPointActivity;
import com.brinorel.stockinfo.DartKeywordRegisterActivity;
import com.brinorel.stockinfo.EventInviteCodeActivity;
import com.brinorel.stockinfo.EventQuizListActivity;
import com.brinorel.stockinfo.KeywordCntUpActivity;
import com.brinorel.stockinfo.LectureListActivity;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MaxBasicPackageDateUpActivity;
import com.brinorel.stockinfo.MaxProPackageDateUpActivity;
import com.brinorel.stockinfo.MultiActivity;
import com.brinorel.stockinfo.NewsPaperListActivity;
import com.brinorel.stockinfo.NewsPickListActivity;
import com.brinorel.stockinfo.NewsPickViewService;
import com.brinorel.stockinfo.NewsTodayActivity;
import com.brinorel.stockinfo.NewsWriterSelectorActivity;
import com.brinorel.stockinfo.NoAdDateUpActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.StockEventListActivity;
import com.brinorel.stockinfo.StockNewsListActivity;
import com.brinorel.stockinfo.StockReportListActivity;
import com.brinorel.stockinfo.TalkListActivity;
import com.brinorel.stockinfo.item.AdItem;
import com.brinorel.stockinfo.item.MemberItem;
import com.brinorel.stockinfo.item.NewsItem;
import com.brinorel.stockinfo.item.NewsMyItem;
import com.brinorel.stockinfo.item.NewsPickItem;
import com.brinorel.stockinfo.item.NewsPickMemberItem;

import java.util.ArrayList;

import org.parceler.apache.commons.lang.StringUtils;

public class CommonLib {
    private final String TAG = getClass().getSimpleName();

    /**
     * Created eagerly, and the private constructor keeps it the only instance. The class keeps no
     * mutable fields, so every call works only from its arguments and the shared sources it reads.
     */
    private static final CommonLib ourInstance = new CommonLib();

    public static CommonLib getInstance() {
        return ourInstance;
    }

    private CommonLib() {
    }

    /**
     * The layout is inflated with no parent, so its root layout parameters are not applied until
     * the caller adds the button to a container. name must be non-null. The label shows the
     * trimmed name, but both listeners pass the untrimmed one. A tap opens the stock view with
     * name as both arguments. A long press vibrates and asks RemoteLib to add the stock to this
     * device's list, and it returns true so no click follows.
     */
    public Button getStockItemButton(Context context, final String name) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Button btnStock = (Button) layoutInflater.inflate(R.layout.item_stock_button, null);
        btnStock.setText(name.trim());
        btnStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNaverStockViewActivity(context, name, name);
            }
        });
        btnStock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EtcLib.getInstance().vibrate(context);
                RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), name);
                return true;
            }
        });
        return btnStock;
    }

    /**
     * Behaves like getStockItemButton but uses a caller-supplied layout. That layout's root must
     * be a Button or the cast throws ClassCastException.
     */
    public Button getStockItemButtonLayout(Context context, final String name, int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Button btnStock = (Button) layoutInflater.inflate(layoutId, null);
        btnStock.setText(name.trim());
        btnStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goNaverStockViewActivity(context, name, name);
            }
        });
        btnStock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EtcLib.getInstance().vibrate(context);
                RemoteLib.getInstance().insertStockMy(context, MainActivity.getDeviceId(context), name);
                return true;
            }
        });
        return btnStock;
    }

    /**
     * The text is the trimmed name with a "#" prefix, so " Battery " shows "#Battery". The tap
     * handler passes the untrimmed name to the theme screen.
     */
    public TextView getThemeButton(Context context, final String name) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView btnTheme = (TextView) layoutInflater.inflate(R.layout.item_theme_text, null);
        btnTheme.setText("#"+name.trim());
        btnTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goThemeViewActivity(context, name);
            }
        });
        return btnTheme;
    }

    /*******************************************************************************************************************
     * 뉴스
     *******************************************************************************************************************/
    /**
     * 리스트에서 지정된 단어를 제거한 리스트 리턴
     */
    public ArrayList<NewsItem> getNewsFilterList(ArrayList<NewsItem> listNews, String newsExcept) {
        // When newsExcept has text, survivors go into this new list. When it is blank, the input
        // list itself is returned, so callers must not assume they own a copy.
        ArrayList<NewsItem> listExceptNews = new ArrayList<>();

        if (StringUtils.isBlank(newsExcept)) {
            return listNews;
        }

        boolean isExcept;
        // Fragments are separated by "@", and an item is dropped if its title contains any
        // fragment; "A@B" drops titles containing "A" or "B". split discards trailing empty
        // fragments. A leading or doubled "@" leaves an empty fragment, which every title
        // contains, so every item is dropped. Titles must be non-null.
        String[] split = newsExcept.split("@");

        for (NewsItem newsItem : listNews) {
            isExcept = false;

            for (String title : split) {
                if (newsItem.title.contains(title)) {
                    isExcept = true;
                    break;
                }
            }

            if (!isExcept) {
                listExceptNews.add(newsItem);
            } else {
                MyLog.d("======================= except "+newsItem.title);
            }
        }

        return listExceptNews;
    }

    // 광고 여부 조회
    public boolean isNoAd(Context context) {
        // A current entitlement in the member record decides first. Otherwise the dates saved in
        // preferences are checked, so either source alone can turn ads off.
        if (isNoAdByMemberItem()) {
            return true;
        }

        return isNoAdByPref(context);
    }

    private boolean isNoAdByMemberItem() {
        MemberItem memberItem = MainActivity.getMemberItem();
        // The member record counts only when it exists and the no-ad, basic package and pro
        // package dates are all non-blank. If any one is blank this returns false and isNoAd falls
        // back to preferences. When all three are present, one date still in range is enough to
        // return true.
        if (memberItem == null ||
                StringUtils.isBlank(memberItem.maxNoAdDate) ||
                StringUtils.isBlank(memberItem.maxPackageDate) ||
                StringUtils.isBlank(memberItem.maxProPackageDate)) {
            return false;
        } else if (!DateLib.getInstance().isInDate(memberItem.maxNoAdDate) &&
                !DateLib.getInstance().isInDate(memberItem.maxPackageDate) &&
                !DateLib.getInstance().isInDate(memberItem.maxProPackageDate)) {
            MyLog.d("=============================== isNoAdByMemberItem false");
            return false;
        } else {
            MyLog.d("=============================== isNoAdByMemberItem true");
            return true;
        }
    }

    private boolean isNoAdByPref(Context context) {
        boolean result;
        PrefLib prefLib = new PrefLib(context);
        // Ads are off when any of the three saved dates is in range according to DateLib; the
        // result is false only when all three are out of range. This path has no blank check of
        // its own, so DateLib's handling of an empty date decides that case.
        if (!DateLib.getInstance().isInDate(prefLib.getMaxNoAdDate()) &&
                !DateLib.getInstance().isInDate(prefLib.getMaxPackageDate()) &&
                !DateLib.getInstance().isInDate(prefLib.getMaxProPackageDate())) {
            MyLog.d("=============================== isNoAdByPref false");
            result = false;
        } else {
            MyLog.d("=============================== isNoAdByPref true");
            result = true;
        }

        return result;
    }

    // 정액권 사용자 조회
    public boolean isPackageMember(Context context) {
        // 정액권일때
        if (isBasicPackageMember(context) || isProPackageMember(context)) {
            // Passes when either the basic or the pro check passes. Each of those consults the
            // member record and then preferences.
            return true;
        } else {
            return false;
        }
    }

    // 정액권 사용자 조회
    public boolean isBasicPackageMember(Context context) {
        // The member record's basic package date must be non-blank and in range. Failing that, the
        // saved preference date is tried. MainActivity.getMemberItem() must be non-null here
        // because its field is read without a check.
        PrefLib prefLib = new PrefLib(context);

        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxPackageDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxPackageDate)) {
            return true;
        } else if (DateLib.getInstance().isInDate(prefLib.getMaxPackageDate())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isProPackageMember(Context context) {
        // Mirrors isBasicPackageMember using the pro package dates: member record first, then
        // preferences, with the same non-null member record precondition.
        PrefLib prefLib = new PrefLib(context);

        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxProPackageDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxProPackageDate)) {
            return true;
        } else if (DateLib.getInstance().isInDate(prefLib.getMaxProPackageDate())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewsPickMember() {
        // 그냥 또는 실시간
        if (isNewsPick() || isNewsPickReal()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewsPick() {
        // 그냥
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxNewsPickDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxNewsPickDate)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewsPickReal() {
        // 실시간
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxNewsPickRealDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxNewsPickRealDate)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewsAlarmKeyword(Context context) {
        // Follows the same two-source pattern as the package checks: the member record's alarm
        // keyword date, then PrefLib.getAlarmKeywordDate().
        PrefLib prefLib = new PrefLib(context);

        // 알림키워드
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxAlarmKeywordDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxAlarmKeywordDate)) {
            return true;
        } else if (DateLib.getInstance().isInDate(prefLib.getAlarmKeywordDate())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNewsAlarmKeywordPopup(Context context) {
        // Follows the same pattern for the alarm keyword popup, falling back to
        // PrefLib.getPopupKeywordDate().
        PrefLib prefLib = new PrefLib(context);

        // 알림키워드 팝업
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxAlarmKeywordPopupDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxAlarmKeywordPopupDate)) {
            return true;
        } else if (DateLib.getInstance().isInDate(prefLib.getPopupKeywordDate())) {
            return true;
        } else {
            return false;
        }
    }

    public int getMaxKeywordCnt(Context context) {
        // Any package member, basic or pro and from either source, gets a fixed limit of 60
        // keywords. Everyone else gets the limit stored in the member record. getInstance() here
        // is this same object.
        if (getInstance().isPackageMember(context)) {
            return 60;
        } else {
            return MainActivity.getMemberItem().maxKeywordCnt;
        }
    }

    public int getMaxKeywordExceptCnt(Context context) {
        // Package members get a fixed 10 excluded keywords; otherwise the member record's limit
        // applies.
        if (getInstance().isPackageMember(context)) {
            return 10;
        } else {
            return MainActivity.getMemberItem().maxKeywordExceptCnt;
        }
    }

    public int getMaxDartKeywordCnt(Context context) {
        // Package members get a fixed 20 Dart keywords; otherwise the member record's limit
        // applies.
        if (getInstance().isPackageMember(context)) {
            return 20;
        } else {
            return MainActivity.getMemberItem().maxDartKeywordCnt;
        }
    }

    public int getMaxAlarmKeywordCnt() {
        // Unlike the other limits, only the member record's basic package date raises this to 60.
        // A pro package, or a date saved only in preferences, leaves the member record's own alarm
        // keyword count in force.
        if (!StringUtils.isBlank(MainActivity.getMemberItem().maxPackageDate) &&
                DateLib.getInstance().isInDate(MainActivity.getMemberItem().maxPackageDate)) {
            return 60;
        } else {
            return MainActivity.getMemberItem().maxAlarmKeywordCnt;
        }
    }

    public void setNewsTitleColor(Context context, TextView textView, NewsMyItem newsItem) {
        // Copies the fields the color rule reads into a NewsItem and delegates. The view count is
        // carried over, so the 50-view rule can apply.
        NewsItem item =  new NewsItem();
        item.title = newsItem.title;
        item.summary = newsItem.summary;
        item.viewCnt = newsItem.viewCnt;

        setNewsTitleColor(context, textView, item);
    }

    public void setNewsTitleColor(Context context, TextView textView, NewsPickMemberItem newsItem) {
        // The view count is fixed at 0, so the color comes only from the summary marker or the
        // title keywords.
        NewsItem item =  new NewsItem();
        item.title = newsItem.title;
        item.summary = newsItem.summary;
        item.viewCnt = 0;

        setNewsTitleColor(context, textView, item);
    }

    public void setNewsTitleColor(Context context, TextView textView, NewsPickItem newsPickItem) {
        // The view count is fixed at 0 here as well, so the 50-view rule never applies to
        // news-pick items.
        NewsItem item =  new NewsItem();
        item.title = newsPickItem.title;
        item.summary = newsPickItem.summary;
        item.viewCnt = 0;

        setNewsTitleColor(context, textView, item);
    }

    public void setNewsTitleColor(Context context, TextView textView, NewsItem item) {
        // Checks run in priority order. A summary containing the fixed marker string gives red;
        // otherwise 50 or more views gives dark primary; otherwise the title keyword rule decides.
        // For example, a summary without the marker and a viewCnt of 50 gives dark primary even
        // when the title contains "속보". A null summary skips the first check.
        if (item.summary != null && item.summary.contains("홍길동기자")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (item.viewCnt >= 50) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        } else {
            textView.setTextColor(getNewsTitleColor(context, item.title));
        }
    }

    public int getNewsTitleColor(Context context, String title) {
        // The first match in this order wins, so a title containing both "단독" and "속보" is green.
        // Blank titles and titles containing "키워드" share dark primary, and titles with none of the
        // keywords are black. Matching uses contains, so a keyword anywhere in the title counts.
        if (StringUtils.isBlank(title)) {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        } else if (title.contains("키워드")) {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        } else if (title.contains("단독")) {
            return ContextCompat.getColor(context, R.color.colorGreen);
        } else if (title.contains("속보")) {
            return ContextCompat.getColor(context, R.color.colorRed);
        } else if (title.contains("공시")) {
            return ContextCompat.getColor(context, R.color.colorGold);
        } else if (title.contains("특징주")) {
            return ContextCompat.getColor(context, R.color.colorOrange);
        }
        return ContextCompat.getColor(context, R.color.colorBlack);
    }

    public int getNewsPickBackgroundColor(Context context, NewsPickItem newsItem) {
        // Level 3, or a news type equal to "단독" or "속보", gives the strongest background whatever
        // boldLevel is. Levels 2 and 1 map to their own colors, and any other value falls to level
        // 0. getNewsType() must return non-null because equals is called on it.
        if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_3 ||
                newsItem.getNewsType().equals("단독") ||
                newsItem.getNewsType().equals("속보")) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel3);
        } else if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_2) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel2);
        } else if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_1) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel1);
        } else {
            return ContextCompat.getColor(context, R.color.colorBoldLevel0);
        }
    }

    public int getNewsPickBackgroundColor(Context context, int boldLevel, String newsType) {
        // Applies the same mapping to raw values; newsType must be non-null.
        if (boldLevel == NewsPickItem.BOLD_LEVEL_3 ||
                newsType.equals("단독") ||
                newsType.equals("속보")) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel3);
        } else if (boldLevel == NewsPickItem.BOLD_LEVEL_2) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel2);
        } else if (boldLevel == NewsPickItem.BOLD_LEVEL_1) {
            return ContextCompat.getColor(context, R.color.colorBoldLevel1);
        } else {
            return ContextCompat.getColor(context, R.color.colorBoldLevel0);
        }
    }

    public int getNewsPickTickerTitleColor(Context context, NewsPickItem newsItem) {
        // Uses the same selection rule as getNewsPickBackgroundColor but returns the ticker title
        // text colors.
        if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_3 ||
                newsItem.getNewsType().equals("단독") ||
                newsItem.getNewsType().equals("속보")) {
            return ContextCompat.getColor(context, R.color.colorBoldTickerLevel3);
        } else if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_2) {
            return ContextCompat.getColor(context, R.color.colorBoldTickerLevel2);
        } else if (newsItem.boldLevel == NewsPickItem.BOLD_LEVEL_1) {
            return ContextCompat.getColor(context, R.color.colorBoldTickerLevel1);
        } else {
            return ContextCompat.getColor(context, R.color.colorBoldTickerLevel0);
        }
    }

    public int getFirebaseMessageColor(Context context, String type) {
        // Unlike getNewsTitleColor, this compares the whole type with equals, so "속보 뉴스" falls
        // through to black. It also adds a color for "광고".
        if (StringUtils.isBlank(type)) {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        } else if (type.equals("키워드")) {
            return ContextCompat.getColor(context, R.color.colorPrimaryDark);
        } else if (type.equals("단독")) {
            return ContextCompat.getColor(context, R.color.colorGreen);
        } else if (type.equals("속보")) {
            return ContextCompat.getColor(context, R.color.colorRed);
        } else if (type.equals("공시")) {
            return ContextCompat.getColor(context, R.color.colorGold);
        } else if (type.equals("특징주")) {
            return ContextCompat.getColor(context, R.color.colorOrange);
        } else if (type.equals("광고")) {
            return ContextCompat.getColor(context, R.color.colorWood);
        }
        return ContextCompat.getColor(context, R.color.colorBlack);
    }

    public int getFirebaseMessageBg(String type) {
        // Uses the same exact matches as getFirebaseMessageColor. Unknown and blank types both get
        // the primary background, not a black one.
        if (StringUtils.isBlank(type)) {
            return R.drawable.bg_custom_toast_primary;
        } else if (type.equals("키워드")) {
            return R.drawable.bg_custom_toast_primary;
        } else if (type.equals("단독")) {
            return R.drawable.bg_custom_toast_green;
        } else if (type.equals("속보")) {
            return R.drawable.bg_custom_toast_red;
        } else if (type.equals("공시")) {
            return R.drawable.bg_custom_toast_gold;
        } else if (type.equals("특징주")) {
            return R.drawable.bg_custom_toast_orange;
        } else if (type.equals("광고")) {
            return R.drawable.bg_custom_toast_wood;
        }
        return R.drawable.bg_custom_toast_primary;
    }

    public int getHeadupNotiLargeIcon(String type) {
        // An exact type match selects the large heads-up icon. This mapping also covers "정부일정" and
        // "체크", and blank or unknown types use the default icon.
        if (StringUtils.isBlank(type)) {
            return R.drawable.ic_news_circle_default;
        } else if (type.equals("키워드")) {
            return R.drawable.ic_news_circle_keyword;
        } else if (type.equals("단독")) {
            return R.drawable.ic_news_circle_only;
        } else if (type.equals("속보")) {
            return R.drawable.ic_news_circle_speed;
        } else if (type.equals("공시")) {
            return R.drawable.ic_news_circle_announce;
        } else if (type.equals("특징주")) {
            return R.drawable.ic_news_circle_special;
        } else if (type.equals("정부일정")) {
            return R.drawable.ic_news_circle_event;
        } else if (type.equals("체크")) {
            return R.drawable.ic_news_circle_check;
        } else if (type.equals("광고")) {
            return R.drawable.ic_news_circle_ad;
        }
        return R.drawable.ic_news_circle_default;
    }

    /*******************************************************************************************************************
     * 정액권
     *******************************************************************************************************************/
    public int getPackageColor(Context context, int type) {
        // Type 2 is purple and 1 is red. Every other value, including 0 and negatives, is primary.
        // getPackageBackgroundResource uses the same numbering for button drawables.
        if (type == 2) {
            return ContextCompat.getColor(context, R.color.colorPurple);
        } else if (type == 1) {
            return ContextCompat.getColor(context, R.color.colorRed);
        } else {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    public void setDateTextColor(Context context, TextView textView, int type) {
        // Every branch takes its color from getPackageColor for the given type, so text and
        // package colors stay in step.
        if (type == 2) {
            textView.setTextColor(getPackageColor(context, type));
        } else if (type == 1) {
            textView.setTextColor(getPackageColor(context, type));
        } else {
            textView.setTextColor(getPackageColor(context, type));
        }
    }

    /*******************************************************************************************************************
     * 플로팅 뉴스픽
     *******************************************************************************************************************/
    public void openNewsPickOverView(Context context) {
        // Opens only for news-pick members or pro package members. The pro check includes the
        // preference fallback; the news-pick check does not. For an entitled user, the service
        // starts if overlay drawing is already allowed. Otherwise the user is sent to grant it,
        // and nothing here starts the service after the permission is granted.
        if (!getInstance().isNewsPickMember() && !getInstance().isProPackageMember(context)) {
            MyToast.s(context, "뉴스픽, 프로정액권 사용자만 사용할 수 있습니다.!");
        } else {
            if (Settings.canDrawOverlays(context)) {
                context.startService(new Intent(context, NewsPickViewService.class));
            } else {
                getInstance().onObtainingPermissionOverlayWindow(context);
            }
        }
    }

    public void onObtainingPermissionOverlayWindow(Context context) {
        // Opens the system screen for this app's draw-over-other-apps permission, addressed by a
        // "package:" URI. No result is awaited.
        MyToast.e(context, "권한이 필요합니다! 나오는 화면에서 권한을 ON 해주세요!");

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /*******************************************************************************************************************
     * 권한
     *******************************************************************************************************************/
    // 권한 설정 다이얼로그
    public void showSettingsDialog(Context context) {
        // Both buttons cancel the dialog. Only the positive one continues to this app's details
        // page in system settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_permission_title));
        builder.setMessage(context.getString(R.string.dialog_permission_message));
        builder.setPositiveButton(context.getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings(context);
        });
        builder.setNegativeButton(context.getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // 시스템 설정 오픈
    private void openSettings(Context context) {
        // The URI built with fromParts names this app's package, so the details page shown is this
        // app's own.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /*******************************************************************************************************************
     * 광고
     *******************************************************************************************************************/
    /**
     * 광고 클릭
     */
    public void goAdItem(Context context, AdItem item) {
        // Dispatches on the ad's type string by exact match. Two pairs of types share a
        // destination: "정액권" and "기본정액권", and "공시키워드" and "공시키워드등록". A type with no match opens
        // item.url through GoLib.goWeb. item.type must be non-null.
        if (item.type.equals("공유")) {
            ShareLib.getInstance().shareAppForKeywordCnt(context, MainActivity.DEVICE_ID);
        } else if (item.type.equals("공시키워드")) {
            GoLib.getInstance().goActivity(context, DartKeywordRegisterActivity.class);
        } else if (item.type.equals("키워드개수")) {
            GoLib.getInstance().goActivity(context, KeywordCntUpActivity.class);
        } else if (item.type.equals("뉴스종목")) {
            GoLib.getInstance().goNewsStock(context, DateLib.getInstance().getYearMonthDay());
        } else if (item.type.equals("광고제거")) {
            GoLib.getInstance().goActivity(context, NoAdDateUpActivity.class);
        } else if (item.type.equals("광고제거무료")) {
            GoLib.getInstance().goActivity(context, AdViewFreeBannerActivity.class);
        } else if (item.type.equals("포인트구매")) {
            GoLib.getInstance().goActivity(context, BuyPointActivity.class);
        } else if (item.type.equals("정액권")) {
            GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
        } else if (item.type.equals("기본정액권")) {
            GoLib.getInstance().goActivity(context, MaxBasicPackageDateUpActivity.class);
        } else if (item.type.equals("프로정액권")) {
            GoLib.getInstance().goActivity(context, MaxProPackageDateUpActivity.class);
        } else if (item.type.equals("뉴스픽")) {
            GoLib.getInstance().goActivity(context, NewsPickListActivity.class);
        } else if (item.type.equals("멀티화면")) {
            GoLib.getInstance().goActivity(context, MultiActivity.class);
        } else if (item.type.equals("친구초대")) {
            GoLib.getInstance().goActivity(context, EventInviteCodeActivity.class);
        } else if (item.type.equals("공시키워드등록")) {
            GoLib.getInstance().goActivity(context, DartKeywordRegisterActivity.class);
        } else if (item.type.equals("TOP30")) {
            GoLib.getInstance().goActivity(context, StockNewsListActivity.class);
        } else if (item.type.equals("오늘뉴스")) {
            GoLib.getInstance().goActivity(context, NewsTodayActivity.class);
        } else if (item.type.equals("배너광고")) {
            GoLib.getInstance().goActivity(context, AdUserBannerListActivity.class);
        } else if (item.type.equals("나의종목뉴스")) {
            GoLib.getInstance().goMyStockNewsList(context);
        } else if (item.type.equals("이벤트퀴즈")) {
            GoLib.getInstance().goActivity(context, EventQuizListActivity.class);
        } else if (item.type.equals("단톡방")) {
            GoLib.getInstance().goActivity(context, TalkListActivity.class);
        } else if (item.type.equals("주식강의")) {
            GoLib.getInstance().goActivity(context, LectureListActivity.class);
        } else if (item.type.equals("신문사")) {
            GoLib.getInstance().goActivity(context, NewsPaperListActivity.class);
        } else if (item.type.equals("관심신문사")) {
            GoLib.getInstance().goActivity(context, NewsWriterSelectorActivity.class);
        } else if (item.type.equals("주식리포트")) {
            GoLib.getInstance().goActivity(context, StockReportListActivity.class);
        } else if (item.type.equals("주식일정")) {
            GoLib.getInstance().goActivity(context, StockEventListActivity.class);
        } else if (item.type.equals("리포트컬럼")) {
            GoLib.getInstance().goWebViewActivity(context, "네이버 리포트&컬럼", "https://m.stock.naver.com/research/research.nhn");
        } else {
            GoLib.getInstance().goWeb(context, item.url);
        }

        // Runs after every branch, so each click is reported with the ad's sequence number and the
        // device id, whichever screen was opened.
        RemoteLib.getInstance().updateAdView(item.seq, MainActivity.getDeviceId(context));
    }

    /*******************************************************************************************************************
     * 확장 기능
     *******************************************************************************************************************/
    // 제목 중복율 get
    public int getTitleDuplicateRate(ArrayList<String> listTitle, String title) {
        // A title already in the list scores 100 at once. Otherwise the title is split on single
        // spaces. For each listed title, the lengths of the words it contains are summed and taken
        // as a percentage of the full title length, and the highest score is kept. An empty list
        // yields 0, and a non-empty list needs a non-empty title because its length is the
        // divisor.
        if (listTitle.contains(title)) {
            return 100;
        } else {
            String[] splitWord = title.split(" ");
            int duplicateCnt = 0;
            int chkRate = 0;

            for (String titleTemp : listTitle) {
                for (String word : splitWord) {
                    if (!word.equals(" ") && titleTemp.contains(word.trim())) {
                        duplicateCnt += word.length();
                    }
                }

                // The division is on ints, so the quotient is already truncated before Math.round
                // sees it. For example, "AB CD EF" has length 8; against "AB CD XY" the words AB
                // and CD match, giving 4*100/8 = 50. Spaces count toward the length, so "AB CD"
                // against "CD AB" scores 4*100/5 = 80.
                int rate = Math.round(duplicateCnt * 100 / title.length());
                if (rate > chkRate) {
                    chkRate = rate;
                }
                // The counter is reset so each listed title is scored on its own.
                duplicateCnt = 0;
            }

            return chkRate;
        }
    }

    /**
     * 헤드업 noti
     * @param context
     * @param intent
     * @param content
     * @param type
     */
    public void showHeadUpNoti(Context context, Intent intent, String content, String type) {
        // The screen-off, locked and in-call checks come first, so the notification is posted only
        // while the device is on, unlocked and not in a call.
        MyLog.d("====================== " + android.os.Build.VERSION.SDK_INT);

        // 디바이스가 화면을 안쓰고 있을 때는 출력하지 않음
        if (!EtcLib.getInstance().isScreenOn(context)) {
            return;
        }

        // 화면이 잠겨 있을 때는 출력하지 않음
        if (EtcLib.getInstance().isDeviceLock(context)) {
            return;
        }

        // 전화중인 경우 출력하지 않음
        if (EtcLib.getInstance().isCallActive(context)) {
            return;
        }

        // 노티 보여지는 시간
        int frontLength = 5000;
        PrefLib prefLib = new PrefLib(context);
        // The display time is 5000 ms by default and 8000 ms when the longer-display preference is
        // on. setTimeoutAfter below removes the notification after that many milliseconds.
        if (prefLib.getNotiFrontLengthEnabled()) {
            frontLength = 8000;
        }

        // The same custom layout serves as both the heads-up and the collapsed content, and it
        // shows only the content text.
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.custom_noti_headup);
        collapsedView.setTextViewText(R.id.title, content);

        String NOTIFICATION_CHANNEL_ID = "HEADUP_CHANNEL_ID";
        String channelName = context.getResources().getString(R.string.app_name) + " 전면알림";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // The channel is created on every call. The platform keeps an existing channel with this
        // id, so its high importance and silent sound take effect only when it is first created.
        // NotificationChannel requires API 26 or later.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
        notificationChannel.setSound(null, null);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        int largeIcon = getHeadupNotiLargeIcon(type);
        Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), largeIcon);

        // Auto-cancel removes the notification on tap and the timeout removes it after
        // frontLength. Sound is turned off on the notification as well as on the channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                // 이 설정을 해야 화면에 전면 노티가 나온다
                .setSmallIcon(R.drawable.ic_noti)
                .setLargeIcon(bigPicture)
                .setCustomHeadsUpContentView(collapsedView)
                .setCustomContentView(collapsedView)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setTimeoutAfter(frontLength)
                .setSound(null)
                .setVibrate(new long[] { -1 });

        // Without an intent the notification gets no full-screen or tap action. The request code
        // comes from the current time, so successive alerts are less likely to share one
        // PendingIntent.
        if (intent != null) {
            int pageCode = (int) System.currentTimeMillis() % 10000;
            PendingIntent pendingIntent;

            // From Android 12 (S) a mutability flag is required, so FLAG_IMMUTABLE is used there.
            // Older versions use FLAG_UPDATE_CURRENT, which refreshes a matching PendingIntent's
            // extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(
                        context,
                        pageCode,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingIntent = PendingIntent.getActivity(
                        context,
                        pageCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            builder.setFullScreenIntent(pendingIntent, true);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new heads-up replaces the previous one instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * 토스트 메시지 show
     */
    public void showToastMessage(Context context, String message, String type) {
        final PrefLib prefLib = new PrefLib(context);

        MyLog.d("showToastMessageOld ====================" +
                message);

        // 결과 토스트 출력
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        // The message background and the type label color both come from the type mappings, so the
        // toast follows the same type rules as the heads-up notification.
        text.setBackgroundResource(getInstance().getFirebaseMessageBg(type));

        TextView textType = layout.findViewById(R.id.type);
        textType.setText(type);
        textType.setTextColor(getInstance().getFirebaseMessageColor(context, type));

        Toast toast = new Toast(context);
        // The toast is centered and then raised by the saved position, because the y offset is
        // negated. A saved value of 200 shows it 200 pixels above center.
        toast.setGravity(Gravity.CENTER, 0, -prefLib.getNotiFrontPosition());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 전면 노티
     * @param context
     * @param intent
     * @param content
     * @param type
     */
    public void showFrontNoti(final Context context, Intent intent, final String content, final String type) {
        final PrefLib prefLib = new PrefLib(context);

        // Above Android 10 (Q) the heads-up notification is used. At Q and below, a toast is
        // posted to the main looper, because showing a toast needs a thread with a Looper and this
        // method may be called off the main thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            getInstance().showHeadUpNoti(context, intent, content, type);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(context, content, type);

                    // 10 버전 이하는 길게 출력이 불가능
                    if (prefLib.getNotiFrontLengthEnabled()) {
                        // Toasts queue, so this second identical toast follows the first and
                        // roughly doubles the time the message stays on screen.
                        getInstance().showToastMessage(context, content, type);
                    }
                }
            });
        }
    }

    /**
     * 무료체험
     */
    public void applyFree(Context context) {
        // The member record must be non-null. A free trial is refused if one was already applied
        // for. It is also refused while a news-pick date is set and DateLib.isSmallerToday returns
        // false for it; a blank date never blocks. Only then is the request sent through
        // RemoteLib.
        MemberItem memberItem = MainActivity.getMemberItem();

        if (memberItem.isNewsPickFreeApply) {
            MyToast.s(context, "이미 무료체험을 신청하셨습니다.");
            return;
        }

        if (!StringUtils.isBlank(memberItem.maxNewsPickDate) && !DateLib.getInstance().isSmallerToday(memberItem.maxNewsPickDate)) {
            MyToast.s(context, "현재 사용 중입니다. 나중에 신청해주세요!");
            return;
        }

        RemoteLib.getInstance().updateMemberNewspickFree(context);
    }

    public int getPackageBackgroundResource(Context context, int type) {
        // Uses the same type numbering as getPackageColor: 2 gives the purple button, 1 red, and
        // anything else primary.
        if (type == 2) {
            return R.drawable.button_purple_noround;
        } else if (type == 1) {
            return R.drawable.button_red_noround;
        } else {
            return R.drawable.button_primary_noround;
        }
    }
}

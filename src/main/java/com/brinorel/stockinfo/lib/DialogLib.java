/*
 * Builds and shows modal dialogs for the app's screens. The date and time pickers write
 * zero-padded text into a caller's TextView. Single-choice menus open a PDF, report a post or act
 * on a long-pressed news item, and two inflated selector layouts launch other activities through
 * GoLib. Every method builds its dialog from the caller's Context and shows it at once; listeners
 * capture final parameters and a local dialog reference so one tap can both act and close the
 * dialog. The class is an eagerly created singleton reached through getInstance, and it keeps no
 * state beyond a log tag.
 */
package com.brinorel.stockinfo.lib;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.brinorel.stockinfo.BoardEarningListActivity;
import com.brinorel.stockinfo.MainActivity;
import com.brinorel.stockinfo.MultiActivity;
import com.brinorel.stockinfo.NewsPickCategoryListActivity;
import com.brinorel.stockinfo.NewsPickMemberListActivity;
import com.brinorel.stockinfo.NewsPickRealListActivity;
import com.brinorel.stockinfo.R;
import com.brinorel.stockinfo.ReportTodayListActivity;
import com.brinorel.stockinfo.StockNewsListActivity;
import com.brinorel.stockinfo.ThemeRankActivity;
import com.brinorel.stockinfo.VoteAfterActivity;
import com.brinorel.stockinfo.VoteStockActivity;
import com.brinorel.stockinfo.adapter.NewsListAdapter;
import com.brinorel.stockinfo.item.NewsItem;

import java.util.Calendar;

import org.parceler.apache.commons.lang.StringUtils;

public class DialogLib {
    /**
     * Created when the class loads; the private constructor makes getInstance the only way to
     * reach it.
     */
    private static final DialogLib ourInstance = new DialogLib();

    public static DialogLib getInstance() {
        return ourInstance;
    }

    private DialogLib() {
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * Opens a date picker preset to today and, on confirm, writes the picked date as
     * year-month-day with two-digit month and day into dateText; cancelling leaves the text
     * unchanged.
     */
    public void showDateDialog(final Context context, final TextView dateText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), the same convention DatePickerDialog
        // expects, so it is passed through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Turns the picker's zero-based month into the calendar month before
                        // formatting, so a picked March arrives as 2 and becomes 3.
                        month = month + 1;
                        String mMonth = "" + month;
                        String mDay = "" + dayOfMonth;

                        // Single digits are left-padded to keep a fixed width, so month 3 and day
                        // 7 become "03" and "07".
                        if (month < 10) {
                            mMonth = "0" + mMonth;
                        }
                        if (dayOfMonth < 10) {
                            mDay = "0" + mDay;
                        }

                        dateText.setText(year + "-" + mMonth + "-" + mDay);
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time picker and writes the chosen time as HH:mm into timeText. The start
     * time is the current clock time when both strings are blank; otherwise both strings are
     * parsed through StringLib.
     */
    public void showTimeDialog(Context context, final TextView timeText, String timeHour, String timeMin) {
        int hour = 0;
        int min = 0;

        // The picker falls back to the clock only when both values are blank; if just one is
        // blank, both still go through getInt.
        if (StringUtils.isBlank(timeHour) && StringUtils.isBlank(timeMin)) {
            Calendar cal = Calendar.getInstance();

            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE);
        } else {
            hour = StringLib.getInstance().getInt(timeHour);
            min = StringLib.getInstance().getInt(timeMin);
        }

        // The final true argument selects 24-hour mode, which matches the HOUR_OF_DAY value read
        // above and the HH:mm output.
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                String mHour = "" + hourOfDay;
                                String mMinute = "" + minute;

                                // Pads each part to two digits, so 9 hours and 5 minutes become
                                // "09:05".
                                if (hourOfDay < 10) {
                                    mHour = "0" + mHour;
                                }
                                if (minute < 10) {
                                    mMinute = "0" + mMinute;
                                }

                                timeText.setText(mHour + ":" + mMinute);
                            }
                        }, hour, min, true);

        timePickerDialog.show();
    }

    /**
     * Offers two ways to open a PDF link: in the in-app web view through the Google Docs viewer,
     * or as the raw URL handed to GoLib.goWeb.
     */
    public void showPdfDialogClick(final Context context, final String title, final String url) {
        final CharSequence[] items = {"브라우저 보기", "PDF 다운로드"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("'브라우저 보기'로 보이지 않는 경우 'PDF 다운로드'로 살펴보세요!");
        // No item is preselected (-1), so the listener runs only on an explicit tap; index 0 and 1
        // follow the order of the items array.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    // The PDF address is percent-encoded with Uri.encode so its own query
                    // characters stay inside the viewer's url parameter instead of splitting into
                    // extra parameters.
                    String browserUrl = "https://docs.google.com/viewer?url=" + Uri.encode(url);
                    GoLib.getInstance().goWebViewActivity(context, title, browserUrl);

                } else if (item == 1) {
                    GoLib.getInstance().goWeb(context, url);

                }

                // Closes the chooser after either choice.
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Inflates the news-pick selector layout into a custom AlertDialog and wires each tile and
     * button to a screen. Navigation taps start the activity and then dismiss the dialog, while
     * the help icon and free-apply button leave it open.
     */
    public void showNewsPickSelector(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the dialog supplies the window, so layout params on
        // the layout's root are not applied.
        View view = layoutInflater.inflate(R.layout.layout_newspick_selector, null);

        ImageView help = view.findViewById(R.id.help);
        Button freeApply = view.findViewById(R.id.freeApply);
        TextView memberPickGuide = view.findViewById(R.id.memberPickGuide);
        // MainActivity.getMemberItem() must return a member at this point, since memberPickCnt is
        // read from it directly.
        memberPickGuide.setText("나의뉴스공유 : " + MainActivity.getMemberItem().memberPickCnt + "건, 뉴스픽에서 10일 이내 2건 이상 공유 필요");

        View selector2 = view.findViewById(R.id.selector2);
        View selector3 = view.findViewById(R.id.selector3);
        View selector4 = view.findViewById(R.id.selector4);
        View selector5 = view.findViewById(R.id.selector5);
        View selector6 = view.findViewById(R.id.selector6);

        Button buttonVote = view.findViewById(R.id.buttonVote);
        Button buttonVoteAfter = view.findViewById(R.id.buttonVoteAfter);
        Button buttonEarning = view.findViewById(R.id.buttonEarning);
        Button buttonTop30 = view.findViewById(R.id.buttonTop30);
        Button buttonReport = view.findViewById(R.id.buttonReport);
        Button buttonTheme = view.findViewById(R.id.buttonTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before the listeners are attached; this works because the listeners
        // capture the final alertDialog reference and run only on later taps.
        alertDialog.show();

        // Neither help nor free-apply dismisses, so the selector stays behind whatever they open.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goWebViewActivity(context, "뉴스픽 기능 설명", "https://blog.example/newspick-guide");
            }
        });

        freeApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonLib.getInstance().applyFree(context);
            }
        });
        // Each navigation handler starts the target screen first and then dismisses the selector.
        selector2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsPickRealListActivity.class);
                alertDialog.dismiss();
            }
        });

        selector3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsPickMemberListActivity.class);
                alertDialog.dismiss();
            }
        });
        selector4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, NewsPickCategoryListActivity.class);
                alertDialog.dismiss();
            }
        });
        selector5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile goes through CommonLib instead of GoLib but still dismisses
                // afterwards.
                CommonLib.getInstance().openNewsPickOverView(context);
                alertDialog.dismiss();
            }
        });
        selector6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, MultiActivity.class);
                alertDialog.dismiss();
            }
        });

        // These three buttons open the same screens as the three tiles in showVoteSelector.
        buttonVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, VoteStockActivity.class);
                alertDialog.dismiss();
            }
        });

        buttonVoteAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, VoteAfterActivity.class);
                alertDialog.dismiss();
            }
        });

        buttonEarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BoardEarningListActivity.class);
                alertDialog.dismiss();
            }
        });

        buttonTop30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, StockNewsListActivity.class);
                alertDialog.dismiss();
            }
        });

        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, ReportTodayListActivity.class);
                alertDialog.dismiss();
            }
        });

        buttonTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, ThemeRankActivity.class);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A smaller selector with three tiles for stock voting, vote results and the earnings board;
     * each tile dismisses the dialog after starting its activity.
     */
    public void showVoteSelector(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_vote_selector, null);

        View selector1 = view.findViewById(R.id.selector1);
        View selector2 = view.findViewById(R.id.selector2);
        View selector3 = view.findViewById(R.id.selector3);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        selector1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, VoteStockActivity.class);
                alertDialog.dismiss();
            }
        });

        selector2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, VoteAfterActivity.class);
                alertDialog.dismiss();
            }
        });

        selector3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoLib.getInstance().goActivity(context, BoardEarningListActivity.class);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows a menu of report reasons for a post by the given writer name and returns without
     * showing anything when the name is blank.
     */
    public void showWarnList(final Context context, final String name, final Handler handler) {
        if (StringUtils.isBlank(name)) {
            return;
        }

        final CharSequence[] items = {"원치않는 정보", "잘못된 정보", "기타 사유"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("게시물 신고");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Every reason runs the same steps: the writer name is added to a space-separated
                // list kept in PrefLib, the handler is signalled and a toast is shown.
                PrefLib prefLib = new PrefLib(context);
                String warnWriter = prefLib.getPaxnetWarnWriter();
                // The first name is stored as given; later names are appended after a space, so a
                // stored "A" plus a new "B" becomes "A B".
                if (StringUtils.isBlank(warnWriter)) {
                    prefLib.setPaxnetWarnWriter(name);
                } else {
                    prefLib.setPaxnetWarnWriter(warnWriter + " " + name.trim());
                }

                // The caller's handler receives what=0 only after the preference is written, so
                // any re-read it does sees the new name.
                handler.sendEmptyMessage(0);

                MyToast.e(context, "게시물이 신고되었으며 차단됩니다. 다시 보고 싶다면 화면 상단 우측 아이콘에서 설정하세요!");

                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Long-press menu for the news item at position in adapter: share, copy or save to My News.
     * The item is fetched once when the menu is built, so every choice acts on that same NewsItem.
     */
    public void showDialogLongClick(Context context, NewsListAdapter adapter, int position) {
        final CharSequence[] items = {"뉴스 공유", "뉴스 복사", "나의뉴스 저장"};
        final NewsItem item = adapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("메뉴 선택");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ShareLib.getInstance().shareNewsUrl(context, item.title, item.url, item.seq);

                } else if (which == 1) {
                    ShareLib.getInstance().copyNewsUrl(context, item.title, item.url, item.seq);
                    MyToast.s(context, "뉴스가 복사되었습니다.");

                } else if (which == 2) {
                    // Saves by device id and the news seq; the toast follows as soon as
                    // insertMyNews returns.
                    RemoteLib.getInstance().insertMyNews(MainActivity.DEVICE_ID, item.seq);
                    MyToast.s(context, "나의뉴스에 등록했습니다.");
                }

                // Dismissed after every option, including one that matches no branch.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}

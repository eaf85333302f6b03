/*
 * Shows a feed of status posts from the Parse class FMessageData, written by the user and by the
 * ids in Activity_Main.friend_list, and lets the user post a text status, insert emoji and open
 * attachment screens. Each post is one index across sixteen static parallel lists, _post_status_id
 * through _post_page_id, so every add, set or remove must touch all sixteen alike. A load fetches
 * up to ten posts with empty sender fields. get_user_details_for_post fills the sender fields,
 * find_page_details relabels page posts, and setting_adapter or setting_more_adapter (chosen by
 * more_list) shows the result. Static receivers and static helpers edit the same lists from
 * outside any fragment instance and refresh the static wall_post_adapter.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.Progress_Dialog;
import com.RaldaDex.PassoTime.FAQ.FragmentInter;
import com.RaldaDex.PassoTime.ListsAdapters.Wall_Post_Adapter;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.wall)
public class Wall extends Fragment implements FragmentInter {
    /**
     * Status composer. showsend reads and empties it, and the emoji popup rewrites its text and
     * cursor.
     */
    @ViewById
    EmojiconEditText edtstatus;
    /**
     * Offline notice. The send handler and every attachment handler make it visible when
     * ConnectionDetector reports no connection, and hide it again when a connection is present.
     */
    @ViewById
    TextView txtinternet;
    @ViewById
    ProgressBar progressBar3;

    /**
     * Feed list. It carries at most one footer, the no-data view, because every addFooterView call
     * in this class is preceded by a removeFooterView call.
     */
    @ViewById
    ListView mainlistview;

    /**
     * No-data row inflated by initialise_footer, with title as its text view. Both stay null until
     * that method runs, so initialise_footer must come before any footer or title use.
     */
    ViewGroup footer;
    TextView title;
    /**
     * Touch coordinates for pull-down refresh. x1 and y1 come from ACTION_DOWN and ACTION_UP, and
     * x2 and y2 from each ACTION_MOVE.
     */
    float x1 = 0, y1 = 0, x2, y2;

    /**
     * Text captured by showsend and sent as the Message column by savestatus.
     */
    String status_text = "";
    /**
     * Device id saved with each new post. showsend fills it from the telephony service, or from
     * the ANDROID_ID secure setting when that service is not available.
     */
    String IMEI = "";

    /**
     * Last Change extra seen by UpdateListView. It is static because that receiver is a static
     * nested class and has no Wall instance.
     */
    static String changedornot = "";
    /**
     * createdAt of the last post a load processed. Queries sort newest first, so this ends up as
     * the oldest loaded post, and get_more_post_data uses it as the upper bound for the next page.
     */
    Date date_of_status;

    AbsListView absview;

    /**
     * Distinct sender ids of the current batch. get_user_details_for_post uses them as its
     * username filter.
     */
    ArrayList<String> finding_list_for_details;
    /**
     * Page_Id values seen in loaded posts. When the list is not empty, get_user_details_for_post
     * passes it to the method of the same name before the adapter is shown.
     */
    ArrayList<String> find_page_details;

    ConnectionDetector connectionDetector;
    SharedPreferences preferences;
    /**
     * Static so that UpdateListView, UpdateListViewBroadcast and notify_wall can refresh the feed
     * without a fragment instance. It is rebuilt whenever the lists are replaced by a full reload.
     */
    public static Wall_Post_Adapter wall_post_adapter;

    // multiple Media =========================================================
    @ViewById
    LinearLayout camerawindow;
    @ViewById
    LinearLayout gallerywindow;
    @ViewById
    public static LinearLayout attalayout;
    /**
     * Attachment menu. showattachment toggles it. Any touch on the composer or on the feed hides
     * it, and so does every attachment handler.
     */
    @ViewById
    public static LinearLayout attachmentwindow;

    /**
     * Slide-up for the send bar and the action row. Its listener makes both views visible when the
     * animation starts.
     */
    private Animation mSlideBottomUpAnimation;

    /**
     * Slide-down for the send bar and the action row. Its listener sets both views to GONE and
     * clears mControlsOverlayVisible when the animation ends.
     */
    private Animation mSlideBottomDownAnimation;

    // New animation
    public static boolean upperview = false;
    /**
     * Send bar. It slides out when the feed scrolls toward older posts and slides back when the
     * feed scrolls up.
     */
    @ViewById
    public static LinearLayout sendlayout;
    @ViewById
    public static LinearLayout progress_layout;

    @ViewById
    ImageView smileyico;

    @ViewById
    RelativeLayout action;

    /**
     * Tap target wired in settingsmiley. It opens or closes the emoji popup over the soft
     * keyboard.
     */
    @ViewById
    public static LinearLayout smileylayout;
    /**
     * The top bar shows during pull-down refresh and the bottom bar during a next-page load.
     * hide_all_progress hides both.
     */
    @ViewById
    ProgressBar top_progressBar1, bottom_progressBar1;

    /**
     * True from get_more_post_data.onPreExecute until setting_more_adapter or hide_all_progress
     * clears it. While it is true the scroll listener starts no further page load. Every later
     * stage of the load also checks it, and finishes in setting_more_adapter instead of
     * setting_adapter.
     */
    boolean more_list = false;
    /**
     * Set when a pull-down starts a reload, so later moves in the same gesture do not queue a
     * second one. setting_adapter and hide_all_progress clear it.
     */
    boolean done = false;

    /**
     * True while the slide-down runs. hideControlOverlays sets it when it starts the animation,
     * and the gone listener clears it at the end, so a slide-down that is already running is never
     * restarted.
     */
    boolean mControlsOverlayVisible = false;
    private Animation mSlideTopUpAnimation;
    private Animation mSlideTopDownAnimation;
    /**
     * First visible position at the previous onScroll call. Comparing the current position with it
     * gives the scroll direction.
     */
    private int mLastFirstVisibleItem;

    @AfterViews
    public void onCreate() {

        simpleDateFormat = new SimpleDateFormat("d MMM, yyyy hh:mm a");
        // Registers the local Post receiver. onDestroy unregisters it.
        registering_broadcast_receivers();

        // Keeps the soft keyboard closed when the wall appears, so the composer does not take
        // input focus straight away.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());

        // Name and UserId from the default preferences become Passo_Name and Passo_Userid. Both
        // default to an empty string. The queries use them for the BlockUserId filter and to mark
        // the user's own likes.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext());
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

        // Shared loading dialog with a fully transparent background. It cannot be cancelled, so it
        // stays up until one of the load paths dismisses it.
        progress_dialog = new Progress_Dialog(getActivity(), "");
        progress_dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        progress_dialog.setCancelable(false);

        // Starts with empty lists so the size checks in onResumeFragment and
        // custom_footer_to_list_view work before any load. get_initial_post_data later swaps them
        // for fresh ones.
        _post_status_id = new ArrayList<String>();
        _post_date = new ArrayList<String>();
        _post_message = new ArrayList<String>();
        _post_media_count = new ArrayList<String>();
        _post_like_count = new ArrayList<String>();
        _post_comment_count = new ArrayList<String>();
        _post_media_size = new ArrayList<String>();
        _post_thumbnail_url = new ArrayList<String>();
        _post_media_url = new ArrayList<String>();
        _post_media_group_id = new ArrayList<String>();
        _post_sender_name = new ArrayList<String>();
        _post_sender_location = new ArrayList<String>();
        _post_sender_profession = new ArrayList<String>();
        _post_sender_photo = new ArrayList<String>();
        _post_sender_id = new ArrayList<String>();
        _post_page_id = new ArrayList<String>();

        // settingsmiley calls getView(), which only works once the view exists. initialise_footer
        // must run before custom_footer_to_list_view and the footer touch listener below use the
        // footer.
        settingsmiley();
        initialise_footer();


        // Touching the composer clears any send error and closes the attachment menu. Returning
        // false leaves the touch to the edit text, so focus and cursor placement still work.
        edtstatus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                try {
                    edtstatus.setError(null);
                    if (attachmentwindow.getVisibility() == View.VISIBLE) {
                        attachmentwindow.setVisibility(View.GONE);

                    }

                    return false;
                } catch (Exception ex) {

                }
                return false;
            }
        });

        // Loads the slide animations that hideControlOverlays and showControlOverlays play.
        // listrefresh then installs the scroll and touch listeners that trigger them and the page
        // loads.
        animationlistener();
        listrefresh();


        connectionDetector = new ConnectionDetector(getActivity());
        // Offline at start: the footer is shown with a notice instead of an empty list.
        if (!connectionDetector.isConnectingToInternet()) {

            custom_footer_to_list_view(true, "No internet connection");
        }
        // Touching the footer sets Activity_Main.maa to 1 and shiv to 0. The pull-down branch in
        // listrefresh acts only while maa is 0, so this blocks refresh until maa is set back to 0.
        footer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                Activity_Main.maa = 1;
                Activity_Main.shiv = 0;
                return false;
            }
        });

    }

    /**
     * Wires an emoji popup, measured against root_view, to the composer and the smiley button. The
     * icon tracks the popup: showing the popup switches it to the keyboard image, and any
     * dismissal restores the smiley.
     */
    public void settingsmiley() {
// give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
        final View rootView = getView().findViewById(R.id.root_view);

        // Measuring against root_view is what lets setSizeForSoftKeyboard below fit the popup to
        // the soft keyboard's height.
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, getActivity());

//Will automatically set size according to the soft keyboard size
        changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
        popup.setSizeForSoftKeyboard();

//Set on emojicon click listener
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Splices the emoji in at the cursor and moves the cursor past it. Example: with
                // text "ab", the cursor at 1 and an emoji string of length 2, the text becomes a,
                // emoji, b and the cursor lands at 3.
                int t = edtstatus.getSelectionStart();
                int nt = emojicon.getEmoji().length();

                String s = edtstatus.getText().toString();
                String n = s.substring(0, edtstatus.getSelectionStart()) + emojicon.getEmoji() + s.substring(edtstatus.getSelectionStart(), s.length());


                edtstatus.setText(n);
                edtstatus.setSelection(t + nt);
            }
        });

//Set on backspace click listener
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Builds a synthetic key-down event (action 0) with KEYCODE_DEL, so the edit text
                // deletes at the cursor exactly as the hardware delete key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                edtstatus.dispatchKeyEvent(event);
            }
        });

        // Whatever dismisses the popup, whether the button or keyboard close, the icon goes back
        // to the smiley.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
            }
        });

//Will automatically dismiss popup if it is in soft keyboard size and keyboard is closed
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            // If the keyboard closes while the popup occupies its place, the popup is dismissed as
            // well, which also restores the icon.
            @Override
            public void onKeyboardClose() {

                if (popup.isShowing())
                    popup.dismiss();
            }
        });

//on emoji clicked listener
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {

                int t = edtstatus.getSelectionStart();
                int nt = emojicon.getEmoji().length();

                String s = edtstatus.getText().toString();
                String n = s.substring(0, edtstatus.getSelectionStart()) + emojicon.getEmoji() + s.substring(edtstatus.getSelectionStart(), s.length());


                edtstatus.setText(n);
                edtstatus.setSelection(t + nt);
            }
        });
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                edtstatus.dispatchKeyEvent(event);
            }
        });
        // Toggles the emoji popup. When the popup is hidden, how it is shown depends on whether
        // the soft keyboard is already open.
        smileylayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

//If popup is not showing => emoji keyboard is not visible, we need to show it

                if (!popup.isShowing()) {

//If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        // The keyboard is already up, so the popup is placed over it at once.
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    } else {
                        // The keyboard is closed. The composer is made focusable and focused, the
                        // popup is queued with showAtBottomPending, and then the soft keyboard is
                        // requested for the composer.
                        edtstatus.setFocusableInTouchMode(true);

                        edtstatus.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edtstatus, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    }
                }
//If popup is showing, simply dismiss it to show the undelying keyboard
                else {
                    // The popup is showing, so it is dismissed, and the dismiss listener restores
                    // the smiley icon.
                    popup.dismiss();
                }
            }
        });

    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {

        iconToBeChanged.setImageResource(drawableResourceId);


    }

    /**
     * Closes the soft keyboard, clears any composer error and toggles the attachment menu between
     * VISIBLE and GONE.
     */
    @Click(R.id.attach)
    public void showattachment() {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtstatus.getWindowToken(), 0);

        edtstatus.setError(null);

        if (attachmentwindow.getVisibility() == View.VISIBLE) {
            attachmentwindow.setVisibility(View.GONE);

        } else {
            attachmentwindow.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPauseFragment() {
    }

    /**
     * Loads the wall only when no post is held yet, so returning to this page keeps the existing
     * feed. If friends are already known it fetches posts directly. Otherwise get_my_details first
     * fills friend_list and block_list, then fetches. When offline it only shows the footer
     * notice, and any exception is swallowed.
     */
    @Override
    public void onResumeFragment() {
        try {
            if (_post_status_id == null || _post_status_id.size() == 0) {
                connectionDetector = new ConnectionDetector(getActivity());
                if (connectionDetector.isConnectingToInternet()) {
                    if (Activity_Main.friend_list != null
                            && Activity_Main.friend_list.size() > 0) {
                        progress_dialog.show();
                        new get_initial_post_data().execute("");
                    } else {
                        progress_dialog.show();
                        get_my_details();
                    }
                } else {

                    custom_footer_to_list_view(true, "No internet connection");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blank or whitespace-only text does nothing. Otherwise the keyboard closes, and the text
     * moves into status_text with the box emptied before the connectivity check. When online, the
     * device id is read and savestatus posts the text. When offline, only txtinternet is shown.
     */
    @Click(R.id.send)
    public void showsend() {
        if (edtstatus.getText().toString().trim().equalsIgnoreCase("")) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtstatus.getWindowToken(), 0);

        attalayout.setVisibility(View.VISIBLE);

        status_text = edtstatus.getText().toString();

        edtstatus.setText(null);

        ConnectionDetector cd = new ConnectionDetector(getActivity()
                .getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet(); // true or
        // false

        if (isInternetPresent) {
            txtinternet.setVisibility(View.INVISIBLE);

            txtinternet.setVisibility(View.INVISIBLE);
            if (status_text.equalsIgnoreCase("")) {
                edtstatus.setError("Please write text first!");
                return;
            } else {
                // The device id comes from the telephony service. Without that service, the secure
                // ANDROID_ID setting is used instead.
                TelephonyManager telephonyManager = ((TelephonyManager) getActivity()
                        .getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager != null)
                    IMEI = telephonyManager.getDeviceId();
                else
                    IMEI = android.provider.Settings.Secure.getString(
                            getActivity()
                                    .getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                edtstatus.setError(null);
                savestatus();
            }
        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates one FMessageData row with public read and write access, filled from the user id and
     * name held in Activity_Main rather than this fragment's preference fields. On success the
     * whole wall is reloaded with get_initial_post_data, so the new post arrives as part of the
     * newest page. On failure a toast reports it.
     */
    private void savestatus() {
        showtoast("Wait for a moment..");
        Random random = new Random();
        // nextInt(80000) returns 0 to 79999, so rand is 65 to 80064 and is added to the current
        // millis. Example: user id u1 at 1000000 ms with rand 500 gives StatusId "u1_1000500".
        int rand = random.nextInt(80000) + 65;
        long timeseds = System.currentTimeMillis();
        timeseds = timeseds + rand;
        ParseACL pacl = new ParseACL();
        pacl.setPublicReadAccess(true);
        pacl.setPublicWriteAccess(true);
        final ParseObject userdataObject = new ParseObject("FMessageData");
        userdataObject.put("StatusId", Activity_Main.Passo_Userid + "_" + timeseds);
        userdataObject.put("UserId", Activity_Main.Passo_Userid);
        userdataObject.put("Message", status_text);
        userdataObject.put("Name", Activity_Main.Passo_Name);
        userdataObject.put("IMEI", IMEI);
        userdataObject.setACL(pacl);
        userdataObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    edtstatus.setText(null);
                    new get_initial_post_data().execute();
                } else {
                    showtoast("Error to post status!");
                }
            }
        });
    }

    /**
     * Shows the footer with the given text only when check is true and no posts are held;
     * otherwise it removes the footer. In both cases it rebuilds the adapter from the current
     * lists and dismisses the dialog. Passing false to addFooterView makes the footer row
     * unselectable.
     */
    public void custom_footer_to_list_view(boolean check, String text) {
        if (check && _post_status_id.size() == 0) {
            mainlistview.removeFooterView(footer);
            mainlistview.addFooterView(footer, null, false);
        } else {
            mainlistview.removeFooterView(footer);

        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                title.setText(text);
            }
        });

        wall_post_adapter = new Wall_Post_Adapter(getActivity().getApplicationContext(),
                _post_status_id, _post_date, _post_message, _post_media_count,
                _post_like_count, _post_comment_count, _post_media_size,
                _post_thumbnail_url, _post_media_url, _post_media_group_id,
                _post_sender_name, _post_sender_location,
                _post_sender_profession, _post_sender_photo, _post_sender_id,
                _post_page_id);
        mainlistview.setAdapter(wall_post_adapter);
        progress_dialog.dismiss();

    }

    ///////////////////////

    public void initialise_footer() {
        // Inflates the no-data layout with mainlistview as parent but without attaching it, since
        // addFooterView attaches it later. The title is centred horizontally.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        footer = (ViewGroup) inflater.inflate(R.layout.no_data, mainlistview, false);
        title = (TextView) footer.findViewById(R.id.textView9);
        title.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    /**
     * Final step of an initial load or a refresh. On the UI thread it rebuilds the adapter from
     * the current lists, shows the footer only when no posts are held, and dismisses the dialog.
     * hide_all_progress then clears both progress bars, done and more_list, so the next pull-down
     * or scroll load can start.
     */
    public void setting_adapter() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (_post_status_id.size() > 0) {

                        // Removed twice so that no footer copy is left before the feed is shown.
                        mainlistview.removeFooterView(footer);
                        mainlistview.removeFooterView(footer);
                        wall_post_adapter = new Wall_Post_Adapter(getActivity()
                                .getApplicationContext(), _post_status_id, _post_date,
                                _post_message, _post_media_count, _post_like_count,
                                _post_comment_count, _post_media_size, _post_thumbnail_url,
                                _post_media_url, _post_media_group_id, _post_sender_name,
                                _post_sender_location, _post_sender_profession,
                                _post_sender_photo, _post_sender_id, _post_page_id);
                        mainlistview.setAdapter(wall_post_adapter);
                        progress_dialog.dismiss();
                        done = false;
                    } else {

                        // Empty feed: the footer is re-added after a remove, so exactly one copy
                        // shows, carrying whatever text title already holds.
                        mainlistview.removeFooterView(footer);
                        mainlistview.addFooterView(footer, null, false);

                        wall_post_adapter = new Wall_Post_Adapter(getActivity()
                                .getApplicationContext(), _post_status_id, _post_date,
                                _post_message, _post_media_count, _post_like_count,
                                _post_comment_count, _post_media_size, _post_thumbnail_url,
                                _post_media_url, _post_media_group_id, _post_sender_name,
                                _post_sender_location, _post_sender_profession,
                                _post_sender_photo, _post_sender_id, _post_page_id);
                        mainlistview.setAdapter(wall_post_adapter);
                        progress_dialog.dismiss();
                        done = false;
                    }
                } catch (Exception e) {
                }
                hide_all_progress();

            }
        });
    }

    /**
     * Loaded in listrefresh. slidedownlist and slAnimation play on the list when a pull-down
     * refresh starts.
     */
    Animation slideUp, slideDown, slidedownlist;
    /**
     * Parallel columns: index i of every _post_ list describes the same post, in feed order with
     * the newest first. They are static so the static receivers and broad_page can edit them.
     * get_initial_post_data replaces them wholesale, while get_more_post_data and getdataforstatus
     * append to them.
     */
    public static ArrayList<String> _post_status_id;
    public static ArrayList<String> _post_date;
    public static ArrayList<String> _post_message;
    /**
     * The post's Count field, or an empty string when it is absent.
     */
    public static ArrayList<String> _post_media_count;
    /**
     * Like count as text: "Like N" when the current user is among N likers, "N" otherwise, and "0"
     * with no likes.
     */
    public static ArrayList<String> _post_like_count;
    /**
     * Size of New_CommentId as text, or "0" when that list is missing or empty.
     */
    public static ArrayList<String> _post_comment_count;
    /**
     * Text built from Duration and size in the loaders. It is an empty string for a Photo whose
     * file name contains "Fasbain" and for posts without a Photo.
     */
    public static ArrayList<String> _post_media_size;
    public static ArrayList<String> _post_thumbnail_url;
    /**
     * URL of the Thumbnail file, or an empty string for a Photo whose name contains "Fasbain" and
     * for posts without a Photo.
     */
    public static ArrayList<String> _post_media_url;
    /**
     * GroupId, read only when Count is present; an empty string otherwise.
     */
    public static ArrayList<String> _post_media_group_id;
    /**
     * The author's Name, or the page Name once page relabeling has been applied.
     */
    public static ArrayList<String> _post_sender_name;
    public static ArrayList<String> _post_sender_location;
    public static ArrayList<String> _post_sender_profession;
    /**
     * Profile picture URL, or the ic_user drawable id written as a decimal string when there is no
     * picture or its URL contains nopic.png. After page relabeling it holds the page's Logo URL.
     */
    public static ArrayList<String> _post_sender_photo;
    /**
     * UserId of the author. It drives the user lookup and still names the author after page
     * relabeling.
     */
    public static ArrayList<String> _post_sender_id;
    /**
     * Page_Id of a page post, or an empty string for an ordinary post.
     */
    public static ArrayList<String> _post_page_id;
    SimpleDateFormat simpleDateFormat;
    Animation slAnimation, slAnimation2;

    /**
     * Loads the list animations and installs two listeners on mainlistview. The scroll listener
     * handles paging and hides or shows the send bar. The touch listener handles pull-down refresh
     * and closes the attachment menu.
     */
    public void listrefresh() {
        slideUp = AnimationUtils.loadAnimation(getActivity()
                        .getApplicationContext(),
                R.anim.slide_in_right);
        slideDown = AnimationUtils.loadAnimation(getActivity()
                        .getApplicationContext(),
                R.anim.slide_openclose);
        slidedownlist = AnimationUtils
                .loadAnimation(getActivity().getApplicationContext(),
                        R.anim.slide_open);
        slAnimation = AnimationUtils.loadAnimation(getActivity()
                        .getApplicationContext(),
                R.anim.slide_in_bottop);
        slAnimation2 = AnimationUtils.loadAnimation(getActivity()
                        .getApplicationContext(),
                R.anim.cslide_in_bottop);

        layoutslideUp = AnimationUtils
                .loadAnimation(getActivity().getApplicationContext(),
                        R.anim.layouttop);
        layoutslideDown = AnimationUtils.loadAnimation(getActivity()
                        .getApplicationContext(),
                R.anim.layoutbottom);

        mainlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int totalcount = mainlistview.getCount();

                absview = view;

                try {

                    // Reaching the bottom means the last visible row holds the same StatusId as
                    // the last loaded post. With no posts, or when the last visible row is the
                    // footer beyond the list's end, get throws and the catch skips loading.
                    int position = mainlistview
                            .getLastVisiblePosition();

                    // Reaching the last loaded post fetches the next page
                    if (_post_status_id.get(position).equalsIgnoreCase(_post_status_id.get(_post_status_id.size() - 1))) {
                        // more_list is set in get_more_post_data.onPreExecute, which runs during
                        // execute on this thread. That stops further scroll events from starting a
                        // second page load before the current one finishes.
                        if (!more_list) {
                            bottom_progressBar1.setVisibility(View.VISIBLE);
                            // Marks the load as scroll-started, so setting_more_adapter leaves the
                            // list where the user already is.
                            get_more_from_scroll = true;
                            new get_more_post_data().execute("");
                        }
                    }


                } catch (Exception e) {
                }
            }

            // Works out scroll direction from the first visible position. Moving toward older
            // posts hides the send bar and action row, and moving back up shows them.
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // At the very top with the first row flush (top offset 0) nothing changes. The
                // same holds at the bottom when the child fetched there is missing or has offset
                // 0.
                if (firstVisibleItem == 0) {

                    View v = mainlistview.getChildAt(0);
                    int offset = (v == null) ? 0 : v.getTop();
                    if (offset == 0) {
                        return;
                    }

                } else if (totalItemCount - visibleItemCount == firstVisibleItem) {
                    View v = mainlistview.getChildAt(totalItemCount - 1);
                    int offset = (v == null) ? 0 : v.getTop();
                    if (offset == 0) {
                        return;
                    }
                }
                if (view.getId() == mainlistview.getId()) {
                    final int currentFirstVisibleItem = mainlistview
                            .getFirstVisiblePosition();

                    // Example: going from first visible 3 to 5 hides the overlays, going from 5 to
                    // 4 shows them, and an unchanged position leaves them as they are.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                        hideControlOverlays();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                        showControlOverlays();
                    }

                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });
        // Handles pull-down refresh and closes the attachment menu on any touch. Returning false
        // at the end leaves scrolling and clicks to the list.
        mainlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View maw, MotionEvent motionEvent) {
                int eventaction = motionEvent.getAction();
                switch (eventaction) {
                    // Start point of a possible pull. Every phase of the touch also closes the
                    // attachment menu.
                    case MotionEvent.ACTION_DOWN:
                        // finger touches the screen
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                        if (attachmentwindow.getVisibility() == View.VISIBLE) {
                            attachmentwindow.setVisibility(View.GONE);

                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // pulling down by more than 100px refreshes the wall
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                        // Pull-down refresh needs the finger more than 100 px below the down
                        // point; for example, down at y 200 and a move to y 350 is 150 px. It acts
                        // only while Activity_Main.maa is 0. The first qualifying move with shiv
                        // at 0 sets shiv to 1 and maa to 110, which closes the gate for the rest
                        // of the drag.
                        if (y1 < y2) {
                            if (y2 - y1 > 100) {
                                if (Activity_Main.maa == 0) {
                                    if (Activity_Main.maa == 0
                                            && Activity_Main.shiv == 0) {
                                        Activity_Main.shiv = 1;
                                        Activity_Main.maa = 110;
                                        top_progressBar1.setVisibility(View.VISIBLE);
                                        // done blocks a second reload if the gate reopens before
                                        // the first reload finishes. setting_adapter and
                                        // hide_all_progress clear it.
                                        if (!done) {
                                            done = true;
                                            new get_initial_post_data().execute();
                                        }
                                        mainlistview.startAnimation(slidedownlist);
                                        mainlistview.startAnimation(slAnimation);
                                    } else {
                                        // maa is 0 but shiv is already set, so only maa moves to
                                        // 110 and no reload starts.
                                        Activity_Main.maa = 110;
                                    }
                                }
                            }
                        }

                        if (attachmentwindow.getVisibility() == View.VISIBLE) {
                            attachmentwindow.setVisibility(View.GONE);

                        }
                        break;
                    // Overwrites x1 and y1 with the release point. The next ACTION_DOWN sets them
                    // again before any move is measured.
                    case MotionEvent.ACTION_UP:
                        // finger leaves screen
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                        if (attachmentwindow.getVisibility() == View.VISIBLE) {
                            attachmentwindow.setVisibility(View.GONE);

                        }
                        break;

                    default:
                        break;
                }
                return false;

            }
        });

    }// end of List Refresh

    /**
     * Starts the slide-down only when the send bar is visible and no slide-down is already
     * running. mControlsOverlayVisible stays true from here until the animation's end listener
     * sets both views GONE and clears it.
     */
    private void hideControlOverlays() {
        if (sendlayout.getVisibility() == View.VISIBLE) {
            if (!mControlsOverlayVisible) {
                upperview = false;
                sendlayout.startAnimation(mSlideBottomDownAnimation);
                action.startAnimation(mSlideBottomDownAnimation);

                mControlsOverlayVisible = true;
            }
        }


    }

    /**
     * Slides the send bar and action row back only when the send bar is not VISIBLE. The start
     * listener makes them visible straight away, so repeated upward scrolls do not restart the
     * animation.
     */
    private void showControlOverlays() {
        if (sendlayout.getVisibility() != View.VISIBLE) {
            upperview = true;
            sendlayout.startAnimation(mSlideBottomUpAnimation);
            action.startAnimation(mSlideBottomUpAnimation);
        }
    }

    /**
     * Posts the toast to the UI thread, so the background loaders and Parse callbacks can call it.
     */
    public void showtoast(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), text, 1000).show();
            }
        });
    }


    /**
     * Hides both progress bars and clears done and more_list on the UI thread. Every load path
     * ends here, which re-enables pull-down refresh and scroll paging.
     */
    public void hide_all_progress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                top_progressBar1.setVisibility(View.GONE);
                bottom_progressBar1.setVisibility(View.GONE);
                done = false;
                more_list = false;
            }
        });

    }

    /**
     * Full reload of the first page. onPreExecute replaces every list on the UI thread.
     * doInBackground runs a blocking query for up to ten of the newest posts and fills the lists,
     * then hands off to get_user_details_for_post, or shows the footer when nothing usable came
     * back.
     */
    public class get_initial_post_data extends AsyncTask<String, String, String> {
        List<ParseObject> objectList;

        @Override
        protected void onPreExecute() {
            // New list objects, not just cleared ones, so the static fields point to fresh lists.
            // setting_adapter or custom_footer_to_list_view later builds an adapter over them.
            _post_status_id = new ArrayList<String>();
            _post_date = new ArrayList<String>();
            _post_message = new ArrayList<String>();
            _post_media_count = new ArrayList<String>();
            _post_like_count = new ArrayList<String>();
            _post_comment_count = new ArrayList<String>();
            _post_media_size = new ArrayList<String>();
            _post_thumbnail_url = new ArrayList<String>();
            _post_media_url = new ArrayList<String>();
            _post_media_group_id = new ArrayList<String>();
            _post_sender_name = new ArrayList<String>();
            _post_sender_location = new ArrayList<String>();
            _post_sender_profession = new ArrayList<String>();
            _post_sender_photo = new ArrayList<String>();
            _post_sender_id = new ArrayList<String>();
            _post_page_id = new ArrayList<String>();
            finding_list_for_details = new ArrayList<String>();
            find_page_details = new ArrayList<String>();
            finding_list_for_details.clear();
            find_page_details.clear();
            _post_status_id.clear();
            _post_date.clear();
            _post_message.clear();
            _post_media_count.clear();
            _post_like_count.clear();
            _post_comment_count.clear();
            _post_media_size.clear();
            _post_thumbnail_url.clear();
            _post_media_url.clear();
            _post_media_group_id.clear();
            _post_sender_name.clear();
            _post_sender_location.clear();
            _post_sender_profession.clear();
            _post_sender_photo.clear();
            _post_sender_id.clear();
            _post_page_id.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Adds the user's own id so the UserId filter also returns the user's own posts. The
            // contains check keeps repeated loads from adding that id twice.
            if (!Activity_Main.friend_list.contains(Passo_Userid)) {
                Activity_Main.friend_list.add(Passo_Userid);
            }
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                    "FMessageData");
            query.orderByDescending("createdAt");
            ArrayList<String> te = new ArrayList<String>();
            te.add(Passo_Userid);
            // Excludes posts whose BlockUserId field matches the current user's id.
            query.whereNotContainedIn("BlockUserId", te);

            // Page size of ten. get_more_post_data uses the same limit.
            query.setLimit(10);

            // Keeps only authors who are in friend_list, which now includes the user, and not in
            // block_list.
            query.whereContainedIn("UserId", Activity_Main.friend_list);
            query.whereNotContainedIn("UserId", Activity_Main.block_list);
            try {
                // find() blocks until the result arrives, which is why it runs in doInBackground
                // rather than on the UI thread.
                objectList = query.find();

                if (objectList.size() > 0) {

                    for (ParseObject object : objectList) {
                        // Overwritten for every object, so after the loop it holds the createdAt
                        // of the oldest post in this page, the boundary get_more_post_data pages
                        // from.
                        date_of_status = object.getCreatedAt();
                        // A StatusId already in the lists is skipped, so rows that share one
                        // StatusId appear only once.
                        if (!_post_status_id.contains(object.getString("StatusId"))) {
                            if (!finding_list_for_details.contains(object
                                    .getString("UserId"))) {
                                finding_list_for_details.add(object
                                        .getString("UserId"));
                            }

                            _post_status_id.add(object.getString("StatusId"));
                            _post_date
                                    .add(get_Difference_time(object.getCreatedAt()));

                            if (object.getString("Message") != null)
                                _post_message.add(object.getString("Message"));
                            else
                                _post_message.add("");

                            // Sender details start as empty strings at this index.
                            // get_user_details_for_post fills them in once the user rows arrive.
                            _post_sender_id.add(object.getString("UserId"));
                            _post_sender_name.add("");
                            _post_sender_location.add("");
                            _post_sender_profession.add("");
                            _post_sender_photo.add("");

                            // Page posts also queue their id in find_page_details for the
                            // relabeling stage.
                            if (object.getString("Page_Id") != null) {
                                _post_page_id.add(object.getString("Page_Id"));
                                find_page_details.add(object.getString("Page_Id"));
                            } else {
                                _post_page_id.add("");

                            }
                            if (object.getString("Count") != null) {
                                _post_media_count.add(object.getString("Count"));
                                if (object.getString("GroupId") != null)
                                    _post_media_group_id.add(object
                                            .getString("GroupId"));
                                else
                                    _post_media_group_id.add("");
                            } else {
                                _post_media_count.add("");
                                _post_media_group_id.add("");
                            }
                            // Example: a Likes list of three ids that includes Passo_Userid gives
                            // "Like 3", three other ids give "3", and a missing or empty list
                            // gives "0".
                            if (object.getList("Likes") != null
                                    && object.getList("Likes").size() > 0) {
                                if (object.getList("Likes").contains(Passo_Userid)) {

                                    _post_like_count.add("Like "
                                            + object.getList("Likes").size());
                                } else {
                                    _post_like_count.add(""
                                            + object.getList("Likes").size());
                                }
                            } else {
                                _post_like_count.add("0");
                            }

                            if (object.getList("New_CommentId") != null
                                    && object.getList("New_CommentId").size() > 0) {
                                _post_comment_count.add(""
                                        + object.getList("New_CommentId").size());
                            } else {
                                _post_comment_count.add("0");
                            }

                            // A post with a Photo gets that file's URL as its thumbnail. If the
                            // file name contains "Fasbain" there is no media URL or size text.
                            // Otherwise the Thumbnail file's URL becomes the media URL and the
                            // size text is built from Duration and size.
                            if (object.getParseFile("Photo") != null) {
                                {
                                    if (object.getParseFile("Photo").getName()
                                            .contains("Fasbain")) {
                                        _post_media_size.add("");
                                        _post_thumbnail_url.add(object
                                                .getParseFile("Photo").getUrl()
                                                .toString());
                                        _post_media_url.add("");
                                    } else {
                                        _post_thumbnail_url.add(object
                                                .getParseFile("Photo").getUrl()
                                                .toString());
                                        _post_media_url.add(object
                                                .getParseFile("Thumbnail")
                                                .getUrl().toString());
                                        // Duration and size together give "Duration / size"; for
                                        // example, "0:30" and "2 MB" give "0:30 / 2 MB". Duration
                                        // without size gives an empty string, size without
                                        // Duration gives " / size" with the separator kept, and
                                        // neither gives an empty string.
                                        String media = "";
                                        if (object.getString("Duration") != null) {
                                            media = media
                                                    + object.getString("Duration");
                                            if (object.getString("size") != null) {
                                                media = media
                                                        + " / "
                                                        + object.getString("size");
                                            } else {
                                                media = "";
                                            }
                                            _post_media_size.add(media);
                                        } else {
                                            if (object.getString("size") != null) {
                                                media = media
                                                        + " / "
                                                        + object.getString("size");
                                            } else {
                                                media = "";
                                            }
                                            _post_media_size.add(media);
                                        }

                                    }

                                }

                            } else {

                                // No Photo: all three media columns get an empty string so the
                                // lists keep the same length.
                                _post_media_size.add("");
                                _post_thumbnail_url.add("");
                                _post_media_url.add("");
                            }

                        } else {
                            Log.e("Already their", "Initial fetch");
                        }

                    }
                    // _post_sender_id is still empty here only when every returned row was skipped
                    // as a duplicate, and then the footer message is shown.
                    if (_post_sender_id.size() > 0) {
                        get_user_details_for_post(finding_list_for_details);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_dialog.dismiss();
                                hide_all_progress();
                                custom_footer_to_list_view(true, "No friend!\nFollow someone first");

                            }
                        });
                    }
                } else {
                    // Empty result: setting_adapter shows the footer with whatever text title
                    // already holds.
                    setting_adapter();
                }
            } catch (Exception e) {
                // Any query or parsing failure ends the load by dismissing the dialog and progress
                // bars and showing the footer message.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_dialog.dismiss();
                        hide_all_progress();
                        custom_footer_to_list_view(true, "No friend!\nFollow someone first");

                    }
                });
            }

            return null;
        }

    }

    /**
     * Returns the absolute creation time in the form d MMM, yyyy hh:mm a (12-hour clock with
     * AM/PM, default locale and time zone), not a difference. A new formatter per call means no
     * SimpleDateFormat instance is shared between the background loaders.
     */
    public String get_Difference_time(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy hh:mm a");

        return sdf.format(date);
    }

    Progress_Dialog progress_dialog;
    /**
     * Read from preferences in onCreate. These are separate from Activity_Main.Passo_Name and
     * Activity_Main.Passo_Userid, which savestatus and the static receivers use.
     */
    String Passo_Name;
    String Passo_Userid;

    /**
     * Second stage of a load. It fetches the users whose username is in list_to_find and copies
     * Name, profile picture, Location and Job into every row whose sender id matches, ignoring
     * case. It then passes control to find_page_details when page ids were seen, or straight to
     * setting_more_adapter or setting_adapter according to more_list.
     */
    public void get_user_details_for_post(final ArrayList<String> list_to_find) {

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereContainedIn("username", list_to_find);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {
                    // With more_list set, an empty user result still proceeds. A next-page load
                    // that added no posts therefore still reaches setting_more_adapter and hides
                    // its progress bar.
                    if (objects != null && (objects.size() > 0 || more_list)) {
                        // If more users came back than usernames were requested, nothing is filled
                        // and only the dialog and progress bars are closed.
                        if (objects.size() <= list_to_find.size()) {
                            for (ParseUser object : objects) {
                                if (_post_sender_id.contains(object
                                        .getString("username"))) {
                                    // One author may own several rows, so every matching index is
                                    // updated, not just the first.
                                    for (int i = 0; i < _post_sender_id.size(); i++) {
                                        if (_post_sender_id.get(i)
                                                .equalsIgnoreCase(object.getString("username"))) {
                                            _post_sender_name.set(i,
                                                    object.getString("Name"));

                                            // With no ProfilePicture, or one whose URL contains
                                            // nopic.png, the decimal id of R.drawable.ic_user is
                                            // stored instead of a URL.
                                            if (object.getParseFile("ProfilePicture") == null || object.getParseFile("ProfilePicture")
                                                    .getUrl().toString()
                                                    .contains("nopic.png")) {

                                                int temp = R.drawable.ic_user;
                                                _post_sender_photo.set(i, temp + "");

                                            } else {
                                                _post_sender_photo
                                                        .set(i,
                                                                object.getParseFile(
                                                                        "ProfilePicture")
                                                                        .getUrl().toString());
                                            }

                                            if (object.getString("Location") != null)
                                                _post_sender_location.set(i,
                                                        object.getString("Location"));
                                            else
                                                _post_sender_location.set(i, "");

                                            // Profession comes from Job only on this path.
                                            // getuserbroad prefers a non-blank Works.
                                            if (object.getString("Job") != null)
                                                _post_sender_profession.set(i,
                                                        object.getString("Job"));
                                            else
                                                _post_sender_profession.set(i, "");
                                        }
                                    }
                                }
                            }
                            // Page posts must go through find_page_details before display. Without
                            // any, the load finishes directly.
                            if (find_page_details.size() > 0) {
                                find_page_details(find_page_details);
                            } else {
                                if (more_list) {
                                    setting_more_adapter();
                                } else {
                                    setting_adapter();

                                }
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_dialog.dismiss();
                                    hide_all_progress();

                                }
                            });
                        }
                    } else {

                        // A null user list, or an empty one outside a next-page load, ends with
                        // the footer message.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_dialog.dismiss();
                                hide_all_progress();
                                custom_footer_to_list_view(true, "No friend!\nFollow someone first");


                            }
                        });
                    }
                } else {

                    // A query error ends the load the same way, with the dialog and progress bars
                    // closed and the footer shown.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_dialog.dismiss();
                            hide_all_progress();
                            custom_footer_to_list_view(true, "No friend!\nFollow someone first");


                        }
                    });
                }

            }
        });
    }

    /**
     * Third stage, for page posts. It fetches the Passotime_Pages rows for page_id_list and
     * rewrites the matching feed rows according to whether the current user is in the page's
     * Follower_List. It then finishes with setting_more_adapter or setting_adapter per more_list,
     * whether the query succeeded, returned nothing or failed.
     */
    public void find_page_details(final ArrayList<String> page_id_list) {

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                ParseQuery<ParseObject> query = ParseQuery
                        .getQuery("Passotime_Pages");
                query.whereContainedIn("ID", page_id_list);
                // findInBackground delivers through its callback, so this doInBackground returns
                // null at once, and the adapter step runs from the callback.
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {
                            if (objects != null && objects.size() > 0) {
                                for (ParseObject object : objects) {
                                    if (object.getList("Follower_List") != null) {
                                        // Follower case. A "created a page" message by the user is
                                        // dropped from the feed, and one by someone else keeps its
                                        // text but loses its media. Any other post is shown as the
                                        // page: the name becomes the page Name, the location its
                                        // Relatedto, and the photo its Logo URL or an empty
                                        // string. The profession reads "Posted by : " plus the
                                        // author's name.
                                        if (object.getList("Follower_List")
                                                .contains(Passo_Userid)) {
                                            for (int i = 0; i < _post_sender_id
                                                    .size(); i++) {
                                                if (_post_page_id.get(i)
                                                        .equalsIgnoreCase(
                                                                object.getString("ID"))) {
                                                    // The prefix is built from the sender id, not the
                                                    // name. For sender id u1, a message starting with
                                                    // "u1 created a page " matches.
                                                    if (_post_message
                                                            .get(i)
                                                            .startsWith(
                                                                    _post_sender_id
                                                                            .get(i)
                                                                            + " created a page ")
                                                            && _post_sender_id.get(i)
                                                            .equalsIgnoreCase(
                                                                    Passo_Userid)) {
                                                        remove_post(i);
                                                    } else if (_post_message
                                                            .get(i)
                                                            .startsWith(
                                                                    _post_sender_id
                                                                            .get(i)
                                                                            + " created a page ")) {
                                                        _post_media_size.set(i, "");
                                                        _post_thumbnail_url.set(i, "");
                                                        _post_media_url.set(i, "");
                                                    } else {
                                                        _post_sender_profession.set(
                                                                i,
                                                                "Posted by : "
                                                                        + _post_sender_name
                                                                        .get(i));
                                                        _post_sender_name.set(i,
                                                                object.getString("Name"));
                                                        _post_sender_location.set(i,
                                                                object.getString("Relatedto"));
                                                        _post_sender_photo
                                                                .set(i,
                                                                        object.getParseFile("Logo") == null ? "" : object.getParseFile(
                                                                                "Logo")
                                                                                .getUrl()
                                                                                .toString());
                                                    }

                                                }
                                            }
                                        } else {
                                            // Not a follower. A "created a page" message only
                                            // loses its media. Any other post's message is
                                            // replaced with "<sender name> posted on page <page
                                            // Name>" and its media is cleared, so the original
                                            // content is not shown.
                                            for (int i = 0; i < _post_sender_id.size(); i++) {

                                                if (_post_page_id.get(i).equalsIgnoreCase(
                                                        object.getString("ID"))) {
                                                    if (_post_message.get(i).startsWith(
                                                            _post_sender_id.get(i)
                                                                    + " created a page ")) {
                                                        _post_media_size.set(i, "");
                                                        _post_thumbnail_url.set(i, "");
                                                        _post_media_url.set(i, "");
                                                    } else {
                                                        _post_message
                                                                .set(i,
                                                                        _post_sender_name
                                                                                .get(i)
                                                                                + " posted on page "
                                                                                + object.getString("Name"));
                                                        _post_media_size.set(i, "");
                                                        _post_thumbnail_url.set(i, "");
                                                        _post_media_url.set(i, "");
                                                    }

                                                }
                                            }
                                        }

                                    } else {
                                        // A page with no Follower_List is handled like a page the
                                        // user does not follow.
                                        for (int i = 0; i < _post_sender_id.size(); i++) {

                                            if (_post_page_id.get(i).equalsIgnoreCase(
                                                    object.getString("ID"))) {
                                                if (_post_message.get(i).startsWith(
                                                        _post_sender_id.get(i)
                                                                + " created a page ")) {
                                                    _post_media_size.set(i, "");
                                                    _post_thumbnail_url.set(i, "");
                                                    _post_media_url.set(i, "");
                                                } else {
                                                    _post_message.set(i, _post_sender_name
                                                            .get(i)
                                                            + " posted on page "
                                                            + object.getString("Name"));
                                                    _post_media_size.set(i, "");
                                                    _post_thumbnail_url.set(i, "");
                                                    _post_media_url.set(i, "");
                                                }

                                            }
                                        }
                                    }

                                }

                                // All three outcomes (rows processed, none found, or a query
                                // error) finish through the same more_list choice.
                                if (more_list) {
                                    setting_more_adapter();
                                } else {
                                    setting_adapter();
                                }
                            } else {
                                if (more_list) {
                                    setting_more_adapter();
                                } else {
                                    setting_adapter();
                                }
                            }

                        } else {

                            if (more_list) {
                                setting_more_adapter();
                            } else {
                                setting_adapter();
                            }
                        }
                    }
                });
                return null;
            }
        }.execute("");

    }

    /**
     * Removes one row from all sixteen lists so they stay aligned. index must be valid in each
     * list.
     */
    public void remove_post(int index) {

        _post_status_id.remove(index);
        _post_date.remove(index);
        _post_message.remove(index);
        _post_media_count.remove(index);
        _post_like_count.remove(index);
        _post_comment_count.remove(index);
        _post_media_size.remove(index);
        _post_thumbnail_url.remove(index);
        _post_media_url.remove(index);
        _post_media_group_id.remove(index);
        _post_sender_name.remove(index);
        _post_sender_location.remove(index);
        _post_sender_profession.remove(index);
        _post_sender_photo.remove(index);
        _post_sender_id.remove(index);
        _post_page_id.remove(index);
    }

    /**
     * Finishes a next-page load on the UI thread. It drops the footer and refreshes the existing
     * adapter, since get_more_post_data appends to the same list objects instead of replacing
     * them; if no adapter exists it builds one. It then clears more_list and all progress.
     */
    @SuppressLint("NewApi")
    public void setting_more_adapter() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainlistview.removeFooterView(footer);
                // Last visible row before the refresh. A next-page load that was not started by
                // scrolling moves the list one row past it.
                int position = mainlistview.getLastVisiblePosition();
                if (wall_post_adapter != null) {
                    wall_post_adapter.notifyDataSetChanged();
                } else {
                    wall_post_adapter = new Wall_Post_Adapter(
                            getActivity().getApplicationContext(),
                            _post_status_id, _post_date, _post_message,
                            _post_media_count, _post_like_count,
                            _post_comment_count, _post_media_size,
                            _post_thumbnail_url, _post_media_url,
                            _post_media_group_id, _post_sender_name,
                            _post_sender_location, _post_sender_profession,
                            _post_sender_photo, _post_sender_id,
                            _post_page_id);
                    mainlistview.setAdapter(wall_post_adapter);
                }
                try {
                    // When get_more_from_scroll is true the user is already at the bottom, so the
                    // list is left in place.
                    if (more_list && !get_more_from_scroll) {
                        more_list = false;
                        mainlistview.smoothScrollToPositionFromTop(position + 1, 0);
                    } else {
                        more_list = false;
                    }
                } catch (Exception e) {
                    // If the smooth scroll throws, a second attempt targets the saved position
                    // itself.
                    mainlistview.smoothScrollToPositionFromTop(position, 0);
                }

                progress_dialog.dismiss();
                hide_all_progress();
            }
        });
    }

    private Animation mSlideattachmentup;
    private Animation mSlideattachmentDown;
    Animation layoutslideUp, layoutslideDown;


    /**
     * Loads the top and bottom slide animations. The bottom-down animation hides sendlayout and
     * action when it ends and clears mControlsOverlayVisible. The bottom-up animation shows them
     * as it starts. The top animations get no listeners.
     */
    public void animationlistener() {
        // Initialize the Animation Listener
        Animation.AnimationListener goneAnimationListener = new Animation.AnimationListener() {
            // Runs only after the slide-down completes, so the views stay visible while they
            // animate out.
            public void onAnimationEnd(Animation animation) {
                sendlayout.setVisibility(View.GONE);
                action.setVisibility(View.GONE);
                mControlsOverlayVisible = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        };

        Animation.AnimationListener visibleAnimationListener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The views become visible at the start so the slide-up can be seen. This also makes
            // showControlOverlays' VISIBLE check block a restart.
            public void onAnimationStart(Animation animation) {
                sendlayout.setVisibility(View.VISIBLE);
                action.setVisibility(View.VISIBLE);
            }
        };

        mSlideTopUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_top_up);

        mSlideBottomDownAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_bottom_down);
        mSlideBottomDownAnimation.setAnimationListener(goneAnimationListener);


        mSlideTopDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_top_down);

        mSlideBottomUpAnimation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.slide_bottom_up);
        mSlideBottomUpAnimation.setAnimationListener(visibleAnimationListener);
    }

    ///////////////////////////////////////////////////intialization
    ConnectionDetector cd;

    /**
     * Shared by the attachment handlers. Each one overwrites it from a fresh ConnectionDetector
     * before reading it.
     */
    boolean isInternetPresent = false;

    /**
     * Document upload: closes the attachment menu and, when online, opens
     * Activity_Document_Upload_ with a PageId extra. When offline it only shows txtinternet.
     */
    @Click(R.id.document2)
    public void attache_document_files() {
        // Sets the window to keep the soft keyboard hidden, as onCreate does, before the next
        // screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            Bundle b = new Bundle();
            b.putString("PageId", "");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(),
                    Activity_Document_Upload_.class);

            i.putExtras(b);
            startActivity(i);

        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    // for audio
    @Click(R.id.au)
    public void au() {

        // Audio pick: when online, opens Activity_AttachVideo_ with Which set to "Audio File" and
        // a left/right slide transition. When offline only txtinternet is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();

            b.putString("Which", "Audio File");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(),
                    Activity_AttachVideo_.class);

            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);

        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    //Call Record
    @Click(R.id.callrec)
    public void callrec() {
        // Call recording: when online, opens Activity_AttachAudio_ with Which set to "Audio File
        // Record" and the same slide transition. When offline only txtinternet is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();
            b.putString("Which", "Audio File Record");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(),
                    Activity_AttachAudio_.class);

            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);

        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Video: when online, opens Activity_AttachVideo_ with Which set to "Video". The same activity
     * serves the two audio handlers, distinguished only by this extra.
     */
    @Click(R.id.video)
    public void videoaa() {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();

            b.putString("Which", "Video");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(),
                    Activity_AttachVideo_.class);

            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);

        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens Activity_AttachVideo_ with Which set to "Audio" when online. When offline only
     * txtinternet is shown.
     */
    @Click(R.id.callre)
    public void callre() {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();

            b.putString("Which", "Audio");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(),
                    Activity_AttachVideo_.class);

            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);

        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Camera: when online, opens Activity_Attachment_ with Which set to "Camera". When offline
     * only txtinternet is shown.
     */
    @Click(R.id.camera)
    public void camerawindow() {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();
            b.putString("Which", "Camera");
            Intent i = new Intent(getActivity()
                    .getApplicationContext(), Activity_Attachment_.class);
            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);
        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gallery: when online, opens Multiplephotoatc_ with Which set to "Gallery". When offline only
     * txtinternet is shown.
     */
    @Click(R.id.gallery)
    public void gallery() {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        attachmentwindow.setVisibility(View.GONE);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet(); // true or
        // false
        if (isInternetPresent) {

            txtinternet.setVisibility(View.INVISIBLE);
            Bundle b = new Bundle();
            b.putString("Which", "Gallery");

            Intent i = new Intent(getActivity()
                    .getApplicationContext(), Multiplephotoatc_.class);

            i.putExtras(b);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            txtinternet.setVisibility(View.INVISIBLE);
        } else {

            txtinternet.setVisibility(View.VISIBLE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    public void registering_broadcast_receivers() {
        // LocalBroadcastManager.getInstance returns one process-wide instance, so registering here
        // with the activity and unregistering later with the application context reach the same
        // manager. Any local broadcast with action Post reloads the wall.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                post_receiver, new IntentFilter("Post"));
    }

    //Initialization for Local broadcast
    private BroadcastReceiver post_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each Post broadcast starts a full reload that replaces all the lists.
            new get_initial_post_data().execute();
        }
    };

    public void unregister_all_broacast_recievers() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                .unregisterReceiver(post_receiver);
    }

    /**
     * Unregisters the Post receiver that onCreate registered, so a later Post broadcast does not
     * start a reload in this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        unregister_all_broacast_recievers();
        super.onDestroy();
    }

    public boolean check_login_with_other_device(String old_imei) {
        boolean check = false;
        String IMEI = "";
        TelephonyManager telephonyManager = ((TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null)
            IMEI = telephonyManager.getDeviceId();
        else
            IMEI = android.provider.Settings.Secure.getString(getActivity()
                            .getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        return check;
    }

    /**
     * Loads the current user's row, where username equals Passo_Userid, and stores its profile
     * picture URL and location in Activity_Main. It appends FollowerList to friend_list and
     * BlockUser to block_list, then starts get_initial_post_data. A missing row or a query error
     * still starts the load with whatever lists Activity_Main already holds.
     */
    public void get_my_details() {
        progress_dialog.show();
        ParseQuery<ParseUser> new_query = ParseUser.getQuery();
        new_query.whereEqualTo("username", Passo_Userid);
        new_query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {

                if (e == null) {
                    if (objects != null && objects.size() > 0) {
                        for (ParseUser object : objects) {
                            if (!check_login_with_other_device(object.getString("IMEI"))) {
                                // Stores an empty string when there is no ProfilePicture.
                                Activity_Main.profile_pic = object.getParseFile("ProfilePicture") == null ? "" : object
                                        .getParseFile("ProfilePicture").getUrl()
                                        .toString();

                                // A null Location and an empty one both store an empty string.
                                if (object.getString("Location") != null
                                        && !object.getString("Location")
                                        .equalsIgnoreCase("")) {
                                    Activity_Main.my_location = object
                                            .getString("Location");
                                } else {
                                    Activity_Main.my_location = "";
                                }

                                // Each FollowerList entry is appended as its toString value. These
                                // ids become the UserId filter of the post queries.
                                if (object.getList("FollowerList") != null
                                        && object.getList("FollowerList").size() > 0) {
                                    for (int i = 0; i < object.getList("FollowerList")
                                            .size(); i++) {
                                        Activity_Main.friend_list.add(object.getList(
                                                "FollowerList").get(i).toString());
                                    }
                                }
                                // BlockUser ids feed the block_list exclusion in the post queries.
                                if (object.getList("BlockUser") != null
                                        && object.getList("BlockUser").size() > 0) {
                                    for (int i = 0; i < object.getList("BlockUser")
                                            .size(); i++) {
                                        Activity_Main.block_list.add(object.getList(
                                                "BlockUser").get(i).toString());
                                    }
                                }
                                new get_initial_post_data().execute("");
                            }
                        }
                    } else {
                        new get_initial_post_data().execute("");
                    }
                } else {
                    new get_initial_post_data().execute("");
                }

            }
        });

    }

    /**
     * Static receiver that works without a Wall instance. When the Change extra equals Yes,
     * ignoring case, it refreshes wall_post_adapter on Activity_Main.activity's UI thread. Any
     * other value does nothing.
     */
    public static class UpdateListView extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            changedornot = intent.getStringExtra("Change");
            if (changedornot.equalsIgnoreCase("Yes")) {
                try {
                    Activity_Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (wall_post_adapter != null) {
                                wall_post_adapter.notifyDataSetChanged();

                            }
                        }
                    });
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * StatusId from the last UpdateListViewBroadcast intent. arrin is that post's row index while
     * it is being removed.
     */
    public static String broad_statusid = "";
    public static int arrin = 0;

    /**
     * Static receiver that cancels the app's notifications and refreshes the one post named by the
     * StatusId extra. With a From extra, the post is taken out of the lists and fetched again so
     * it returns at the top with current data. Without it, the adapter is refreshed and the post
     * is fetched, which either updates its message in place or adds it at the top.
     */
    public static class UpdateListViewBroadcast extends BroadcastReceiver {
        public static Context wall_context;

        @Override
        public void onReceive(Context context, Intent intent) {

            // cancelAll clears every notification this app has posted, not only one for this post.
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            broad_statusid = intent.getStringExtra("StatusId");

            if (intent.getStringExtra("From") != null) {
                // If From is set but the post is not loaded, or the lists do not exist, nothing
                // happens.
                if (_post_status_id == null || !_post_status_id.contains(broad_statusid))
                    return;
                arrin = _post_status_id.indexOf(broad_statusid);
                // Removes the row from all sixteen lists. getdataforstatus then finds it missing,
                // appends it as a new post, and getuserbroad moves it to index 0.
                int index = arrin;
                _post_status_id.remove(index);
                _post_date.remove(index);
                _post_message.remove(index);
                _post_media_count.remove(index);
                _post_like_count.remove(index);
                _post_comment_count.remove(index);
                _post_media_size.remove(index);
                _post_thumbnail_url.remove(index);
                _post_media_url.remove(index);
                _post_media_group_id.remove(index);
                _post_sender_name.remove(index);
                _post_sender_location.remove(index);
                _post_sender_profession.remove(index);
                _post_sender_photo.remove(index);
                _post_sender_id.remove(index);
                _post_page_id.remove(index);
                getdataforstatus(broad_statusid);
            } else {

                try {
                    Activity_Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (wall_post_adapter != null) {
                                wall_post_adapter.notifyDataSetChanged();

                            }
                        }
                    });
                } catch (Exception ex) {

                }
                arrin = 0;

                // Skips the fetch while the lists have not been created.
                if (_post_thumbnail_url != null) {
                    getdataforstatus(broad_statusid);
                }
            }

        }

        /**
         * Fetches the FMessageData rows with this StatusId. A row already in the lists only gets
         * its Message updated and the adapter refreshed. Otherwise the row is appended at the end
         * with empty sender fields, in the same column format as get_initial_post_data, and
         * getuserbroad fills the sender and moves the row to the top.
         */
        public void getdataforstatus(final String status) {
            ParseQuery<ParseObject> initial_query = new ParseQuery<ParseObject>("FMessageData");
            initial_query.whereEqualTo("StatusId", status);
            initial_query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        if (objects != null && objects.size() > 0) {
                            for (ParseObject object : objects) {
                                if (_post_status_id.contains(object.getString("StatusId"))) {
                                    // Returns after the first matching row that is already loaded,
                                    // so any later rows in objects are ignored.
                                    _post_message.set(_post_status_id.indexOf(object.getString("StatusId")), object.getString("Message") != null ? object.getString("Message") : "");
                                    if (wall_post_adapter != null)
                                        wall_post_adapter.notifyDataSetChanged();
                                    return;
                                }

                                _post_status_id.add(object.getString("StatusId"));
                                // Same pattern as get_Difference_time, built inline because this
                                // static nested class has no Wall instance to call that method on.
                                _post_date.add(new SimpleDateFormat("d MMM, yyyy hh:mm a").format(object.getCreatedAt()));

                                if (object.getString("Message") != null)
                                    _post_message.add(object.getString("Message"));
                                else
                                    _post_message.add("");

                                _post_sender_id.add(object.getString("UserId"));
                                _post_sender_name.add("");
                                _post_sender_location.add("");
                                _post_sender_profession.add("");
                                _post_sender_photo.add("");

                                if (object.getString("Page_Id") != null) {
                                    // Unlike the loaders, this does not queue the page id for
                                    // find_page_details. broad_page does the page handling on this
                                    // path.
                                    _post_page_id.add(object.getString("Page_Id"));
                                } else {
                                    _post_page_id.add("");
                                }
                                if (object.getString("Count") != null) {
                                    _post_media_count.add(object.getString("Count"));
                                    if (object.getString("GroupId") != null)
                                        _post_media_group_id.add(object.getString("GroupId"));
                                    else
                                        _post_media_group_id.add("");
                                } else {
                                    _post_media_count.add("");
                                    _post_media_group_id.add("");
                                }
                                if (object.getList("Likes") != null && object.getList("Likes").size() > 0) {
                                    if (object.getList("Likes").contains(Activity_Main.Passo_Userid)) {
                                        _post_like_count.add("Like " + object.getList("Likes").size());
                                    } else {
                                        _post_like_count.add("" + object.getList("Likes").size());
                                    }
                                } else {
                                    _post_like_count.add("0");
                                }

                                if (object.getList("New_CommentId") != null && object.getList("New_CommentId").size() > 0) {
                                    _post_comment_count.add("" + object.getList("New_CommentId").size());
                                } else {
                                    _post_comment_count.add("0");
                                }

                                if (object.getParseFile("Photo") != null) {
                                    {
                                        if (object.getParseFile("Photo").getName().contains("Fasbain")) {
                                            _post_media_size.add("");
                                            _post_thumbnail_url.add(object.getParseFile("Photo").getUrl().toString());
                                            _post_media_url.add("");
                                        } else {
                                            _post_thumbnail_url.add(object.getParseFile("Photo").getUrl().toString());
                                            _post_media_url.add(object.getParseFile("Thumbnail").getUrl().toString());
                                            String media = "";
                                            if (object.getString("Duration") != null) {
                                                media = media + object.getString("Duration");
                                                if (object.getString("size") != null) {
                                                    media = media + " / " + object.getString("size");
                                                } else {
                                                    media = "";
                                                }
                                                _post_media_size.add(media);
                                            } else {
                                                if (object.getString("size") != null) {
                                                    media = media + " / " + object.getString("size");
                                                } else {
                                                    media = "";
                                                }
                                                _post_media_size.add(media);
                                            }

                                        }

                                    }

                                } else {

                                    _post_media_size.add("");
                                    _post_thumbnail_url.add("");
                                    _post_media_url.add("");
                                }
                            }

                            if (_post_sender_id.size() > 0) {
                                // The new row is the last one, so its author is the last sender
                                // id.
                                getuserbroad(_post_sender_id.get(_post_sender_id.size() - 1));

                            } else {
                                Activity_Main.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            wall_post_adapter.notifyDataSetChanged();


                                        } catch (Exception ex) {

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fills the last row's sender fields from the user named broaduser, trimming the values.
         * It then rotates every list so that row moves to index 0, runs broad_page and refreshes
         * the adapter. On a query error or a null result nothing changes and the row stays at the
         * end.
         */
        public void getuserbroad(String broaduser) {
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.whereEqualTo("username", broaduser);
            query.findInBackground(new FindCallback<ParseUser>() {
                @Override
                public void done(List<ParseUser> objects, ParseException parseException) {
                    if (parseException != null || objects == null)
                        return;
                    for (ParseUser object : objects) {
                        // Writes to the last index, which is the row getdataforstatus just
                        // appended.
                        _post_sender_name.set(_post_sender_name.size() - 1, object.getString("Name"));

                        if (object.getParseFile("ProfilePicture") == null || object.getParseFile("ProfilePicture").getUrl().toString().contains("nopic.png")) {

                            int temp = R.drawable.ic_user;
                            _post_sender_photo.set(_post_sender_photo.size() - 1, temp + "");

                        } else {
                            _post_sender_photo.set(_post_sender_photo.size() - 1, object.getParseFile("ProfilePicture").getUrl().toString());
                        }
                        if (object.getString("Location") != null)
                            _post_sender_location.set(_post_sender_location.size() - 1, object.getString("Location").trim());
                        else
                            _post_sender_location.set(_post_sender_location.size() - 1, "");
                        // Profession prefers a non-blank Works value and falls back to Job, both
                        // trimmed. With neither present it is an empty string.
                        if (object.getString("Works") != null && !object.getString("Works").trim().equals(""))
                            _post_sender_profession.set(_post_sender_profession.size() - 1, object.getString("Works").trim());
                        else if (object.getString("Job") != null)
                            _post_sender_profession.set(_post_sender_profession.size() - 1, object.getString("Job").trim());
                        else
                            _post_sender_profession.set(_post_sender_profession.size() - 1, "");
                    }
                    // the new post goes to the top of the newest-first wall
                    for (ArrayList<String> l : Arrays.asList(_post_status_id, _post_date, _post_message, _post_media_count,
                            _post_like_count, _post_comment_count, _post_media_size, _post_thumbnail_url, _post_media_url,
                            _post_media_group_id, _post_sender_name, _post_sender_location, _post_sender_profession,
                            _post_sender_photo, _post_sender_id, _post_page_id))
                        l.add(0, l.remove(l.size() - 1));
                    // By now the rotation above has turned [A, B, C, D] into [D, A, B, C] in every
                    // list, so the rows are still aligned. broad_page then applies the page rules
                    // across the whole feed.
                    broad_page();
                    Activity_Main.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                wall_post_adapter.notifyDataSetChanged();
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies page visibility to the whole feed after a broadcast update. It collects the distinct
     * non-empty page ids, fetches their Passotime_Pages rows, and for each page either removes all
     * its posts or relabels them as page posts. Unlike find_page_details, posts of pages the user
     * does not follow are removed rather than kept with a rewritten message. It ends with
     * notify_wall whether or not the query succeeded.
     */
    public static void broad_page() {
        ArrayList<String> check_id = new ArrayList<String>();
        for (String id : _post_page_id)
            if (!id.equals("") && !check_id.contains(id))
                check_id.add(id);
        ParseQuery<ParseObject> get_page_query = ParseQuery.getQuery("Passotime_Pages");
        get_page_query.whereContainedIn("ID", check_id);
        get_page_query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // On an error or a null result the loop runs over an empty list, so only the
                // refresh happens.
                for (ParseObject obj : e == null && list != null ? list : new ArrayList<ParseObject>()) {
                    // only followers not in Block_List see a page's posts
                    List<Object> followers = obj.getList("Follower_List"), blocked = obj.getList("Block_List");
                    if (followers == null || !followers.contains(Activity_Main.Passo_Userid)
                            || blocked != null && blocked.contains(Activity_Main.Passo_Userid)) {
                        remove_post_broad(obj.getString("ID"));
                        continue;
                    }
                    for (int j = 0; j < _post_page_id.size(); j++)
                        if (_post_page_id.get(j).equalsIgnoreCase(obj.getString("ID"))
                                && !_post_sender_profession.get(j).startsWith("Posted by : ")) {
                            // Example: a matching post's profession becomes "Posted by : " plus
                            // its author name, then its name becomes the page Name, its location
                            // the page's Relatedto, and its photo the Logo URL or an empty string.
                            _post_sender_profession.set(j, "Posted by : " + _post_sender_name.get(j));
                            _post_sender_name.set(j, obj.getString("Name"));
                            _post_sender_location.set(j, obj.getString("Relatedto"));
                            _post_sender_photo.set(j, obj.getParseFile("Logo") != null ? obj.getParseFile("Logo").getUrl() : "");
                        }
                }
                notify_wall();
            }
        });
    }

    /**
     * Refreshes wall_post_adapter on Activity_Main.activity's UI thread. The AsyncTask only hosts
     * the runOnUiThread call.
     */
    static void notify_wall() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... arg0) {
                Activity_Main.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wall_post_adapter.notifyDataSetChanged();
                    }
                });
                return null;
            }
        }.execute("");
    }

    /**
     * Removes every row whose page id matches, ignoring case, from all sixteen lists.
     */
    public static void remove_post_broad(String _page_id_toremove) {
        for (int index = 0; index < _post_page_id.size(); index++) {
            // Example: page ids [p, p, q] with p removed. Index 0 is removed, giving [p, q]. The
            // index steps back to -1 and then to 0, and that row is removed too, leaving [q].
            if (_post_page_id.get(index).equalsIgnoreCase(
                    _page_id_toremove)) {
                _post_status_id.remove(index);
                _post_date.remove(index);
                _post_message.remove(index);
                _post_media_count.remove(index);
                _post_like_count.remove(index);
                _post_comment_count.remove(index);
                _post_media_size.remove(index);
                _post_thumbnail_url.remove(index);
                _post_media_url.remove(index);
                _post_media_group_id.remove(index);
                _post_sender_name.remove(index);
                _post_sender_location.remove(index);
                _post_sender_profession.remove(index);
                _post_sender_photo.remove(index);
                _post_sender_id.remove(index);
                _post_page_id.remove(index);
                // the next post has moved into this slot
                index--;
            }
        }
    }

    ///////////////////////////////////

    public class get_more_post_data extends AsyncTask<String, String, String> {
        /**
         * Result of the page query. It is null when the query failed, which onPostExecute turns
         * into the footer path.
         */
        List<ParseObject> objectList;

        @Override
        protected void onPreExecute() {
            // Starts a new batch of sender ids and raises more_list on the UI thread before the
            // query runs. Scroll events then see the load as running, and the stages after it
            // finish in setting_more_adapter.
            finding_list_for_details = new ArrayList<String>();
            finding_list_for_details.clear();
            more_list = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            if (!Activity_Main.friend_list.contains(Passo_Userid)) {
                Activity_Main.friend_list.add(Passo_Userid);
            }
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                    "FMessageData");
            query.orderByDescending("createdAt");
            ArrayList<String> te = new ArrayList<String>();
            te.add(Passo_Userid);
            query.whereNotContainedIn("BlockUserId", te);
            // Excludes posts that are already loaded and keeps those created at or before the
            // oldest loaded post. Because the bound is inclusive, other posts with that exact
            // timestamp are still returned, and the StatusId exclusion stops the loaded ones
            // repeating.
            query.whereNotContainedIn("StatusId", _post_status_id);
            query.setLimit(10);

            query.whereLessThanOrEqualTo("createdAt", date_of_status);
            query.whereContainedIn("UserId", Activity_Main.friend_list);
            query.whereNotContainedIn("UserId", Activity_Main.block_list);
            try {
                // Only the query runs in the background. The lists are changed in onPostExecute on
                // the UI thread.
                objectList = query.find();
            } catch (Exception e) {
                objectList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (objectList == null)
                    throw new Exception();

                for (ParseObject object : objectList) {
                    // Moves the paging boundary down to this page's oldest post for the next load.
                    date_of_status = object.getCreatedAt();
                    if (!_post_status_id.contains(object.getString("StatusId"))) {

                        if (!finding_list_for_details.contains(object
                                .getString("UserId"))) {
                            finding_list_for_details.add(object
                                    .getString("UserId"));
                        }

                        _post_status_id.add(object.getString("StatusId"));
                        _post_date
                                .add(get_Difference_time(object.getCreatedAt()));

                        if (object.getString("Message") != null)
                            _post_message.add(object.getString("Message"));
                        else
                            _post_message.add("");

                        _post_sender_id.add(object.getString("UserId"));
                        _post_sender_name.add("");
                        _post_sender_location.add("");
                        _post_sender_profession.add("");
                        _post_sender_photo.add("");

                        if (object.getString("Page_Id") != null) {
                            _post_page_id.add(object.getString("Page_Id"));
                            find_page_details.add(object.getString("Page_Id"));
                        } else {
                            _post_page_id.add("");

                        }
                        if (object.getString("Count") != null) {
                            _post_media_count.add(object.getString("Count"));
                            if (object.getString("GroupId") != null)
                                _post_media_group_id.add(object
                                        .getString("GroupId"));
                            else
                                _post_media_group_id.add("");
                        } else {
                            _post_media_count.add("");
                            _post_media_group_id.add("");
                        }
                        if (object.getList("Likes") != null
                                && object.getList("Likes").size() > 0) {
                            if (object.getList("Likes").contains(Passo_Userid)) {

                                _post_like_count.add("Like "
                                        + object.getList("Likes").size());
                            } else {
                                _post_like_count.add(""
                                        + object.getList("Likes").size());
                            }
                        } else {
                            _post_like_count.add("0");
                        }

                        if (object.getList("New_CommentId") != null
                                && object.getList("New_CommentId").size() > 0) {
                            _post_comment_count.add(""
                                    + object.getList("New_CommentId").size());
                        } else {
                            _post_comment_count.add("0");
                        }

                        if (object.getParseFile("Photo") != null) {
                            {
                                if (object.getParseFile("Photo").getName()
                                        .contains("Fasbain")) {
                                    _post_media_size.add("");
                                    _post_thumbnail_url.add(object
                                            .getParseFile("Photo").getUrl()
                                            .toString());
                                    _post_media_url.add("");
                                } else {
                                    _post_thumbnail_url.add(object
                                            .getParseFile("Photo").getUrl()
                                            .toString());
                                    _post_media_url.add(object
                                            .getParseFile("Thumbnail")
                                            .getUrl().toString());
                                    String media = "";
                                    if (object.getString("Duration") != null) {
                                        media = media
                                                + object.getString("Duration");
                                        if (object.getString("size") != null) {
                                            media = media
                                                    + " / "
                                                    + object.getString("size");
                                        } else {
                                            media = "";
                                        }
                                        _post_media_size.add(media);
                                    } else {
                                        if (object.getString("size") != null) {
                                            media = media
                                                    + " / "
                                                    + object.getString("size");
                                        } else {
                                            media = "";
                                        }
                                        _post_media_size.add(media);
                                    }

                                }

                            }

                        } else {
                            _post_media_size.add("");
                            _post_thumbnail_url.add("");
                            _post_media_url.add("");
                        }

                    } else {
                        // A StatusId that is already loaded is refreshed in place at its existing
                        // index, with its sender fields reset to empty strings.
                        int index = _post_status_id.indexOf(object
                                .getString("StatusId"));

                        _post_status_id.set(index, object.getString("StatusId"));

                        _post_sender_id.set(index, object.getString("UserId"));
                        _post_sender_name.set(index, "");
                        _post_sender_location.set(index, "");
                        _post_sender_profession.set(index, "");
                        _post_sender_photo.set(index, "");

                        if (object.getString("Page_Id") != null) {
                            _post_page_id.set(index, object.getString("Page_Id"));

                        } else {
                            _post_page_id.set(index, "");

                        }
                        _post_date
                                .set(index, get_Difference_time(object.getCreatedAt()));

                        if (object.getString("Message") != null)
                            _post_message.set(index, object.getString("Message"));
                        else
                            _post_message.set(index, "");

                        if (object.getString("Count") != null) {
                            _post_media_count.set(index, object.getString("Count"));
                            if (object.getString("GroupId") != null)
                                _post_media_group_id.set(index, object
                                        .getString("GroupId"));
                            else
                                _post_media_group_id.set(index, "");
                        } else {
                            _post_media_count.set(index, "");
                            _post_media_group_id.set(index, "");
                        }
                        if (object.getList("Likes") != null
                                && object.getList("Likes").size() > 0) {
                            if (object.getList("Likes").contains(Passo_Userid)) {

                                _post_like_count.set(index, "Like "
                                        + object.getList("Likes").size());
                            } else {
                                _post_like_count.set(index,
                                        "" + object.getList("Likes").size());
                            }
                        } else {
                            _post_like_count.set(index, "0");
                        }

                        if (object.getList("New_CommentId") != null
                                && object.getList("New_CommentId").size() > 0) {
                            _post_comment_count.set(index,
                                    "" + object.getList("New_CommentId").size());
                        } else {
                            _post_comment_count.set(index, "0");
                        }

                        if (object.getParseFile("Photo") != null) {
                            {
                                if (object.getParseFile("Photo").getName()
                                        .contains("Fasbain")) {
                                    _post_media_size.set(index, "");
                                    _post_thumbnail_url.set(index, object
                                            .getParseFile("Photo").getUrl()
                                            .toString());
                                    _post_media_url.set(index, "");
                                } else {
                                    _post_thumbnail_url.set(index, object
                                            .getParseFile("Photo").getUrl()
                                            .toString());
                                    _post_media_url.set(index, object
                                            .getParseFile("Thumbnail").getUrl()
                                            .toString());
                                    String media = "";
                                    if (object.getString("Duration") != null) {
                                        media = media
                                                + object.getString("Duration");
                                        if (object.getString("size") != null) {
                                            media = media
                                                    + " / "
                                                    + object.getString("size");
                                        } else {
                                            media = "";
                                        }
                                        _post_media_size.set(index, media);
                                    } else {
                                        if (object.getString("size") != null) {
                                            media = media
                                                    + " / "
                                                    + object.getString("size");
                                        } else {
                                            media = "";
                                        }
                                        _post_media_size.set(index, media);
                                    }

                                }

                            }

                        } else {
                            _post_media_size.set(index, "");
                            _post_thumbnail_url.set(index, "");
                            _post_media_url.set(index, "");
                        }
                    }

                }
                // Shows the appended rows at once, with empty sender fields. setting_more_adapter
                // refreshes the list again at the end of the chain.
                if (wall_post_adapter != null)
                    wall_post_adapter.notifyDataSetChanged();
                // _post_sender_id covers the whole feed, so it is empty only when the feed itself
                // is empty, and then the footer message is shown.
                if (_post_sender_id.size() > 0) {
                    get_user_details_for_post(finding_list_for_details);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress_dialog.dismiss();
                            hide_all_progress();
                            custom_footer_to_list_view(true, "No friend!\nFollow someone first");

                        }
                    });
                }
            } catch (Exception e) {
                // A failed query (objectList null) or a processing error ends the load with the
                // dialog and progress bars closed and the footer message shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_dialog.dismiss();
                        hide_all_progress();
                        custom_footer_to_list_view(true, "No friend!\nFollow someone first");

                    }
                });
            }

        }
    }

    /**
     * Set by the scroll listener when it starts a page load. setting_more_adapter reads it to
     * decide whether to scroll the list once the load is done.
     */
    boolean get_more_from_scroll = false;
}

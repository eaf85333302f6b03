/*
 * Android background service that, when started while the device is online, signs the stored user
 * into QuickBlox, logs into chat and copies the user's group dialogs into the local database.
 * Control runs onStartCommand → logintoquickblox → logintoqb → loginToChat → fetch_all → fetch_a →
 * insert_new_dialog. A session rejected as "Unauthorized" instead goes gettingtoken → registeruser
 * → logintoqb, retrying with the same login. Session id, token and user id are saved to two
 * preference files and to static ApplicationHelper fields that other code reads. db is assigned in
 * onStartCommand, so the insert path depends on that call having run first.
 */
package com.RaldaDex.PassoTime.Chat.Helper_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;

public class Fetch_All_Groups extends Service
{

  /*
  * Developer key and ids.
  *
  *
  * */
  Database_Adapter db;
  /**
   * Passed to QBSettings.fastConfigInit at the start of every logintoqb call, before any session
   * is created.
   */
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String AUTH_KEY = "YOUR_AUTH_KEY";
  public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
  ConnectionDetector cd;
  /**
   * Both fields get the default shared preferences, so the USERID and QBID written through
   * Quickbloxdata go into the same file that Name and UserId are read from.
   */
  SharedPreferences preferences,Quickbloxdata;
  boolean isInternetPresent;
  PlayServicesHelper playServicesHelper;
  boolean login;
  String Passo_Name, Passo_Userid;
  QBChatService chatService;
  String token = "", SESSIONID = "";
  String MyPREFERENCES = "Passotime_Chat";
  SharedPreferences userpreferences;
  boolean sessionstatus;

  @Override
  public IBinder onBind ( Intent arg0 )
  {
    // Returning null means the service cannot be bound and runs only through startService.
    return null;
  }

  @Override
  public void onCreate ()
  {
    super.onCreate();
  }

  @Override
  public int onStartCommand ( Intent intent, int flags, int startId )
  {
    /*
    * Here we r getting persistent values and store them in to the global variable
    * we r checking for internet connection
    * if connection is present we do following action
    *  1.loging in to quick-blox
    *  2. save persistent
    *
    * */
    db = new Database_Adapter(this);
    Quickbloxdata = PreferenceManager.getDefaultSharedPreferences(this);

    // get persistent values.
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    Passo_Name = preferences.getString("Name", "");
    // A missing UserId yields "", which then becomes the QuickBlox login and the registration
    // login.
    Passo_Userid = preferences.getString("UserId", "");

    // internet connection checking.
    cd= new ConnectionDetector(getApplicationContext());
    isInternetPresent=cd.isConnectingToInternet();

    // Without connectivity nothing is attempted; the next start of the service is the only retry.
    if (isInternetPresent)
    {
      chatService = QBChatService.getInstance();
      logintoquickblox();
    }
    // START_STICKY asks the system to recreate the service after it is killed, which runs this
    // method again and repeats the login and group fetch.
    return Service.START_STICKY;
  }

  public void logintoquickblox()
  {
    // registeruser signs up with this same login and password, so an account it creates is one
    // this login can then use.
    logintoqb(this.getApplicationContext(),Passo_Userid,"123123123");
  }


  public void logintoqb(final Context logincontext, String Username,final String Password)
  {


    QBChatService.setDebugEnabled(true);
    QBSettings.getInstance().fastConfigInit(APP_ID, AUTH_KEY, AUTH_SECRET);

    // Settings are reapplied on each call, but the chat service is initialized only once per
    // process.
    if(!QBChatService.isInitialized())
    {
      QBChatService.init(logincontext);
    }
    chatService = QBChatService.getInstance();

    //creating quickblox user
    final QBUser user = new QBUser();
    userpreferences=logincontext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

    // The static USERNAME is set before the asynchronous call because onSuccess reads it back when
    // saving the login.
    ApplicationHelper.USERNAME=Username;
    user.setLogin(ApplicationHelper.USERNAME);
    user.setPassword(Password);
    QBAuth.createSession(user, new QBEntityCallbackImpl<QBSession>() {
      @Override
      public void onSuccess(QBSession session, Bundle args) {


        // The server user id is copied into the QBUser so loginToChat can later copy it into
        // ApplicationHelper.USERID.
        user.setId(session.getUserId());

        ((ApplicationHelper)logincontext).setCurrentUser(user);

        SharedPreferences.Editor save=userpreferences.edit();
        save.putString("USERNAME", ApplicationHelper.USERNAME);
        save.putString("PASSSWORD",Password);
        save.putString("sessionid",""+session.getId());
        save.putString("sessiontoken",""+session.getToken());
        save.putString("USERID",""+session.getUserId());
        ApplicationHelper.USERID=""+session.getUserId();
        save.commit();
        ApplicationHelper.main_qb_id= ApplicationHelper.USERID;







        SharedPreferences.Editor saveq=Quickbloxdata.edit();
        saveq.putString("USERID",""+session.getUserId());
        saveq.putString("QBID",""+session.getUserId());
        saveq.commit();

        token=session.getToken();
        SESSIONID=""+session.getId();
        // Chat login starts only after the REST session succeeds, using the same QBUser, now
        // carrying its id.
        loginToChat(logincontext,user);

      }

      @Override
      public void onError(List<String> errors) {
        Log.e("LOGIN QUERY",""+errors);
        ApplicationHelper.QBLOGIN=false;
        // Only an "Unauthorized" error starts the create-session-and-register path; any other
        // error is just logged with QBLOGIN left false.
        if ( errors.contains("Unauthorized"))
        {
          gettingtoken();

        }


        sessionstatus=false;



      }
    });







  }
  /**
   * Creates a session without user credentials, which the sign-up in registeruser runs under; a
   * failure here is dropped and the retry chain ends.
   */
  public void gettingtoken()
  {
    QBAuth.createSession( new QBEntityCallbackImpl<QBSession>()
    {
      @Override
      public void onSuccess(QBSession qbSession, Bundle bundle)
      {
        registeruser();
      }

      @Override
      public void onError(List<String> errors) {
      }
    });
  }
  /**
   * Signs up the stored user id as both full name and login, then calls logintoqb again, looping
   * back into the normal login path; a failed sign-up ends silently.
   */
  public void registeruser()
  {
    QBUser user = new QBUser();
    user.setFullName(Passo_Userid);
    user.setLogin(Passo_Userid);
    user.setPassword("123123123");


    QBUsers.signUpSignInTask(user, new QBEntityCallbackImpl<QBUser>()
    {

      @Override
      public void onSuccess(QBUser qbUser, Bundle bundle)
      {
        logintoqb(getApplicationContext(),Passo_Userid,"123123123");
        Log.e("Quick blox registartion ","Succsess");

      }

      @Override

      public void onError(List<String> errors)
      {


      }
    });



  }

  public void loginToChat(final Context context, final QBUser qbUser)
  {
    chatService.login(qbUser, new QBEntityCallbackImpl()
    { @Override
    public void onSuccess()
    {
      try {
        // Presence is sent every 30 seconds; a NotLoggedInException is swallowed so the static
        // login state below is still set.
        chatService.startAutoSendPresence(30);
      } catch (SmackException.NotLoggedInException e)
      {

      }
      ApplicationHelper.USERID=""+qbUser.getId();
      ApplicationHelper.main_qb_id= ApplicationHelper.USERID;
      ApplicationHelper.QBLOGIN=true;
      login=true;

      // Group fetching is started only after a successful chat login, or after the "already logged
      // in" error below.
      new fetch_all().execute();

    }

      @Override
      public void onError(List errors) {

        // Only the first error message is compared, ignoring case; an already-logged-in chat is
        // treated as usable and still triggers the group fetch.
        if(errors.get(0).toString().equalsIgnoreCase("You have already logged in chat"))
        {
          ApplicationHelper.Chat_Login_Status=true;
          new fetch_all().execute();
        }
        else
        {
            Log.e("Error in Login service "," "+errors);
        }

      }
    });
  }

/*
* Here We r fetching the groups user had (up to 100).
* so that wen be able to show the list of group in application.
*
*
* */
public void  fetch_a()
{
  // Requests up to 100 group dialogs in one call; groups beyond that page are not fetched.
  QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
  requestBuilder.setPagesLimit(100);
  QBChatService.getChatDialogs(QBDialogType.GROUP, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
    @Override
    public void onSuccess(final ArrayList<QBDialog> dialogs, Bundle args)
    {
      for(QBDialog qbdialog :dialogs)
      {
        // Each dialog is stored with blank number, QuickBlox id and admin, "You are added" as last
        // message, the current time in milliseconds as last seen, photo and name repeated as icon
        // and type name, occupants as their list string, and "0" unread.
        insert_new_dialog(qbdialog.getDialogId().toString(),qbdialog.getName(),"",qbdialog.getPhoto(),"","You are added",System.currentTimeMillis()+"",qbdialog.getType().toString(),qbdialog.getPhoto(),qbdialog.getName(),"",qbdialog.getRoomJid()+"",qbdialog.getOccupants()+"","0");
      }

    }

    @Override
    public void onError(List<String> errors) {
      Log.e("Fetch group error ",""+errors);

    }
  });

}

  /*
* Here we r inserting the group details in to the database.
*
* */
  public void insert_new_dialog(String Chat_DIALOGID1, String Chat_DIALOGNAME1,String Chat_DIALOGNUMBER1,String Chat_DIALOGPHOTO1,String Chat_DIALOGQBID1,String Chat_DIALOGLASTMSG1,String Chat_DIALOGLASTSEEN1,String Chat_DIALOGTYPE1,String Chat_DIALOGTYPE_ICON1,String Chat_DIALOGTYPE_Name1,String Chat_DIALOGTYPE_Admin1,String Chat_DIALOG_RoomId1,String Chat_Group_OCC1,String unreadmsg)
  {
    // The adapter is opened before every insert, so each row goes through a freshly opened
    // database.
    db.open();
    db.insertValuestochatdialoglisr(Chat_DIALOGID1,Chat_DIALOGNAME1,Chat_DIALOGNUMBER1,Chat_DIALOGPHOTO1,Chat_DIALOGQBID1,Chat_DIALOGLASTMSG1,Chat_DIALOGLASTSEEN1,Chat_DIALOGTYPE1,Chat_DIALOGTYPE_ICON1,Chat_DIALOGTYPE_Name1,Chat_DIALOGTYPE_Admin1,Chat_DIALOG_RoomId1,Chat_Group_OCC1,unreadmsg);
  }



  /**
   * doInBackground does nothing, so the task only serves to run fetch_a from onPostExecute on the
   * main thread.
   */
  public class fetch_all extends AsyncTask<String,String,String>
  {


    /*
    * This AsyncTask does no work in the background;
    * once it finishes we are fetching the groups.
    *
    * */
    @Override
    protected String doInBackground(String... strings)
    {
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      fetch_a();
      super.onPostExecute(s);
    }
  }
}

/*
 * Android background service that keeps the stored user logged into QuickBlox chat. onCreate
 * schedules a Timer task at once and then every five minutes; each tick posts to a main-thread
 * Handler, checks connectivity and, if chat is not logged in, runs the login chain. onStartCommand
 * only records StartedFrom and reads Name and UserId from default preferences. The login chain
 * matches the group-fetching service, saving session data to preferences and ApplicationHelper
 * statics, but stops after chat login. An "Unauthorized" session error registers the user and
 * retries.
 */
package com.RaldaDex.PassoTime.Chat.Helper_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;

public class Passotime_Chat extends Service
{

  static final int AUTO_PRESENCE_INTERVAL_IN_SECONDS = 15;
  /**
   * 5 × 60 × 1000 = 300000 ms, so the login check repeats every five minutes.
   */
  public static final long NOTIFY_INTERVAL = 5 * 60 * 1000;
    /**
     * Created when the service object is built on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;

    ConnectionDetector cd;
    SharedPreferences preferences,Quickbloxdata;
    boolean isInternetPresent;
    PlayServicesHelper playServicesHelper;

    Context mContext;
    String Passo_Name, Passo_Userid,startFrom="";
    String currentstatus;
    boolean login=false;
    SharedPreferences statusprivacy;
    SharedPreferences lastInstanceforimage;


    private QBChatService chatService;

    String token = "", SESSIONID = "";
    String MyPREFERENCES = "Passotime_Chat";
    SharedPreferences userpreferences;
    int dialogcount = 0, unmessage = 0;

     SharedPreferences forHelp;


   boolean loginstatus=false,sessionstatus=false;
    
  @Override
  public IBinder onBind ( Intent arg0 )
  {
    return null;
  }

  


        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            /*
    * Here we r reading where the service was started from
    * and we r getting persistent values and store them in to the global variable
    *
    * */
          
          if(intent!=null)
          startFrom=intent.getStringExtra("StartedFrom");
          
          // All three fields refer to the same default preferences file.
          lastInstanceforimage = PreferenceManager.getDefaultSharedPreferences(this);
          preferences = PreferenceManager.getDefaultSharedPreferences(this);
          Quickbloxdata = PreferenceManager.getDefaultSharedPreferences(this);

          // get persistent values.

          Passo_Name = preferences.getString("Name", "");
          Passo_Userid = preferences.getString("UserId", "");
        
           // START_STICKY makes the system recreate the service after it is killed; onCreate then
           // schedules a new timer.
           return Service.START_STICKY;
        }
        @Override
        public void onCreate() 
        {
            mContext = this;
            if (mTimer != null) // Cancel if already existed 
            {
                mTimer.cancel();
            } else 
            {
                mTimer = new Timer();   //recreate new
            }
        // Delay 0 runs the first check immediately; fixed rate keeps ticks at 300000 ms intervals
        // measured from the schedule.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
        }
         class TimeDisplayTimerTask extends TimerTask 
     {
        @Override
          public void run() 
        {
            // The Timer thread only posts here, so connectivity checks and login calls run on the
            // main thread.
            mHandler.post(new Runnable() 
        {
                public void run() 
            {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                {

                  chatService = QBChatService.getInstance();
                    // Once chat is logged in, later ticks stop after this check, so the session is
                    // re-created only after a disconnect.
                    if(!chatService.isLoggedIn())
                  logintoquickblox();

                }
            }
        });
    }
  }
/*
* Here we log in to quick blox with the stored user id.
*
* */
  public void logintoquickblox()
  {
    // Uses the stored user id as the login with the same fixed password that registeruser signs up
    // with.
    logintoqb(this.getApplicationContext(),Passo_Userid,"123123123");
  }


  public void logintoqb(final Context logincontext, String Username,final String Password)
  {

    QBChatService.setDebugEnabled(true);
    QBSettings.getInstance().fastConfigInit("YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");

    if(!QBChatService.isInitialized())
    {
      QBChatService.init(logincontext);
    }

    chatService = QBChatService.getInstance();


    //creating quickblox user
    final QBUser user = new QBUser();
    userpreferences=logincontext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

    ApplicationHelper.USERNAME=Username;
    user.setLogin(ApplicationHelper.USERNAME);
    user.setPassword(Password);
    QBAuth.createSession(user, new QBEntityCallbackImpl<QBSession>() {
      @Override
      public void onSuccess(QBSession session, Bundle args) {


        // The server id is copied into the user so loginToChat can store it in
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
        loginToChat(logincontext,user);

      }

      @Override
      public void onError(List<String> errors) {
        Log.e("LOGIN QUERY",""+errors);
        ApplicationHelper.QBLOGIN=false;
        // Only "Unauthorized" leads to registration; other errors leave QBLOGIN false until the
        // next timer tick retries.
        if ( errors.contains("Unauthorized"))
        {
          gettingtoken();

        }


        sessionstatus=false;



      }
    });







  }
  /**
   * A session without user credentials, created so registeruser can sign up; failures are dropped
   * until the next tick.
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
   * After a successful sign-up, login is retried with the same login and password.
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
        // Presence is sent every 30 seconds; a NotLoggedInException is swallowed so the login
        // state below is still set.
        chatService.startAutoSendPresence(30);
      } catch (SmackException.NotLoggedInException e)
      {

      }
      ApplicationHelper.USERID=""+qbUser.getId();
      ApplicationHelper.QBLOGIN=true;
      login=true;
      ApplicationHelper.main_qb_id= ApplicationHelper.USERID;



    }

      @Override
      public void onError(List errors)
      {

        // Only the first error is compared; "already logged in" sets Chat_Login_Status but leaves
        // QBLOGIN and login unchanged.
        if(errors.get(0).toString().equalsIgnoreCase("You have already logged in chat"))
        {
          ApplicationHelper.Chat_Login_Status=true;
        }
        else
        Log.e("Error in Login service "," "+errors);



      }
    });
  }
    
}

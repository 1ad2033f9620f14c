/*
 * Signs a user in by one of three routes: email and password, new account creation, or a Google
 * account exchanged for a Firebase credential. It then records the signed-in user in the shared
 * preferences. Each button handler validates input, shows a non-cancelable progress dialog and
 * starts an asynchronous Firebase call. On completion it posts message 1 to mHandler, which hides
 * the dialog. The post-login work happens in the auth state listener, attached in onStart and
 * removed in onStop. For any signed-in user it updates preferences and then either finishes with
 * result 999 or opens Activity_Main.
 */
package com.welrodor.simpleapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrodor.utils.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

public class LoginActivity extends BaseActivity {
    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth mAuth;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    /**
     * Runs on every auth state change while the activity is started. It decides where the user
     * goes next; the sign-in callbacks do not.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private ImageView loginback;
    private Context context;
    private MyApplication mapp;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private DatabaseReference myRef;
    private DatabaseReference myRef3;
    private ProgressDialog progressDialog;
    /**
     * Same object as this and as context. Anonymous listeners use it to pass the activity without
     * qualifying LoginActivity.this.
     */
    private LoginActivity mActivity;
    private TextView resetpassword_textview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.activityList.add(this);
        context = this;
        mapp = MyApplication.getApplication(context);
        mActivity = this;
        // Portrait is forced here unconditionally, unlike the other screens, which exempt tablets.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        resetpassword_textview = findViewById(R.id.resetpassword_textview);
        resetpassword_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        myRef = database.getReference("credits");
        // Per-user node. The listener writes the locally kept isfirst_checkin value under the
        // user's uid.
        myRef3 = database.getReference("user_isfirstcheckin");
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null){
                    // This branch is the first login on this device, where isLogin is still false
                    // (its default when absent). Example: if the stored isfirst_checkin is 0, 0 is
                    // written to user_isfirstcheckin/<uid>. With the default of 1, nothing is
                    // written.
                    if (!preferences.getBoolean("isLogin", false)){
                        if (preferences.getInt("isfirst_checkin", 1) != 1){
                            myRef3.child(user.getUid()).setValue(preferences.getInt("isfirst_checkin", 1));
                        }

                        editor.putBoolean("isLogin", true);
                        editor.putString("currentuseruid", user.getUid());
                        editor.commit();
                        // Result 999 tells the caller that sign-in succeeded. Firebase also calls
                        // the listener right after it is registered. A user already signed in when
                        // onStart runs is therefore handled the same way, and the screen closes at
                        // once.
                        setResult(999);
                        finish();
                    } else{ //曾经有登陆过
                        // A different account from last time starts from zero: both credit
                        // counters reset before the new uid is stored. The same uid keeps its
                        // counters.
                        if (!preferences.getString("currentuseruid", "").equals(user.getUid())){
                            editor.putInt("currnetCredits_page", 0);
                            editor.putInt("Total_buy_credits", 0);
                        }
                        editor.putString("currentuseruid", user.getUid());
                        editor.commit();
                        // getLogin_index decides the exit. A value of 1 opens Activity_Main as a
                        // new screen; any other value returns result 999 to the caller.
                        if (mapp.getLogin_index() == 1){
                            Intent intent = new Intent(LoginActivity.this, Activity_Main.class);
                            startActivity(intent);
                            finish();
                        }else{
                            setResult(999);
                            finish();
                        }
                    }
                }else{
                    Log.i("TAGGG", "onAuthStateChanged:signed_out");
                }
            }
        };
        loginback = findViewById(R.id.loginback);
        loginback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEmailView = findViewById(R.id.email);
        mPasswordView = findViewById(R.id.password);
        Button loginbutton1 = findViewById(R.id.loginbutton1);
        loginbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: connectivity, email format, then non-empty password.
                // The first failure shows its toast and stops, and no Firebase call is made.
                Utils.closeKeyBoard(mActivity, mEmailView);
                if (!Utils.isConnectedInternet(mActivity)){
                    Toast.makeText(mActivity, getResources().getText(R.string.notinternet), Toast.LENGTH_SHORT).show();
                }else{
                    if (!Utils.isEmail_new(mEmailView.getText().toString().trim())){
                        Toast.makeText(mActivity, getResources().getText(R.string.email1invalid), Toast.LENGTH_SHORT).show();
                    }else{
                        if (mPasswordView.getText().toString().trim() == null || "".equals(mPasswordView.getText().toString().trim())){
                            Toast.makeText(context, getResources().getText(R.string.password1), Toast.LENGTH_SHORT).show();
                        }else{
                            // The dialog goes up before the call. It is non-cancelable, so only
                            // the what=1 message from a callback below takes it down.
                            showProgressDialog("", mActivity.getResources().getString(R.string.login));
                            // The listeners are activity-scoped, so they are dropped when the
                            // activity stops. Success here only shows a toast; navigation is left
                            // to the auth state listener, which fires for the new user.
                            mAuth.signInWithEmailAndPassword(mEmailView.getText().toString().trim(), mPasswordView.getText().toString().trim()).addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    // Sent first, on success and failure alike, so the dialog
                                    // never stays up after the task ends.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                    if (task.isSuccessful()){
                                        Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.invalidloginparameters).toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).addOnFailureListener(mActivity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // On failure, both onComplete and this listener post what=1.
                                    // hideProgressDialog checks isShowing, so the second message
                                    // does nothing.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                }
            }
        });
        Button loginbutton2 = findViewById(R.id.loginbutton2);
        loginbutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeKeyBoard(mActivity, mEmailView);
                if (!Utils.isConnectedInternet(mActivity)){
                    Toast.makeText(mActivity, getResources().getText(R.string.notinternet), Toast.LENGTH_SHORT).show();
                }else{
                    if (!Utils.isEmail_new(mEmailView.getText().toString().trim())){
                        Toast.makeText(mActivity, getResources().getText(R.string.email1invalid), Toast.LENGTH_SHORT).show();
                    }else{
                        if (mPasswordView.getText().toString().trim() == null || "".equals(mPasswordView.getText().toString().trim())){
                            Toast.makeText(context, getResources().getText(R.string.password1), Toast.LENGTH_SHORT).show();
                        }else{
                            showProgressDialog("", mActivity.getResources().getString(R.string.signup) + "...");
                            // Creating an account also signs the new user in, so the auth state
                            // listener handles it like a login.
                            mAuth.createUserWithEmailAndPassword(mEmailView.getText().toString().trim(), mPasswordView.getText().toString().trim())
                                    .addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(Task<AuthResult> task) {
                                            // Only onComplete is attached here. It runs on failure
                                            // too, so the dialog is still dismissed.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            mHandler.sendMessage(msg);
                                            if (task.isSuccessful()){
                                                Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.registrationaccountissuccessful), Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.invalidloginparameters).toString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    }
                }

            }
        });
        //为登陆Google添加方法
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        Button loginbutton_googleaccount = findViewById(R.id.loginbutton_googleaccount);
        loginbutton_googleaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }
    /**
     * Only the connectivity check applies here; the Google picker handles the account choice. Its
     * result arrives in onActivityResult under request code 10000.
     */
    private void signIn() {
        if (!Utils.isConnectedInternet(mActivity)){
            Toast.makeText(mActivity, getResources().getText(R.string.notinternet), Toast.LENGTH_SHORT).show();
        }

        else{
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 10000);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must match the request code used in signIn. Any other code is only passed to the
        // superclass.
        if (requestCode == 10000) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful result ends up in the else branch, for example when the user
            // backs out of the picker. No dialog has been shown yet on this path, so the what=1
            // message finds nothing showing and is harmless.
            if (result != null && result.isSuccess()){
                GoogleSignInAccount account = result.getSignInAccount();
                // A successful result carries the account whose token is exchanged next. The
                // progress dialog is shown only from that point.
                firebaseAuthWithGoogle(account);
            }else{
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.googleaccountloginfailed), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Second half of the Google route. The account's ID token, asked for by requestIdToken in the
     * options, becomes a Firebase credential. The second getCredential argument is the access
     * token, passed here as null.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount account) {
        showProgressDialog("", mActivity.getResources().getString(R.string.action_sign_in_short) + "...");
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(Task<AuthResult> task) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
                if (task.isSuccessful()){
                    Toast.makeText(LoginActivity.this, mActivity.getResources().getString(R.string.googleaccountloginsuccessful), Toast.LENGTH_SHORT).show();
                }else{
                    // On failure the toast text is the exception's toString rather than a string
                    // resource.
                    Toast.makeText(LoginActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop. The listener is live only while the activity is started, so a
        // stopped screen never navigates.
        mAuth.addAuthStateListener(mAuthListener);
    }
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
    /**
     * Creates the dialog once and reuses it afterwards; none is created while the activity is
     * finishing. A reused dialog gets the new title and message.
     */
    public void showProgressDialog(String title, String msg) {
        if (progressDialog == null) {
            if (!mActivity.isFinishing())
                progressDialog = ProgressDialog.show(mActivity, title, msg, true, false);
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }
        // Null only when the first call came while finishing. For a newly created dialog this
        // extra show is harmless, since ProgressDialog.show has already displayed it.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Dismissed while finishing too (the auth listener may finish first); not once destroyed.
        if (!mActivity.isDestroyed()) {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Every auth callback routes the dialog's dismissal
     * through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only message code in use; any other what value is ignored.
            if (msg.what == 1){
                hideProgressDialog();
            }
        }
    };
}

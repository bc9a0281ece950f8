/*
 * Runs the Google sign-in flow through FirebaseUI and makes sure each signed-in user has a
 * matching profile document in the Firestore "USERS" collection. signIn starts the sign-in screen
 * through the caller's launcher, and the caller must pass the result to handleSignInResult.
 * checkUser does the same document lookup for a user who is already signed in, without showing any
 * UI. An existing document counts as a login only if it has every required field. A missing
 * document is created with default values and the messaging token, and each outcome is sent to the
 * log-in or log-out listener.
 */
package com.lorrodex.mcpe.FolderLogin;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.List;

public class CustomGoogleLogin {

    private Context context = null;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseUser user;
    private final ActivityResultLauncher<Intent> startForLoginResult;
    /**
     * Both listeners must be set before any sign-in, check or sign-out result arrives, because the
     * result helpers call them without a null check.
     */
    private setOnLogInStateListener setOnLogInStateListener;
    private setOnLogOutStateListener setOnLogOutStateListener;

    /**
     * uid and name are filled by handleSignInResult or checkUser and read later by createNewUser,
     * so they must be set before a new user document is built.
     */
    public String uid;
    public String name;

    public CustomGoogleLogin(ActivityResultLauncher<Intent> startForLoginResult, Context context){
        this.startForLoginResult = startForLoginResult;
        this.context = context;
    }

    public void setOnLogInStateListener(setOnLogInStateListener item){
        setOnLogInStateListener = item;
    }

    public void setOnLogOutStateListener(setOnLogOutStateListener item){
        setOnLogOutStateListener = item;
    }

    public void handleSignInResult(FirebaseAuthUIAuthenticationResult response) {
        IdpResponse idpResponse = response.getIdpResponse();
        if (idpResponse != null) {

            User user = idpResponse.getUser();
            if(user != null){

                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                // Prefers the Firebase Auth uid so the document key matches checkUser; if no
                // Firebase user is present, it uses the provider id from the FirebaseUI user
                // instead.
                uid = currentUser != null ? currentUser.getUid() : user.getProviderId();
                name = idpResponse.getUser().getName();

                // The document id is the uid: an existing document is validated, a missing one is
                // created, and a failed read counts as a failed login.
                db.collection("USERS").document(uid).get().addOnSuccessListener(documentSnapshot -> {
                    if(documentSnapshot.exists()){
                        checkUserExistInDB(documentSnapshot);
                    }else{
                        createNewUser();
                    }
                }).addOnFailureListener(e -> {
                    loginFailed();
                });

            }else{
                loginFailed();
            }

        } else {
            loginFailed();
        }
    }

    public void signIn(){

        // Offers only the Google provider; List.of gives a fixed list that cannot be changed.
        List<AuthUI.IdpConfig> providers = List.of(
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );

        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build();

        // The result comes back through the launcher's callback, not from this call.
        startForLoginResult.launch(signInIntent);
    }

    public void signOut() {

        // Sign-out finishes later; the log-out listener is called from the completion callback.
        AuthUI.getInstance().signOut(context).addOnCompleteListener(task -> {

            if (task.isSuccessful()){
                logoutSucess();
            }else{
                logoutFailed();
            }

        });

    }


    private void loginFailed(){
        setOnLogInStateListener.onFailed(context.getString(R.string.failed_to_login));
    }

    private void loginSuccess(){
        setOnLogInStateListener.onSuccess(context.getString(R.string.login_successful));
    }

    private void logoutFailed(){
        setOnLogOutStateListener.onFailed(context.getString(R.string.failed_to_logout));
    }

    private void logoutSucess(){
        setOnLogOutStateListener.onSuccess(context.getString(R.string.logout_successful));
    }

    /**
     * If no user is signed in, it returns without calling any listener.
     */
    public void checkUser(){
        user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null){

            name = user.getDisplayName();
            uid = user.getUid();

            db.collection("USERS").document(uid).get().addOnSuccessListener(documentSnapshot -> {
                if(documentSnapshot.exists()){
                    checkUserExistInDB(documentSnapshot);
                }else{
                    createNewUser();
                }
            }).addOnFailureListener(e -> {
                loginFailed();
            });
        }
    }

    /**
     * Requires seven fields. A document missing any of them, for example "coins", makes the login
     * fail, and the document is not recreated. totalComments, description and notification are
     * written on creation but not checked here.
     */
    private void checkUserExistInDB(DocumentSnapshot documentSnapshot){
        //사용자가 이미 존재하는지 확인
        if(documentSnapshot.contains("name")
                && documentSnapshot.contains("uid")
                && documentSnapshot.contains("profileImage")
                && documentSnapshot.contains("notificationID")
                && documentSnapshot.contains("totalDownloads")
                && documentSnapshot.contains("totalLikes")
                && documentSnapshot.contains("coins")){

            loginSuccess();

        }else{
            loginFailed();
        }
    }

    /**
     * New users start with zero counters and notifications set to false.
     */
    private void createNewUser(){
        HashMap<String,Object> user = new HashMap<>();
        user.put("name",name);
        user.put("uid",uid);
        user.put("profileImage","https://files.example/profile-images/default_avatar.png");
        user.put("totalDownloads",0);
        user.put("totalComments",0);
        user.put("totalLikes",0);
        user.put("coins",0);
        user.put("description","Hello I am good creator");
        user.put("notification",false);

        // The document is written only after the messaging token is obtained, because
        // notificationID is one of the fields checkUserExistInDB requires. If getting the token
        // fails, nothing is written and the login fails.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                user.put("notificationID", task.getResult());
                db.collection("USERS").document(uid).set(user);

                loginSuccess();
            }else {
                loginFailed();
            }
        });

    }

    /**
     * The failure message passed to onFailed comes from R.string.failed_to_login; the success
     * message comes from R.string.login_successful.
     */
    public interface setOnLogInStateListener{
        void onSuccess(String msg);
        void onFailed(String msg);
    }

    public interface setOnLogOutStateListener{
        void onFailed(String msg);
        void onSuccess(String msg);
    }

}

/*
 * Registers an activation with the server, stores it locally and reports the outcome in a popup,
 * with a progress dialog shown meanwhile. doInBackground queues a Volley GET and then blocks on a
 * one-shot latch until a Volley listener, running on the main thread, has parsed the reply into
 * jObj and error or logged the failure. onPostExecute reads those two fields and writes the
 * activation through ActivitionDao only when the server reports no error. Each popup runs on its
 * own Looper thread, and its OK button closes the calling activity.
 */
package net.obrilin.cardispo.v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.obrilin.cardispo.v2.activities.UserSecretFormulerActivity;
import net.obrilin.cardispo.v2.dao.ActivitionDao;
import net.obrilin.cardispo.v2.entities.Activation;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpActivationTask extends AsyncTask<Void, Void, Void>{

    //Numéro d'activation
    private String activation_number;

    //user_number
    private String user_number;

    //date
    private String date;

      //paid
    private String paid;

    // J'aurai aussi besoin d'un JSONObject
    private JSONObject jObj;

    /**
     * Starts true, so every path that never parses a reply with "error": false, such as a Volley
     * failure, unreadable JSON or a missing key, ends as a failure.
     */
    private boolean error;

    // Opened once Volley has delivered the answer or the failure
    private final CountDownLatch answered = new CountDownLatch(1);
    private UserSecretFormulerActivity activity;

    //Gestion de la base de données
    private ActivitionDao activationDao;
    private Activation activation;


    //Gérer l'affichage du progress dialog
    private ProgressDialog pDialog;

    public MyHttpActivationTask(String activation_number, String user_number,
                                String date, String paid,
                                UserSecretFormulerActivity activity){

        this.activity = activity;
        pDialog = new ProgressDialog(this.activity);
        this.activation_number = activation_number;

        this.user_number = user_number;
        this.date = date;
        this.paid = paid;
        this.activationDao = new ActivitionDao(activity);
        this.activation = null;
        this.error = true;
        this.jObj = null;

    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     * */
    @Override
    protected void onPreExecute() {
        // getDisplayLanguage names the language in the default locale's own language, so only an
        // English locale yields "English"; any other, such as a French one, gets the French text.
        if (!(Locale.getDefault().getDisplayLanguage().equals("English")) && !(Locale.getDefault().getDisplayLanguage().equals("english"))) {
            pDialog.setMessage("Votre requête est en cours de traitement");

        }else{
            pDialog.setMessage("Treatment of your request...");

        }
        pDialog.setCancelable(false);
        showDialog();
    }

    /**
     * Faire une requête dans une autre tache
     * */
    @Override
    protected Void doInBackground(Void... params) {

        // POST only queues the request and returns at once; the answer arrives later on the main
        // thread.
        POST(activation_number, user_number, date, paid);

        //Attendre la réponse du serveur, livrée sur le thread principal
        try {
            // Blocks this worker thread until a listener counts the latch down, so onPostExecute
            // runs only after jObj and error are set; the latch also makes the listener's writes
            // visible here. Without the wait, onPostExecute would run at once and always see the
            // initial failure state.
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result){

        hideDialog();

        String message = "";

        // Connectivity is checked first, so with neither Wi-Fi nor mobile connected the failure
        // popup is shown even if the server answered.
        if(isNetworkAvailable()){
            try {

                // error is false only after a reply was parsed, so jObj is non-null in this
                // branch.
                if(error == false) {
                    Log.d("MyTask", "Requête effectuée!");

                    // A reply without an "activation" object throws into the catch below, which
                    // prints the trace and shows no popup.
                    JSONObject activat = jObj.getJSONObject("activation");

                    System.out.println("Response activation request "+ activat.toString());
                    Log.d("MyHttpTask", "Je veux insérer dans la base de données ");
                    // The local row is written only after the server accepted the request; a null
                    // return is treated as a failure.
                    activation = activationDao.addActivation(activation_number, user_number, date);
                    if (activation == null) {

                        //POP UP
                        String anglais = "Sorry, we were unable to process your request";
                        String français = "Désolé, nous n'avons pas pu traiter votre demande!";

                        message = AppController.getInstance().englishFrenchTranslate(français, anglais);
                        requestResponse(message);

                    } else {

                        //POP UP
                        String anglais = "Request completed successfully";
                        String français = "Requête effectuée avec succès:";
                        message = AppController.getInstance().englishFrenchTranslate(français, anglais);
                        requestResponse(message);
                    }

                } else {

                    //POP UP
                    String anglais = "Sorry, we were unable to process your request";
                    String français = "Désolé, nous n'avons pas pu traiter votre demande!";
                    message = AppController.getInstance().englishFrenchTranslate(français, anglais);
                    requestResponse(message);

                    // jObj is null when the reply could not be parsed or Volley reported an error,
                    // so the server's detail is logged only when a JSON reply exists; a missing
                    // "error_msg" throws into the catch after the popup has already started.
                    if (jObj != null) {
                        String errorMsg = jObj.getString("error_msg");
                        System.out.println("Error activation request "+ errorMsg);
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }

        } else {

            //POP UP
            String anglais = "Sorry, we were unable to process your request";
            String français = "Désolé, nous n'avons pas pu traiter votre demande!";
            message = AppController.getInstance().englishFrenchTranslate(français, anglais);
            requestResponse(message);

        }

    }

    /**
     * Permet d'envoyer une requête au serveur
     * @param activation_number
     * @param user_number
     * @param date
     * @param paid
     */
    protected void POST(final String activation_number, final String user_number, final String date, final String paid){
        String tag_string_req = "req_register";

        // The values are URL-encoded and placed by position, %1$s being the fixed tag "register";
        // for example a user_number of "6 99" is sent as "6+99".
        String URL = String.format(AppConfig.URL_REGISTER + "?tag=%1$s&activation_number=%2$s&user_number=%3$s&date=%4$s&paid=%5$s","register",encode(activation_number),encode(user_number),encode(date),encode(paid));

        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("MyHttpActivation", "Registration Response: " + response);

                try {
                    // A body that is not a JSON object throws before error is read, leaving jObj
                    // null; a missing "error" member throws at getBoolean, keeping jObj but
                    // leaving error true.
                    jObj = new JSONObject(response);
                    error = jObj.getBoolean("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("MapHttpActivation", "JSON error");
                }
                // Runs after the fields are written and on every response, parsed or not,
                // releasing doInBackground.
                answered.countDown();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("LoginScreen", "Login Error: " + error.getMessage());

                // Hides the progress dialog at once; the later hideDialog in onPostExecute then
                // does nothing.
                hideDialog();


                // Only logs the failure kind. In Volley, NoConnectionError is a subclass of
                // NetworkError, so it must be tested before the NetworkError branch to be reported
                // separately.
                if(error instanceof TimeoutError){
                    System.out.println("Error network timeout");
                } else if(error instanceof NoConnectionError){
                    System.out.println("No connection error");
                } else if(error instanceof AuthFailureError){
                    System.out.println("AuthFailureError");
                } else if(error instanceof ServerError){
                    System.out.println("Server error");
                } else if(error instanceof NetworkError){
                    System.out.println("Network error");
                } else if(error instanceof ParseError){
                    System.out.println("Parse error");
                }
                // error stays true, so onPostExecute shows the failure popup once the latch opens.
                answered.countDown();

            }
        }) {

            //Conditions
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "register");
                params.put("activation_number", activation_number);
                params.put("user_number", user_number);
                params.put("date", date);
                params.put("paid", paid);


                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /*
    * Encoder une valeur pour l'URL
    * */
    private static String encode(String value) {
        // String.valueOf turns a null value into the text "null" instead of failing; UTF-8 is
        // available on every Java platform, so the raw-value fallback is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /*
    * Voir s'il ya une connexion internet
    * */
    private boolean isNetworkAvailable() {
        boolean net1=false;
        ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);

        // True only when Wi-Fi or mobile reports CONNECTED; every other case, including a null
        // ConnectivityManager, returns false.
        if ( connec != null &&

                (AppController.networkState(connec, ConnectivityManager.TYPE_WIFI)==NetworkInfo.State.CONNECTED||

                AppController.networkState(connec, ConnectivityManager.TYPE_MOBILE)==NetworkInfo.State.CONNECTED)) {

            net1=true;

        } else if (

                connec != null &&

                        (AppController.networkState(connec, ConnectivityManager.TYPE_WIFI)==NetworkInfo.State.DISCONNECTED||

                        AppController.networkState(connec, ConnectivityManager.TYPE_MOBILE)==NetworkInfo.State.DISCONNECTED)) {

            net1 = false;

        }

        return net1;
    }


    private void requestResponse(final String message) {

        // The popup is built on a new thread that prepares its own Looper; Looper.loop keeps that
        // thread alive until the dismiss listener quits it.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                                // Closing the popup also finishes the calling activity, whatever
                                // the outcome was.
                                activity.finish();

                            }
                        });

                AlertDialog alert = builder.create();
                //Le thread s'arrête quand la fenêtre se ferme
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        Looper.myLooper().quit();
                    }
                });
                alert.show();
                Looper.loop();
            }
        }.start();

    }

    /**
     * The isShowing guards let show and hide be called more than once, as hideDialog is from both
     * the error listener and onPostExecute.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}

/*
 * Sends a booking form to the dispatch server and moves to the confirmation screen when the server
 * returns a booking code. The constructor only stores the values; doInBackground runs POST
 * synchronously, which checks connectivity, posts the form and extracts the code into the code
 * field. onPostExecute reads the resulting sent flag: on success it saves the contact details
 * once, starts ConfirmationActivity with the code and the caller's parameter list and finishes the
 * current activity, otherwise it shows a failure popup. A progress dialog covers the whole
 * exchange.
 */
package net.obrilin.cardispo.v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.ConfirmationActivity;
import net.obrilin.cardispo.v2.activities.InformationActivity;
import net.obrilin.cardispo.v2.dao.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpTask extends AsyncTask<Void, Void, Void> {

    //Paramètres à envoyer au serveur
    private String depart;
    private String target;
    private String type;
    private String voiture;
    private String date;

    private String time;
    private String amount;
    private String civility;
    private String name;
    private String phone;
    private String email;
    private String key;
    private String lang;
    private String source;

    //Activité Courante
    private InformationActivity informationActivity;

    //Informations à passer à la prochaine activité
    private ArrayList<String> parameter;

    //Gérer l'affichage du progress dialog
    private ProgressDialog pDialog;

    //Code booking retourné par le serveur
    private String code;

    //Vrai quand le serveur a reçu la commande et renvoyé son code booking
    private boolean sent;

    //Gestion de la base de données
    private UserDao userDao;


    public MyHttpTask(

            String depart, String target, String type,
            String voiture, String date, String time,
            String amount, String civility, String name,
            String phone, String email,
            String key, String lang, String source,
            InformationActivity informationActivity,
            ArrayList<String> parameter) {

        // The activity passed in owns the progress dialog and also backs the DAO, the next Intent
        // and the failure popup.
        this.pDialog = new ProgressDialog(informationActivity);

        this.depart = depart;
        this.target = target;
        this.type = type;
        this.voiture = voiture;
        this.date = date;
        this.time = time;
        this.amount = amount;

        this.civility = civility;
        this.name = name;
        this.phone = phone;
        this.email = email;

        this.key = key;
        this.lang = lang;
        this.source = source;

        this.informationActivity = informationActivity;
        this.parameter = parameter;
        // Stays empty unless a server reply carries booking.code.
        this.code = "";

        this.userDao = new UserDao(this.informationActivity);

    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     * */
    @Override
    protected void onPreExecute() {

        // Any display language other than "English", as named in the default locale, gets the
        // French text.
        if (!(Locale.getDefault().getDisplayLanguage().equals("English")) && !(Locale.getDefault().getDisplayLanguage().equals("english"))) {
            pDialog.setMessage("Votre commande est en cours de traitement");

        }else{
            pDialog.setMessage("Your oder is being processed...");

        }
        // Not cancelable, so it stays until onPostExecute hides it on either outcome.
        pDialog.setCancelable(false);
        showDialog();

    }

    /**
     * Faire une requête dans une autre tache
     * */
    @Override
    protected Void doInBackground(Void... params) {


        // The network work happens synchronously here; onPostExecute, which AsyncTask runs on the
        // main thread after this returns, reads the flag.
        sent = POST(depart, target, type,
                voiture, date, time,
                amount, civility, name,
                phone, email, key,
                lang, source);

        return null;

    }

    @Override
    protected void onPostExecute(Void result){

        if(sent) {

            hideDialog();

            Log.d("MyHttpTask", "Je veux insérer dans la base de données ");
            System.out.println("userDao.getRowCount() " + userDao.getRowCount());
            // Contact details are stored only while the user table is empty, so the first
            // successful booking fills it and later bookings leave that row unchanged, even with
            // different details.
            if (userDao.getRowCount() < 1) {
                Log.d("MyHttpTask", "J'insère dans la base de données ");
                userDao.addUser(civility, name, phone, email);

            } else {
                Log.d("MyHttpTask", "Il y'a déjà une ligne ");
            }

            //Lancer l'activité ConfirmationActivity
            Intent intent = new Intent(informationActivity, ConfirmationActivity.class);
            // The caller's list passes through unchanged, next to the server's booking code, under
            // the extras "parameter" and "code".
            intent.putExtra("parameter", parameter);
            intent.putExtra("code", code);

            //Démarrer l'activité de confirmation
            informationActivity.startActivity(intent);
            // Finishing removes the form from the back stack, so Back from the confirmation does
            // not return to it.
            informationActivity.finish();

            Log.d("MyTask", "Requête effectuée!");
        } else {
            // The popup runs on its own thread, so the progress dialog is hidden without waiting
            // for the user.
            requestFailed();
            hideDialog();
        }

    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Permet d'envoyer une requête au serveur
     * @param depart
     * @param target
     * @param type
     * @param voiture
     * @param date
     * @param time
     * @param amount
     * @param civility
     * @param name
     * @param phone
     * @param email
     * @param key
     * @param lang
     * @param source
     *
     * @return boolean
     */
    protected boolean POST(String depart, String target, String type,
                           String voiture, String date, String time,
                           String amount, String civility, String name,
                           String phone, String email,
                           String key, String lang, String source) {

        //Définir les paramètres à envoyer
        String datas = "depart="+encode(depart)+"&target="+encode(target)+"&type="+encode(type+"("+voiture+")")+"&date="+encode(date)+"&time="+encode(time)+"&amount="+encode(amount)+"&civility="+encode(civility)+"&name="+encode(name)+"&phone="+encode(phone)+"&email="+encode(email)+"&key="+encode(key)+"&lang="+encode(lang)+"&source="+encode(source);

        //TAG
        String tag = "InformationActivity";

        // The body above is form-urlencoded with each value encoded separately; type and voiture
        // share one field, so a type of "Berline" with voiture "3" goes out as
        // type=Berline%283%29.
        Log.d(tag, "Methode tryLogin");

        //Vérifier l'etat de la connexion
        boolean succes = false;

        // The server is contacted only after hasActiveInternetConnection succeeds; otherwise the
        // method returns false without any request.
        if(hasActiveInternetConnection()) {

            URL url;
            HttpURLConnection urlConnection = null;
            try {

                //Creation d'une url
                url = new URL("https://www.dispatch.example/app_bo/fromguest/fromweb");
                //Creation de la connexion
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                //Definition de la sortie
                urlConnection.setDoOutput(true);
                //Entête
                urlConnection
                        .setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                //Definir type de requête
                urlConnection.setRequestMethod("POST");

                //Avoir le flux de sortie
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection
                        .getOutputStream());

                //Ecrire dans le flux de sorti
                wr.write(datas);
                wr.flush();
                // Closing the writer completes the request body before the response is read.
                wr.close();

                //Avoir le flux d'entrée
                InputStreamReader isr = new InputStreamReader(urlConnection
                        .getInputStream());
                // The getInputStream call above throws an IOException for status codes of 400 or
                // above, which lands in the IOException catch and returns false.
                BufferedReader br = new BufferedReader(isr);
                String line = "";
                StringBuilder responseOutput = new StringBuilder();

                while ((line = br.readLine()) != null) {
                    // Lines are re-joined with "\n", so the parsed text matches the body apart
                    // from line endings.
                    responseOutput.append(line + "\n");
                }

                String msgFinal = responseOutput.toString();

                Log.d("MyTask", "Message from Server: \n" + msgFinal);

                //Fermer le flux entrant
                br.close();
                isr.close();


                //Extraire le code booking
                //Iniatialisation
                JSONObject tojson = new JSONObject(msgFinal);
                // The reply must be an object whose "booking" object holds a string "code"; for
                // example {"booking":{"code":"X1"}} sets code to "X1". Anything else throws
                // JSONException, leaving succes false.
                JSONObject jsObject = tojson.getJSONObject("booking");

                // Extraction des données
                code = jsObject.getString("code");

                // Set last, so only a fully parsed reply counts as sent.
                succes = true;

            } catch (java.io.IOException e) {
                Log.e(tag, "Une erreur s'eest produitr -- TryLogin"
                        + e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, releasing the connection whether the exchange succeeded or
                // threw.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        } else {

            succes = false;
        }

        return succes;
    }

    /*
    * Encoder une valeur pour le corps de la requête
    * */
    private static String encode(String value) {
        try {
            // A null value becomes the text "null"; for example "a b&c" becomes "a+b%26c", so a
            // value cannot break the form's & and = separators.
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
        ConnectivityManager connec = (ConnectivityManager) informationActivity.getSystemService(informationActivity.CONNECTIVITY_SERVICE);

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

    /**
     * Checks the interface state first, then makes a real request to a public site with a 1.5
     * second connect timeout. It does network I/O, so it must run off the main thread, as it does
     * from POST inside doInBackground.
     */
    public boolean hasActiveInternetConnection() {

        boolean net = false;

        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                // Any status other than 200 counts as no connection.
                if(urlc.getResponseCode() == 200) {
                    net = true;
                }
                urlc.disconnect();
            } catch (IOException e) {
                // An IOException, including a connect timeout, also leaves the result false.
                Log.e("INTERNET:", "Error checking internet connection", e);
            }
        } else {
            Log.d("INTERNET:", "No network available!");
        }
        return net;
    }

    private void requestFailed() {

        // Shows the failure popup from a new thread with its own Looper; OK only closes it,
        // leaving the form open for another attempt.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                AlertDialog.Builder builder = new AlertDialog.Builder(informationActivity);
                String message = "Votre requête n'a pas aboutie.Vérifiez votre connexion Internet ou appelez nous au :\n+237 200 000 001\n+237 600 000 002\n+237 600 000 003";

                // The English text replaces the French default only for an English display
                // language.
                if((Locale.getDefault().getDisplayLanguage().equals("English")) || (Locale.getDefault().getDisplayLanguage().equals("english"))) {
                    message = "Your request was not successful.\nPlease check your Internet connexion or call us at :\n+237 200 000 001\n+237 600 000 002\n+237 600 000 003";

                }

                builder.setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                //Le thread s'arrête quand la fenêtre se ferme
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        // Quitting the Looper lets this thread end once the popup is dismissed.
                        Looper.myLooper().quit();
                    }
                });
                alert.show();
                Looper.loop();
            }
        }.start();

    }

}

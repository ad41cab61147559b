/*
 * Collects the user's civility, name, phone and email as one step of a flow whose state travels
 * between screens as the "parameter" string list in intents. onCreate merges that list with the
 * stored user from UserDao, fills the fields, and attaches listeners to every field and both
 * civility buttons, all of which end in checkParam. The boolean flags are the shared state: the
 * listeners write them and checkParam reads them to enable or disable the two forward buttons. A
 * forward click runs checkEmailNumber, writes slots 6 to 9, stores the user only when none is
 * stored yet, and starts MyHttpTask with the list's slots.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.MyHttpTask;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.dao.UserDao;
import net.obrilin.cardispo.v2.entities.Parameter;
import net.obrilin.cardispo.v2.entities.User;

/**
 * Classe InformationScreen - Gestion des paramètres de l'utilisateur : nom, prénom, email et numero de téléphone
 */
public class InformationActivity extends CustomWindow {

    private Button continuer;
    private ImageButton homeButton,previousButton,nextButton;
    private EditText name,number,email;
    private RadioButton monsieur,madame;
    /**
     * Each field flag is true while its field holds text. civility is written only by
     * checkCivility, from the radio buttons' checked state.
     */
    private boolean boolName = false,boolNumber = false,boolEmail = false,civility = false;
    /**
     * Slots 6, 7, 8 and 9 hold civility, name, phone and email, as the setters in the forward
     * handlers show; those handlers overwrite them in this same list before sending it.
     */
    private ArrayList<String> parameter;
    private Parameter user;
    private UserDao userDao;
    private User userInfo;
    /**
     * Gives the anonymous listeners a reference to this activity to hand to MyHttpTask.
     */
    private InformationActivity informationActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initalisation de la page
        setContentView(R.layout.activity_information_screen);
        //Permission to http
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Initialisation des variables d'interface
        continuer = (Button)findViewById(R.id.continuerButton);
        name = (EditText)findViewById(R.id.nomsprenoms);
        number = (EditText)findViewById(R.id.telephoneText);
        email = (EditText)findViewById(R.id.emailText);
        homeButton = (ImageButton)findViewById(R.id.home2);
        previousButton = (ImageButton)findViewById(R.id.precedent2);
        nextButton = (ImageButton)findViewById(R.id.suivant2);
        monsieur = (RadioButton)findViewById(R.id.monsieur);
        madame = (RadioButton)findViewById(R.id.madame);
        user = new Parameter();
        userInfo = new User();
        userDao = new UserDao(getApplicationContext());
        // The buttons start disabled, so nothing can be sent before checkParam has seen every
        // field filled and a civility chosen. This must come after the findViewById calls, because
        // it uses continuer and nextButton.
        enablebouton(false);
        // Récupération de la liste des paramètres
        // The intent must carry a "parameter" string list. Slots 0 to 13 are read later.
        parameter = this.getIntent().getExtras().getStringArrayList("parameter");
        System.out.println("InformationScreen -- parameter :" +parameter);
        //Remplissage de la liste des informations utilisateurs
        user.setParameter(parameter);
        System.out.println("InformationScreen -- user :" +user.getParameter());
        user.setAllParam();
        //Initialisation des informations à partir de la base interne
        if(userDao.getRowCount() > 0) {
            userInfo = userDao.getUserDetails();
            System.out.println("userInfo :" +userInfo.toString());
            if(user.getParameter().get(6).equals("")) {
                user.setCivility(userInfo.getCivility());
            }
            if (user.getParameter().get(7).equals("")) {
                user.setName(userInfo.getName());
            }
            if (user.getParameter().get(8).equals("")) {
                user.setPhone(userInfo.getPhone());
            }
            if (user.getParameter().get(9).equals("")) {
                user.setMail(userInfo.getEmail());
            }
            // The list is read again below only after setParam, the same order the button handlers
            // use.
            user.setParam();
        }
        // Recupération des Paramètres pour disponibilités
        if(user.getParameter().get(7) != null && !user.getParameter().get(7).equals("")) {
            name.setText(user.getParameter().get(7));
        }
        if(user.getParameter().get(8) != null && !user.getParameter().get(8).equals("")) {
            number.setText(user.getParameter().get(8));
        }
        if(user.getParameter().get(9) != null && !user.getParameter().get(9).equals("")) {
            email.setText(user.getParameter().get(9));
        }
        // The civility buttons are driven by the checked state, the one a tap sets.
        // checkCivility() reads the same state, so the buttons can only be enabled when one of
        // them is checked.
        if(user.getParameter().get(6) != null && user.getParameter().get(6).equals("Monsieur")) {
            monsieur.setChecked(true);
        }
        else if(user.getParameter().get(6) != null && user.getParameter().get(6).equals("Madame")) {
            madame.setChecked(true);
        }
        // Choosing a civility re-runs the check, as typing in a field does.
        CompoundButton.OnCheckedChangeListener civilityChoice = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checkParam(boolName,boolNumber,boolEmail);
            }
        };
        // The listeners are attached only after the setChecked calls above, so restoring the saved
        // civility does not run checkParam before the field flags are set.
        monsieur.setOnCheckedChangeListener(civilityChoice);
        madame.setOnCheckedChangeListener(civilityChoice);
        //Mise en part des variables booléennes
        if(!name.getText().toString().equals("")){
            boolName = true;
            checkParam(boolName,boolNumber,boolEmail);
        }
        if(!number.getText().toString().equals("")){
            boolNumber = true;
            checkParam(boolName,boolNumber,boolEmail);
        }
        if(!email.getText().toString().equals("")){
            boolEmail = true;
            checkParam(boolName,boolNumber,boolEmail);
        }

        //Mise en place des actions sur les bouttons
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InformationActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back keeps the edits and sends the list to RecapitulatifActivity under the
                // same "parameter" key. No validation runs here, and when neither radio button is
                // checked the civility is saved as "Madame".
                user.setName(name.getText().toString());
                user.setPhone(number.getText().toString());
                user.setMail(email.getText().toString());
                if(monsieur.isChecked()){
                    user.setCivility("Monsieur");
                }
                else{
                    user.setCivility("Madame");
                }
                user.setParam();
                Intent intent = new Intent(InformationActivity.this,RecapitulatifActivity.class);
                intent.putExtra("parameter",user.getParameter());
                startActivity(intent);
                finish();
            }
        });


        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and beforeTextChanged only clear the flag on empty text, without
                // re-checking. afterTextChanged is the one that also runs checkParam for an empty
                // field, so clearing the name disables the forward buttons. beforeTextChanged sees
                // the text as it was before the edit.
                if(name.getText().toString().equals("")){
                    boolName = false;
                }
                else{
                    boolName = true;
                    System.out.println("Position on test -- Name :" + boolName + "Number :" + boolNumber + "Email :" + boolEmail);
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(name.getText().toString().equals("")){
                    boolName = false;
                }
                else{
                    boolName = true;
                    System.out.println("Position on test -- Name :" + boolName + "Number :" + boolNumber + "Email :" + boolEmail);
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(name.getText().toString().equals("")){
                    boolName = false;
                    checkParam(boolName,boolNumber,boolEmail);
                }
                else{
                    boolName = true;
                    System.out.println("Position on test -- Name :" + boolName + "Number :" + boolNumber + "Email :" + boolEmail);
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }
        });

        name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the key go on to the field's own handling; Enter only
                // refreshes the flag and the check.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(name.getText().toString().equals("")){
                        boolName = false;
                    }
                    else{
                        boolName = true;
                        System.out.println("Position on test -- Name :" + boolName + "Number :" + boolNumber + "Email :" + boolEmail);
                        checkParam(boolName,boolNumber,boolEmail);
                    }
                }
                return false;
            }
        });

        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, since hasFocus is not read.
                if (name.getText().toString().equals("")) {
                    boolName = false;
                }
                else{
                    boolName = true;
                    System.out.println("Position on test -- Name :" + boolName + "Number :" + boolNumber + "Email :" + boolEmail);
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }
        });

        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // The same scheme as the name watcher, applied to boolNumber.
                if(number.getText().toString().equals("")){
                    boolNumber = false;
                }
                else{
                    boolNumber = true;
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(number.getText().toString().equals("")){
                    boolNumber = false;
                }
                else{
                    boolNumber = true;
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(number.getText().toString().equals("")){
                    boolNumber = false;
                    checkParam(boolName,boolNumber,boolEmail);
                }
                else{
                    boolNumber = true;
                    checkParam(boolName,boolNumber,boolEmail);
                }
            }
        });

        number.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // As for the name field, Enter refreshes boolNumber and the key is not consumed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (number.getText().toString().equals("")) {
                        boolNumber = false;
                    } else {
                        boolNumber = true;
                        checkParam(boolName, boolNumber, boolEmail);
                    }
                }
                return false;
            }
        });

        number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs whichever way focus moves.
                if (number.getText().toString().equals("")) {
                    boolNumber = false;
                }
                else{
                    boolNumber = true;
                    checkParam(boolName, boolNumber, boolEmail);
                }
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same scheme as the name watcher, applied to boolEmail; only afterTextChanged
                // re-checks when the field becomes empty.
                if(email.getText().toString().equals("")){
                    boolEmail = false;
                }
                else{
                    boolEmail = true;
                    checkParam(boolName, boolNumber, boolEmail);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(email.getText().toString().equals("")){
                    boolEmail = false;
                }
                else{
                    boolEmail = true;
                    checkParam(boolName, boolNumber, boolEmail);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(email.getText().toString().equals("")){
                    boolEmail = false;
                    checkParam(boolName,boolNumber,boolEmail);
                }
                else{
                    boolEmail = true;
                    checkParam(boolName, boolNumber, boolEmail);
                }
            }
        });

        email.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // As for the other fields, Enter refreshes boolEmail and the key is not consumed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if(email.getText().toString().equals("")){
                        boolEmail = false;
                    }
                    else{
                        boolEmail = true;
                        checkParam(boolName, boolNumber, boolEmail);
                    }
                }
                return false;
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v,boolean hasFocus) {
                // Runs whichever way focus moves.
                if(email.getText().toString().equals("")){
                    boolEmail = false;
                }
                else{
                    boolEmail = true;
                    checkParam(boolName, boolNumber, boolEmail);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables the two forward buttons only when the three flags and a checked civility are all
     * true. Each successful call re-registers both click listeners, replacing the previous ones.
     * Returns false and disables the buttons otherwise.
     */
    private boolean checkParam(boolean nam, boolean num, boolean mail)
    {
        boolean result = true;
        // This must run first, because the condition below reads the civility field it sets.
        checkCivility();
        if(nam == true && num == true && mail == true && civility == true){
            enablebouton(true);
            continuer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkEmailNumber returns true when a field is invalid, so sending goes ahead
                    // only on false. On an error the fields are only marked and nothing is sent.
                    if (checkEmailNumber() == false) {
                        user.setName(name.getText().toString());
                        user.setPhone(number.getText().toString());
                        user.setMail(email.getText().toString());
                        // Anything other than a checked "Monsieur" is saved as "Madame".
                        if (monsieur.isChecked()) {
                            user.setCivility("Monsieur");
                        } else {
                            user.setCivility("Madame");
                        }
                        // The form values go into slots 7, 8, 9 and 6 of the shared list before
                        // the list is handed to MyHttpTask.
                        parameter.set(7, user.getName());
                        parameter.set(8, user.getPhone());
                        parameter.set(9, user.getMail());
                        parameter.set(6, user.getCivility());
                        user.setParameter(parameter);
                        System.out.println("InformationScreen/continuer -- parameter :" + user.getParameter());
                        // A user is stored only when the table is empty, so later edits are sent
                        // but the first stored record is kept.
                        if(userDao.getRowCount() <= 0) {
                            userDao.addUser(user.getCivility(), user.getName(), user.getPhone(), user.getMail());
                        }
                        // Slot 13 is passed fourth, between slots 2 and 3, so the arguments do not
                        // follow list order; changing this order changes which value reaches each
                        // constructor parameter.
                        MyHttpTask mh = new MyHttpTask(parameter.get(0),parameter.get(1),parameter.get(2),parameter.get(13),parameter.get(3),parameter.get(4),parameter.get(5),parameter.get(6),parameter.get(7),parameter.get(8),parameter.get(9),parameter.get(10),parameter.get(11),parameter.get(12),informationActivity,user.getParameter());
                        mh.execute();
                        Log.d("InformationActivity", "J'appelle tryLogin");
                    }
                }
            });
            // Does the same as continuer, except that setParam runs right after the setters and
            // the slots are read back through user.getParameter().
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEmailNumber() == false) {
                        user.setName(name.getText().toString());
                        user.setPhone(number.getText().toString());
                        user.setMail(email.getText().toString());
                        if (monsieur.isChecked()) {
                            user.setCivility("Monsieur");
                        } else {
                            user.setCivility("Madame");
                        }
                        user.setParam();
                        parameter.set(7, user.getName());
                        parameter.set(8, user.getPhone());
                        parameter.set(9, user.getMail());
                        parameter.set(6, user.getCivility());
                        if(userDao.getRowCount() <= 0) {
                            userDao.addUser(user.getCivility(), user.getName(), user.getPhone(), user.getMail());
                        }
                        ArrayList<String> param = user.getParameter();
                        MyHttpTask mh = new MyHttpTask(param.get(0),param.get(1),param.get(2),param.get(13),param.get(3),param.get(4),param.get(5),param.get(6),param.get(7),param.get(8),param.get(9),param.get(10),param.get(11),param.get(12),informationActivity,user.getParameter());
                        mh.execute();
                        Log.d("InformationActivity", "J'appelle tryLogin");
                    }
                }
            });
        }

        else{
            // Any missing field or civility disables both buttons. The listeners set earlier stay
            // attached, but a disabled button does not deliver clicks.
            enablebouton(false);
            result = false;
        }
        return result;
    }

    private void enablebouton(boolean enable)
    {
        // DKGRAY with MULTIPLY darkens the existing background, and a null filter restores it.
        // Only nextButton also has its clickable state changed.
        if(enable == false)
        {
            continuer.setEnabled(false);
            continuer.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            continuer.setEnabled(true);
            continuer.getBackground().setColorFilter(null);
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.getBackground().setColorFilter(null);
        }
    }

    /**
     * Both fields are tested on every call, so both can be marked at once. It returns true when
     * either one is invalid. Each invalid field gets an error message and a red background, and a
     * valid one gets the plain background back.
     */
    public boolean checkEmailNumber(){
        String num = number.getText().toString();
        String mail = email.getText().toString();
        boolean errorNum = false;
        boolean errorMail = false;

        String pattern = "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
        Pattern ps = Pattern.compile(pattern);
        Matcher ms = ps.matcher(mail);
        boolean b = ms.find();
        if(!b){
            email.setError("Email incorrect");
            // getDisplayLanguage names the language in the default locale, so an English locale
            // yields "English". The second setError replaces the French message.
            if(Locale.getDefault().getDisplayLanguage().equals("English") || Locale.getDefault().getDisplayLanguage().equals("english")){
                email.setError("Incorrect email!");
            }
            email.setBackgroundResource(R.drawable.roundedwhitebutton_red);
            errorMail = true;
        }
        else{
            email.setBackgroundResource(R.drawable.roundedwhitebutton);
        }
        System.out.println("numéro " +num);

        // Only the length is tested. "123456789" (9 characters) and "+12345678901" (12) pass,
        // while "12345678" (8) fails; which characters are used is not checked.
        if(num.length() != 9 && num.length() != 12){
            number.setError("Numéro incorrect!");
            if(Locale.getDefault().getDisplayLanguage().equals("English") || Locale.getDefault().getDisplayLanguage().equals("english")){
                number.setError("Incorrect number!");
            }
            number.setBackgroundResource(R.drawable.roundedwhitebutton_red);
            errorNum = true;
        }

        else if(num.length() == 9 || num.length() == 12){
            number.setBackgroundResource(R.drawable.roundedwhitebutton);
        }
        System.out.println("errorMail " + errorMail);
        System.out.println("errorNum " + errorNum);
        if(errorMail == true || errorNum == true){
            return true;
        }
        return false;
    }

    private void checkCivility()
    {
        // civility is true when either button is checked and false when neither is.
        if(!monsieur.isChecked() && !madame.isChecked()){
            civility = false;
        }
        else{
            civility = true;
        }
    }

    /**
     * Returns the MD5 digest of text's bytes in the platform default charset, as lowercase hex.
     * Masking with 0xFF turns a negative byte into 0 to 255 before formatting, so the byte -1
     * becomes 255 and prints as "ff". The 16 digest bytes give 32 characters. If MD5 is
     * unavailable, the stack trace is printed and "" is returned.
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}

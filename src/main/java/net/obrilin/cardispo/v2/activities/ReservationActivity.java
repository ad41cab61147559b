/*
 * Runs the booking form where the user enters a pickup place, a destination, a date, a departure
 * time, a trip type and an air-conditioning choice; the form shows a fare and forwards everything
 * to RecapitulatifActivity. onCreate fills the fields from a "parameter" string list in the
 * launching intent, then attaches text, key and focus listeners that set one boolean flag per
 * field and call checkParam. checkParam recomputes the fare through tarifValuesChange, enables or
 * greys out the two submit buttons, and installs their click handlers, which copy the fields into
 * the Parameter object and start the summary screen. The date and time pickers share newDate,
 * heurePrix and errorStatus: the date picker sets newDate, the time check reads it, and a rejected
 * time sets errorStatus so that checkParam keeps submission off.
 */
package net.obrilin.cardispo.v2.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.entities.Parameter;

/*
 ****************** demandes/réservations ********************
 */

public class ReservationActivity extends CustomWindow {
    /**
     * The four inputs whose non-empty text drives the boolPosition, boolDestination, boolDate and
     * boolTime flags; date and heure are normally written by the pickers.
     */
    private EditText position, destination, date, heure;
    private Button validerButton;
    private Spinner deplacementManager, voitureManager;
    private ImageButton suivant, precedent, home;
    private TextView tarif, message;
    private Dialog box;
    /**
     * Hour of the accepted departure time, set only by the time picker; it starts at 10, inside
     * the 6 to 22 day window, so no night surcharge applies before a time is chosen.
     */
    private int heurePrix = 10;
    /**
     * Base fare before surcharges; tarifValuesChange adds the two surcharge fields below, which it
     * overwrites on every call.
     */
    private int tarifBase = 2500;
    private int tarifClimatisationMajoration = 0;
    private int tarifNuitMajoration = 0;

    // flags telling whether each field is filled in
    private boolean boolPosition = false, boolDestination = false, boolDate = false, boolTime = false;

    // our user
    private Parameter user;

    /**
     * Created once in setDateDialog and shown again on each tap of the date field.
     */
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Chosen day carrying the clock time of the moment it was picked; null until the date picker
     * reports a date, and the time picker treats null as no date chosen.
     */
    public Calendar newDate;
    /**
     * Rebuilt on every tap of the time field so the 30-minute check uses the time of that tap.
     */
    private TimePickerDialog mTimePicker;
    /**
     * Set to 1 when the time picker rejects a time or finds no date, and to 0 when it accepts one;
     * checkParam allows submission only at 0.
     */
    private int errorStatus;

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        box = null;

        switch (id) {
            case 1:
                String message = "";

                // Any display language other than English, as the platform names it, gets the
                // French text; the same test picks the spinner labels in onCreate.
                if (!Locale.getDefault().getDisplayLanguage().equals("English")
                        && !Locale.getDefault().getDisplayLanguage().equals("english")) {
                    message = "Veuillez remplir tous les champs!";
                } else {
                    message = "Please fill in all fields!";
                }

                dialogVerification(message);

                break;
            case 2:
                String messageTime = "";

                if (!Locale.getDefault().getDisplayLanguage().equals("English")
                        && !Locale.getDefault().getDisplayLanguage().equals("english")) {
                    messageTime = "L'heure définie doit au moins être supérieure de 30 minute de temps à l'heure courante!";
                } else {
                    messageTime = "The set time should at least be greater than 30 min of the current time!";
                }

                dialogVerification(messageTime);

                break;

            case 3:
                String messagedate = "";

                if (!Locale.getDefault().getDisplayLanguage().equals("English")
                        && !Locale.getDefault().getDisplayLanguage().equals("english")) {
                    messagedate = "Vous devez choisir une date avant de sélectionner une heure";
                } else {
                    messagedate = "You must choose the date before time";
                }

                dialogVerification(messagedate);

                break;
        }

        return box;
    }

    /**
     * Wires the form: looks up the views, fills both spinners, prepares the pickers, copies any
     * values received in the intent into the fields, sets the flags for fields that are already
     * filled, then attaches the listeners that keep those flags current.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_screen);

        // we get all the edittext
        position = (EditText) findViewById(R.id.position);
        destination = (EditText) findViewById(R.id.destination);
        date = (EditText) findViewById(R.id.date);
        heure = (EditText) findViewById(R.id.heuredepart);
        deplacementManager = (Spinner) findViewById(R.id.spinnerDeplacement);
        voitureManager = (Spinner) findViewById(R.id.spinnerVoiture);
        tarif = (TextView) findViewById(R.id.tarif);

        validerButton = (Button) findViewById(R.id.valider);
        // Submission starts disabled; only checkParam turns it on, once all four flags are set and
        // errorStatus is 0.
        validerButton.setEnabled(false);
        home = (ImageButton) findViewById(R.id.home);
        precedent = (ImageButton) findViewById(R.id.precedent);
        suivant = (ImageButton) findViewById(R.id.suivant);
        home = (ImageButton) findViewById(R.id.home);
        errorStatus = 0;

        // A fresh Parameter; its list is replaced below by the one from the extras, and it later
        // carries the values to the summary screen.
        user = new Parameter();

        // define the achemise type
        String[] deplacement;

        if (!Locale.getDefault().getDisplayLanguage().equals("English")
                && !Locale.getDefault().getDisplayLanguage().equals("english")) {
            // The label text matters beyond display: tarifValuesChange compares the selected item
            // with Ride or Course to choose the per-hour unit, so renaming an entry changes the
            // fare label.
            deplacement = new String[]{"Course", "Dépôt"};
        } else {
            deplacement = new String[]{"Ride", "Drop"};
        }

        ArrayAdapter<String> adapterDeplacement = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, deplacement);
        adapterDeplacement
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deplacementManager.setAdapter(adapterDeplacement);
        setFont(deplacementManager, "OpenSans-Regular.ttf");

        // we check the car type
        String[] voitureType;
        if (!Locale.getDefault().getDisplayLanguage().equals("English")
                && !Locale.getDefault().getDisplayLanguage().equals("english")) {
            // Climatisé and Air-conditioned are the values tarifValuesChange matches for the 500
            // surcharge and the higher airport fare; the first entry gets neither.
            voitureType = new String[]{"Non climatisé", "Climatisé"};
        } else {
            voitureType = new String[]{"No Air-conditioned", "Air-conditioned"};
        }

        ArrayAdapter<String> adapterVoiture = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, voitureType);
        adapterVoiture
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        voitureManager.setAdapter(adapterVoiture);
        setFont(voitureManager, "OpenSans-Regular.ttf");

        // set date picker dialog
        setDateDialog();

        // set tems picker dialog
        setTimeDialog();

        // we get the string array
        // A "parameter" extra is required, because getExtras() is used without a check. The list
        // must hold at least five entries: index 0 position, 1 destination, 3 date and 4 time.
        // Index 2 is not read here.
        ArrayList<String> parameter = getIntent().getExtras().getStringArrayList("parameter");
        System.out.println("parameter :" + parameter);
        user.setParameter(parameter);
        System.out.println("user :" + user.getParameter());
        user.setAllParam();

        // we fill in the fields from the received parameters
        if (!user.getParameter().get(0).equals("")) {
            // Only non-empty values are copied, so a blank entry leaves the field as it was after
            // inflation.
            position.setText(user.getParameter().get(0));
        }

        if (!user.getParameter().get(1).equals("")) {
            destination.setText(user.getParameter().get(1));
        }

        if (!user.getParameter().get(3).equals("")) {
            date.setText(user.getParameter().get(3));
        }

        if (!user.getParameter().get(4).equals("")) {
            heure.setText(user.getParameter().get(4));
        }

        // we check if the differents fields are filled in and enable the send button
        if (!position.getText().toString().equals("")) {
            // Each filled field sets its flag and re-runs checkParam; with all four filled and no
            // error, the buttons come on before any user input.
            boolPosition = true;
            checkParam(boolPosition, boolDestination, boolDate, boolTime);
        }

        if (!destination.getText().toString().equals("")) {
            boolDestination = true;
            checkParam(boolPosition, boolDestination, boolDate, boolTime);
        }

        if (!date.getText().toString().equals("")) {
            boolDate = true;
            checkParam(boolPosition, boolDestination, boolDate, boolTime);
        }

        if (!heure.getText().toString().equals("")) {
            boolTime = true;
            checkParam(boolPosition, boolDestination, boolDate, boolTime);
        }

        // on va à la home page
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // finish() drops this screen from the back stack, and nothing typed here is passed
                // to the home screen.
                Intent intent = new Intent(ReservationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // on va à la page précedente
        precedent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to MapActivity without extras, so edits made on this screen are
                // discarded.
                Intent intent = new Intent(ReservationActivity.this, MapActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //////////////
        // action to
        // perform
        // ///////////

        position.addTextChangedListener(new TextWatcher() {

            // All three callbacks run the same test; beforeTextChanged sees the text as it was
            // before the edit, while onTextChanged and afterTextChanged see the new text. An empty
            // field only clears the flag without calling checkParam, so the buttons grey out on
            // the next checkParam call, from another listener or from the touch and window-focus
            // handlers.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (position.getText().toString().equals("")) {
                    boolPosition = false;
                } else {
                    boolPosition = true;
                    System.out.println("Position on test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (position.getText().toString().equals("")) {
                    boolPosition = false;
                } else {
                    boolPosition = true;
                    System.out.println("Position before test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (position.getText().toString().equals("")) {
                    boolPosition = false;
                } else {
                    boolPosition = true;
                    System.out.println("Position after test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });


        position.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down re-evaluates the flag; returning false lets the EditText still
                // handle the key itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (position.getText().toString().equals("")) {
                                boolPosition = false;
                                System.out.println("Position key test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                            } else {
                                boolPosition = true;
                                System.out.println("Position key test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                                checkParam(boolPosition, boolDestination, boolDate, boolTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Gaining or losing focus re-evaluates the flag either way, which also catches values that
        // were set without a keystroke.
        position.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (position.getText().toString().equals("")) {
                    boolPosition = false;
                    System.out.println("Position focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                } else {
                    boolPosition = true;
                    System.out.println("Position focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        destination.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Only afterTextChanged acts, once per edit, on the final text.
            @Override
            public void afterTextChanged(Editable s) {
                if (destination.getText().toString().equals("")) {
                    boolDestination = false;
                } else {
                    boolDestination = true;
                    System.out.println("Destination test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        destination.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (destination.getText().toString().equals("")) {
                                boolDestination = false;
                                System.out.println("Destination key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                            } else {
                                boolDestination = true;
                                System.out.println("Destination key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                                checkParam(boolPosition, boolDestination, boolDate, boolTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        destination.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (destination.getText().toString().equals("")) {
                    boolDestination = false;
                    System.out.println("destination focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                } else {
                    boolDestination = true;
                    System.out.println("destination focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        date.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Fires both for typing and for the text written by onDateSet, so picking a date sets
            // boolDate and refreshes the buttons.
            @Override
            public void afterTextChanged(Editable s) {
                if (date.getText().toString().equals("")) {
                    boolDate = false;
                } else {
                    boolDate = true;
                    System.out.println("Date test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        date.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (date.getText().toString().equals("")) {
                                boolDate = false;
                                System.out.println("date key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                            } else {
                                boolDate = true;
                                System.out.println("date key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                                checkParam(boolPosition, boolDestination, boolDate, boolTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (date.getText().toString().equals("")) {
                    boolDate = false;
                    System.out.println("date focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                } else {
                    boolDate = true;
                    System.out.println("date focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        heure.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Also fires when the time picker writes an accepted time, and when onDateSet clears
            // the time, which sets boolTime back to false.
            @Override
            public void afterTextChanged(Editable s) {
                if (heure.getText().toString().equals("")) {
                    boolTime = false;
                } else {
                    boolTime = true;
                    System.out.println("Heure test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });

        heure.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Unlike the other fields, Enter is handled on both key down and key up, so one
                // press runs the check twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (heure.getText().toString().equals("")) {
                                boolTime = false;
                                System.out.println("heure key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                            } else {
                                boolTime = true;
                                System.out.println("heure key test -- position :" + boolPosition + " destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                                checkParam(boolPosition, boolDestination, boolDate, boolTime);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        heure.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (heure.getText().toString().equals("")) {
                    boolTime = false;
                    System.out.println("heure focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                } else {
                    boolTime = true;
                    System.out.println("heure focus test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });
    }

    /**
     * Touches not consumed by a child view reach this handler and re-run the check; returning true
     * consumes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // we check if the differents fields are filled in and enable the send button
        checkParam(boolPosition, boolDestination, boolDate, boolTime);
        return true;
    }

    /**
     * Re-runs the check whenever the window gains or loses focus, for example when a picker or
     * alert opens or closes, so the fare and buttons reflect values those dialogs changed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        checkParam(boolPosition, boolDestination, boolDate, boolTime);
    }

    /**
     * Sets up the date field: a tap shows a DatePickerDialog opened on today with earlier days
     * blocked, and a chosen day is written as text and kept in newDate for the time check.
     */
    @SuppressWarnings("deprecation")
    private void setDateDialog() {
        // Fixed pattern and locale, so the stored date text has the same form on every device:
        // two-digit day and month and a four-digit year, separated by hyphens.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);

        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance keeps the current clock time and only the day fields are replaced,
                // so picking today gives a moment slightly before the comparison below, which the
                // test treats as not after now.
                newDate = Calendar.getInstance();
                Log.e("la date avant", dateFormatter.format(newDate.getTime()));

                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
                // A time accepted for a later day has not been checked against today's 30-minute
                // rule, so moving the date to today clears it, to be picked again.
                if (!newDate.after(Calendar.getInstance())) {
                    heure.setText("");
                }

                Log.e("la date apres", dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The minimum lies one second in the past so that today, taken as the initial selection
        // just before, is not ruled out.
        fromDatePickerDialog.getDatePicker()
                .setMinDate(System.currentTimeMillis() - 1000);

        // Runs once during setup, before onCreate copies the received values, so it reads the date
        // field as the layout left it.
        if (date.getText().toString().equals("")) {
            boolDate = false;
        } else {
            boolDate = true;
            heure.setText("");
            System.out.println("Date on click test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
            checkParam(boolPosition, boolDestination, boolDate, boolTime);
        }
    }

    /**
     * Each tap on the time field builds a fresh 24-hour TimePickerDialog opened at the current
     * time, and checks the pick against newDate and the clock reading captured at that tap.
     */
    private void setTimeDialog() {

        heure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar mcurrentTime = Calendar.getInstance();
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                // Time of day in minutes since midnight; 14:50 gives 14 * 60 + 50 = 890.
                final int CurrentTimeMinute = (hour * 60) + minute;

                mTimePicker = new TimePickerDialog(ReservationActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker timePicker,
                                                  int selectedHour, int selectedMinute) {
                                // Only the date picker sets newDate, so a date that was typed or
                                // received through the extras also leads to message 3 here.
                                if (newDate == null) {
                                    showDialog(3);
                                    errorStatus = 1;
                                } else {
                                    // A chosen day later than the tap moment accepts any time;
                                    // otherwise the day is today and the 30-minute rule applies.
                                    if (mcurrentTime.getTimeInMillis() < newDate
                                            .getTimeInMillis()) {
                                        // Minutes are zero-padded in both branches, so 9 h 5 min
                                        // shows as "9:05".
                                        heure.setText(selectedHour + ":"
                                                + ((selectedMinute < 10 ? "0" : "") + selectedMinute));
                                        // Only the hour is kept for pricing: 22 still counts as
                                        // day, while 23 or 5 adds the night surcharge.
                                        heurePrix = selectedHour;
                                        // Accepting a time clears an earlier rejection, so
                                        // checkParam can enable the buttons again.
                                        errorStatus = 0;

                                    } else {
                                        int selectedTimeMinute = (selectedHour * 60)
                                                + selectedMinute;
                                        // With CurrentTimeMinute at 890 (14:50), 15:15 gives 915
                                        // and fails because 915 < 920, while 15:20 gives 920 and
                                        // passes.
                                        if (selectedTimeMinute >= (CurrentTimeMinute + 30)) {
                                            heure.setText(selectedHour + ":"
                                                    + ((selectedMinute < 10 ? "0" : "") + selectedMinute));
                                            heurePrix = selectedHour;
                                            errorStatus = 0;
                                            Log.d("Reservation screen --- TimePicker",
                                                    "L'heure est correct!");
                                        } else {
                                            // errorStatus 1 keeps submission disabled even though
                                            // the time field still holds its earlier text and
                                            // boolTime may be true.
                                            showDialog(2);
                                            errorStatus = 1;
                                            Log.e("Reservation screen --- TimePicker",
                                                    "L'eure n'est pas correct!");
                                        }
                                    }
                                }
                            }
                        }, hour, minute, true);// true 24 hour time

                mTimePicker.setTitle("Définir l'heure");
                mTimePicker.show();

                // show() returns at once, so this reads the time field as it was before this pick;
                // the new value reaches boolTime through the heure TextWatcher.
                if (heure.getText().toString().equals("")) {
                    boolTime = false;
                } else {
                    boolTime = true;
                    System.out.println("Heure on click test -- position :" + boolPosition + "destination :" + boolDestination + "date :" + boolDate + "time :" + boolTime);
                    checkParam(boolPosition, boolDestination, boolDate, boolTime);
                }
            }
        });
    }

    ///////////////////
    // check the parameter states if they are all filled in and enable the button otherwise
    ////////////////////
    private boolean checkParam(boolean posi, boolean desti, boolean dat, boolean heur) {
        // Recomputes the fare on every call, whatever the outcome, so each listener that calls
        // here also refreshes the tarif text. The four parameters are the field flags, and
        // submission also needs errorStatus at 0; the return value says whether submission is
        // allowed.
        boolean test = true;
        tarifValuesChange();

        // Every passing call installs new click handlers on both buttons, replacing the previous
        // ones; those handlers read the fields at click time, not the values seen here.
        if (posi && desti && dat && heur && errorStatus == 0) {
            // we enable the send button
            enablebouton(true);

            // we set the action to perform when the send button is pressed
            validerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // we check once more if the differents fields are filled in and enable the send button
                    boolean bout = checkParam(boolPosition, boolDestination, boolDate, boolTime);

                    if (bout) {
                        // we make sure data are correct and save them up
                        user.setDepart(position.getText().toString());
                        user.setTarget(destination.getText().toString());
                        user.setDate(date.getText().toString());
                        user.setTime(heure.getText().toString());
                        user.setType(deplacementManager.getSelectedItem().toString());
                        user.setVoiture(voitureManager.getSelectedItem().toString());
                        user.setAmount(tarif.getText().toString());
                        user.setParam();

                        // we go to the summary screen
                        Intent recapitulatif = new Intent(ReservationActivity.this, RecapitulatifActivity.class);

                        // RecapitulatifActivity receives the list under the same key this screen
                        // reads, and finish() removes this screen so that back does not return to
                        // it.
                        recapitulatif.putExtra("parameter", user.getParameter());
                        System.out.println("parameter :" + user.getParameter());
                        startActivity(recapitulatif);
                        finish();
                    } else {
                        // otherwise we disable the button
                        validerButton.setEnabled(false);
                    }
                }
            });

            // suivant repeats what validerButton does step for step, so both submit paths must
            // change together.
            suivant.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // we check once more if the differents fields are filled in and enable the send button
                    boolean bout = checkParam(boolPosition, boolDestination, boolDate, boolTime);

                    if (bout) {
                        // we make sure data are correct and save them up
                        user.setDepart(position.getText().toString());
                        user.setTarget(destination.getText().toString());
                        user.setDate(date.getText().toString());
                        user.setTime(heure.getText().toString());
                        user.setType(deplacementManager.getSelectedItem().toString());
                        user.setVoiture(voitureManager.getSelectedItem().toString());
                        user.setAmount(tarif.getText().toString());
                        user.setParam();

                        // we go to the summary screen
                        Intent recapitulatif = new Intent(ReservationActivity.this, RecapitulatifActivity.class);

                        recapitulatif.putExtra("parameter", user.getParameter());
                        System.out.println("parameter :" + user.getParameter());
                        startActivity(recapitulatif);
                        finish();
                    } else {
                        // otherwise we disable the button
                        suivant.setEnabled(false);
                    }
                }
            });
        } else {
            // we disable the send button
            enablebouton(false);
            test = false;
        }

        return test;
    }


    ////////////
    // show messages depending the parameters to set
    ////////////
    private void dialogVerification(String message) {
        // Shows a non-cancelable alert with a single OK button that dismisses it; each call builds
        // and shows a new one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("CarDispo")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    ////////////
    // enable/disable the send button
    ///////////
    private void enablebouton(boolean bout) {
        // Disabled buttons are darkened by multiplying their backgrounds with dark grey, and
        // enabling clears the filter to restore the normal look; both buttons always change
        // together.
        if (!bout) {
            validerButton.setEnabled(false);
            validerButton.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            suivant.setEnabled(false);
            suivant.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            validerButton.setEnabled(true);
            validerButton.getBackground().setColorFilter(null);
            suivant.setEnabled(true);
            suivant.getBackground().setColorFilter(null);
        }
    }

    // calcul du tarif
    @SuppressLint("DefaultLocale")
    public void tarifValuesChange() {
        // Rebuilds the fare label from the current inputs: airport trips get a flat fare that
        // depends only on air-conditioning, while other trips get tarifBase plus the night and
        // air-conditioning surcharges, labelled FCFA/H for a ride and FCFA otherwise.
        String[] b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15, b16, b17, b18, b19, b112;
        String[] rangePrix2500;
        String voiture = "", deplacement = "", unite = "FCFA";
        String couranteDepart = "", couranteArrive = "";
        boolean courseAeroport = false;

        voiture = voitureManager.getSelectedItem().toString();
        deplacement = deplacementManager.getSelectedItem().toString();
        couranteDepart = position.getText().toString();
        // Place texts are lowercased so the airport and neighbourhood checks ignore case in the
        // input; the list entries are matched exactly as written.
        couranteDepart = couranteDepart.toLowerCase();
        couranteArrive = destination.getText().toString();
        couranteArrive = couranteArrive.toLowerCase();

        // A substring match on either end, so a place named with the word anywhere in it counts;
        // "airport" already matches wherever "airports" would.
        if (couranteDepart.contains("aéroport") || couranteDepart.contains("aeroport") || couranteDepart.contains("airport") || couranteDepart.contains("airports")
                || couranteArrive.contains("aéroport") || couranteArrive.contains("aeroport") || couranteArrive.contains("airport") || couranteArrive.contains("airports")) {
            courseAeroport = true;
        } else {
            courseAeroport = false;
        }

        if (deplacement.equals("Ride") || deplacement.equals("Course")) {
            unite = "FCFA/H";
        }

        // The day window is 6 to 22 inclusive, based on heurePrix.
        if (heurePrix <= 22 && heurePrix >= 6)
            tarifNuitMajoration = 0;
        else
            tarifNuitMajoration = 500;

        if (voiture.equals("Climatisé") || voiture.equals("Air-conditioned")) {
            tarifClimatisationMajoration = 500;
        } else {
            tarifClimatisationMajoration = 0;
        }

        // A non-airport ride at 23 h in an air-conditioned car gives 2500 + 500 + 500 = 3500,
        // shown as "3500 FCFA/H"; a drop at 10 h without air-conditioning shows "2500 FCFA".
        int tarifTotal = tarifBase + tarifNuitMajoration + tarifClimatisationMajoration;

        b1 = new String[]{"buca", "buca voyage", "buca voyages"};
        b2 = new String[]{"barrière", "barriere"};
        b3 = new String[]{"odza", "odja"};
        b4 = new String[]{"nsam"};
        b5 = new String[]{"efoulan", "éfoulan"};
        b6 = new String[]{"mvolye", "mvolyé"};
        b7 = new String[]{"obili"};
        b8 = new String[]{"ekounou", "ékounou", "ekunou"};
        b9 = new String[]{"cradat", "école de poste", "ecole de poste", "ngoaekelle", "ngoa-ekelle", "ngola ékele", "ngoaékéllé"};
        b10 = new String[]{"poste", "poste centrale", "ministère", "warda", "ministere"};
        b11 = new String[]{"awae", "awae escalier", "awai", "awaï"};
        b12 = new String[]{"nkouabang", "kouabang"};
        b13 = new String[]{"careffour sous manguier", "sous manguier", "sous-manguier", "biteng", "biting"};
        b14 = new String[]{"essos", "éssos", "esos"};
        b15 = new String[]{"vog-ada", "vogada"};
        b16 = new String[]{"elig-essono", "eligessono", "élig-essono", "eligessono"};
        b17 = new String[]{"elig-efa melen", "melen", "mélen", "elig-efa"};
        b18 = new String[]{"Mokolo", "mokolo"};
        b112 = new String[]{"ecole de police", "école de police", "FECAFOOT", "fécafoot", "TSINGA", "tsinga", "briqueterie", "BRIQUETERIE"};
        b19 = new String[]{"biyem-assi", "biyemassi", "accacia", "accacias", "acacias", "acacia", "rond point express"};
        // rangePrix2500 joins every group except b1 into one list for the destination match below.
        rangePrix2500 = concat(b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15, b16, b17, b18, b112, b19);


        // The airport fare ignores trip type, hour and the night surcharge, and its text carries
        // FCFA without /H.
        if (courseAeroport) {
            if (voiture.equals("Climatisé") || voiture.equals("Air-conditioned")) {
                tarif.setText("10 000 FCFA");
            } else {
                tarif.setText("7 000 FCFA");
            }
        } else {
            if (stringContainsItemFromList(couranteDepart, b1)) {
                if (stringContainsItemFromList(couranteArrive, rangePrix2500)) {
                    tarif.setText(tarifTotal + " " + unite);
                } else {
                    tarif.setText(tarifTotal + " " + unite);
                }
            } else {
                tarif.setText(tarifTotal + " " + unite);
            }
        }
    }

    /**
     * Returns true at the first item found anywhere inside inputStr as a substring, and false if
     * none is found or items is empty; the match is case-sensitive, so callers lowercase the input
     * first.
     */
    @SuppressLint("DefaultLocale")
    public static boolean stringContainsItemFromList(String inputStr, String[] items) {
        for (int i = 0; i < items.length; i++) {
            if (inputStr.contains(items[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the arrays end to end in argument order and skips null ones: concat({"a","b"}, null,
     * {"c"}) returns {"a","b","c"}, and when there are no elements at all it returns an array of
     * length 0.
     */
    public String[] concat(String[]... arrays) {
        int count = 0;
        for (String[] array : arrays) {
            if (array != null) {
                count += array.length;
            }
        }

        // The first pass sized the result exactly, so the copies below fill it without overrunning
        // it.
        String[] erg = new String[count];
        if (count > 0) {
            int copyOffset = 0;
            // jetzt alles kopieren, fuer Null-Arrays werden 0 Elemente kopiert
            for (String[] array : arrays) {
                if (array != null && array.length > 0) {
                    System.arraycopy(array, 0, erg, copyOffset, array.length);
                    //naechstes Ziel
                    copyOffset += array.length;
                }
            }
            return erg;
        }

        return erg;
    }
}

/*
 * Builds the help screen as an expandable list of five sections, each header holding a single body
 * text, and attaches it through ExpandableListAdapter. prepareListData must run before the adapter
 * is built, because it creates the header list and the header-to-text map that the adapter
 * receives. Texts are French unless the default locale's language displays as English; in that
 * case both the texts and the headers are replaced.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.ExpandableListAdapter;
import net.obrilin.cardispo.v2.R;

public class HelpActivity extends CustomWindow {
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;
    private ImageButton homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);

        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // Passes the font file name to the inherited setFont helper for the whole list view.
        setFont(expListView,"OpenSans-Light.ttf");
        homeButton = (ImageButton) findViewById(R.id.home);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Must run before the adapter is constructed below; otherwise listDataHeader and
        // listDataChild would still be null.
        prepareListData();

        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
    }

    /**
     * Fills listDataHeader with five titles and listDataChild with one single-item list per title,
     * keyed by the title string itself. The French strings are set first and are overwritten only
     * in the English branch, so any other language falls back to French.
     */
    private void prepareListData(){
        listDataHeader=new ArrayList<String>();
        listDataChild=new HashMap<String, List<String>>();

        // Logs the display name of the default language, which is the same value the English check
        // below tests.
        System.out.println("Language " + Locale.getDefault().getDisplayLanguage());
        ///////FRENCH TEXT/////

        String present="CarDispo est une plateforme numérique qui mets en relation les les chauffeurs de taxi des grandes villes du Cameroun avec les usagers. C'est aussi un réseau des meilleurs chauffeurs de taxi de la ville prêt à vous servir.";
        String avant="Sécurité : Tous les chauffeurs agréés CarDispo sont sélectionné sur des basestrès strictes et objectives. Leur véhicule sont équipés de GPS permettant de les localiseren temps réel;\n" +
                "Confort et discrétion : Pas besoin de vous déplacer et encore moins d'attendre à un carrefour;\n" +
                "Rapidité : Votre chauffeur est disponible dans les 30 minutesqui suivent votre demandde. Vous avez plus de 100 chauffeurs à votre service;\n" +
                "Qualité de service : Support toujours disponible, et bien plus encore... Tout celà au bout des doigts.";
        String cout=" L'application CarDispo est en téléchargement gratuit sur Google Play. Pour la course ou le dépôt le montant minimum est de 3000 FCFA / h.";
        String supp="A la moindre question, n'hésitez pas à contacter notre support au numéro+237 2 00 00 00 00.";
        String paiem="Vous pouvez payez directement au chauffeur avant le début de la course/dépôtcontre reçu.";

        //Adding header;
        listDataHeader.add("Présentation du service");
        listDataHeader.add("Avantages de CarDispo");
        listDataHeader.add("Coût du service");
        listDataHeader.add("Mode de paiement");
        listDataHeader.add("Support");

        //////ENGLISH TEXT/////

        if(Locale.getDefault().getDisplayLanguage().equals("English") || Locale.getDefault().getDisplayLanguage().equals("english") ){
            // This block is reached only when getDisplayLanguage returns "English" or "english". A
            // French default locale gives a French-language name, so the French texts are kept.
            present="CarDispo is a numeric plateform which connects taxi drivers and users in all big cities of Cameroon. It is also a network of all the best drivers and taxis of the city at your service.";
            avant="Security : All registred CarDispo drivers are chosen strictly and objectively. Their cars are equipped with GPS which permits them to be located at any moment;\n" +
                    "\n" +
                    "Confort and discretion : You do not need to move or wait at a junction;\n" +
                    "\n" +
                    "Speed/fast : Your driver is availableafter 30 minutes of your request. You have at least 100 drivers to choose from;\n" +
                    "\n" +
                    "Quality : Always available, and much more at the snap of your fingers.";
            cout="You can download the CarDispo application from Google Play free of charge. For a ride ordrop, the minimum amount is 5000 FCFA ($USD 6).";
            paiem="You pay directly to the driver before start the ride/drop for receipt payment.";
            supp="For futher details, contact us on + 237 2 00 00 00 00.";

            // Headers are cleared and re-added rather than appended, which keeps exactly five
            // entries so that indices 0 to 4 below match the English titles.
            listDataHeader.clear();

            listDataHeader.add("Service");
            listDataHeader.add("Avantages of CarDispo");
            listDataHeader.add("Price");
            listDataHeader.add("Paiement mode");
            listDataHeader.add("Support");
        }
        List<String> presentation = new ArrayList<String>();
        presentation.add(present);

        List<String> avantages = new ArrayList<String>();
        avantages.add(avant);

        List<String> coutAppli = new ArrayList<String>();
        coutAppli.add(cout);

        List<String> paiement = new ArrayList<String>();
        paiement.add(paiem);

        List<String> support = new ArrayList<String>();
        support.add(supp);

        // Keys are the header strings, paired by position: header 0 with presentation, 1 with
        // avantages, 2 with coutAppli, 3 with paiement and 4 with support. Two equal titles would
        // make the later put replace the earlier body.
        listDataChild.put(listDataHeader.get(0),presentation);
        listDataChild.put(listDataHeader.get(1),avantages);
        listDataChild.put(listDataHeader.get(2),coutAppli);
        listDataChild.put(listDataHeader.get(3),paiement);
        listDataChild.put(listDataHeader.get(4),support);
    }
}

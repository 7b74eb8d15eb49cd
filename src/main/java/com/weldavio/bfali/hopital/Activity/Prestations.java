/*
 * Shows a fixed information screen for hospital patients, made of nine collapsible text sections
 * filled with French HTML turned into styled text. onCreate inflates the layout and installs a
 * toolbar as the action bar with an up arrow. It then looks up each ExpandableTextView by id and
 * sets its text, in a fixed order, with no data loaded from elsewhere. The only state kept is the
 * toolbar field. Both the back key and the toolbar's up arrow end the activity with the same
 * push_left animation pair.
 */
package com.weldavio.bfali.hopital.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.weldavio.bfali.hopital.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * The activity has no public methods of its own. Everything it shows is built in onCreate, so each
 * time the activity is recreated the same text is built again from the literals below.
 */
public class Prestations extends AppCompatActivity {
    /**
     * Read only in onCreate. It must be looked up after setContentView, because the toolbar lives
     * in the inflated layout.
     */
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call has to come first so AppCompat is set up before setContentView and
        // setSupportActionBar use it.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any lookup below. Otherwise findViewById searches an
        // empty window, returns null, and the first chained call throws.
        setContentView(R.layout.activity_prestations);

        toolbar = (Toolbar) findViewById(R.id.toolbar_prestation);
        toolbar.setTitle("Prestations");
        // After this call the toolbar acts as the action bar, so menu and up-arrow clicks on it
        // reach onOptionsItemSelected.
        setSupportActionBar(toolbar);            // Setting toolbar as the ActionBar with setSupportActionBar() call
        // getSupportActionBar() returns the toolbar only because setSupportActionBar ran just
        // before. Moving these two lines above that call would leave nothing to configure.
        getSupportActionBar().setHomeButtonEnabled(true);
        // Shows the up arrow. A tap on it arrives in onOptionsItemSelected with the id
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The second findViewById runs on the view the first one returned, with the same id. A
        // View matches its own id before it searches its children, so both calls yield the same
        // ExpandableTextView. If the id were missing from activity_prestations, the first call
        // would return null and this line would throw before any section got its text.
        ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view).findViewById(R.id.expand_text_view);

        // Html.fromHtml turns the markup into a Spanned that the expandable view shows. Tags the
        // platform converter does not handle are dropped and their text is kept. The item numbers
        // "1-" to "5-" are typed into the text, so they appear whether or not the list tags
        // produce bullets. The <br> after each item adds the gap between items.
        expTv1.setText(Html.fromHtml("<h5>Votre arrivée et vos démarches</h5>"+
                "<p>Lors de votre arrivée au CHU, vous devez passer au bureau des entrées afin d’établir les formalités d’admission, avant de vous rendre dans le service de soins ou en consultation. Cela permet de constituer votre dossier et d’établir par la suite la facturation.</p>"+
                "<h5>Les documents à présenter</h5>" +
                "<p>Votre accueil au CHU nécessite certaines formalités administratives d’entrée, indispensables à votre prise en charge par les organismes de couverture médicale :</p>" +
                "<ul>" +
                "<li>1-  Pièce d’identité.</li><br>" +
                "<li>2-  Justificatif de domicile..</li><br>" +
                "<li>3-  Carnet de santé.</li><br>" +
                "<li>4-  Attestation de déclaration d’un médecin traitant.</li><br>" +
                "<li>5-  Carte de mutuelle.</li>" +
                "</ul>"));

        // Same two-step lookup as the first section, here for the hospital-stay text. The sections
        // are filled strictly in this order, so a failed lookup here leaves this section and every
        // later one empty.
        ExpandableTextView expTv2 = (ExpandableTextView) findViewById(R.id.expand_text_sejour).findViewById(R.id.expand_text_sejour);

        // This section has the most headings, and each <h5> is followed by one paragraph. The
        // meal-time items carry their own "1." to "3." numbers in the text, so their order can be
        // read however the style attribute on each <li> is treated.
        expTv2.setText(Html.fromHtml("<h5>Votre séjour au chu Marrakech</h5>" +
                        "<p>Lors de votre séjour à l’hôpital, vous aurez l’occasion de rencontrer les acteurs du système de santé suivants:</p>" +
                        "<h5>Les Professeurs et Médecins</h5>"+
                        "<p>Le chef de service est le professeur responsable de l’activité médicale. Il organise le fonctionnement du service. A ses côtés, travaillent les médecines résidents, ainsi que les internes. C’est l’un d’entre eux qui s’occupera plus particulièrement de vous et qui vous donnera les informations sur votre état de santé.</p>"+
                        "<h5>Infirmier Chef</h5>"+
                        "<p>Il est responsable du fonctionnement administratif et de l’organisation des soins et de leur qualité. N’hésitez pas, ainsi que votre famille, à le contacter pour tous renseignements concernant votre état de santé ou votre séjour.</p>"+
                        "<h5>Infirmier(e)s</h5>"+
                        "<p>Ils/elles assurent une présence permanente auprès de vous. C’est lui (elle) qui va vous dispenser les soins nécessaires à votre état de santé sur prescription du médecin.</p>"+
                        "<h5>Les Sages-Femmes</h5>"+
                        "<p>Elles vous prendront en charge dans le service de Gynécologie-obstétrique.</p>"+
                        "<h5>Votre chambre</h5>"+
                        "<p>Le CHU dispose de chambres de 1 à plusieurs lits. Vous pouvez demander à être hospitalisé(e) dans une chambre individuelle. Elle vous sera accordée dans la limite des places disponibles.</p>"+
                        "<h5>Votre linge</h5>"+
                        "<p>Il vous est demandé d’apporter vos effets personnels (pyjama, robe de chambre, pantoufles, serviettes de table…) ainsi que votre linge et nécessaire de toilette (gants, serviettes, savon, brosse à dents…). L’entretien de votre linge sera pris en charge par vos proches. A la maternité, apporter le nécessaire pour habiller votre bébé.</p>"+
                        "<h5>La restauration</h5>"+
                        "<p><ul><li style='display : list-item;'>1.  Petit déjeuner entre 7h30 et 8h15</li>"+
                        "<li style='display : list-item;'>2.  Déjeuner entre 12h et 12h30</li>"+
                        "<li style='display : list-item;'>3.  Dîner entre 18h30 et 19h.</li></ul></p>"+
                        "<h5>Les visites (les droits du client)</h5>"+
                        "<p>Elles sont autorisées de la façon la plus large possible et dans certaines circonstances, les horaires peuvent être aménagés. Un affichage des horaires est prévu dans chaque Hôpital. Ils ont été établis en vue de ne perturber ni les soins, ni le repos des malades. Nous recommandons aux visiteurs de ne pas venir en groupe trop nombreux dans le service, de ne pas amener en visite de jeunes enfants et d’observer silence et discrétion.</p>"
        ));

        // Looks up the discharge section the same way. It is the last section whose markup starts
        // with an <h5> heading.
        ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.expand_text_sortie).findViewById(R.id.expand_text_sortie);

        // Inside one paragraph, two <br> tags make a blank line without starting a new <p> block.
        // The text covers checking out at the admissions office and signing a release when leaving
        // against medical advice.
        expTv3.setText(Html.fromHtml("<h5>Avant de sortir</h5>"+
                        "<p>Demandez tous documents relatifs à votre hospitalisation. Présentez-vous au bureau des entrées pour enregistrer votre départ et régulariser au besoin votre dossier.<br><br>Lorsque son médecin traitant le déclare sortant, le malade (ou son accompagnant) s’adresse au Bureau de Facturation pour accomplir les formalités de sortie : règlement des frais d’hospitalisation restant encore à sa charge, et retrait du Billet de sortie sur lequel son médecin reporte les informations nécessaires au suivi de son traitement et le cas échéant la date de la prochaine consultation.</p>"+
                        "<h5>L’autorisation ou permission de sortie</h5>"+
                        "<p>La date de votre sortie est fixée par le médecin du service. Si vous décidez de quitter l’établissement contre avis médical, nous vous demanderons de signer une décharge dégageant l’établissement de toute responsabilité, après avoir pris connaissance des risques que vous encourez.</p>"
        ));

        // The next five sections, from this one through expand_text_social, start straight with
        // <p> and have no <h5> heading in their markup.
        ExpandableTextView expTv4 = (ExpandableTextView) findViewById(R.id.expand_text_cnops).findViewById(R.id.expand_text_cnops);

        // One paragraph with a single anchor. The anchor's visible label and its href are the same
        // literal. The inline color sits in a style attribute, so how it looks depends on what the
        // converter applies.
        expTv4.setText(Html.fromHtml("<p>Si vous êtes un fonctionnaire, un agent de l’Etat, des collectivités locales, des établissements publics et des personnes morales de droit public, si vous êtes titulaires d’une pension, vous êtes concernés par la palette des prestations que vous pouvez consulter en ligne à l’adresse <a href='www.cnops.org.ma' style='color:#3395ff;'>www.cnops.org.ma</a>; non seulement vous, mais également votre ou vos conjoints, les enfants dont vous avez la charge qui sont âgés de 21 ans au plus, à moins qu’ils soient non mariés et poursuivant des études supérieures, dans ce cas, cette limite d’âge est prorogée à 26 ans.La loi 65-00 étend le régime d’assurance maladie obligatoire aux enfants, sans limite d’âge, si, par malheur, ils sont atteints d’un handicap physique ou mental et sont dans l’impossibilité totale et permanente de se livrer à une activité rémunérée.</p>"));

        // Same lookup pattern, for the section with the id expand_text_cnss.
        ExpandableTextView expTv5 = (ExpandableTextView) findViewById(R.id.expand_text_cnss).findViewById(R.id.expand_text_cnss);

        // The two paragraphs are split by <br><br> inside one <p>, so the converter sees a single
        // block. An ExpandableTextView shows only its first lines while collapsed, so the start of
        // this string is what the user first sees.
        expTv5.setText(Html.fromHtml("<p>Assure à ses salariés une protection contre les risques de suppression de revenu en cas de maladie, de maternité, d’invalidité ou de vieillesse. Elle leur sert aussi des allocations familiales et fait bénéficier leurs ayants droit d’une pension de survivants et d’une allocation au décès.<br><br>La loi instituant la couverture médicale obligatoire garantissant l’accès aux soins de santé a été promulguée en novembre 2002 et prévoit une instance de régulation et deux mécanismes de couverture. La gestion de l’assurance maladie obligatoire est assurée par la CNSS, pour le secteur privé, et par la CNOPS, pour le secteur public, en plus d’un autre régime d’assistance médicale, pour les plus démunis.</p>"));

        // Same lookup pattern, for the section with the id expand_text_ramed.
        ExpandableTextView expTv6 = (ExpandableTextView) findViewById(R.id.expand_text_ramed).findViewById(R.id.expand_text_ramed);

        // The longest of the nine texts, written as one literal. Every paragraph break inside it
        // is a <br><br> pair, and the spacing between paragraphs stays even only if any new
        // paragraph keeps that pair.
        expTv6.setText(Html.fromHtml("<p>L’amélioration et l’extension de la couverture médicale constitue l’un des piliers du développement humain et social prôné par Sa Majesté le Roi Mohammed VI, que Dieu l’Assiste.<br><br>A cet effet, deux régimes de la couverture médicale de base ont été créés en 2002. Il s’agit de l’Assurance Maladie Obligatoire de base (AMO) et le Régime d’Assistance Médicale (RAMED). Le premier est fondé sur les principes et les techniques de l’assurance sociale au profit des personnes exerçant une activité lucrative, des titulaires de pension, des anciens résistants et membres de l’armée de libération et des étudiants. Le deuxième, RAMED,est fondé sur les principes de l’assistance sociale et de la solidarité nationale au profit des démunis.<br><br>Avec le commencement de l’AMO en 2005, la mise en place du RAMED en 2011, précédée par une expérience pilote lancée en 2008 à la région Tadla Azilal, permettra à une population économiquement démunie de bénéficier d’une couverture médicale de base qui offrira ainsi la gratuité des soins et prestations médicalement disponibles dans les hôpitaux publics, les centres de santé et les services sanitaires relevant de l’Etat aussi bien en cas d’urgence ou lors de l’hospitalisation.<br><br>Dans ce cadre, des mécanismes d’attribution de ce droit sont bien définis pour identifier les bénéficiaires et ciblent effectivement les foyers les plus nécessiteux. L’identification se fait sur la base d’un formulaire rempli par les chefs de famille qui doivent fournir des informations sur la composition des ménages, le nombre de personnes à charge outre les biens et revenus dont ils disposent. Et c’est une commission dédiée à cet effet, créée dans chaque Caïdat, Pachalik et Annexe Administrative, qui prendra les décisions adéquates sur les demandes déposées.<br><br>L’éligibilité se concrétise par l’octroi d’une carte familiale d’une durée d’éligibilité de trois ans donnant droit à la prise en charge selon un panier des soins bien défini.<br><br>Avec la mise en place du RAMED, le certificat d’indigence pour des fins d’hospitalisation devra disparaître.<br><br>L’expérience pilote lancée en 2008 dans la Région de Tadla Azilal a donné des résultats satisfaisants sur les mécanismes d’identification, la satisfaction des bénéficiaires, les coûts des prestations et l’impact sur les hôpitaux publics. Cette expérience a permis aussi de combler les lacunes enregistrées.</p>"));

        // Same lookup pattern, for the section with the id expand_text_assurance.
        ExpandableTextView expTv7 = (ExpandableTextView) findViewById(R.id.expand_text_assurance).findViewById(R.id.expand_text_assurance);

        // The shortest section: a single paragraph with no breaks. It may fit within the collapsed
        // line limit, in which case expanding shows nothing more.
        expTv7.setText(Html.fromHtml("<p>L’ANAM est l’une des réalisations des grandes réformes structurantes qu’a connu notre pays durant cette dernière décennie. Tel que prévu par la législation en vigueur, l’ANAM a pour missions principales l’encadrement et la régulation du système de l’Assurance Maladie Obligatoire (AMO), ainsi que la gestion des ressources du Régime d’Assistance Médicale (RAMED).</p>"));

        // Same lookup pattern, for the section with the id expand_text_social.
        ExpandableTextView expTv8 = (ExpandableTextView) findViewById(R.id.expand_text_social).findViewById(R.id.expand_text_social);

        // The question line is a plain <p>, not an <h5>, so it is styled as body text. The two
        // points start with " -  " typed into the text and are separated by <br><br>, so they look
        // like a list even if <li> adds no marker.
        expTv8.setText(Html.fromHtml("<p>A pour mission de « conseiller, d’orienter et de soutenir les personnes accueillies et leurs familles, de les aider dans leurs démarches et d’informer les services dont ils relèvent pour l’instruction d’une mesure d’action sociale.</p>" +
                "<p>Quel est son rôle?</p>" +
                "<p>Le service social est à votre disposition pour vous aider à résoudre les problèmes administratifs, financiers, juridiques ou psychosociaux liés à l’hospitalisation ou au traitement ambulatoire qui vous est prescrit. Plus particulièrement, le service social est à même de:</p>"+
                "<p><ul><li> -  Vous renseigner sur les prestations de l’ensemble du réseau médico-social et vous accompagner dans vos démarches.</li><br><br>"+
                "<li> -  Mettre à votre disposition sa connaissance des prestations institutionnelles en cas de longue maladie, d’infirmité ou de perte de revenus.</li></ul></p>"));

        // The last lookup. Once it and the setText below succeed, all nine sections are filled.
        ExpandableTextView expTv9 = (ExpandableTextView) findViewById(R.id.expand_text_droit).findViewById(R.id.expand_text_droit);

        // Every heading and its paragraph are wrapped in an extra <p>, and the whole block sits in
        // one <ul>. The numbers 1 to 6 come from the heading text, not from the list, so adding,
        // removing or reordering a section means renumbering those headings by hand.
        expTv9.setText(Html.fromHtml("<ul><p><h5>1. Le droit aux soins</h5>"+
                "<p>Dans le cadre de cette obligation, le malade a le droit de recevoir les soins les plus appropriés et de bénéficier des thérapeutiques lui garantissant la meilleure efficacité et sécurité sanitaire sans lui faire courir de risques disproportionnés par rapport au bénéfice escompté.</p></p>"+
                "<p><h5>2. Le droit à l'information</h5>"+
                "<p>Le malade doit recevoir de son médecin une information sur son état de santé et les propositions thérapeutiques qui lui sont faites dans des termes qui lui soient compréhensibles. Les enfants malades doivent également être informés des actes et des examens nécessaires à leur état de santé en fonction de leur âge et de leurs possibilités de compréhension. Bien entendu toute l’information les concernant doit être fournie à leurs parents.</p></p>"+
                "<p><h5>3. Discrétion et confidentialité</h5>"+
                "<p>Le respect du secret professionnel est une obligation pour le personnel hospitalier. Les informations vous concernant, recueillies durant votre séjour vous appartiennent. A cet égard, l’accès de vos proches à ces informations peut être limité à votre demande. De même, vous pouvez demander à ce que votre présence dans l’établissement ne soit pas divulguée. Adressez-vous pour cela au cadre de santé de votre service.</p></p>"+
                "<p><h5>4. Information et consentement</h5>"+
                "<p>Afin que vous puissiez participer pleinement à votre prise en charge et notamment aux choix thérapeutiques qui vous concernent, les médecins et le personnel paramédical participent à votre information, chacun dans son domaine de compétences. L’information que vous recevez sur votre état de santé, son évolution prévisible et les thérapeutiques envisagées, a pour objectif de vous permettre d’apporter un consentement libre et éclairé aux actes vous concernant. Vous pouvez toutefois demander à ne pas être informé sur votre état de santé. Le consentement du patient est l’acte fondateur de la relation médicale, sans le consentement du patient, le médecin ne peut procéder aux soins. Cependant le consentement du patient ne saurait justifier n’importe quelle intervention du médecin. Ainsi en est-il de l’euthanasie. Le médecin qui se plierait à la demande du patient dans une telle situation, se verrait poursuivre et condamner pour homicide volontaire. La justification première de l’acte médical est en effet relative à l’existence d’une nécessité médicale pour cet acte. Cet intérêt thérapeutique doit, bien entendu, être réel et adapté à la situation du patient. ’appréciation qui en sera éventuellement portée le sera par rapport aux données acquises de la science, que l’on peut définir comme les données correspondant à l’état reconnu des connaissances au moment de l’intervention médicale.</p></p>"+
                "<p><h5>5. De l’exercice des libertés individuelles</h5>"+
                "<p>Les patients sont libres du choix de leur médecin ou de leur établissement d’hospitalisation. Cette liberté est bien entendue dépendante des possibilités effectives de prise en charge par ce médecin ou par l’établissement choisi. Lorsque le patient est hospitalisé ses droits fondamentaux doivent être respectés dans la mesure de leur compatibilité avec l’état de santé du patient et la mise en œuvre des thérapeutiques. Les patients hospitalisés peuvent ainsi émettre ou recevoir des courriers, garder leur droit de vote ou de libre exercice d’activités religieuses ou philosophiques…</p></p>"+
                "<p><h5>6. Du respect de la personne et de son intimité</h5>"+
                "<p>Le respect de l’intimité du patient doit être préservé lors des soins, des toilettes, des consultations et visites médicales, des traitements, des transports et notamment lors d’un séjour hospitalier. Le malade doit être respecté dans sa personne et ses convictions dans la limite du respect de la liberté d’autrui. Les malades hospitalisés ont le droit à la confidentialité de leur courrier, et de leurs communications orales ou téléphoniques. Enfin, l’accès des journalistes, photographes ou démarcheurs auprès des patients hospitalisés ne peut avoir lieu qu’avec l’accord express de ceux-ci, et sous réserve de l’autorisation écrite du Info_Directeur.</p></p></ul>"));

    }
    /**
     * Acts only on the back key: it closes the screen and replaces the exit animation. All other
     * keys are ignored here and are not passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // event.KEYCODE_BACK is the static KeyEvent constant reached through an instance.
        // event.getKeyCode() gives the same value as the keyCode parameter.
        if (event.getKeyCode() == event.KEYCODE_BACK){
            // finish() only marks the activity to close. The method keeps running, which lets the
            // transition call below still take effect.
            finish();
            // overridePendingTransition must come right after finish() to swap the exit animation
            // for this close. onOptionsItemSelected uses the same two animations, so both ways out
            // look alike.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // Returns false for every key, the back key included after finishing, so this method never
        // reports a key as consumed.
        return false;
    }

    /**
     * Handles the up arrow enabled in onCreate. Every other menu item goes straight to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The one case has no break. Since it is the last branch, control falls through to the
        // return below.
        switch (item.getItemId()){
            // android.R.id.home is the platform id that the action bar gives the up arrow, not an
            // id from this app's resources.
            case android.R.id.home:
                // Closes the screen the same way as the back key, with no parent activity or
                // up-navigation logic.
                finish();
                // The same animation pair as in onKeyDown, applied after finish() so it replaces
                // the default exit transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // super is still called for the home item after finish(), and its result is returned
        // unchanged. The value returned for home therefore depends on the superclass, not on this
        // method.
        return super.onOptionsItemSelected(item);
    }
}

-- Schema and seed of the hospital API stand-in (stubs/api/server.py loads it into an in-memory SQLite
-- database at every start).
-- Logins (email / password):
--   patients   1 amina.patient@chu.example / patient1      2 louis.patient@chu.example / patient2
--   students   1 camille.etudiant@chu.example / etudiant1  complete profile
--              2 hugo.etudiant@chu.example / etudiant2     incomplete: nationalite and photo_etudiant null
--              3 lea.etudiant@chu.example / etudiant3      locked account (bloque = 1)
--              4 nathan.etudiant@chu.example / etudiant4
--   employees  1 sophie.employe@chu.example / employe1     2 marc.employe@chu.example / employe2 (tel null)
--              3 julie.employe@chu.example / employe3      4 thomas.employe@chu.example / employe4
-- Student requests: 4 -> 1 waiting, 1 -> 3 accepted. Employee relations: 1 -> 3 accepted, 2 -> 1 waiting.
-- Likes: patient 2 liked image 3.

CREATE TABLE slides (id INTEGER PRIMARY KEY, path TEXT);
CREATE TABLE services (id INTEGER PRIMARY KEY, titre TEXT);
CREATE TABLE evenements (id INTEGER PRIMARY KEY, titre TEXT, date_evenement TEXT, lieux TEXT, participants TEXT,
  objet TEXT, photo TEXT, idservice INTEGER);
CREATE TABLE images (id INTEGER PRIMARY KEY, path TEXT, id_evenement INTEGER);
CREATE TABLE likes (id INTEGER PRIMARY KEY, id_image INTEGER, id_user INTEGER, table_name TEXT);
CREATE TABLE directeur (id INTEGER PRIMARY KEY, nom_directeur TEXT, prenom_directeur TEXT, fonction TEXT, photo TEXT,
  adresse TEXT, email TEXT, tel INTEGER, mot TEXT);
CREATE TABLE comites (id INTEGER PRIMARY KEY, nom_comite TEXT, president TEXT);
CREATE TABLE rv (id INTEGER PRIMARY KEY, type TEXT, service TEXT, prenom TEXT, nom TEXT, date_naissance TEXT,
  adresse TEXT, email TEXT, tel TEXT, cin TEXT, ipp TEXT, code_ramed TEXT, message TEXT);
CREATE TABLE patients (id INTEGER PRIMARY KEY, nom_patient TEXT, prenom_patient TEXT, adresse TEXT,
  code_postal INTEGER, ville TEXT, email TEXT, password TEXT, profil TEXT, tel INTEGER);
CREATE TABLE options (id INTEGER PRIMARY KEY, intitule_option TEXT);
CREATE TABLE etudiants (id INTEGER PRIMARY KEY, nom_etudiant TEXT, prenom_etudiant TEXT, code_etudiant TEXT,
  nationalite TEXT, niveau TEXT, adresse TEXT, email TEXT, password TEXT, photo_etudiant TEXT,
  tel_etudiant INTEGER, idOption INTEGER, bloque INTEGER DEFAULT 0);
CREATE TABLE demandes (id INTEGER PRIMARY KEY, id_exp INTEGER, id_dest INTEGER, statut TEXT);
CREATE TABLE discussions (id INTEGER PRIMARY KEY, id_exp INTEGER, id_dest INTEGER, message TEXT, date_send TEXT);
CREATE TABLE employes (id INTEGER PRIMARY KEY, matricule TEXT, nom_employer TEXT, prenom_employer TEXT,
  adresse TEXT, tel TEXT, email TEXT, password TEXT, photo TEXT, couverture TEXT, emploi TEXT, idservice INTEGER);
CREATE TABLE relations (id INTEGER PRIMARY KEY, id_exp INTEGER, id_dest INTEGER, date_re TEXT, statut TEXT);
CREATE TABLE messages (id INTEGER PRIMARY KEY, id_exp INTEGER, id_dest INTEGER, message TEXT, date_send TEXT,
  statut TEXT);
CREATE TABLE videos (id INTEGER PRIMARY KEY, title TEXT, description TEXT, image TEXT);
CREATE TABLE impulsions (id INTEGER PRIMARY KEY, path TEXT);
CREATE TABLE offres (id INTEGER PRIMARY KEY, intitule TEXT, date_ajout TEXT, path_pdf TEXT);

INSERT INTO slides (path) VALUES ('slide0.jpeg'), ('slide1.jpeg'), ('slide2.jpeg'), ('slide3.jpeg'),
  ('slide4.jpeg'), ('slide5.jpeg'), ('slide6.jpeg'), ('slide7.jpeg'), ('slide8.jpeg'), ('slide9.jpeg');
INSERT INTO services (titre) VALUES ('Cardiologie'), ('Pédiatrie'), ('Radiologie'), ('Urgences'), ('Chirurgie');
INSERT INTO evenements VALUES
  (1, 'Journée du cœur', '2024-09-29', 'Amphithéâtre du CHU', 'Cardiologues et grand public',
   'Dépistage gratuit et conférences sur les maladies cardiovasculaires', 'journee_coeur.jpg', 1),
  (2, 'Semaine de la vaccination', '2024-11-18', 'Hall du service de pédiatrie', 'Familles et pédiatres',
   'Séances d''information et mise à jour du carnet de vaccination', 'vaccination.jpg', 2);
INSERT INTO images (path, id_evenement) VALUES ('coeur_1.jpg', 1), ('coeur_2.jpg', 1), ('vaccin_1.jpg', 2),
  ('vaccin_2.jpg', 2), ('vaccin_3.jpg', 2);
INSERT INTO likes (id_image, id_user, table_name) VALUES (3, 2, 'patients');
INSERT INTO directeur VALUES (1, 'Durand', 'Philippe', 'Directeur général', 'directeur.jpg',
  'Direction générale, CHU', 'direction@chu.example', 522000000,
  'Bienvenue au CHU : nos équipes sont à votre service, jour et nuit, pour soigner, former et innover.');
INSERT INTO comites (nom_comite, president) VALUES ('Comité d''éthique', 'Pr. Anne Rousseau'),
  ('Comité de lutte contre les infections nosocomiales', 'Dr. Paul Lambert'),
  ('Commission médicale d''établissement', 'Pr. Michel Garnier');
INSERT INTO patients VALUES
  (1, 'Dupont', 'Amina', '12 rue des Lilas', 20000, 'Casablanca', 'amina.patient@chu.example', 'patient1',
   'amina.jpg', 612345678),
  (2, 'Bernard', 'Louis', '5 avenue Hassan II', 10000, 'Rabat', 'louis.patient@chu.example', 'patient2',
   'louis.jpg', 698765432);
INSERT INTO options (intitule_option) VALUES ('Médecine générale'), ('Soins infirmiers'), ('Pharmacie');
INSERT INTO etudiants VALUES
  (1, 'Laurent', 'Camille', 'E2024001', 'Française', 'Master 1', '3 rue Pasteur', 'camille.etudiant@chu.example',
   'etudiant1', 'camille.jpg', 661000001, 1, 0),
  (2, 'Moreau', 'Hugo', 'E2024002', NULL, 'Licence 2', '8 rue Molière', 'hugo.etudiant@chu.example',
   'etudiant2', NULL, 661000002, 2, 0),
  (3, 'Petit', 'Léa', 'E2024003', 'Marocaine', 'Licence 3', '21 boulevard Zerktouni', 'lea.etudiant@chu.example',
   'etudiant3', 'lea.jpg', 661000003, 1, 1),
  (4, 'Roux', 'Nathan', 'E2024004', 'Belge', 'Master 2', '14 rue Victor Hugo', 'nathan.etudiant@chu.example',
   'etudiant4', 'nathan.jpg', 661000004, 3, 0);
INSERT INTO demandes (id_exp, id_dest, statut) VALUES (4, 1, 'en attente'), (1, 3, 'accepte');
INSERT INTO discussions (id_exp, id_dest, message, date_send) VALUES
  (1, 3, 'Salut Léa, tu as les notes du cours de physiologie ?', '2024-10-02 18:30:00'),
  (3, 1, 'Oui, je te les envoie ce soir.', '2024-10-02 18:45:00');
INSERT INTO employes VALUES
  (1, 'MAT001', 'Lefèvre', 'Sophie', '4 rue de Fès', '0661234567', 'sophie.employe@chu.example', 'employe1',
   'sophie.jpg', 'couverture.jpg', 'Cardiologue', 1),
  (2, 'MAT002', 'Girard', 'Marc', '9 rue de Tanger', NULL, 'marc.employe@chu.example', 'employe2',
   'marc.jpg', 'couverture.jpg', 'Pédiatre', 2),
  (3, 'MAT003', 'Fontaine', 'Julie', '17 rue Ibn Sina', '0662345678', 'julie.employe@chu.example', 'employe3',
   'julie.jpg', 'couverture.jpg', 'Radiologue', 3),
  (4, 'MAT004', 'Mercier', 'Thomas', '2 place des Nations', '0663456789', 'thomas.employe@chu.example',
   'employe4', 'thomas.jpg', 'couverture.jpg', 'Urgentiste', 4);
INSERT INTO relations (id_exp, id_dest, date_re, statut) VALUES (1, 3, '2024-09-10 09:00:00', 'accepte'),
  (2, 1, '2024-10-01 14:20:00', 'en attente');
INSERT INTO messages (id_exp, id_dest, message, date_send, statut) VALUES
  (1, 3, 'Bonjour Julie, le scanner de la chambre 12 est-il prêt ?', '2024-10-03 08:15:00', 'lu'),
  (3, 1, 'Oui, les images sont sur le serveur.', '2024-10-03 08:40:00', 'lu'),
  (3, 1, 'Je passe vous voir après la réunion.', '2024-10-03 11:05:00', 'non lu'),
  (1, 3, 'Parfait, merci !', '2024-10-03 11:20:00', 'non lu');
INSERT INTO videos (title, description, image) VALUES
  ('Présentation du CHU', 'Visite des services et des équipes du centre hospitalier.', 'presentation.jpg'),
  ('Les gestes qui sauvent', 'Les premiers secours expliqués par le service des urgences.', 'gestes.jpg');
INSERT INTO impulsions (path) VALUES ('impulsion1.jpg'), ('impulsion2.jpg'), ('impulsion3.jpg');
INSERT INTO offres (intitule, date_ajout, path_pdf) VALUES
  ('Fourniture de matériel de radiologie', '2024-09-15', 'offre_radiologie.pdf'),
  ('Entretien des locaux du service de chirurgie', '2024-10-20', 'offre_entretien.pdf');

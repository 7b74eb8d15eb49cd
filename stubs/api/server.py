#!/usr/bin/env python3
"""Stand-in for the hospital's HTTP API (/Hopital_API/...), a PHP server that cannot be had.

Serves every path the app calls on 127.0.0.1 (port 80, or --port N), computing each answer from an
in-memory SQLite database built from seed.sql at every start. Answers are one line of UTF-8 (JSON or text).
The two photo uploads are saved in a temporary webroot, served back under /Hopital_API/webroot/<folder>/<file>;
a picture that the data names, or the default avatar chu_ressource/boy.jpg, when no upload saved it, is answered
with a plain placeholder (one solid colour).
Standard library only. Set HOPITAL_API_LOG=1 to log requests on stderr.
"""
import argparse
import base64
import binascii
import colorsys
import json
import os
import shutil
import signal
import sqlite3
import sys
import tempfile
import threading
import uuid
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

db = sqlite3.connect(':memory:', check_same_thread=False, isolation_level=None)
db.row_factory = sqlite3.Row
verrou = threading.Lock()
webroot = None

STUDENT = ('SELECT e.id, nom_etudiant, prenom_etudiant, code_etudiant, nationalite, niveau, adresse, email, '
           'photo_etudiant, tel_etudiant, idOption, intitule_option '
           'FROM etudiants e LEFT JOIN options o ON o.id = e.idOption ')
EMPLOYEE = ('SELECT e.id, matricule, nom_employer, prenom_employer, adresse, tel, email, photo, couverture, emploi, '
            'idservice, titre FROM employes e LEFT JOIN services s ON s.id = e.idservice ')
PATIENT = 'SELECT id, nom_patient, prenom_patient, adresse, code_postal, ville, email, profil, tel FROM patients '
EVENT = 'SELECT id, titre, date_evenement, lieux, participants, objet, photo, idservice FROM evenements '
# The other employee is the one that is not :id.
RELATION = ('SELECT r.id, r.id_exp, r.id_dest, r.date_re, r.statut, e.nom_employer AS nom_employe, '
            'e.prenom_employer AS prenom_employe, e.photo, e.emploi, e.adresse, '
            "(SELECT COUNT(*) FROM relations x WHERE x.statut = 'accepte' AND e.id IN (x.id_exp, x.id_dest)) AS nbr_rel "
            'FROM relations r JOIN employes e ON e.id = CASE WHEN r.id_exp = :id THEN r.id_dest ELSE r.id_exp END ')
PAIR = '((id_exp = :a AND id_dest = :b) OR (id_exp = :b AND id_dest = :a))'
FRIENDS = ("SELECT id_dest FROM demandes WHERE id_exp = :id AND statut = 'accepte' "
           "UNION SELECT id_exp FROM demandes WHERE id_dest = :id AND statut = 'accepte'")
USERS = {'patients': 'SELECT id FROM patients WHERE email = ?', 'etudiants': 'SELECT id FROM etudiants WHERE email = ?'}
# Every picture file that the data names: the ones that no upload saved get a placeholder.
PICTURES = ('SELECT path FROM slides UNION SELECT photo FROM evenements UNION SELECT path FROM images '
            'UNION SELECT photo FROM directeur UNION SELECT profil FROM patients UNION SELECT photo_etudiant '
            'FROM etudiants UNION SELECT photo FROM employes UNION SELECT couverture FROM employes '
            'UNION SELECT image FROM videos UNION SELECT path FROM impulsions')
DEFAULT_AVATAR = ['chu_ressource', 'boy.jpg']  # the server's own avatar for a student without a photo
NO_ACCOUNT = 'Aucun compte ne correspond à cette adresse email'
PASSWORD_SET = 'Mot de passe modifié'


def rows(sql, args=()):
    return [dict(r) for r in db.execute(sql, args)]


def one(sql, args=()):
    found = rows(sql, args)
    return found[0] if found else {}


def val(sql, args=()):
    return db.execute(sql, args).fetchone()[0]


def run(sql, args=()):
    return db.execute(sql, args).rowcount


def now():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def num(q, key):
    try:
        return int(q.get(key, '').strip())
    except ValueError:
        return 0


def ident(q):
    return {'id': num(q, 'id')}


def ab(q, a, b):
    return {'a': num(q, a), 'b': num(q, b)}


def known(table_sql, *ids):
    return all(val(table_sql, (i,)) for i in ids)


# --- Evenement: likes -------------------------------------------------------------------------------------------
def user_of(q):
    sql = USERS.get(q.get('table', ''))
    return one(sql, (q.get('email', ''),)).get('id') if sql else None


def nbr_like(image):
    return val('SELECT COUNT(*) FROM likes WHERE id_image = ?', (image,))


def like_image(q):
    image, user, table = num(q, 'id'), user_of(q), q.get('table')
    if user is None or not val('SELECT COUNT(*) FROM images WHERE id = ?', (image,)) or val(
            'SELECT COUNT(*) FROM likes WHERE id_image = ? AND id_user = ? AND table_name = ?', (image, user, table)):
        return 'Non ok'
    run('INSERT INTO likes (id_image, id_user, table_name) VALUES (?, ?, ?)', (image, user, table))
    return nbr_like(image)


def unlike_image(q):
    image, user = num(q, 'id'), user_of(q)
    if user is None or not run('DELETE FROM likes WHERE id_image = ? AND id_user = ? AND table_name = ?',
                               (image, user, q.get('table'))):
        return 'Non ok'
    return nbr_like(image)


# --- Rendez-vous ------------------------------------------------------------------------------------------------
RV = ('type', 'service', 'prenom', 'nom', 'date_naissance', 'adresse', 'email', 'tel', 'cin', 'ipp', 'code_ramed',
      'message')


def ad_rv(q):
    values = [q.get(k, '').strip() for k in RV]
    if not all(values[:9]):
        return 'Champs obligatoires manquants'
    run('INSERT INTO rv (type, service, prenom, nom, date_naissance, adresse, email, tel, cin, ipp, code_ramed, '
        'message) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)', values)
    return 'demande envoyée'


# --- Etudiant ---------------------------------------------------------------------------------------------------
def update_etudiant(q):
    run('UPDATE etudiants SET nationalite = ?, password = ?, tel_etudiant = ? WHERE id = ?',
        (q.get('nationalite', ''), q.get('password', ''), num(q, 'telephone'), num(q, 'id')))
    return one(STUDENT + 'WHERE e.id = :id', ident(q))


def add_friend(q):
    p = ab(q, 'id_exp', 'id_dest')
    if p['a'] == p['b'] or val('SELECT COUNT(*) FROM demandes WHERE ' + PAIR, p):
        return 'Vous êtes déjà en relation'
    run("INSERT INTO demandes (id_exp, id_dest, statut) VALUES (:a, :b, 'en attente')", p)
    return 'Demande envoyé'


def send_discussion(q):
    p = ab(q, 'id_exp', 'id_dest')
    if not q.get('message', '').strip() or not known('SELECT COUNT(*) FROM etudiants WHERE id = ?', p['a'], p['b']):
        return 'Non ok'
    run('INSERT INTO discussions (id_exp, id_dest, message, date_send) VALUES (?, ?, ?, ?)',
        (p['a'], p['b'], q['message'], now()))
    return 'ok'


# --- Employer ---------------------------------------------------------------------------------------------------
def manage_employe(q):
    run('UPDATE employes SET nom_employer = ?, prenom_employer = ?, adresse = ?, tel = ?, emploi = ?, '
        'idservice = COALESCE((SELECT id FROM services WHERE titre = ?), idservice) WHERE id = ?',
        (q.get('nom', ''), q.get('prenom', ''), q.get('adresse', ''), q.get('tel') or None, q.get('emploi', ''),
         q.get('service', ''), num(q, 'id')))
    return one(EMPLOYEE + 'WHERE e.id = :id', ident(q))


def add_relation(q):
    p = ab(q, 'idexp', 'idDest')
    if p['a'] == p['b'] or val('SELECT COUNT(*) FROM relations WHERE ' + PAIR, p):
        return 'Une demande existe déjà'
    run("INSERT INTO relations (id_exp, id_dest, date_re, statut) VALUES (?, ?, ?, 'en attente')",
        (p['a'], p['b'], now()))
    return 'Demande envoyé'


def get_messages(q):
    p = ab(q, 'id_exp', 'id_dest')
    run("UPDATE messages SET statut = 'lu' WHERE id_exp = :b AND id_dest = :a", p)
    return rows('SELECT id, id_exp AS id_sender, message, date_send, statut FROM messages WHERE ' + PAIR +
                ' ORDER BY date_send, id', p)


def send_message(q):
    p = ab(q, 'id_exp', 'id_dest')
    if not q.get('message', '').strip() or not known('SELECT COUNT(*) FROM employes WHERE id = ?', p['a'], p['b']):
        return 'Non ok'
    run("INSERT INTO messages (id_exp, id_dest, message, date_send, statut) VALUES (?, ?, ?, ?, 'non lu')",
        (p['a'], p['b'], q['message'], now()))
    return 'ok'


# --- Uploads (POST) ---------------------------------------------------------------------------------------------
def upload(folder, check_sql, update_sql):
    def save(q):
        ident_ = num(q, 'id')
        if not val(check_sql, (ident_,)):
            return 'Aucun compte ne correspond à cet identifiant'
        try:  # Android's Base64 cuts lines; a '+' sent unencoded arrives as a space
            data = base64.b64decode(''.join(q.get('image', '').replace(' ', '+').split()), validate=True)
        except binascii.Error:
            data = b''
        if not data:
            return "Image invalide"
        name = '%d_%s.jpg' % (ident_, uuid.uuid4().hex[:8])
        os.makedirs(os.path.join(webroot, folder), exist_ok=True)
        with open(os.path.join(webroot, folder, name), 'wb') as f:
            f.write(data)
        run(update_sql, (name, ident_))
        return 'Image enregistrée'
    return save


def placeholder(name, width=96, height=64):
    """A PNG of one solid mid-tone colour whose hue comes from the file's name, so that neighbours differ."""
    rgb = bytes(round(c * 255) for c in colorsys.hls_to_rgb(zlib.crc32(name.encode('utf-8')) % 360 / 360, 0.5, 0.45))
    raw = (b'\0' + rgb * width) * height

    def chunk(kind, data):
        return len(data).to_bytes(4, 'big') + kind + data + zlib.crc32(kind + data).to_bytes(4, 'big')
    header = width.to_bytes(4, 'big') + height.to_bytes(4, 'big') + bytes([8, 2, 0, 0, 0])
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header) + chunk(b'IDAT', zlib.compress(raw))
            + chunk(b'IEND', b''))


def pair_count(sql):
    return lambda q: int(val(sql, ab(q, 'idexp', 'idDest')) > 0)


GET = {
    'Slider/list_slider.php': lambda q: rows('SELECT path FROM slides ORDER BY id'),
    'Evenement/list_evenement.php': lambda q: rows(EVENT + 'ORDER BY date_evenement DESC, id DESC'),
    'Evenement/search_evenement.php': lambda q: one(EVENT + 'WHERE id = :id', ident(q)),
    'Evenement/images.php': lambda q: rows(
        'SELECT i.id, i.path, i.id_evenement, (SELECT COUNT(*) FROM likes l WHERE l.id_image = i.id) AS nbr_like '
        'FROM images i WHERE i.id_evenement = ? ORDER BY i.id', (num(q, 'idEv'),)),
    'Evenement/verify.php': lambda q: int(val('SELECT COUNT(*) FROM likes WHERE id_user = ? AND id_image = ?',
                                              (num(q, 'id'), num(q, 'id_image'))) > 0),
    'Evenement/like_image.php': like_image,
    'Evenement/unlike_image.php': unlike_image,
    'Directeur/directeur.php': lambda q: rows('SELECT id, nom_directeur, prenom_directeur, fonction, photo, adresse, '
                                              'email, tel, mot FROM directeur ORDER BY id'),
    'Comite/list_comite.php': lambda q: rows('SELECT id, nom_comite, president FROM comites ORDER BY id'),
    'rv/ad_rv.php': ad_rv,
    'Patient/login.php': lambda q: one(PATIENT + 'WHERE email = ? AND password = ?',
                                       (q.get('email', ''), q.get('password', ''))),
    'Patient/search_patient_email.php': lambda q: one(PATIENT + 'WHERE email = ?', (q.get('email', ''),)),
    'Patient/reset_password.php': lambda q: PASSWORD_SET if run(
        'UPDATE patients SET password = ? WHERE email = ?', (q.get('password', ''), q.get('email', ''))) else NO_ACCOUNT,
    'Etudiant/login.php': lambda q: one(STUDENT + 'WHERE e.email = ? AND e.password = ? AND e.bloque = 0',
                                        (q.get('email', ''), q.get('password', ''))),
    'Etudiant/search_etudiant.php': lambda q: one(STUDENT + 'WHERE e.id = :id', ident(q)),
    'Etudiant/search_etudiant_email.php': lambda q: one(STUDENT + 'WHERE e.email = ?', (q.get('email', ''),)),
    'Etudiant/update_etudiant.php': update_etudiant,
    'Etudiant/get_demandes.php': lambda q: rows(STUDENT + "WHERE e.id IN (SELECT id_exp FROM demandes "
                                                "WHERE id_dest = :id AND statut = 'en attente') ORDER BY e.id", ident(q)),
    'Etudiant/get_friends.php': lambda q: rows(STUDENT + 'WHERE e.id IN (' + FRIENDS + ') ORDER BY e.id', ident(q)),
    'Etudiant/get_suggestions.php': lambda q: rows(
        STUDENT + 'WHERE e.id <> :id AND e.id NOT IN (SELECT id_dest FROM demandes WHERE id_exp = :id '
                  'UNION SELECT id_exp FROM demandes WHERE id_dest = :id) ORDER BY e.id', ident(q)),
    'Etudiant/count_friend.php': lambda q: val('SELECT COUNT(*) FROM (' + FRIENDS + ')', ident(q)),
    'Etudiant/count_demande.php': lambda q: val(
        "SELECT COUNT(*) FROM demandes WHERE id_dest = :id AND statut = 'en attente'", ident(q)),
    'Etudiant/accepter_demande.php': lambda q: run(
        "UPDATE demandes SET statut = 'accepte' WHERE id_exp = :a AND id_dest = :b AND statut = 'en attente'",
        ab(q, 'id_exp', 'id_dest')),
    'Etudiant/add_friend.php': add_friend,
    'Etudiant/verifier.php': lambda q: 'yes' if val('SELECT COUNT(*) FROM demandes WHERE ' + PAIR,
                                                    ab(q, 'id_exp', 'id_dest')) else 'no',
    'Etudiant/unlock_compte.php': lambda q: 'Votre compte a été débloqué' if run(
        'UPDATE etudiants SET bloque = 0 WHERE email = ?', (q.get('email', ''),)) else NO_ACCOUNT,
    'Etudiant/manage_password.php': lambda q: PASSWORD_SET if run(
        'UPDATE etudiants SET password = ? WHERE email = ?', (q.get('password', ''), q.get('email', ''))) else '',
    'Etudiant/get_discussion.php': lambda q: rows(
        'SELECT d.id, d.id_exp AS id_sender, d.message, e.photo_etudiant, d.date_send FROM discussions d '
        'LEFT JOIN etudiants e ON e.id = d.id_exp WHERE ' + PAIR + ' ORDER BY d.date_send, d.id',
        ab(q, 'id_exp', 'id_dest')),
    'Etudiant/send_discussion.php': send_discussion,
    'Employer/login.php': lambda q: one(EMPLOYEE + 'WHERE e.email = ? AND e.password = ?',
                                        (q.get('email', ''), q.get('password', ''))),
    'Employer/search_employe_email.php': lambda q: one(EMPLOYEE + 'WHERE e.email = ?', (q.get('email', ''),)),
    'Employer/search_employe.php': lambda q: one(EMPLOYEE + 'WHERE e.id = :id', ident(q)),
    'Employer/manage_employe.php': manage_employe,
    'Employer/list_employes.php': lambda q: rows(EMPLOYEE + 'WHERE e.id <> :id ORDER BY e.id', ident(q)),
    'Employer/count_messages.php': lambda q: val(
        "SELECT COUNT(*) FROM messages WHERE id_dest = ? AND statut = 'non lu'", (num(q, 'id_re'),)),
    'Employer/count_notification.php': lambda q: val(
        "SELECT COUNT(*) FROM relations WHERE id_dest = :id AND statut = 'en attente'", ident(q)),
    'Employer/count_relations.php': lambda q: val(
        "SELECT COUNT(*) FROM relations WHERE statut = 'accepte' AND :id IN (id_exp, id_dest)", ident(q)),
    'Employer/is_friend.php': pair_count("SELECT COUNT(*) FROM relations WHERE statut = 'accepte' AND " + PAIR),
    'Employer/verifier_friend.php': pair_count("SELECT COUNT(*) FROM relations WHERE statut = 'en attente' AND " + PAIR),
    'Employer/add_relation.php': add_relation,
    'Employer/get_relations.php': lambda q: rows(
        RELATION + "WHERE r.statut = 'accepte' AND :id IN (r.id_exp, r.id_dest) ORDER BY r.id", ident(q)),
    'Employer/get_notifications.php': lambda q: rows(
        RELATION + "WHERE r.statut = 'en attente' AND r.id_dest = :id ORDER BY r.id", ident(q)),
    'Employer/get_messages.php': get_messages,
    'Employer/send_message.php': send_message,
    'Video/list_video.php': lambda q: rows('SELECT id, title, description, image FROM videos ORDER BY id'),
    'Impulsion/list_impulsion.php': lambda q: rows('SELECT id, path FROM impulsions ORDER BY id'),
    'Offre/list_offre.php': lambda q: rows('SELECT id, intitule, date_ajout, path_pdf FROM offres ORDER BY id'),
}
POST = {
    'add_profil.php': upload('img_etudiant', 'SELECT COUNT(*) FROM etudiants WHERE id = ?',
                             'UPDATE etudiants SET photo_etudiant = ? WHERE id = ?'),
    'upload_profil_employer.php': upload('employes', 'SELECT COUNT(*) FROM employes WHERE id = ?',
                                         'UPDATE employes SET photo = ? WHERE id = ?'),
}
ROOT = '/Hopital_API/'


class Api(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(GET)

    def do_POST(self):
        self.answer(POST)

    def answer(self, routes):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if routes is POST:
            body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
            q.update((k, v[0]) for k, v in parse_qs(body, keep_blank_values=True).items())
        elif url.path.startswith(ROOT + 'webroot/'):
            return self.static(url.path[len(ROOT + 'webroot/'):].split('/'))
        handler = routes.get(url.path[len(ROOT):]) if url.path.startswith(ROOT) else None
        if handler is None:
            return self.send(404, b'Introuvable\n', 'text/plain')
        try:
            with verrou:
                result = handler(q)
        except Exception as e:  # one line, never a traceback
            return self.send(500, ('Erreur : %s\n' % e).encode('utf-8'), 'text/plain')
        text = isinstance(result, str)
        line = result if text else json.dumps(result, ensure_ascii=False)
        self.send(200, (line + '\n').encode('utf-8'), 'text/plain' if text else 'application/json')

    def static(self, parts):
        path = os.path.join(webroot, *parts)
        if len(parts) != 2 or any(p in ('', '.', '..') for p in parts):
            return self.send(404, b'Introuvable\n', 'text/plain')
        if not os.path.isfile(path):
            with verrou:
                named = val('SELECT COUNT(*) FROM (%s) WHERE path = ?' % PICTURES, (parts[1],))
            if not named and parts != DEFAULT_AVATAR:
                return self.send(404, b'Introuvable\n', 'text/plain')
            return self.send(200, placeholder(parts[1]), 'image/png')
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'image/jpeg')

    def send(self, code, data, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype + ('' if ctype.startswith('image/') else '; charset=utf-8'))
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        if os.environ.get('HOPITAL_API_LOG'):
            sys.stderr.write('%s %s\n' % (self.address_string(), fmt % args))


def main():
    global webroot
    parser = argparse.ArgumentParser(description="Stand-in for the hospital's API /Hopital_API/")
    parser.add_argument('--port', type=int, default=80)
    port = parser.parse_args().port
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.sql'), encoding='utf-8') as f:
        db.executescript(f.read())
    webroot = tempfile.mkdtemp(prefix='hopital_webroot_')
    ThreadingHTTPServer.request_queue_size = 64  # the app fetches many images at once
    server = ThreadingHTTPServer(('127.0.0.1', port), Api)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print('API Hopital prête sur http://127.0.0.1:%d%s' % (port, ROOT), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        shutil.rmtree(webroot, ignore_errors=True)


if __name__ == '__main__':
    main()

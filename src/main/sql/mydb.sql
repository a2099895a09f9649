-- The app's SQLite asset (databases/mydb.db, read through SQLiteAssetHelper, version 25).
-- Column order matters: DatabaseAccess reads rows by position. The sync fills every table but
-- wilaya and ville, which ship filled: the 48 wilayas and, for each, its seat and some dairas.
PRAGMA user_version = 25;
CREATE TABLE news (id INTEGER PRIMARY KEY, title TEXT, page_description TEXT, image TEXT, nb_views INTEGER, date TEXT);
CREATE TABLE countdown (id INTEGER PRIMARY KEY, version_id INTEGER, name TEXT, message_deadline TEXT, date TEXT, status INTEGER);
CREATE TABLE settings (id INTEGER PRIMARY KEY, current_level INTEGER, register_status INTEGER, vote_status INTEGER, status_current_level INTEGER, conditions TEXT, conditions_vote TEXT, version_code INTEGER, forceUpgrade INTEGER, recommendUpgrade INTEGER);
CREATE TABLE brands (id INTEGER PRIMARY KEY, name TEXT, description TEXT, image TEXT, link TEXT);
CREATE TABLE galleries (id INTEGER PRIMARY KEY, title TEXT, version_id INTEGER, image TEXT, is_view_on_web INTEGER);
CREATE TABLE images (id INTEGER PRIMARY KEY, gallery_id INTEGER, image TEXT);
CREATE TABLE belnorex_images (id INTEGER PRIMARY KEY, gallery_id INTEGER, image TEXT);
CREATE TABLE winners (id INTEGER PRIMARY KEY, version INTEGER, page_title TEXT, page_link TEXT, page_description TEXT, page_image TEXT, status INTEGER);
CREATE TABLE faq (id INTEGER PRIMARY KEY, question TEXT, answer TEXT);
CREATE TABLE pages (id INTEGER PRIMARY KEY, page_title TEXT, page_link TEXT, page_description TEXT, page_image TEXT, status INTEGER);
CREATE TABLE actor (id INTEGER PRIMARY KEY, page_title TEXT, page_link TEXT, page_description TEXT, page_image TEXT, status INTEGER);
CREATE TABLE levels (id INTEGER PRIMARY KEY, version_id INTEGER, level INTEGER, name TEXT, from_date TEXT, to_date TEXT, result_date TEXT, status INTEGER);
CREATE TABLE quiz (id INTEGER PRIMARY KEY, level INTEGER, name INTEGER, status INTEGER);
CREATE TABLE quiz_content (id INTEGER PRIMARY KEY, id_quiz INTEGER, question TEXT, answer TEXT, opta TEXT, optb TEXT, optc TEXT);
CREATE TABLE mawadi3 (id INTEGER PRIMARY KEY, version_id INTEGER, level INTEGER, categorie_id INTEGER, mawdi3 TEXT);
CREATE TABLE categories (id INTEGER PRIMARY KEY, version_id INTEGER, far3_id INTEGER, nom TEXT, descrption TEXT, status INTEGER);
CREATE TABLE wilaya (num_wilaya INTEGER PRIMARY KEY, wilaya_ar TEXT);
CREATE TABLE ville (id INTEGER PRIMARY KEY, num_wilaya INTEGER, num_daira TEXT, daira_ar TEXT);
INSERT INTO wilaya VALUES
(1,'أدرار'),
(2,'الشلف'),
(3,'الأغواط'),
(4,'أم البواقي'),
(5,'باتنة'),
(6,'بجاية'),
(7,'بسكرة'),
(8,'بشار'),
(9,'البليدة'),
(10,'البويرة'),
(11,'تمنراست'),
(12,'تبسة'),
(13,'تلمسان'),
(14,'تيارت'),
(15,'تيزي وزو'),
(16,'الجزائر'),
(17,'الجلفة'),
(18,'جيجل'),
(19,'سطيف'),
(20,'سعيدة'),
(21,'سكيكدة'),
(22,'سيدي بلعباس'),
(23,'عنابة'),
(24,'قالمة'),
(25,'قسنطينة'),
(26,'المدية'),
(27,'مستغانم'),
(28,'المسيلة'),
(29,'معسكر'),
(30,'ورقلة'),
(31,'وهران'),
(32,'البيض'),
(33,'إليزي'),
(34,'برج بوعريريج'),
(35,'بومرداس'),
(36,'الطارف'),
(37,'تندوف'),
(38,'تيسمسيلت'),
(39,'الوادي'),
(40,'خنشلة'),
(41,'سوق أهراس'),
(42,'تيبازة'),
(43,'ميلة'),
(44,'عين الدفلى'),
(45,'النعامة'),
(46,'عين تموشنت'),
(47,'غرداية'),
(48,'غليزان');
INSERT INTO ville (num_wilaya, num_daira, daira_ar) VALUES
(1,'0101','أدرار'),
(2,'0201','الشلف'),
(3,'0301','الأغواط'),
(4,'0401','أم البواقي'),
(5,'0501','باتنة'),
(6,'0601','بجاية'),
(7,'0701','بسكرة'),
(8,'0801','بشار'),
(9,'0901','البليدة'),
(10,'1001','البويرة'),
(11,'1101','تمنراست'),
(12,'1201','تبسة'),
(13,'1301','تلمسان'),
(14,'1401','تيارت'),
(15,'1501','تيزي وزو'),
(16,'1601','الجزائر الوسطى'),
(16,'1602','باب الوادي'),
(16,'1603','حسين داي'),
(16,'1604','الدار البيضاء'),
(16,'1605','بئر مراد رايس'),
(17,'1701','الجلفة'),
(18,'1801','جيجل'),
(19,'1901','سطيف'),
(20,'2001','سعيدة'),
(21,'2101','سكيكدة'),
(22,'2201','سيدي بلعباس'),
(23,'2301','عنابة'),
(24,'2401','قالمة'),
(25,'2501','قسنطينة'),
(25,'2502','الخروب'),
(25,'2503','عين عبيد'),
(26,'2601','المدية'),
(27,'2701','مستغانم'),
(28,'2801','المسيلة'),
(29,'2901','معسكر'),
(30,'3001','ورقلة'),
(31,'3101','وهران'),
(31,'3102','السانية'),
(31,'3103','عين الترك'),
(31,'3104','أرزيو'),
(32,'3201','البيض'),
(33,'3301','إليزي'),
(34,'3401','برج بوعريريج'),
(35,'3501','بومرداس'),
(36,'3601','الطارف'),
(37,'3701','تندوف'),
(38,'3801','تيسمسيلت'),
(39,'3901','الوادي'),
(40,'4001','خنشلة'),
(41,'4101','سوق أهراس'),
(42,'4201','تيبازة'),
(43,'4301','ميلة'),
(44,'4401','عين الدفلى'),
(45,'4501','النعامة'),
(46,'4601','عين تموشنت'),
(47,'4701','غرداية'),
(48,'4801','غليزان');

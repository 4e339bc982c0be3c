-- Source of src/main/assets/goodnews.db, the database GospelDatabaseHelper copies on first open.
-- Rebuild with build/make-goodnews-db.sh. All texts are sample texts written for this project.
-- user_version must equal the helper's version (37): lower copies the asset on every start,
-- higher makes SQLiteOpenHelper refuse to downgrade.
PRAGMA user_version = 37;

-- Hymns (SearchFragment, SongContentActivity). Lyrics: "//" starts a new verse, "/" is dropped.
CREATE TABLE gospel (
  nSerial INTEGER PRIMARY KEY, vcTitle TEXT, vcBookTitle TEXT, cPeriodType TEXT DEFAULT '',
  cJenreType TEXT DEFAULT '', vcMusicAuth TEXT DEFAULT '', vcSongAuth TEXT DEFAULT '',
  vcBeginLine TEXT, vcFileName1998 TEXT DEFAULT '', vcFileName2004 TEXT DEFAULT '',
  vcFileNameMP3 TEXT DEFAULT '', vcContent TEXT);
INSERT INTO gospel VALUES
(1, '아침 햇살 속에', '예시 성가집', '연중', '입당', '김예시', '이예시', '아침 햇살 속에 모여',
 '0001.gif', '0001.gif', '0001.mp3', '1. 아침 햇살 속에 모여/ 한 목소리로 노래하네//2. 먼 길을 걸어온 이들/ 이 자리에서 쉬어 가네'),
(2, '작은 빛이 되어', '예시 성가집', '연중', '파견', '박예시', '최예시', '작은 빛이 되어 가리',
 '0002.gif', '0002.gif', '0002.mp3', '1. 작은 빛이 되어 가리/ 어두운 골목 비추러//2. 나눈 빵을 기억하며/ 기쁜 걸음 옮기리'),
(12, '평화의 길로', '예시 성가집', '연중', '봉헌', '김예시', '정예시', '평화의 길로 우리를',
 '0012.gif', '0012.gif', '0012.mp3', '1. 평화의 길로 우리를/ 이끄시는 손길 있네//2. 다툼 대신 용서를/ 미움 대신 사랑을'),
(27, '눈 내리는 밤', '예시 성가집', '성탄', '', '오예시', '오예시', '눈 내리는 고요한 밤',
 '0027.gif', '0027.gif', '', '1. 눈 내리는 고요한 밤/ 작은 마을 불빛 하나//2. 목자들이 길을 묻고/ 별빛 따라 찾아오네'),
(50, '기다림의 노래', '예시 성가집', '대림', '입당', '한예시', '한예시', '등불 들고 기다리네',
 '0050.gif', '0050.gif', '0050.mp3', '1. 등불 들고 기다리네/ 오실 분을 맞으려고//2. 굽은 길을 곧게 하고/ 마음 문을 열어 두네'),
(101, '빵과 포도주', '예시 성가집', '연중', '성체', '유예시', '유예시', '빵과 포도주 드리며',
 '0101.gif', '0101.gif', '0101.mp3', '1. 빵과 포도주 드리며/ 우리 수고 함께 바치네//2. 나눔의 식탁 둘러앉아/ 한 가족 되어 감사하네'),
(120, '광야의 길', '예시 성가집', '사순', '', '문예시', '강예시', '광야의 길 걸으며',
 '0120.gif', '0120.gif', '', '1. 광야의 길 걸으며/ 목마름을 배우네//2. 돌아오라 부르시는/ 다정한 목소리 듣네'),
(135, '부활의 아침', '예시 성가집', '부활', '입당', '서예시', '서예시', '무덤 문이 열린 아침',
 '0135.gif', '0135.gif', '0135.mp3', '1. 무덤 문이 열린 아침/ 여인들이 달려가네//2. 두려움은 기쁨 되고/ 평화의 인사 전하네');

-- Books. groupbible: 1 = 성경 (codes 101-173), 2 = 공동번역 (1-73), 3 = 200주년 신약 (74-100),
-- 11 = NAB (174-). basecode is the book's code in group 1; groupid is its place in its group.
CREATE TABLE bbl_index (
  code INTEGER PRIMARY KEY, gubun1 TEXT, gubun2 TEXT, sname TEXT, fname TEXT, jangsu INTEGER,
  jeolsu INTEGER DEFAULT 0, mininame TEXT, basecode INTEGER, gubuncode TEXT, start INTEGER DEFAULT 1,
  groupid INTEGER, groupbible INTEGER);
INSERT INTO bbl_index (code, gubun1, gubun2, sname, fname, jangsu, mininame, basecode, gubuncode, groupid, groupbible) VALUES
(101,'구약','오경','창세','창세기',50,'창',101,'OT',1,1),
(102,'구약','오경','탈출','탈출기',40,'탈',102,'OT',2,1),
(103,'구약','오경','레위','레위기',27,'레',103,'OT',3,1),
(104,'구약','오경','민수','민수기',36,'민',104,'OT',4,1),
(105,'구약','오경','신명','신명기',34,'신',105,'OT',5,1),
(106,'구약','역사서','여호','여호수아기',24,'여호',106,'OT',6,1),
(107,'구약','역사서','판관','판관기',21,'판관',107,'OT',7,1),
(108,'구약','역사서','룻','룻기',4,'룻',108,'OT',8,1),
(109,'구약','역사서','1사무','사무엘기 상권',31,'1사무',109,'OT',9,1),
(110,'구약','역사서','2사무','사무엘기 하권',24,'2사무',110,'OT',10,1),
(111,'구약','역사서','1열왕','열왕기 상권',22,'1열왕',111,'OT',11,1),
(112,'구약','역사서','2열왕','열왕기 하권',25,'2열왕',112,'OT',12,1),
(113,'구약','역사서','1역대','역대기 상권',29,'1역대',113,'OT',13,1),
(114,'구약','역사서','2역대','역대기 하권',36,'2역대',114,'OT',14,1),
(115,'구약','역사서','에즈','에즈라기',10,'에즈',115,'OT',15,1),
(116,'구약','역사서','느헤','느헤미야기',13,'느헤',116,'OT',16,1),
(117,'구약','역사서','토빗','토빗기',14,'토빗',117,'OT',17,1),
(118,'구약','역사서','유딧','유딧기',16,'유딧',118,'OT',18,1),
(119,'구약','역사서','에스','에스테르기',10,'에스',119,'OT',19,1),
(120,'구약','역사서','1마카','마카베오기 상권',16,'1마카',120,'OT',20,1),
(121,'구약','역사서','2마카','마카베오기 하권',15,'2마카',121,'OT',21,1),
(122,'구약','시서와 지혜서','욥','욥기',42,'욥',122,'OT',22,1),
(123,'구약','시서와 지혜서','시편','시편',150,'시편',123,'OT',23,1),
(124,'구약','시서와 지혜서','잠언','잠언',31,'잠언',124,'OT',24,1),
(125,'구약','시서와 지혜서','코헬','코헬렛',12,'코헬',125,'OT',25,1),
(126,'구약','시서와 지혜서','아가','아가',8,'아가',126,'OT',26,1),
(127,'구약','시서와 지혜서','지혜','지혜서',19,'지혜',127,'OT',27,1),
(128,'구약','시서와 지혜서','집회','집회서',51,'집회',128,'OT',28,1),
(129,'구약','예언서','이사','이사야서',66,'이사',129,'OT',29,1),
(130,'구약','예언서','예레','예레미야서',52,'예레',130,'OT',30,1),
(131,'구약','예언서','애가','애가',5,'애가',131,'OT',31,1),
(132,'구약','예언서','바룩','바룩서',6,'바룩',132,'OT',32,1),
(133,'구약','예언서','에제','에제키엘서',48,'에제',133,'OT',33,1),
(134,'구약','예언서','다니','다니엘서',14,'다니',134,'OT',34,1),
(135,'구약','예언서','호세','호세아서',14,'호세',135,'OT',35,1),
(136,'구약','예언서','요엘','요엘서',4,'요엘',136,'OT',36,1),
(137,'구약','예언서','아모','아모스서',9,'아모',137,'OT',37,1),
(138,'구약','예언서','오바','오바드야서',1,'오바',138,'OT',38,1),
(139,'구약','예언서','요나','요나서',4,'요나',139,'OT',39,1),
(140,'구약','예언서','미카','미카서',7,'미카',140,'OT',40,1),
(141,'구약','예언서','나훔','나훔서',3,'나훔',141,'OT',41,1),
(142,'구약','예언서','하바','하바쿡서',3,'하바',142,'OT',42,1),
(143,'구약','예언서','스바','스바니야서',3,'스바',143,'OT',43,1),
(144,'구약','예언서','하까','하까이서',2,'하까',144,'OT',44,1),
(145,'구약','예언서','즈카','즈카르야서',14,'즈카',145,'OT',45,1),
(146,'구약','예언서','말라','말라키서',3,'말라',146,'OT',46,1),
(147,'신약','복음서','마태','마태오 복음서',28,'마태',147,'NT',47,1),
(148,'신약','복음서','마르','마르코 복음서',16,'마르',148,'NT',48,1),
(149,'신약','복음서','루카','루카 복음서',24,'루카',149,'NT',49,1),
(150,'신약','복음서','요한','요한 복음서',21,'요한',150,'NT',50,1),
(151,'신약','사도행전','사도','사도행전',28,'사도',151,'NT',51,1),
(152,'신약','서간','로마','로마서',16,'로마',152,'NT',52,1),
(153,'신약','서간','1코린','코린토 1서',16,'1코린',153,'NT',53,1),
(154,'신약','서간','2코린','코린토 2서',13,'2코린',154,'NT',54,1),
(155,'신약','서간','갈라','갈라티아서',6,'갈라',155,'NT',55,1),
(156,'신약','서간','에페','에페소서',6,'에페',156,'NT',56,1),
(157,'신약','서간','필리','필리피서',4,'필리',157,'NT',57,1),
(158,'신약','서간','콜로','콜로새서',4,'콜로',158,'NT',58,1),
(159,'신약','서간','1테살','테살로니카 1서',5,'1테살',159,'NT',59,1),
(160,'신약','서간','2테살','테살로니카 2서',3,'2테살',160,'NT',60,1),
(161,'신약','서간','1티모','티모테오 1서',6,'1티모',161,'NT',61,1),
(162,'신약','서간','2티모','티모테오 2서',4,'2티모',162,'NT',62,1),
(163,'신약','서간','티토','티토서',3,'티토',163,'NT',63,1),
(164,'신약','서간','필레','필레몬서',1,'필레',164,'NT',64,1),
(165,'신약','서간','히브','히브리서',13,'히브',165,'NT',65,1),
(166,'신약','서간','야고','야고보서',5,'야고',166,'NT',66,1),
(167,'신약','서간','1베드','베드로 1서',5,'1베드',167,'NT',67,1),
(168,'신약','서간','2베드','베드로 2서',3,'2베드',168,'NT',68,1),
(169,'신약','서간','1요한','요한 1서',5,'1요한',169,'NT',69,1),
(170,'신약','서간','2요한','요한 2서',1,'2요한',170,'NT',70,1),
(171,'신약','서간','3요한','요한 3서',1,'3요한',171,'NT',71,1),
(172,'신약','서간','유다','유다서',1,'유다',172,'NT',72,1),
(173,'신약','묵시록','묵시','요한 묵시록',22,'묵시',173,'NT',73,1),
(1,'구약','오경','창세','창세기',50,'창',101,'OT',1,2),
(47,'신약','복음서','마태','마태오 복음서',28,'마태',147,'NT',47,2),
(74,'신약','복음서','마태','마태오 복음서',28,'마태',147,'NT',1,3),
(174,'Old Testament','Pentateuch','Gen','Genesis',50,'Gn',101,'OT',1,11),
(220,'New Testament','Gospels','Mt','Matthew',28,'Mt',147,'NT',47,11);

-- Verses. gubun 5 is a verse, 1 a heading; sunseo orders the rows of a chapter. A parallel
-- verse in another group has the same chapter, bbl_verses and gubun. Verse 84815 is the
-- default "recently read" verse (pref MyBIBLEID).
CREATE TABLE bible (
  id INTEGER PRIMARY KEY, bbl_chptTtl TEXT, bbl_chptNum INTEGER, bbl_verses TEXT, bbl_content TEXT,
  bbl_code INTEGER, sunseo INTEGER, gubun INTEGER, groupbible INTEGER);
INSERT INTO bible VALUES
(84814,'창세기',1,'','세상의 처음 (예시 제목)',101,1,1,1),
(84815,'창세기',1,'1','처음에 아무것도 없던 곳에 말씀이 울려 퍼졌다는 예시 구절입니다.',101,2,5,1),
(84816,'창세기',1,'2','어둠 위로 바람이 불고 물결이 고요했다는 예시 구절입니다.',101,3,5,1),
(84817,'창세기',1,'3','빛이 생겨 낮과 밤이 나뉘었다는 예시 구절입니다.',101,4,5,1),
(84818,'창세기',1,'4','하늘과 바다가 자리를 찾았다는 예시 구절입니다.',101,5,5,1),
(84819,'창세기',1,'5','땅에서 풀과 나무가 돋아났다는 예시 구절입니다.',101,6,5,1),
(84820,'창세기',1,'6','해와 달과 별이 때를 알려 주었다는 예시 구절입니다.',101,7,5,1),
(84821,'창세기',2,'','쉼의 날 (예시 제목)',101,1,1,1),
(84822,'창세기',2,'1','모든 일을 마치고 쉬는 날을 정했다는 예시 구절입니다.',101,2,5,1),
(84823,'창세기',2,'2','그날을 복되게 하여 기억하게 했다는 예시 구절입니다.',101,3,5,1),
(84824,'창세기',2,'3','동쪽에 정원을 가꾸었다는 예시 구절입니다.',101,4,5,1),
(90001,'마태오 복음서',1,'','족보와 탄생 (예시 제목)',147,1,1,1),
(90002,'마태오 복음서',1,'1','여러 세대를 거쳐 이어진 이름들을 적은 예시 구절입니다.',147,2,5,1),
(90003,'마태오 복음서',1,'2','약속을 믿고 기다린 집안 이야기를 담은 예시 구절입니다.',147,3,5,1),
(90004,'마태오 복음서',1,'3','꿈속에서 들은 말을 따라 길을 떠났다는 예시 구절입니다.',147,4,5,1),
(10001,'창세기',1,'','처음 이야기 (예시 제목)',1,1,1,2),
(10002,'창세기',1,'1','맨 처음 말씀이 세상을 불러냈다는 다른 번역의 예시 구절입니다.',1,2,5,2),
(10003,'창세기',1,'2','캄캄한 물 위로 바람이 스쳤다는 다른 번역의 예시 구절입니다.',1,3,5,2),
(10004,'창세기',1,'3','빛이 있어 하루가 시작되었다는 다른 번역의 예시 구절입니다.',1,4,5,2),
(10005,'창세기',1,'4','위와 아래의 물이 갈라졌다는 다른 번역의 예시 구절입니다.',1,5,5,2),
(10006,'창세기',1,'5','온 땅이 푸르게 덮였다는 다른 번역의 예시 구절입니다.',1,6,5,2),
(10007,'창세기',1,'6','하늘에 큰 빛과 작은 빛이 걸렸다는 다른 번역의 예시 구절입니다.',1,7,5,2),
(20001,'마태오 복음서',1,'','예수의 족보 (예시 제목)',47,1,1,2),
(20002,'마태오 복음서',1,'1','조상들의 이름을 차례로 부르는 다른 번역의 예시 구절입니다.',47,2,5,2),
(20003,'마태오 복음서',1,'2','기다림 끝에 아기가 태어났다는 다른 번역의 예시 구절입니다.',47,3,5,2),
(30001,'마태오 복음서',1,'','계보 (예시 제목)',74,1,1,3),
(30002,'마태오 복음서',1,'1','한 집안의 계보를 전하는 세 번째 번역의 예시 구절입니다.',74,2,5,3),
(30003,'마태오 복음서',1,'2','세대가 바뀌어도 약속은 남았다는 세 번째 번역의 예시 구절입니다.',74,3,5,3),
(40001,'Genesis',1,'','The Beginning (sample heading)',174,1,1,11),
(40002,'Genesis',1,'1','A sample verse telling how a word first sounded over nothing at all.',174,2,5,11),
(40003,'Genesis',1,'2','A sample verse about wind moving over quiet dark water.',174,3,5,11),
(40004,'Genesis',1,'3','A sample verse in which light comes and the first day begins.',174,4,5,11),
(40005,'Genesis',1,'4','A sample verse in which sky and sea are given their places.',174,5,5,11),
(40006,'Genesis',1,'5','A sample verse about grass and trees covering the land.',174,6,5,11),
(40007,'Genesis',1,'6','A sample verse about sun, moon and stars keeping the seasons.',174,7,5,11),
(50001,'Matthew',1,'','A Family Record (sample heading)',220,1,1,11),
(50002,'Matthew',1,'1','A sample verse listing the names of a long family line.',220,2,5,11),
(50003,'Matthew',1,'2','A sample verse about a child born after long waiting.',220,3,5,11);

-- Prayers. gubun is the code of an R.array.prayer_depth1 entry ("code//title"); a code with one
-- row opens that prayer at once. filenm1 names an audio file on the server, or is empty.
CREATE TABLE prayer (
  id INTEGER PRIMARY KEY, gubun INTEGER, title TEXT, content TEXT, filenm1 TEXT DEFAULT '', sunseo INTEGER);
INSERT INTO prayer (id, gubun, title, content, filenm1, sunseo) VALUES
(11, 1, '성호경', '(예시 본문) 이마와 가슴과 두 어깨에 십자를 그으며 기도를 시작합니다.', '', 1),
(12, 1, '주님의 기도', '(예시 본문) 하늘에 계신 분께 오늘 필요한 것을 청하고<br>서로 용서하며 살게 해 달라고 비는 기도입니다.', 'prayer12.mp3', 2),
(13, 1, '성모송', '(예시 본문) 어머니께 우리를 위하여 빌어 달라고 청하는 짧은 기도입니다.', '', 3),
(21, 2, '아침 기도', '(예시 본문) 새 날을 주셔서 감사합니다.<br>오늘 만나는 이들에게 친절하게 하소서.', 'prayer21.mp3', 1),
(22, 2, '저녁 기도', '(예시 본문) 오늘 하루를 돌아보며 감사와 뉘우침을 바칩니다.<br>편안한 밤을 지켜 주소서.', '', 2),
(31, 3, '식사 전 기도', '(예시 본문) 이 음식을 마련한 모든 손길에 감사드립니다.', '', 1),
(32, 3, '식사 후 기도', '(예시 본문) 배불리 먹었으니 배고픈 이웃을 잊지 않게 하소서.', '', 2),
(141, 14, '삼종기도', '(예시 본문) 하루 세 번 종소리에 맞추어 말씀이 사람이 되신 신비를 기억하는 기도입니다.', 'prayer141.mp3', 1),
(142, 14, '부활 삼종기도', '(예시 본문) 부활 시기에 삼종기도 대신 바치며 부활의 기쁨을 노래하는 기도입니다.', '', 2),
(151, 15, '묵주기도', '(예시 본문) 구슬을 하나씩 넘기며 신비를 차례로 묵상합니다.', '', 1),
(191, 19, '성체 조배', '(예시 본문) 성체 앞에 머물러 고요히 마음을 엽니다.', '', 1),
(201, 20, '고해성사 준비', '(예시 본문) 지난 고해 뒤의 날들을 돌아보며 양심을 살핍니다.', '', 1),
(202, 20, '고해 후 기도', '(예시 본문) 용서받은 기쁨을 감사하며 새로 시작할 힘을 청합니다.', '', 2),
(291, 29, '위령 기도', '(예시 본문) 세상을 떠난 이들이 평화 안에 쉬기를 빕니다.', '', 1),
(301, 30, '연도', '(예시 본문) 여럿이 함께 떠난 이를 기억하며 번갈아 바치는 기도입니다.', '', 1);

-- Prayer alarms 1001-1005. idx is the prayer.id shown (1001, 1003 and 1004 show idx+1 in the
-- Easter season); song + soundfm ('f' or 'm', plus '2' in that season) names a raw resource;
-- yoil is a Sunday-first day mask.
CREATE TABLE notice (
  seq INTEGER PRIMARY KEY, category TEXT, title TEXT, donotice INTEGER, deadline TEXT, idx INTEGER,
  song TEXT, yoil TEXT, gubun TEXT, soundfm TEXT);
INSERT INTO notice VALUES
(1001, '기도', '삼종기도 (아침)', 0, '06:00', 141, 'angelus', '1111111', '1', 'f'),
(1002, '기도', '아침 기도', 0, '07:00', 21, 'morning', '1111111', '1', 'f'),
(1003, '기도', '삼종기도 (낮)', 0, '12:00', 141, 'angelus', '1111111', '1', 'f'),
(1004, '기도', '삼종기도 (저녁)', 0, '18:00', 141, 'angelus', '1111111', '1', 'f'),
(1005, '기도', '저녁 기도', 0, '21:00', 22, 'evening', '1111111', '1', 'f');

-- Easter Sunday and Pentecost (yyyy-MM-dd) per year.
CREATE TABLE easter (yearNum INTEGER PRIMARY KEY, easter TEXT, pentecost TEXT);
INSERT INTO easter VALUES
(2024, '2024-03-31', '2024-05-19'), (2025, '2025-04-20', '2025-06-08'),
(2026, '2026-04-05', '2026-05-24'), (2027, '2027-03-28', '2027-05-16'),
(2028, '2028-04-16', '2028-06-04'), (2029, '2029-04-01', '2029-05-20'),
(2030, '2030-04-21', '2030-06-09');

-- Divine Office. A day's code is yyyyMMdd + '01'; an hour's row code adds EV1, NI1, IN, RE, MO,
-- MI, EV or NI. The flags ev1..ni say which hours the day has (1). grade is the day type,
-- feast the season. The download (DivineOfficeDayList, GoodnewsIntentService) replaces these rows.
CREATE TABLE TBL_DIVINE_ROMAN_CAL (
  seq INTEGER, code TEXT, title TEXT, cdate TEXT, grade TEXT, feast TEXT, priority TEXT,
  useyn TEXT, ev1 INTEGER, ni1 INTEGER, inv INTEGER, re INTEGER, mo INTEGER, mi INTEGER, ev INTEGER, ni INTEGER);
CREATE TABLE TBL_DIVINE_INVITATORY (code TEXT, intro TEXT DEFAULT '', ant1 TEXT DEFAULT '',
  title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '');
CREATE TABLE TBL_DIVINE_READING (code TEXT, intro TEXT DEFAULT '', hymn TEXT DEFAULT '',
  ant1 TEXT DEFAULT '', title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '', ant2 TEXT DEFAULT '', title2 TEXT DEFAULT '',
  psalm2 TEXT DEFAULT '', ant3 TEXT DEFAULT '', title3 TEXT DEFAULT '', psalm3 TEXT DEFAULT '',
  psalmprayer TEXT DEFAULT '', title_reaing1 TEXT DEFAULT '', reading1 TEXT DEFAULT '', responsory1 TEXT DEFAULT '',
  title_reaing2 TEXT DEFAULT '', reading2 TEXT DEFAULT '', responsory2 TEXT DEFAULT '', tedeumyn TEXT DEFAULT '0',
  tedeum TEXT DEFAULT '', concluding TEXT DEFAULT '', dismissal TEXT DEFAULT '');
CREATE TABLE TBL_DIVINE_MORNING (code TEXT, intro TEXT DEFAULT '', hymn TEXT DEFAULT '',
  ant1 TEXT DEFAULT '', title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '', ant2 TEXT DEFAULT '', title2 TEXT DEFAULT '',
  psalm2 TEXT DEFAULT '', ant3 TEXT DEFAULT '', title3 TEXT DEFAULT '', psalm3 TEXT DEFAULT '',
  psalmprayer TEXT DEFAULT '', title_reaing1 TEXT DEFAULT '', reading1 TEXT DEFAULT '', responsory1 TEXT DEFAULT '',
  antcanticle1 TEXT DEFAULT '', canticle_title TEXT DEFAULT '', canticle TEXT DEFAULT '', intercessions TEXT DEFAULT '',
  loardprayer TEXT DEFAULT '', concluding TEXT DEFAULT '', dismissal TEXT DEFAULT '');
CREATE TABLE TBL_DIVINE_EVENING (code TEXT, intro TEXT DEFAULT '', hymn TEXT DEFAULT '',
  ant1 TEXT DEFAULT '', title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '', ant2 TEXT DEFAULT '', title2 TEXT DEFAULT '',
  psalm2 TEXT DEFAULT '', ant3 TEXT DEFAULT '', title3 TEXT DEFAULT '', psalm3 TEXT DEFAULT '',
  psalmprayer TEXT DEFAULT '', title_reaing1 TEXT DEFAULT '', reading1 TEXT DEFAULT '', responsory1 TEXT DEFAULT '',
  antcanticle1 TEXT DEFAULT '', canticle_title TEXT DEFAULT '', canticle TEXT DEFAULT '', intercessions TEXT DEFAULT '',
  loardprayer TEXT DEFAULT '', concluding TEXT DEFAULT '', dismissal TEXT DEFAULT '');
CREATE TABLE TBL_DIVINE_MIDDAY (code TEXT, intro TEXT DEFAULT '', hymn1 TEXT DEFAULT '',
  hymn2 TEXT DEFAULT '', hymn3 TEXT DEFAULT '', ant1 TEXT DEFAULT '', title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '',
  ant2 TEXT DEFAULT '', title2 TEXT DEFAULT '', psalm2 TEXT DEFAULT '', ant3 TEXT DEFAULT '', title3 TEXT DEFAULT '',
  psalm3 TEXT DEFAULT '', title_reaing1 TEXT DEFAULT '', reading1 TEXT DEFAULT '', responsory1 TEXT DEFAULT '',
  title_reaing2 TEXT DEFAULT '', reading2 TEXT DEFAULT '', responsory2 TEXT DEFAULT '', title_reaing3 TEXT DEFAULT '',
  reading3 TEXT DEFAULT '', responsory3 TEXT DEFAULT '', concluding TEXT DEFAULT '', concluding2 TEXT DEFAULT '',
  concluding3 TEXT DEFAULT '', dismissal TEXT DEFAULT '');
CREATE TABLE TBL_DIVINE_NIGHT (code TEXT, intro TEXT DEFAULT '', hymn TEXT DEFAULT '',
  ant1 TEXT DEFAULT '', title1 TEXT DEFAULT '', psalm1 TEXT DEFAULT '', ant2 TEXT DEFAULT '', title2 TEXT DEFAULT '',
  psalm2 TEXT DEFAULT '', title_reaing1 TEXT DEFAULT '', reading1 TEXT DEFAULT '', responsory1 TEXT DEFAULT '',
  antcanticle1 TEXT DEFAULT '', canticle_title TEXT DEFAULT '', canticle TEXT DEFAULT '', concluding TEXT DEFAULT '',
  dismissal TEXT DEFAULT '', salveregina TEXT DEFAULT '', actuspaenitentialis TEXT DEFAULT '');

INSERT INTO TBL_DIVINE_ROMAN_CAL VALUES
(1, '2026121301', '대림 제3주일', '2026-12-13', '주일', '대림', '2', 'Y', 1, 1, 1, 1, 1, 1, 1, 1),
(2, '2027011201', '연중 제1주간 화요일', '2027-01-12', '평일', '연중', '13', 'Y', 0, 0, 1, 1, 1, 1, 1, 1);

INSERT INTO TBL_DIVINE_INVITATORY (code, intro, ant1, title1, psalm1) VALUES
('2026121301IN', '대림 제3주일 초대송 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '대림 제3주일 초대 시편 첫째 연 (예시)(후렴을 반복한다)<br>둘째 연 (예시)(후렴을 반복한다)'),
('2027011201IN', '연중 제1주간 화요일 초대송 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '연중 제1주간 화요일 초대 시편 첫째 연 (예시)(후렴을 반복한다)<br>둘째 연 (예시)(후렴을 반복한다)');

INSERT INTO TBL_DIVINE_READING (code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3, psalmprayer, title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2, tedeumyn, tedeum, concluding, dismissal) VALUES
('2026121301RE', '대림 제3주일 독서기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '둘째 독서 (예시)', '둘째 독서 본문 (예시)', '둘째 응송 (예시)', '1', '사은 찬미가 (예시)', '마침 기도 (예시)', '마침 (예시)'),
('2027011201RE', '연중 제1주간 화요일 독서기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '둘째 독서 (예시)', '둘째 독서 본문 (예시)', '둘째 응송 (예시)', '0', '', '마침 기도 (예시)', '마침 (예시)');

INSERT INTO TBL_DIVINE_MORNING (code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3, psalmprayer, title_reaing1, reading1, responsory1, antcanticle1, canticle_title, canticle, intercessions, loardprayer, concluding, dismissal) VALUES
('2026121301MO', '대림 제3주일 아침기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '청원 기도 (예시)', '주님의 기도 (예시)', '마침 기도 (예시)', '마침 (예시)'),
('2027011201MO', '연중 제1주간 화요일 아침기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '청원 기도 (예시)', '주님의 기도 (예시)', '마침 기도 (예시)', '마침 (예시)');

INSERT INTO TBL_DIVINE_MIDDAY (code, intro, hymn1, hymn2, hymn3, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3, title_reaing1, reading1, responsory1, title_reaing2, reading2, responsory2, title_reaing3, reading3, responsory3, concluding, concluding2, concluding3, dismissal) VALUES
('2026121301MI', '대림 제3주일 낮기도 (예시)', '삼시경 찬미가 (예시)', '육시경 찬미가 (예시)', '구시경 찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '삼시경 독서 (예시)', '삼시경 독서 본문 (예시)', '삼시경 응송 (예시)', '육시경 독서 (예시)', '육시경 독서 본문 (예시)', '육시경 응송 (예시)', '구시경 독서 (예시)', '구시경 독서 본문 (예시)', '구시경 응송 (예시)', '삼시경 마침 기도 (예시)', '육시경 마침 기도 (예시)', '구시경 마침 기도 (예시)', '마침 (예시)'),
('2027011201MI', '연중 제1주간 화요일 낮기도 (예시)', '삼시경 찬미가 (예시)', '육시경 찬미가 (예시)', '구시경 찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '삼시경 독서 (예시)', '삼시경 독서 본문 (예시)', '삼시경 응송 (예시)', '육시경 독서 (예시)', '육시경 독서 본문 (예시)', '육시경 응송 (예시)', '구시경 독서 (예시)', '구시경 독서 본문 (예시)', '구시경 응송 (예시)', '삼시경 마침 기도 (예시)', '육시경 마침 기도 (예시)', '구시경 마침 기도 (예시)', '마침 (예시)');

INSERT INTO TBL_DIVINE_EVENING (code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, ant3, title3, psalm3, psalmprayer, title_reaing1, reading1, responsory1, antcanticle1, canticle_title, canticle, intercessions, loardprayer, concluding, dismissal) VALUES
('2026121301EV1', '대림 제3주일 제1저녁기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '청원 기도 (예시)', '주님의 기도 (예시)', '마침 기도 (예시)', '마침 (예시)'),
('2026121301EV', '대림 제3주일 저녁기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '청원 기도 (예시)', '주님의 기도 (예시)', '마침 기도 (예시)', '마침 (예시)'),
('2027011201EV', '연중 제1주간 화요일 저녁기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '후렴 3 (예시)', '시편 3 (예시)', '시편 3 본문 (예시)', '시편 기도 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '청원 기도 (예시)', '주님의 기도 (예시)', '마침 기도 (예시)', '마침 (예시)');

INSERT INTO TBL_DIVINE_NIGHT (code, intro, hymn, ant1, title1, psalm1, ant2, title2, psalm2, title_reaing1, reading1, responsory1, antcanticle1, canticle_title, canticle, concluding, dismissal, salveregina, actuspaenitentialis) VALUES
('2026121301NI1', '대림 제3주일 제1저녁기도 후 끝기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '마침 기도 (예시)', '마침 (예시)', '성모 찬송 (예시)', '성찰과 참회 (예시)'),
('2026121301NI', '대림 제3주일 끝기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '', '', '', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '마침 기도 (예시)', '마침 (예시)', '성모 찬송 (예시)', '성찰과 참회 (예시)'),
('2027011201NI', '연중 제1주간 화요일 끝기도 (예시)', '찬미가 (예시)', '후렴 1 (예시)', '시편 1 (예시)', '시편 1 본문 (예시)', '후렴 2 (예시)', '시편 2 (예시)', '시편 2 본문 (예시)', '독서 (예시)', '독서 본문 (예시)', '응송 (예시)', '찬가 후렴 (예시)', '찬가 (예시)', '찬가 본문 (예시)', '마침 기도 (예시)', '마침 (예시)', '성모 찬송 (예시)', '성찰과 참회 (예시)');

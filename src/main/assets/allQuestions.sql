-- allQuestions.db, the question bank that QuestionsDB and ExamDataManager copy from the assets.
-- Sample data made for this project. Rebuild in src/main/assets (then rebuild exams.db):
--   rm -f allQuestions.db && sqlite3 allQuestions.db < allQuestions.sql
PRAGMA user_version = 12;  -- QuestionsDB.DATABASE_VERSION
-- No image or no fifth answer is NULL. Picture-answer questions have answer_img1..4 and no answer texts.
CREATE TABLE Questions (_id INTEGER PRIMARY KEY, subjectId INTEGER NOT NULL, subjectTitle TEXT,
  gradeId INTEGER NOT NULL, gradeName TEXT, question_img BLOB, question TEXT,
  answer1 TEXT, answer2 TEXT, answer3 TEXT, answer4 TEXT, answer5 TEXT,
  answer_img1 BLOB, answer_img2 BLOB, answer_img3 BLOB, answer_img4 BLOB, answer_img5 BLOB,
  correctAnswer INTEGER NOT NULL, keywords TEXT, image TEXT);
CREATE TABLE FinalExam (_id INTEGER PRIMARY KEY, subjectId INTEGER NOT NULL, subjectTitle TEXT,
  gradeId INTEGER NOT NULL, gradeName TEXT, question_img BLOB, question TEXT,
  answer1 TEXT, answer2 TEXT, answer3 TEXT, answer4 TEXT, answer5 TEXT,
  answer_img1 BLOB, answer_img2 BLOB, answer_img3 BLOB, answer_img4 BLOB, answer_img5 BLOB,
  correctAnswer INTEGER NOT NULL, keywords TEXT);
CREATE TABLE AllImages (ID INTEGER PRIMARY KEY, THE_IMAGE BLOB, IMAGE_NAME TEXT);

-- Placeholder pictures: 48x48 PNGs, one solid shape each on a transparent background.
CREATE TEMP TABLE pic (n INTEGER PRIMARY KEY, colour TEXT, png BLOB);
INSERT INTO pic VALUES
 (1, 'ቀይ', X'89504E470D0A1A0A0000000D49484452000000300000003001030000006DCC6BC400000006504C5445FFFFFFC62828A8083FDC0000000174524E530040E6D866000000644944415478DA95CCB10D80201406610905A523300AA3C9688EC2089616C4333F4ADEEB8CD77CDD2DCB8F421DC4DD939A673D06F9F494EED9AE013802542382DE099AB1C26164D0BB403736B80CD03B883A89629F24D1B4D4F4258B735244D7F2997E750337C96D15D73F683E0000000049454E44AE426082'), -- red triangle
 (2, 'አረንጓዴ', X'89504E470D0A1A0A0000000D49484452000000300000003001030000006DCC6BC400000006504C5445FFFFFF2E7D323557EEAF0000000174524E530040E6D866000000634944415478DA6360C00BE47F80A9FFFF4124F3FFFF078014FFFFFF1F4052FFFF8324EDFFFFFF03A4EAFFFFFF07560852CA08A21A601433883A00A3D841D403348A1F447DA094C26A34AAEDA82E833A17E678A857A01E837A13EA696810C002042700009E7DA14113B41E6B0000000049454E44AE426082'), -- green circle
 (3, 'ሰማያዊ', X'89504E470D0A1A0A0000000D49484452000000300000003001030000006DCC6BC400000006504C5445FFFFFF1565C0CCC1EFB70000000174524E530040E6D866000000154944415478DA6360201A30FF0782032393221A0000E5BFAADDF53E4B500000000049454E44AE426082'), -- blue square
 (4, 'ብርቱካናማ', X'89504E470D0A1A0A0000000D49484452000000300000003001030000006DCC6BC400000006504C5445FFFFFFEF6C003E3460480000000174524E530040E6D866000000774944415478DA7D90B10D80300C044114291921A36434188D5132022505CAA37F1D25B83929CAD96F4FD36FCD7BB01C41E9C17A06F50ADA1D6C2390A2491617C962912CAE92C52A596C92C54D1AD12CCEC66ECD6231BA358B8047BE20A0BFCD68CD20C61282480424EE1B9E55588C35599A137090CF7A0067E169F16FE1AD0F0000000049454E44AE426082'); -- orange diamond

-- Licence grades 1..10 (FinalExam) and subjects 1..12 (Questions).
CREATE TEMP TABLE grade (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO grade VALUES (1, 'ሞተር ሳይክል'), (2, 'አውቶሞቢል'), (3, 'ባለ ሶስት እግር ተሽከርካሪ'),
 (4, 'ደረቅ ጭነት 1'), (5, 'ደረቅ ጭነት 2'), (6, 'ደረቅ ጭነት 3'), (7, 'ፈሳሽ ጭነት 1'),
 (8, 'ፈሳሽ ጭነት 2'), (9, 'ሕዝብ ማመላለሻ 1'), (10, 'ሕዝብ ማመላለሻ 2');
CREATE TEMP TABLE subject (id INTEGER PRIMARY KEY, title TEXT, stem TEXT);
INSERT INTO subject VALUES
 (1, 'መሰረታዊ የማሽከርከር እውቀት', 'ተሽከርካሪውን ከማንቀሳቀስ በፊት ምን ማድረግ ይገባል?'),
 (2, 'የመሪ አያያዝ', 'መታጠፊያ ሲደርሱ መሪውን እንዴት መያዝ ይገባል?'),
 (3, 'የትራፊክ ምልክቶች', 'የትራፊክ መብራቱ ቢጫ ሲሆን ምን ማድረግ ይገባል?'),
 (4, 'የተሽከርካሪ ቴክኒክ', 'የፍሬን ዘይት መቀነሱ በምን ይታወቃል?'),
 (5, 'የመንገድ ደህንነት', 'እግረኛ መንገድ ሲያቋርጥ ምን ማድረግ ይገባል?'),
 (6, 'የአደጋ ጊዜ ዝግጁነት', 'የትራፊክ አደጋ ሲደርስ መጀመሪያ ምን መደረግ አለበት?'),
 (7, 'ጭነትና ሚዛን', 'ከተፈቀደው በላይ መጫን ምን ያስከትላል?'),
 (8, 'የትራፊክ ሕግና ደንብ', 'በከተማ ውስጥ የተፈቀደው ከፍተኛ ፍጥነት ስንት ነው?'),
 (9, 'የሕዝብ ማመላለሻ', 'ተሳፋሪዎችን ማውረድ የሚቻለው የት ነው?'),
 (10, 'የከተማ ውስጥ አነዳድ', 'በአደባባይ ላይ ቅድሚያ የሚሰጠው ለማን ነው?'),
 (11, 'የሞተር ሳይክል አነዳድ', 'የሞተር ሳይክል አሽከርካሪ ምን መልበስ አለበት?'),
 (12, 'ልዩ ልዩ', 'መንጃ ፈቃድ የሚታደሰው በስንት ዓመት ነው?');

-- 25 grade-2 questions a subject (the printable exam draws up to 25 from one subject).
-- Subject 3: questions 1-5 show a picture, 6-10 answer with pictures, 11-25 are text only.
-- Every fifth text question has a wrong fifth answer.
INSERT INTO Questions
WITH RECURSIVE i(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM i WHERE n < 25),
 q AS (SELECT s.*, n, (n - 1) % 4 + 1 AS k,
   CASE WHEN s.id <> 3 OR n > 10 THEN 'text' WHEN n <= 5 THEN 'qpic' ELSE 'apic' END AS kind
   FROM subject s, i)
SELECT (id - 1) * 25 + n, id, title, 2, (SELECT name FROM grade WHERE id = 2),
 CASE kind WHEN 'qpic' THEN (SELECT png FROM pic WHERE pic.n = k) END,
 'ናሙና ጥያቄ ' || n || '፦ ' || CASE kind WHEN 'text' THEN stem WHEN 'qpic' THEN 'ይህ ምልክት ምን ዓይነት ቀለም አለው?'
   ELSE 'ከሚከተሉት ምልክቶች ' || (SELECT colour FROM pic WHERE pic.n = k) || ' የሆነው የትኛው ነው?' END,
 CASE kind WHEN 'text' THEN 'ናሙና መልስ 1' WHEN 'qpic' THEN (SELECT colour FROM pic WHERE pic.n = 1) END,
 CASE kind WHEN 'text' THEN 'ናሙና መልስ 2' WHEN 'qpic' THEN (SELECT colour FROM pic WHERE pic.n = 2) END,
 CASE kind WHEN 'text' THEN 'ናሙና መልስ 3' WHEN 'qpic' THEN (SELECT colour FROM pic WHERE pic.n = 3) END,
 CASE kind WHEN 'text' THEN 'ናሙና መልስ 4' WHEN 'qpic' THEN (SELECT colour FROM pic WHERE pic.n = 4) END,
 CASE WHEN kind = 'text' AND n % 5 = 0 THEN 'ከላይ ያሉት በሙሉ' END,
 CASE kind WHEN 'apic' THEN (SELECT png FROM pic WHERE pic.n = 1) END,
 CASE kind WHEN 'apic' THEN (SELECT png FROM pic WHERE pic.n = 2) END,
 CASE kind WHEN 'apic' THEN (SELECT png FROM pic WHERE pic.n = 3) END,
 CASE kind WHEN 'apic' THEN (SELECT png FROM pic WHERE pic.n = 4) END,
 NULL, k, NULL, NULL
FROM q;

-- 100 final-exam questions a grade, copies of questions from every subject.
INSERT INTO FinalExam
WITH RECURSIVE i(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM i WHERE n < 100)
SELECT (g.id - 1) * 100 + n, subjectId, subjectTitle, g.id, g.name, question_img, question,
 answer1, answer2, answer3, answer4, NULL, answer_img1, answer_img2, answer_img3, answer_img4, NULL,
 correctAnswer, NULL
FROM grade g, i JOIN Questions q ON q._id = (n - 1) % 12 * 25 + (n - 1) / 12 + 1;

-- The stand-in of the KTV box: its song catalogue (language values in simplified Chinese).
CREATE TABLE song(number INT PRIMARY KEY, name VARCHAR, artist VARCHAR, language VARCHAR,
    name_char_count INT GENERATED ALWAYS AS (CHAR_LENGTH(name)), name_bihua INT, playcount INT);
INSERT INTO song(number, name, artist, language, name_bihua, playcount) VALUES
(1001, '月亮代表我的心', '邓丽君', '国语', 4, 95), (1002, '甜蜜蜜', '邓丽君', '国语', 11, 80),
(1003, '小城故事', '邓丽君', '国语', 3, 42), (1004, '我只在乎你', '邓丽君', '国语', 7, 61),
(1005, '但愿人长久', '邓丽君', '国语', 7, 37), (1006, '七里香', '周杰伦', '国语', 2, 88),
(1007, '晴天', '周杰伦', '国语', 12, 90), (1008, '稻香', '周杰伦', '国语', 15, 55),
(1009, '青花瓷', '周杰伦', '国语', 8, 70), (1010, '简单爱', '周杰伦', '国语', 13, 33),
(1011, '吻别', '张学友', '国语', 7, 77), (1012, '一路上有你', '张学友', '国语', 1, 58),
(1013, '每天爱你多一些', '张学友', '粤语', 7, 29), (1014, '情书', '张学友', '粤语', 11, 24),
(1015, '饿狼传说', '张学友', '粤语', 10, 31), (1016, '十年', '陈奕迅', '国语', 2, 99),
(1017, '浮夸', '陈奕迅', '粤语', 10, 64), (1018, '富士山下', '陈奕迅', '粤语', 12, 72),
(1019, '好久不见', '陈奕迅', '国语', 6, 48), (1020, '红玫瑰', '陈奕迅', '国语', 6, 39),
(1021, '红豆', '王菲', '国语', 6, 66), (1022, '传奇', '王菲', '国语', 6, 74),
(1023, '容易受伤的女人', '王菲', '粤语', 10, 44), (1024, '人间', '王菲', '国语', 2, 27),
(1025, '匆匆那年', '王菲', '国语', 5, 52);
CREATE VIEW singer AS SELECT artist singername, SUM(playcount) artist_playcount FROM song GROUP BY artist;

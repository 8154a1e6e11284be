/*
 * Fills a SentenceDao with 21 fixed Sentence records. Each is built with the same ten-argument
 * constructor and passed to insert one at a time, in the order shown. The fourth argument, a
 * language code (en, jp, fr, de, ru, kr, sp), groups the records three per code, and the first
 * argument numbers them 1 to 21 in that order. Each record pairs a sentence with its Chinese
 * rendering, an audio URL, a note string and an eight-digit date string.
 */
package com.obretia.app.dailysentence.sentence;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;

public class SentenceData {

    /**
     * Makes no check for rows already present, so running it twice leaves duplicate ids for
     * SentenceDao.insert to handle. sd must not be null.
     */
    public static void populate(SentenceDao sd) {
        // The date string reads year, month, day: 20120427 here, and the audio path repeats it as
        // 201204/0427. In the English group the dates run newest first (0427, 0320, 0319), so
        // insert order is not date order.
        sd.insert(new Sentence(1,
                "[How many][stops][to the hospital?]",
                "去医院是第几站？",
                "en", "4219963", 1, -1, "http://media.sentence-files.example/daily/en/201204/0427.mp3",
                "stop n. 停止；车站；障碍；逗留", "20120427"));

        sd.insert(new Sentence(2,
                "[That dog][is as ugly as][sin.]",
                "那条狗真是奇丑无比。",
                "en", "9105692", 1, -1, "http://media.sentence-files.example/daily/en/201203/0320.mp3",
                "as ugly as 像……一样丑", "20120320"));

        sd.insert(new Sentence(3,
                "[He plays][second fiddle][in the company.]",
                "他是公司的二把手。",
                "en", "9105692", 1, -1, "http://media.sentence-files.example/daily/en/201203/0319.mp3",
                "second fiddle 二把手", "20120319"));

        // Japanese texts have no square brackets. They split chunks with runs of spaces, some of
        // them full-width, so splitting on brackets gives one segment. This note puts readings in
        // 「」 after words and places the literal {br} token, here doubled, between items.
        sd.insert(new Sentence(4,
                "中国の黄金週は   ２００９年現在、  年に２回   設定されている。",
                "自2009年以来，中国设定每年有2个黄金周。",
                "jp", "4570890", 1, -1, "http://media.sentence-files.example/daily/jp/201010/01.mp3",
                "读音：中国「ちゅうごく」の黄金週「おうごんしゅう」は２００９年「ねん」現在「げんざい」、年「ねん」に２回「かい」設定「せってい」されている。"
                        + "{br}{br}黄金週「おうごんしゅう」：黄金周，还有一种说法就是常见的：ゴールデンウイーク。"
                        + "{br}中国每年两个黄金周，一个国庆，还有一个就是春节啦~",
                "20101001"));

        // Here readings sit in （） after each word instead of 「」, so the notes do not share one
        // reading format.
        sd.insert(new Sentence(5,
                "だれも 責めはしない。 悪いのは 私なの だから。",
                "谁都不怪，是我不好。",
                "jp", "4570890", 1, -1, "http://media.sentence-files.example/daily/jp/201011/01.mp3",
                "读音：だれも責（せ）めはしない。悪（わる）いのは私（わたし）なのだから。"
                        + "{br}{br}「～はしない」接在动词连用形后，表示强烈否定。",
                "20101101"));

        // This note ends with a trailing {br} token, as do records 7 and 21. Nothing here trims
        // note strings.
        sd.insert(new Sentence(6,
                "人のこと  を  ああだこうだ言うわりには、 自分は 何もしない。",
                "尽说人家这啦那啦的，自己却什么事都不干。",
                "jp", "4570890", 1, -1, "http://media.sentence-files.example/daily/jp/201012/01.mp3",
                "人（ひと）のことをああだこうだ言（い）うわりには、自分（じぶん）は何（なに）もしない。"
                        + "{br}{br}解析：“～わりには～”表示前后项差距很大。"
                        + "{br}ああだこうだ：这样那样。"
                        + "{br}",
                "20101201"));

        // The word sans sits between two bracketed groups with no space on either side, so bracket
        // edges do not always match word spacing.
        sd.insert(new Sentence(7,
                "[Il a fait][ses devoirs]sans[broncher.]",
                "他默默无语的做了作业。",
                "fr", "4382582", 1, -1, "http://media.sentence-files.example/daily/fr/201010/1001aaa.mp3",
                "broncher 意思是说出不满发牢骚，还有没事儿找茬儿的意思。"
                        + "{br}sans broncher 是说即使心里不同意但口头也不说，或者也可能没那么做"
                        + "{br}",
                "20101001"));

        // Only the last word is bracketed. The text before the first bracket belongs to no group.
        sd.insert(new Sentence(8,
                "C'est un temps de[canard.]",
                "这种天气至少鸭子喜欢。（下雨时的调侃语）",
                "fr", "6356072", 1, -1, "http://media.sentence-files.example/daily/fr/201011/1101dl.mp3",
                "temps de canard指阴沉沉的天气或者是下雨天。",
                "20101101"));

        sd.insert(new Sentence(9,
                "[Joyeux][anniversaire !]",
                "生日快乐！",
                "fr", "6356072", 1, -1, "http://media.sentence-files.example/daily/fr/201012/1201dl.mp3",
                "拼写有点长，多临摹几遍，以后写贺卡用得上！",
                "20101201"));

        // German records have no brackets at all. Like the Japanese and French groups, they are
        // dated 20101001, 20101101 and 20101201, so the same date string appears in several
        // languages.
        sd.insert(new Sentence(10,
                "Bitte fahren Sie schnell, ich habe es eilig.",
                "请您开快一些，我有急事。",
                "de", "4444105", 1, -1, "http://media.sentence-files.example/daily/de/201010/01.mp3",
                "Ich habe es eilig. 固定句子，我有急事。",
                "20101001"));

        sd.insert(new Sentence(11,
                "Ich muss Ihnen sagen, Sie rauchen wirklich viel zu viel.",
                "我不得不说，您抽烟实在太多啦。",
                "de", "4444105", 1, -1, "http://media.sentence-files.example/daily/de/201011/01.mp3",
                "viel是许多，zu viel是太多，那么viel zu viel呢？多到爆啦！",
                "20101101"));

        sd.insert(new Sentence(12,
                "Ich möchte ein Zimmer mit Bad, aber nicht eins zur Straße.",
                "我想要个带浴室的房间，但是不要靠窗的。",
                "de", "4444105", 1, -1, "http://media.sentence-files.example/daily/de/201012/01.mp3",
                "eins指代的是前面的Zimmer, 中性。",
                "20101201"));

        // This URL uses a different host and folder pattern from the rest, and its folder 201111
        // does not match the date 20111201, so URLs cannot be derived from dates.
        sd.insert(new Sentence(13,
                "Я заразился гриппом в школе.",
                "我在学校被传染得了流感。",
                "ru", "272736", 1, -1, "http://docs.sentence-files.example/doc/201111/2011120188.mp3",
                "заразиться 染上，接受"
                        + "{br}例子：заразиться гриппом от кого 被...传染上流感。",
                "20111201"));

        // Cyrillic, Hangul, kana and Chinese text sit directly in these literals, so the source
        // must be compiled with an encoding that keeps them, such as UTF-8.
        sd.insert(new Sentence(14,
                "Я предпочитаю групповые виды спорта одиночным.",
                "比起个人运动我更喜欢集体（团体）运动。",
                "ru", "272736", 1, -1, "http://media.sentence-files.example/daily/ru/201111/20111101.mp3",
                "предпочитать кого-что кому-чему 认为кого-что比кому-чему要好；认为...比较好；更喜欢{br}"
                        + "групповой 集体的，小团体的；{br}例子：групповые игры 集体游戏{br}"
                        + "одиночный 单独的，个别的；{br}例子：одиночный полёт 单机飞行",
                "20111101"));

        sd.insert(new Sentence(15,
                "Мне особенно нравится путешествовать.",
                "我特别喜欢旅游。",
                "ru", "272736", 1, -1, "http://media.sentence-files.example/daily/ru/201110/20111001.mp3",
                "复习一个之前所学的语法点，кому нравится что делать是一个无主句结构，表示某人喜欢做某事。"
                        + "{br}особенно是副词，表示“特别地、尤其",
                "20111001"));

        // Korean and Spanish records pass "0" as the fifth argument, where other groups pass
        // longer digit strings. Not every piece of this note starts with {br}, so the 운전하다 item
        // follows the previous one with no token between them.
        sd.insert(new Sentence(16,
                "좀 더 빨리 운전해 주세요.",
                "请再开快点。",
                "kr", "0", 1, -1, "http://media.sentence-files.example/daily/kr/201011/01.mp3",
                "좀：一点，是조금的缩略语，但是现在不仅在口语中，在书面中也使用。"
                        + "{br}더：更加。常常和”名词+보다“（比起）连用，슬픔 보다 더 슬픈이야기：比悲伤更悲伤的故事"
                        + "{br}빨리：（副词）快。动词是빠르다。"
                        + "운전하다：驾驶"
                        + "{br}아/어/여 주세요：请求对方给自己做某事 많이 사랑해 주세요：请多多支持我。"
                        + "（直译是”请多多爱我“，但是中文好像说”支持我“比较多……求翻译探讨）当没有”请“(세요)的时候，"
                        + "视语境而定是让对方给自己做事还是谁给谁做事。"
                        + "좀 가르쳐 줘~~教教我嘛~~；보여 줄게 我会给你看的",
                "20101101"));

        sd.insert(new Sentence(17,
                "얼마나 더 기다려야 돼요?",
                "还要等多久？",
                "kr", "0", 1, -1, "http://media.sentence-files.example/daily/kr/201010/01.mp3",
                "얼마나: （副词）多少"
                        + "{br}더:更加"
                        + "{br}기다리다：等"
                        + "{br}되다: 行"
                        + "{br}아/어/여+야+되다/하다：得要...才行"
                        + "{br}例：오늘 집에 가야 돼요. 今天得要回家。"
                        + "{br}어떻게 해야 되죠? 该怎么办呢？（该怎么样做才行呢？）",
                "20101001"));

        sd.insert(new Sentence(18,
                "전 밖에 나가서 살고 싶어요.",
                "我想搬出去住。",
                "kr", "0", 1, -1, "http://media.sentence-files.example/daily/kr/201009/01.mp3",
                "밖：外，外面"
                        + "{br}나가다：出去"
                        + "{br}살다：生，生活",
                "20100901"));

        // Spanish uses the code sp while its URL folder is es. It is the only group whose code and
        // folder name differ.
        sd.insert(new Sentence(19,
                "¿Te ha gustado el paseo por el parque?",
                "你喜欢在公园散步吗？",
                "sp", "0", 1, -1, "http://media.sentence-files.example/daily/es/201206/10.mp3",
                "gustar intr.喜欢，乐于"
                        + "{br}paseo m.散步"
                        + "{br}parque m.公园，游乐园",
                "20120610"));

        sd.insert(new Sentence(20,
                "Desde que era pequeño todo el mundo me llama así.",
                "从我是孩子起，大家就这么称呼我。",
                "sp", "0", 1, -1, "http://media.sentence-files.example/daily/es/201206/13.mp3",
                "desde prep.从...起"
                        + "{br}pequeño adj.年幼的"
                        + "{br}llama tr.（llamar 第三人称变位）把...叫做，把...称为",
                "20120613"));

        // Last insert. The first arguments run 1 to 21 without gaps in call order, so a record
        // added after this one would take 22 to keep that sequence.
        sd.insert(new Sentence(21,
                "Vengo aquí a jugar al tenis.",
                "我来这里打网球。",
                "sp", "0", 1, -1, "http://media.sentence-files.example/daily/es/201206/15.mp3",
                "vengo intr.(venir第一人称变位）来，来到"
                        + "{br}tenis m.网球"
                        + "{br}jugar al tenis 打网球"
                        + "{br}",
                "20120615"));
    }

}
